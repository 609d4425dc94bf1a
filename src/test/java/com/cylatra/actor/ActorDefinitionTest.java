/*
 * Checks actor drawing against the shared sprite sheet, whose 64-pixel cells hold frames across
 * and states down. A second test places a pinned still actor by percentage of the background.
 * Actor fields are set directly, putting the actor at the origin at scale 1 or 0.5, so drawn
 * pixels can be mapped onto sheet pixels.
 */
package com.cylatra.actor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.cylatra.actor.logics.ActorStill;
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
        // At scale 1 and the origin, the 64 by 64 drawn bitmap is a pixel copy of a single cell.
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
                    // Every other row and column is sampled to keep 5 states by 4 frames by 2
                    // directions manageable.
                    for (int y = 0; y < SIZE; y += 2) {
                        for (int x = 0; x < SIZE; x += 2) {
                            // With leftward velocity the cell is mirrored within the same square,
                            // so drawn column x matches sheet column 63 - x. For example, drawn
                            // pixel (0, 10) at frame 2, state 1 and moving left comes from sheet
                            // pixel (191, 74).
                            int column = velocity > 0 ? x : SIZE - 1 - x;
                            assertEquals("state " + state + " frame " + frame + " velocity " + velocity,
                                    sheet.getPixel(frame * SIZE + column, state * SIZE + y), drawn.getPixel(x, y));
                        }
                    }
                }
            }
        }
    }

    @Test
    public void aPinnedStillActorIsDrawnAtItsSpotAtItsScaledSize() {
        // The cells are 64 by 64, with 4 frames and 5 states.
        ActorStill actor = new ActorStill(new ActorDefinition.ActorDimensions(SIZE, SIZE, FRAMES, STATES));
        actor.setHasFixedPosition(true);
        actor.setFixedLocation(50, 25);
        actor.mScaleFactor = 0.5f;
        Bitmap drawn = Bitmap.createBitmap(2 * SIZE, 2 * SIZE, Bitmap.Config.ARGB_8888);
        actor.render(new Canvas(drawn), SIZE, new RectF(0, 0, 2 * SIZE, 2 * SIZE));
        // half of the given width, from 50% across and 25% down the background
        int painted = 0;
        for (int y = 0; y < 2 * SIZE; y++) {
            for (int x = 0; x < 2 * SIZE; x++) {
                // On the 128-pixel canvas the spot (50, 25) falls at x 64 and y 32, and scale 0.5
                // of the 64 given width makes a 32-pixel square. Only x 64 to 95 and y 32 to 63
                // may therefore hold paint.
                boolean inside = x >= SIZE && x < SIZE * 3 / 2 && y >= SIZE / 2 && y < SIZE;
                if (!inside) assertEquals("pixel " + x + "," + y, 0, drawn.getPixel(x, y));
                else if (drawn.getPixel(x, y) != 0) painted++;
            }
        }
        // Transparent pixels inside the square are allowed, but at least one must be painted.
        assertTrue(painted > 0);
    }
}
