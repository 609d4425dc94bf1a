package com.cylatra.actor;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.cylatra.application.LoaderImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActorDefinitionTest {

    private static final int SIZE = 64, FRAMES = 4, STATES = 5;

    @Test
    public void eachFrameIsDrawnFromItsOwnCellAndMirroredInPlaceWhenMovingLeft() {
        ActorDefinition actor = ActorFactory.getActor(0);
        actor.mScaleFactor = 1;
        actor.mX = 0;
        actor.mY = 0;
        Bitmap sheet = LoaderImage.getBitmapActor();
        for (int state = 0; state < STATES; state++) {
            actor.setCurrentState(state);
            for (int frame = 0; frame < FRAMES; frame++) {
                actor.mCurrentFrame = frame;
                for (float velocity : new float[] {8, -8}) {
                    actor.mVelocityX = velocity;
                    Bitmap drawn = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
                    actor.render(new Canvas(drawn), SIZE, new RectF(0, 0, SIZE, SIZE));
                    for (int y = 0; y < SIZE; y += 2) {
                        for (int x = 0; x < SIZE; x += 2) {
                            int column = velocity > 0 ? x : SIZE - 1 - x;
                            assertEquals("state " + state + " frame " + frame + " velocity " + velocity,
                                    sheet.getPixel(frame * SIZE + column, state * SIZE + y), drawn.getPixel(x, y));
                        }
                    }
                }
            }
        }
    }
}
