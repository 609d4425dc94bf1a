/*
 * Shows a loading screen whose three image views fill in one per 600 ms tick and then reset. When
 * the dialog's context is a SettingsActivityTemplate, each image comes from that activity's actor
 * hints. The constructor that takes only a context inflates the layout, applies the app typeface
 * and creates the handler that onStart and onStop use to start and stop the loop. onFinish runs an
 * optional caller action at once and closes the dialog 1400 ms later.
 */
package com.cylatra.application;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.template.R;

/**
 * Full-screen loading dialog that cycles three image "dots" every 600 ms while it is shown.
 */
public class LoaderDialog extends Dialog {
    private Context mContext;
    private TextView loadingText;
    private TextView appNameLoader;
    private ImageView mDotOne;
    private ImageView mDotTwo;
    private ImageView mDotThree;
    /**
     * Carries the animation ticks; only the constructor that takes just a context creates it.
     */
    private Handler mAnimator;

    /**
     * mCount picks which dot this tick reveals (1, 2, 3, then back to 1), and mActor is the next
     * actor hint index; both persist across ticks because they live in this single Runnable
     * instance.
     */
    private Runnable mRunnableAnimator = new Runnable() {
        private int mCount = 1;
        private int mActor = 0;

        @Override
        public void run() {
            // Removing before reposting leaves at most one tick pending, even if another post of
            // this Runnable was already queued.
            mAnimator.removeCallbacks(mRunnableAnimator);
            mAnimator.postDelayed(mRunnableAnimator, 600);

            SettingsActivityTemplate activity = null;
            if (mContext instanceof SettingsActivityTemplate) activity = (SettingsActivityTemplate) mContext;

            // Trace with two actors: tick 1 shows dot one alone with hint 0; tick 2 adds dot two
            // with hint 1 and wraps the index to 0; tick 3 adds dot three with hint 0; tick 4
            // hides dots two and three and shows dot one with hint 1.
            switch (mCount) {
                case 1:
                    mCount++;
                    if (activity != null) {
                        mDotOne.setImageBitmap(activity.getActorHint(mActor++));
                        // When the actors adapter exists, the index wraps once it reaches that
                        // adapter's item count, so hints are requested only for indices below that
                        // count.
                        if (activity.getActorsAdapter() != null && mActor == activity.getActorsAdapter().getItemCount()) {
                            mActor = 0;
                        }
                    }
                    mDotOne.setVisibility(View.VISIBLE);
                    mDotTwo.setVisibility(View.GONE);
                    mDotThree.setVisibility(View.GONE);
                    break;
                case 2:
                    mCount++;
                    if (activity != null) {
                        mDotTwo.setImageBitmap(activity.getActorHint(mActor++));
                        if (activity.getActorsAdapter() != null && mActor == activity.getActorsAdapter().getItemCount()) {
                            mActor = 0;
                        }
                    }
                    mDotTwo.setVisibility(View.VISIBLE);
                    mDotThree.setVisibility(View.GONE);
                    break;
                case 3:
                    mCount = 1;
                    if (activity != null) {
                        mDotThree.setImageBitmap(activity.getActorHint(mActor++));
                        if (activity.getActorsAdapter() != null && mActor == activity.getActorsAdapter().getItemCount()) {
                            mActor = 0;
                        }
                    }
                    mDotThree.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    public LoaderDialog(Context context) {
        super(context, R.style.BaseAppTheme);
        mContext = context;
        setContentView(R.layout.dialog_loader);
        loadingText = findViewById(R.id.text_load);
        appNameLoader = findViewById(R.id.app_title);
        mDotOne = findViewById(R.id.dot_first);
        mDotTwo = findViewById(R.id.dot_second);
        mDotThree = findViewById(R.id.dot_third);

        loadingText.setTypeface(Util.getAppTypeface(mContext));
        appNameLoader.setTypeface(Util.getAppTypeface(mContext));

        mAnimator = new Handler();
    }

    /**
     * The dots run only while the dialog is shown, so a closed or never shown dialog leaves nothing
     * posted that holds it and its host. The constructors without the animator show no dots.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mAnimator != null)
            mAnimator.postDelayed(mRunnableAnimator, 600);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAnimator != null)
            mAnimator.removeCallbacks(mRunnableAnimator);
    }

    /**
     * Does not call the superclass, so the back key never cancels the dialog; it also marks the
     * dialog as not cancelable from then on.
     */
    public void onBackPressed() {
        setCancelable(false);
    }

    public LoaderDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LoaderDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setOnFinishAction(Runnable onFinishAction) {
        mOnFinishAction = onFinishAction;
    }

    /**
     * Optional; when it is null, onFinish only schedules the close.
     */
    private Runnable mOnFinishAction;

    /**
     * The animation keeps running until the delayed task stops it. The dismiss is skipped when the
     * dialog is no longer showing, and an IllegalArgumentException from it is printed rather than
     * thrown.
     */
    public void onFinish() {
        if (mOnFinishAction != null)
            mOnFinishAction.run();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                mAnimator.removeCallbacks(mRunnableAnimator);
                if (isShowing()) {
                    try {
                        dismiss();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 1400);
    }
}
