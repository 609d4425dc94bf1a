/*
 * A wandering actor: it starts with random velocities near 2 on each axis and, on about one move
 * in fifty, jitters them, clamps their size between 1 and 2, and may flip each sign before the
 * base class moves it.
 */
package com.cylatra.actor.logics;

import android.graphics.Rect;

import com.cylatra.actor.ActorDefinition;
import com.cylatra.util.Util;

public class ActorRandomWalkBox extends ActorDefinition {

    public static final int VELOCITY_DEF = 2;

    public ActorRandomWalkBox(ActorDimensions dimensions) {
        super(dimensions);

        // Frame speed follows horizontal speed: with mVelocityX at 2 it is (8 + 2) / 56, about
        // 0.18.
        mVelocityF = (8.0f + mVelocityX) / getSpeed();
    }

    @Override
    protected void setupVelocity() {
        mVelocityX = VELOCITY_DEF;
        mVelocityY = VELOCITY_DEF;

        float tempX = Util.getIntRandom(VELOCITY_DEF * 2 * 10) / 10.f;
        if(Util.getIntRandom(2) == 0) mVelocityX += tempX;
        else mVelocityX -= tempX;

        float tempY = Util.getIntRandom(VELOCITY_DEF * 10) / 10.f;
        if(Util.getIntRandom(2) == 0) mVelocityY += tempY;
        else mVelocityY -= tempY;
    }

    @Override
    public void move(Rect background) {

        // on probability 1/50
        if(Util.getIntRandom(50) == 0) {

            float tempX = Util.getIntRandom(VELOCITY_DEF * 2 * 10) / 10.f;
            if(Util.getIntRandom(2) == 0) mVelocityX += tempX;
            else mVelocityX -= tempX;
            // Clamps to at most 2 in size and pushes anything within 1 of zero out to 1 or -1, so
            // the actor never stalls; e.g. 0.4 becomes 1, 0 becomes -1, -2.7 becomes -2.
            if(mVelocityX <= - VELOCITY_DEF) mVelocityX = -VELOCITY_DEF;
            else if(mVelocityX >= VELOCITY_DEF) mVelocityX = VELOCITY_DEF;
            else if(mVelocityX >= -1 && mVelocityX <= 0) mVelocityX = -1;
            else if(mVelocityX >= 0 && mVelocityX <= 1) mVelocityX = 1;

            float tempY = Util.getIntRandom(VELOCITY_DEF * 10) / 10.f;
            if(Util.getIntRandom(2) == 0) mVelocityY += tempY;
            else mVelocityY -= tempY;
            if(mVelocityY <= - VELOCITY_DEF) mVelocityY = -VELOCITY_DEF;
            else if(mVelocityY >= VELOCITY_DEF) mVelocityY = VELOCITY_DEF;
            else if(mVelocityY >= -1 && mVelocityY <= 0) mVelocityY = -1;
            else if(mVelocityY >= 0 && mVelocityY <= 1) mVelocityY = 1;

            // randomly switch directions
            mVelocityX = Util.getIntRandom(2) == 1 ? mVelocityX : -mVelocityX;
            mVelocityY = Util.getIntRandom(2) == 1 ? mVelocityY : -mVelocityY;
        }

        // Base movement runs on every call, not just when the velocities change.
        super.move(background);
    }

    @Override
    protected float getSpeed() {
        return 56.0f;
    }
}
