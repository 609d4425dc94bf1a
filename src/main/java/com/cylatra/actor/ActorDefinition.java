package com.cylatra.actor;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.cylatra.application.LoaderImage;
import com.cylatra.util.Util;

/**
 * Defines a Actor 
 */
abstract public class ActorDefinition {
	protected int mCurrentState;
	
	protected float mX, mY;
	protected float mVelocityX = 8, mVelocityY = 4;
	protected float mCurrentFrame, mVelocityF;
	protected int mRenderWidth = 0, mRenderHeight = 0; // scaled width / height
	protected ActorDimensions mDimensions;
	
	private int mInstanceId;
	private static int sInstances = 0;
	
	protected DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
	protected int mWidthPixels = metrics.widthPixels,
				  mHeightPixels = metrics.heightPixels;
		
	protected float mScaleFactor = 0;
	protected float mSpeedScale = 1;
	
	/**
	 * Defines a Actor 
	 * @param Dimensions dimensions of a single frame of the Actor
	 */
	public ActorDefinition(ActorDimensions Dimensions){
		mDimensions = Dimensions;
		setupVelocity();
		mCurrentFrame = Util.getIntRandom(mDimensions.frames);
	    // Frame velocity tracks horizontal speed: the base 8 with no jitter gives 8 / 32 = 0.25
	    // frames per move.
	    mVelocityF = mVelocityX / getSpeed();// normalize vf
		mInstanceId = sInstances++;
		// Instance ids cycle through 0 to states-1, so consecutive actors get different default
		// states; if states is 0 or negative the counter never wraps here.
		if(sInstances == mDimensions.states){
			sInstances = 0;
		}
		initScaleFactor();
	}
	
	protected void initScaleFactor(){
	    // Rendering will scale between 75% and 124% of the total size
	    mScaleFactor = (Util.getIntRandom(50) + 75) / 100.0f;
	}
	
	protected void setupVelocity(){
		// randomize Velocity for adding scattered effect
	    float xRand = Util.getIntRandom(40) / 10.0f;
		if (Util.getIntRandom(2) == 0){
	      mVelocityX += xRand;
	    } else {
	      mVelocityX -= xRand;
	    }
		float yRand = Util.getIntRandom(20) / 10.0f;
		if (Util.getIntRandom(2) == 0){
		  mVelocityY += yRand;
		} else {
		  mVelocityY -= yRand;
		}
	}
	
	public int getCurrentState(){
		return mCurrentState;
	}
	
	public void setCurrentState(int State){
		// An out-of-range state is replaced by this instance's id, first clamped into 0..states-1,
		// or 0 when there are no states.
		if(State < 0 || State >= mDimensions.states){
			if(mInstanceId < 0){
				mInstanceId = 0;
			} else if(mInstanceId >= mDimensions.states){
				if(mDimensions.states > 0){
					mInstanceId %= mDimensions.states;
				} else {
					mInstanceId = 0;
				}
			}
			State = mInstanceId;
		}
		mCurrentState = State;
	}
	
	public void setSpeedScale(float SpeedScale){
		mSpeedScale = SpeedScale;
	}
	
	public float getCurrentFrame(){
		return mCurrentFrame;
	}
	
	public void resetFrame(){
		mCurrentFrame = 0;
	}
	
	/**
	 * Divisor used to derive the frame velocity from velocityX
	 * @return speed
	 */
	protected float getSpeed(){
		return 32;
	}
	
	/**
	 * Randomizes the location of a Actor within the constraints of outer coordinates
	 * @param Wpx width of bounds
	 * @param Hpx height of bounds
	 */
	public void randomizeLocation(int Wpx, int Hpx) {
		// Keeps the whole sprite inside the bounds; if the bounds are smaller than the sprite the
		// argument is negative.
		mX = Util.getIntRandom(Wpx - mDimensions.width);
		mY = Util.getIntRandom(Hpx - mDimensions.height);
	    mVelocityX = Util.getIntRandom(2) == 1 ? mVelocityX : -mVelocityX;
	    mVelocityY = Util.getIntRandom(2) == 1 ? mVelocityY : -mVelocityY;
	}
	
	/**
	 * Sets the location of the Actor
	 * @param x location to be set to
	 * @param y location to be set to
	 * @param width width of rendering area
	 */
	public void setLocation(int x, int y, int width){
		// Sometimes Surface size varies.
		if((int)(width * mScaleFactor) != mRenderWidth){
			// Height follows the sprite's aspect ratio, computed from the unscaled width; integer
			// division truncates.
			int height = (mDimensions.height * width) / mDimensions.width ;
			mRenderWidth = (int)(width * mScaleFactor);
			mRenderHeight = (int)(height * mScaleFactor);
		}
	    // x and y are the sprite centre, so it is placed by its top-left corner.
	    mX = x - (mRenderWidth / 2);
	    mY = y - (mRenderHeight / 2);
	}
	
	public Rect getBounds(){
		return new Rect((int)mX, (int)mY, mRenderWidth + (int)mX, mRenderHeight + (int)mY);
	}
	
	public void incrementState(){
		mCurrentState += 1;
		if(mCurrentState >= mDimensions.states){
			mCurrentState = 0;
		}
	}
	
	public void move(Rect Bounds){
		moveX(Bounds);
		moveY(Bounds);
		moveFrame();
	}
	
	protected void moveX(Rect Bounds){
		mX += mVelocityX * mSpeedScale;
		  
		// error protection
		if (mX + mRenderWidth >= Bounds.width()) {
			mVelocityX = mVelocityX < 0 ? mVelocityX : -mVelocityX;
			mX = Bounds.width() - mRenderWidth;
		} 
		if (mX <= 0) {
			mVelocityX = mVelocityX > 0 ? mVelocityX : -mVelocityX;
			mX = 0;
		}
	}
	
	protected void moveY(Rect Bounds){
		mY += mVelocityY * mSpeedScale;
		  
		// error protection
		if (mY + mRenderHeight >= Bounds.height()) {
			mVelocityY = mVelocityY < 0 ? mVelocityY : -mVelocityY;
			mY = Bounds.height() - mRenderHeight;
		} 
		if (mY <= 0) {
			mVelocityY = mVelocityY > 0 ? mVelocityY : -mVelocityY;
		    mY = 0;
		}
	}
	
	protected void moveFrame(){
		mCurrentFrame += mVelocityF * mSpeedScale;
		
		if (mCurrentFrame >= mDimensions.frames) {
			// Subtraction rather than reset keeps the fractional overshoot, so the animation speed
			// stays steady.
			mCurrentFrame -= mDimensions.frames;
		}
	}
	
	public boolean isEndOfAnimation(){
		// True once the integer frame reaches the last column of the sheet.
		return (int)mCurrentFrame >= mDimensions.frames - 1;
	}
	
	public void render(Canvas canvas, int width, RectF Bounds){
		// Sometimes Surface size varies.
		if((int)(width * mScaleFactor) != mRenderWidth){
			int height = (mDimensions.height * width) / mDimensions.width ;
			mRenderWidth = (int)(width * mScaleFactor);
			mRenderHeight = (int)(height * mScaleFactor);
		}
		
		int frame = (int)mCurrentFrame;
		// The sheet lays frames out along the columns and states down the rows.
		int x = frame * mDimensions.width;
		int y = mCurrentState * mDimensions.height;
	
	    canvas.drawBitmap(
	        getActor(mVelocityX),
	        new Rect(x, y, x + mDimensions.width, y + mDimensions.height),
	        new RectF(mX, mY, mRenderWidth + mX, mRenderHeight + mY), new Paint());
	}
	
	/**
	 * Returns actor
	 * @param Velocity velocity property of ActorDefinition used to determine whether to use reversed actor.
	 * @return Bitmap actor 
	 */
	protected Bitmap getActor(float Velocity){
		// Negative or zero velocity uses the mirrored sheet so the sprite faces its direction of
		// travel.
		return Velocity > 0 ? LoaderImage.getBitmapActor() : LoaderImage.getBitmapActorReverse();
	}
	
	public Bitmap getBitmapState(){
		// Returns null for unusable dimensions instead of letting createBitmap throw.
		if(mDimensions.width > 0 && mDimensions.height > 0){
			return Bitmap.createBitmap(LoaderImage.getBitmapActor(), 0, mCurrentState * mDimensions.height, mDimensions.width, mDimensions.height);
		} else {
			return null;
		}
	}
	
	/**
	 * Class used to store the dimensions of an individual frame of a Actor
	 */
	public static class ActorDimensions {
		public int width;
		public int height;
		public int frames;
		public int states;
		
		public ActorDimensions(int W, int H, int F, int S){
			width = W;
			height = H;
			frames = F;
			states = S;
		}
	}
}
