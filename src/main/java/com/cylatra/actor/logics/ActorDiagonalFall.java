/*
 * Drops an actor down the screen while it sways left and right between bounds around a random
 * center; after passing the bottom it restarts just above the top at a new center.
 */
package com.cylatra.actor.logics;

import android.graphics.Rect;

import com.cylatra.actor.ActorDefinition;
import com.cylatra.util.Util;

public class ActorDiagonalFall extends ActorDefinition {

    private int mXCenter;
    private int mXRadius;

    public ActorDiagonalFall(ActorDimensions dimensions) {
        super(dimensions);

        // Slows the velocities set by the base class: sideways drift to a quarter, falling to
        // half.
        mVelocityX /= 4;
        mVelocityY /= 2;
    }

    @Override
    public void randomizeLocation(int width, int height) {
        super.randomizeLocation(width, height);

        // Forces a downward fall whatever sign the base class chose, then picks a new sway radius
        // and center and starts x at the center.
        if(mVelocityY < 0)
            mVelocityY = - mVelocityY;

        mXRadius = Util.getIntRandom(400) + 200;
        mXCenter = Util.getIntRandom(width);
        mX = mXCenter;
    }

    @Override
    protected void moveX(Rect background) {
        mX += mVelocityX * mSpeedScale;
        // Sway bounds are mXCenter minus and plus mXRadius; reaching either one clamps x there and
        // turns the velocity back inward.
        if(mX + mRenderWidth >= mXCenter + mXRadius) {
            mVelocityX = mVelocityX < 0 ? mVelocityX : -mVelocityX;
            mX = mXCenter + mXRadius - mRenderWidth;
        }

        if(mX <= mXCenter - mXRadius) {
            mVelocityX = mVelocityX > 0 ? mVelocityX : -mVelocityX;
            mX = (mXCenter - mXRadius);
        }
    }

    @Override
    protected void moveY(Rect background) {
        mY += mVelocityY * mSpeedScale;
        if(mY >= background.height()) {
            mY = 0 - mRenderHeight;
            mXCenter = Util.getIntRandom(background.width());
            mX = mXCenter;
        }
    }
}
