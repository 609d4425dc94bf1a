package com.cylatra;

import com.cylatra.application.AnalyticsExceptionApplication;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;

/**
 * Robolectric's side of the host, named in robolectric.properties: what Android gives the app and
 * the JVM does not. The app itself is AnalyticsExceptionApplication, run unchanged.
 */
public class HostApplication extends AnalyticsExceptionApplication {

    /** What reached the platform's own uncaught-exception handler. */
    public static final List<Throwable> sPlatformCrashes = new ArrayList<>();

    @Override
    public void onCreate() {
        // Android's runtime always has a default handler (it ends the process); record instead.
        sPlatformCrashes.clear();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> sPlatformCrashes.add(e));
        // Retrofit picks its platform by java.vm.name: as on Android, callbacks on the main thread.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new Retrofit.Builder();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        // Android's native libraries cannot load here.
        SoLoader.setInTestMode();
        super.onCreate();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build());
    }
}
