/*
 * An actor that stays put while its frames animate. Without a fixed position it jumps to a new
 * random spot each time the animation wraps; with one, render places it at mFixedX and mFixedY
 * taken as percentages of the background rect, recomputed on every draw.
 */
package com.cylatra.actor.logics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.cylatra.actor.ActorDefinition;

public class ActorStill extends ActorDefinition {

    private boolean mHasFixedPosition;
    private int mFixedX;
    private int mFixedY;

    public ActorStill(ActorDimensions dimensions) {
        super(dimensions);
    }

    @Override
    protected void moveX(Rect background) {
        // no moving
    }

    @Override
    protected void moveY(Rect background) {
        // no moving
    }

    @Override
    protected void moveFrame() {
        mCurrentFrame += mVelocityF * mSpeedScale;
        // The overshoot is kept, so 7.3 with 7 frames wraps to 0.3 rather than 0.
        if(mCurrentFrame >= mDimensions.frames) {
            mCurrentFrame -= mDimensions.frames;

            if(!hasFixedPosition()) randomizeLocation(mWidthPixels, mHeightPixels);
        }
    }

    @Override
    public void randomizeLocation(int width, int height) {
        // With a fixed position, random placement is ignored, including calls from outside this
        // class.
        if(!hasFixedPosition()) super.randomizeLocation(width, height);
    }

    public void setHasFixedPosition(boolean value) {
        mHasFixedPosition = value;
    }

    public boolean hasFixedPosition() {
        return mHasFixedPosition;
    }

    public void setFixedLocation(int x, int y) {
        mFixedX = x;
        mFixedY = y;
    }

    @Override
    public void render(Canvas canvas, int width, RectF background) {
        if(!hasFixedPosition())
            super.render(canvas, width, background);
        else {
            // Render size is refreshed only when the target width changes; height keeps the frame
            // aspect, e.g. width 1080 at scale 0.1 gives 108, and a 64 by 32 frame then gives 54
            // high.
            if((int) (width * mScaleFactor) != mRenderWidth) {
                mRenderWidth = (int) (width * mScaleFactor);
                mRenderHeight = mRenderWidth * mDimensions.height / mDimensions.width;
            }

            // fixed position is given in percent of the background
            mX = mFixedX * background.width() / 100;
            mY = mFixedY * background.height() / 100;

            // Adds the background origin: 50 percent of an 800 wide background starting at 100
            // lands at 500.
            mX += background.left; mY += background.top;

            int currentFrame = (int)mCurrentFrame;
            // The source rect picks the frame's column and the state's row from the sprite sheet.
            canvas.drawBitmap(getActor(mVelocityX),
                    new Rect(currentFrame * mDimensions.width,
                            mCurrentState * mDimensions.height,
                            (currentFrame + 1) * mDimensions.width,
                            (mCurrentState + 1) * mDimensions.height),
                    new RectF(mX, mY, mRenderWidth + mX, mRenderHeight + mY),
                    new Paint());
        }
    }
}
