package com.cylatra.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.cylatra.actor.ActorDefinition;
import com.cylatra.actor.ActorFactory;
import com.cylatra.application.LoaderImage;
import com.cylatra.application.TornadoSharedPreferences;
import com.cylatra.mechanic.R;
import com.cylatra.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the animating surface view for all actors.
 */
abstract public class ActorSurfaceDefinition extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {

    public static final int FPS = 30;
    /**
     * Integer division: 1000 / 30 gives 33 ms, so the real rate is slightly above 30 frames per
     * second.
     */
    public static final int MS_BETWEEN_FRAMES = 1000 / FPS;
    protected int mWidth;
    protected int mHeight;
    private Handler mHandler;
    private Runnable mDrawRunner;
    protected SurfaceHolder mHolder;
    protected List<ActorDefinition> mActors;
    private boolean mIsVisible;
    protected Bitmap mBackground;
    private RectF mTargetRectBackground;
    private SharedPreferences.OnSharedPreferenceChangeListener mPrefsListener;
    private String mBackgroundType;

    public ActorSurfaceDefinition(Context context) {
        super(context);
        init();
    }

    public ActorSurfaceDefinition(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ActorSurfaceDefinition(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ActorSurfaceDefinition(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Initialization routine.
     */
    protected void init() {

        mHandler = new Handler();
        mDrawRunner = new Runnable() {
            @Override
            public void run() {
                // Clears any pending post first so a frame queued by surfaceCreated and one queued
                // here never run together as two loops.
                mHandler.removeCallbacks(mDrawRunner);
                // The next frame is posted before this one is drawn, so the loop keeps its pace
                // even when drawing is slow; it stops once the surface is gone.
                if (mIsVisible) {
                    mHandler.postDelayed(mDrawRunner, MS_BETWEEN_FRAMES);
                }
                runAnimation();

            }
        };

        mIsVisible = true;

        mHolder = getHolder();
        mHolder.addCallback(this);
        setOnTouchListener(this);

        // set the shared preferences listener
        mPrefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                switch (key) {
                    case TornadoSharedPreferences.BACKGROUND_STATE:
                        setBackgroundType(TornadoSharedPreferences.getBackgroundState());
                        break;
                    case TornadoSharedPreferences.ACTOR_STATE:
                        setActorsState(TornadoSharedPreferences.getActorState());
                        break;
                    // Size needs no rebuild, because render reads getActorRenderScale on every
                    // frame.
                    case TornadoSharedPreferences.SIZE_STATE:
                        break;
                    case TornadoSharedPreferences.NUMBER_STATE:
                        generateAllActors();
                        break;
                    case TornadoSharedPreferences.SPEED_STATE:
                        setActorsSpeed();
                        break;
                }

            }
        };

        // Registered once per instance in init and never unregistered here, so the listener lives
        // as long as the shared preferences hold it.
        TornadoSharedPreferences.getPrefs().registerOnSharedPreferenceChangeListener(mPrefsListener);
        // set the initial background type
        setBackgroundType(TornadoSharedPreferences.getBackgroundState());
    }

    /**
     * Run the actor surface animation.
     */
    protected void runAnimation() {
        render();

        if (mActors != null) {
            for (ActorDefinition actor : mActors) {
                actor.move(new Rect(0, 0, mWidth, mHeight));
            }
        }

    }

    /**
     * Register the given holder.
     *
     * @param holder SurfaceHolder used in this activity.
     */
    public void registerHolder(SurfaceHolder holder) {
        mHolder = holder;
    }

    /**
     * Set the background type.
     *
     * @param type The output of {@link TornadoSharedPreferences#getBackgroundState()}
     */
    public void setBackgroundType(String type) {

        // Stored before the null check, so a null type is kept and later surfaceChanged calls keep
        // using the full view rectangle.
        mBackgroundType = type;

        if (mBackgroundType != null) {
            mBackground = LoaderImage.getBitmapBackground(mBackgroundType);
            // Before surfaceChanged runs, mWidth and mHeight are 0, so the rectangle is recomputed
            // there once the real size is known.
            mTargetRectBackground = Util.getDrawingRect(mBackground, mWidth, mHeight);
        } else {
            mTargetRectBackground = new RectF(0, 0, mWidth, mHeight);
        }
        // Rebuilding places every actor at new random positions within the current width and
        // height, dropping each actor's earlier state and position.
        generateAllActors();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mIsVisible = true;
        mHandler.post(mDrawRunner);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mWidth = width;
        mHeight = height;

        // Resizing recomputes the background target rectangle and regenerates all actors for the
        // new dimensions.
        setBackgroundType(mBackgroundType);
    }

    /**
     * Create all actors at random locations.
     */
    private void generateAllActors() {
        // create all actors
        mActors = new ArrayList<>(getNumberOfActors());
        for (int i = 0; i < getNumberOfActors(); i++) {
            ActorDefinition actor = getNewActor(i);
            actor.randomizeLocation(mWidth, mHeight);
            mActors.add(actor);
        }
    }

    /**
     * Get the number of actors to have on the screen, depending on the
     * value set in {@link TornadoSharedPreferences}.
     *
     * @return Number of actors to use.
     */
    public int getNumberOfActors() {

        int actors = getContext().getResources().getInteger(R.integer.number_of_actors);

        switch (TornadoSharedPreferences.getNumberState()) {
            case 0:
                // Integer halving: an odd base count such as 5 gives 2.
                actors /= 2;
                break;
            case 2:
                actors *= 2;
                break;
            default:
                break;
        }

        return actors;
    }

    /**
     * Get the scaling integer for all actors, used to scale the
     * conversion from background size to actor size.
     *
     * @return The scaling integer.
     */
    public int getActorRenderScale() {
        int scale = getContext().getResources().getInteger(R.integer.scale);

        switch (TornadoSharedPreferences.getSizeState()) {
            case 0:
                // With a base scale of 8, state 0 gives 10 and state 2 gives 6; a base of 1 gives
                // 2 and 1. State 2 never goes below 1.
                scale += Math.max(1, scale/4);
                break;
            case 2:
                scale = (scale > 1 ? scale - Math.max(1, scale/4) : 1);
                break;
            default:
                break;
        }

        return scale;
    }

    /**
     * Will get the actor speed scale from {@link TornadoSharedPreferences}
     * to use for all actors.
     *
     * @return Speed scale for actors.
     */
    private float getActorSpeedScale() {
        float speed = 1;
        switch (TornadoSharedPreferences.getSpeedState()) {
            case 0:
                // State 0 gives a scale of 0, so actors render but do not move.
                speed = 0;
                break;
            case 1:
                speed = 0.5f;
                break;
            case 3:
                speed = 1.5f;
                break;
            default:
                break;
        }
        return speed;
    }

    /**
     * Set the speeds of all actors based on {@link #getActorSpeedScale()}.
     */
    public void setActorsSpeed() {
        float speed = getActorSpeedScale();

        // Throws if called before generateAllActors has created the list; the listener path only
        // runs after init has built it.
        for (ActorDefinition actor : mActors) {
            actor.setSpeedScale(speed);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mIsVisible = false;
        mHandler.removeCallbacks(mDrawRunner);
    }

    /**
     * Render all actors to the canvas.
     */
    private void render() {
        Canvas canvas = null;
        try {
            canvas = mHolder.lockCanvas();
            if (canvas != null) {
                // Clears the whole canvas to transparent so no earlier frame shows through before
                // the background is drawn.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                // draw the background
                if (mBackground != null) {
                    canvas.drawBitmap(mBackground, null, mTargetRectBackground, null);
                }

                // get the smallest dimension of the background target rectangle
                // and draw all actors relative to this
                float minDim = Math.min(mTargetRectBackground.width(), mTargetRectBackground.height());
                for (ActorDefinition actor : mActors) {
                    actor.render(canvas, (int) (minDim * (getActorRenderScale() / 100d)), mTargetRectBackground);
                }
            }
        } finally {
            // Only unlock a canvas that was actually locked; lockCanvas returns null while the
            // surface is not ready.
            if (canvas != null) {
                try {
                    mHolder.unlockCanvasAndPost(canvas);
                } catch (IllegalArgumentException iae) {
                    iae.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only the initial press counts, so a drag or lift does not change state again.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            return touch(motionEvent.getX(), motionEvent.getY());
        }
        return false;
    }

    /**
     * Updates actors state based on a touch event.
     *
     * @param x Actor bounds x position to check
     * @param y Actor bounds y position to check
     * @return True if an actor was hit
     */
    public boolean touch(float x, float y) {
        // Check if user has touched any actors, and increment their current state
        for (ActorDefinition actor : mActors) {
            // Coordinates are truncated to int. Only the first actor hit in list order changes,
            // even when bounds overlap.
            if (actor.getBounds().contains((int) x, (int) y)) {
                actor.incrementState();
                return true;
            }
        }

        return false;
    }

    /**
     * The position picks the actor type through ActorFactory; new actors take the stored state and
     * the current speed scale.
     */
    public ActorDefinition getNewActor(int position) {
        // Get the actor for this position
        ActorDefinition actor = ActorFactory.getActor(position);

        // Set its state from shared preference
        int state = TornadoSharedPreferences.getActorState();
        actor.setCurrentState(state);
        actor.setSpeedScale(getActorSpeedScale());

        return actor;
    }

    public void setActorsState(int actorState) {
        if (mActors != null) {
            for (ActorDefinition definition : mActors) {
                definition.setCurrentState(actorState);
            }
        }
    }

}
