/*
 * Moves an actor only horizontally; once it is more than two rendered widths past either edge, it
 * is given a new random location and re-enters from the side nearer that location.
 */
package com.cylatra.actor.logics;

import android.graphics.Rect;

import com.cylatra.actor.ActorDefinition;

public class ActorCrawlingLeftRight extends ActorDefinition {

    public ActorCrawlingLeftRight(ActorDimensions dimensions) {
        super(dimensions);
    }

    @Override
    protected void moveX(Rect background) {
        mX += mVelocityX * mSpeedScale;

        if( (mX - mRenderWidth * 2) >= background.width() || (mX + mRenderWidth * 2) <= 0 ) {
            randomizeLocation(background.width(), background.height());

            // A new x in the left half restarts two frame widths off the left edge moving right;
            // otherwise it restarts off the right edge moving left.
            if(mX < background.width() / 2) {
                mX = 0 - mDimensions.width * 2;
                mVelocityX = Math.abs(mVelocityX);
            } else {
                mX = background.width() + mDimensions.width;
                mVelocityX = - Math.abs(mVelocityX);
            }
        }
    }

    @Override
    protected void moveY(Rect background) {}

    @Override
    protected float getSpeed() {
        return 24.0f;
    }
}
