/*
 * Application class that on startup registers itself as the shared context, creates a static
 * analytics tracker, chains a crash reporter in front of the default uncaught-exception handler,
 * and initializes Fresco. The reporter mails the stack trace and app version before the previous
 * handler runs. track reads the static tracker, so it may only be called after onCreate has set it
 * up.
 */
package com.cylatra.application;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cylatra.mail.Mail;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AnalyticsExceptionApplication extends Application {

    /**
     * Static so that track and getAnalytics work from anywhere; both stay null until
     * setupAnalytics runs.
     */
    private static GoogleAnalytics sAnalytics;
    private static Tracker sTracker;

    public static GoogleAnalytics getAnalytics() {
        return sAnalytics;
    }

    private static Tracker getTracker() {
        return sTracker;
    }

    public static void track(String category, String action, String label) {
        getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    public void onCreate() {
        super.onCreate();
        ContextCarrier.set(this);

        // Analytics comes before exception tracking, which is set up before Fresco, so a crash
        // during Fresco startup is already reported.
        setupAnalytics();
        setupExceptionTracking();

        Fresco.initialize(this);
    }

    /**
     * Setup analytics for the application.
     */
    private void setupAnalytics() {
        sAnalytics = GoogleAnalytics.getInstance(this);
        sTracker = sAnalytics.newTracker("TRACKING_ID_PLACEHOLDER");
        sTracker.enableExceptionReporting(true);
        sTracker.enableAdvertisingIdCollection(true);
    }

    /**
     * Setup exception tracking for the application.
     */
    private void setupExceptionTracking() {
        // The previous handler is captured first, so the platform's default crash handling still
        // runs after the report.
        final Thread.UncaughtExceptionHandler exceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                AnalyticsExceptionApplication.this.handleUncaughtException(thread, e);
                exceptionHandler.uncaughtException(thread, e);
            }
        });
    }

    /**
     * Send crash report by email.
     * @param thread the thread that threw the uncaught exception.
     * @param e the uncaught exception.
     */
    public void handleUncaughtException(Thread thread, Throwable e) {
        final StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The full stack trace text becomes the mail body.
        e.printStackTrace(pw);

        final Mail m = new Mail("errors@crash-reports.example", "MAIL_PASSWORD_PLACEHOLDER");

        String[] toArr = {"dev-one@crash-reports.example", "dev-two@crash-reports.example"};
        m.setTo(toArr);
        m.setFrom("errors@crash-reports.example");

        // Falls back to "0" when the package info lookup fails.
        String versionName = "0";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        // The subject combines version, package and the exception message; a null message prints
        // as the text null.
        m.setSubject("#crash v." + versionName + " " + getPackageName() + ": " + e.getMessage());
        m.setBody(sw.toString());

        // run() is called directly, so sending happens on the crashing thread and finishes before
        // the previous handler gets control; permitAll lifts StrictMode checks so network access
        // there is not rejected.
        new Thread(new Runnable() {
            @Override
            public void run() {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                try {
                    if (m.send()) {
                        Log.d("TAG", "email stuff sent succ");
                    } else {
                        Log.d("TAG", "email stuff fucked up");
                    }
                } catch (Exception ex) {
                    Log.d("TAG", "email stuff fucked up with exception");
                    Log.d("TAG", "email stuff: " + sw.toString());
                    ex.printStackTrace();

                    // getSuppressed exists only from API 19, so older devices print just the main
                    // exception.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Throwable[] s = ex.getSuppressed();
                        for (Throwable t : s)
                            t.printStackTrace();
                    }
                }
            }
        }).run();
    }
}
