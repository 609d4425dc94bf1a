package com.cylatra.actor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActorDefinitionTest {

    @Test
    public void anActorMovingLeftIsDrawnFromTheMirroredSheet() {
        ActorDefinition actor = ActorFactory.getActor(0);
        actor.setCurrentState(0);
        actor.mScaleFactor = 1;
        actor.mX = 0;
        actor.mY = 0;
        actor.mCurrentFrame = 0;
        assertTrue(facesRight(actor, 8));
        assertFalse(facesRight(actor, -8));
    }

    /** The sheet's shapes point right: filled near the left edge, empty near the right one. */
    private static boolean facesRight(ActorDefinition actor, float velocity) {
        actor.mVelocityX = velocity;
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        actor.render(new Canvas(bitmap), 64, new RectF(0, 0, 64, 64));
        boolean left = Color.alpha(bitmap.getPixel(8, 16)) > 128;
        boolean right = Color.alpha(bitmap.getPixel(56, 16)) > 128;
        assertNotEquals(left, right);
        return left;
    }
}
