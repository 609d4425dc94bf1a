/*
 * Launches the app under Robolectric and saves two screenshots. First it captures the launcher
 * activity found through the manifest, then the wallpaper engine drawing into a
 * BitmapSurfaceHolder. Each stage gets three seconds of the main looper's clock before its picture
 * is written as a PNG under target/screens.
 */
package com.cylatra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in its host, Robolectric: the manifest's application and launcher activity, then
 * the wallpaper service's engine on a Bitmap surface; writes what each shows to target/screens.
 * Run with: mvn -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher is resolved from the package's launch intent, not named here, so the first
        // screen is whatever the manifest declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Idling the main looper runs the posted and delayed work, such as the loader's closing,
        // before the screen is captured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        save(activity.getWindow().getDecorView(), "settings.png");

        WallpaperService service = Robolectric.setupService(ActorWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        BitmapSurfaceHolder holder = new BitmapSurfaceHolder(360, 640);
        // The calls follow the platform's order: create with the holder, then surface created,
        // then its size. ActorEngine forwards each of them to its surface.
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        // The size passed matches the holder's bitmap, 360 by 640.
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 360, 640);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        save(holder.bitmap, "wallpaper.png");
        // Closes the engine's surface lifecycle only after its picture is saved.
        engine.onSurfaceDestroyed(holder);
    }

    private static void save(View view, String name) throws Exception {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        save(bitmap, name);
    }

    private static void save(Bitmap bitmap, String name) throws Exception {
        File file = new File("target/screens", name);
        // Creates target/screens on first use; an existing file of the same name is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
