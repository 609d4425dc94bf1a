/*
 * Drives the live wallpaper engine under Robolectric against a bitmap-backed surface holder,
 * moving the main looper's clock forward so the engine's frame loop draws frames and moves actors.
 * Each test starts from an engine that has been created and has a surface sized 360 by 640. It
 * then reads the surface's actor list by reflection to check drawing, touch handling, live
 * preference changes and the end of the loop. Tests that step or inspect actors by hand first call
 * onSurfaceDestroyed, so that no frame runs between their snapshots.
 */
package com.cylatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.cylatra.actor.ActorDefinition;
import com.cylatra.application.TornadoSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private static final int W = 360, H = 640;

    private WallpaperService.Engine mEngine;
    private BitmapSurfaceHolder mHolder;

    @Before
    public void startEngine() {
        // The engine gets onCreate, onSurfaceCreated and onSurfaceChanged in the order the
        // platform uses. The holder exposes a frame count and the bitmap that was drawn into.
        WallpaperService service = Robolectric.setupService(ActorWallpaperService.class);
        mEngine = service.onCreateEngine();
        mHolder = new BitmapSurfaceHolder(W, H);
        mEngine.onCreate(mHolder);
        mEngine.onSurfaceCreated(mHolder);
        mEngine.onSurfaceChanged(mHolder, PixelFormat.RGBA_8888, W, H);
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs every message due in that span,
     * so delayed frame callbacks fire as they would in real time.
     */
    private void run(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Reaches the actor list through two private fields by reflection: first the engine's surface,
     * then that surface's list.
     */
    private List<ActorDefinition> actors() throws Exception {
        return Reflect.field(Reflect.field(mEngine, "mSurface"), "mActors");
    }

    /**
     * Compares the red, green and blue channels with a tolerance of 11 and ignores alpha, so small
     * differences from decoding or filtering the background do not fail the check.
     */
    private static boolean near(int color, int expected) {
        return Math.abs(Color.red(color) - Color.red(expected)) < 12
                && Math.abs(Color.green(color) - Color.green(expected)) < 12
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 12;
    }

    @Test
    public void framesShowTheBackgroundAndActorsMovingInsideTheSurface() throws Exception {
        run(100);
        // After 100 ms the loop must have drawn at least three frames, which caps the frame
        // interval.
        assertTrue(mHolder.frames >= 3);
        // Opposite corners are both checked, so the background must fill the whole surface and not
        // just its origin.
        assertTrue(near(mHolder.bitmap.getPixel(1, 1), 0xFF1A237E));
        assertTrue(near(mHolder.bitmap.getPixel(W - 2, H - 2), 0xFF1A237E));
        assertEquals(6, actors().size());

        Set<String> before = new HashSet<>();
        // Bounds are kept as strings so they can be compared after the actors move. After one more
        // second every actor must lie inside the 360 by 640 surface and at a position it did not
        // hold before.
        for (ActorDefinition actor : actors()) before.add(actor.getBounds().toShortString());
        run(1000);
        Rect surface = new Rect(0, 0, W, H);
        for (ActorDefinition actor : actors()) {
            assertTrue(surface.contains(actor.getBounds()));
            assertFalse(before.contains(actor.getBounds().toShortString()));
        }
    }

    @Test
    public void aTapAdvancesTheStateOfTheActorHitAndNothingElse() throws Exception {
        run(100);
        // The loop is stopped so that no frame moves an actor or changes its state between the
        // snapshot and the taps.
        mEngine.onSurfaceDestroyed(mHolder);
        ActorDefinition hit = actors().get(0);
        int[] states = new int[actors().size()];
        for (int i = 0; i < states.length; i++) states[i] = actors().get(i).getCurrentState();

        Rect bounds = hit.getBounds();
        tap(bounds.centerX(), bounds.centerY());
        // States cycle through five values, so a tap on an actor in state 4 wraps it to 0.
        assertEquals((states[0] + 1) % 5, hit.getCurrentState());

        // Scans a 4-pixel grid column by column for the first point that no actor covers. The
        // labelled break leaves both loops with x and y at that point.
        int x = 0, y = 0;
        search:
        for (x = 0; x < W; x += 4) {
            for (y = 0; y < H; y += 4) {
                boolean free = true;
                for (ActorDefinition actor : actors()) free &= !actor.getBounds().contains(x, y);
                if (free) break search;
            }
        }
        // A tap on empty space must change nothing: the hit actor keeps its advanced state and
        // every other actor keeps its snapshot.
        tap(x, y);
        assertEquals((states[0] + 1) % 5, hit.getCurrentState());
        for (int i = 1; i < states.length; i++) assertEquals(states[i], actors().get(i).getCurrentState());
    }

    private void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        mEngine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void settingsTakeEffectWhileItRuns() throws Exception {
        run(100);
        // The running engine picks up the new background without a restart, and the next 100 ms of
        // frames repaint with it.
        TornadoSharedPreferences.setBackgroundState("background1.jpg");
        run(100);
        assertTrue(near(mHolder.bitmap.getPixel(1, 1), 0xFF1B5E20));

        // Setting a state pins every actor at once. Setting -1 restores mixed states, seen here as
        // more than one distinct value.
        TornadoSharedPreferences.setActorState(2);
        for (ActorDefinition actor : actors()) assertEquals(2, actor.getCurrentState());
        TornadoSharedPreferences.setActorState(-1);
        Set<Integer> states = new HashSet<>();
        for (ActorDefinition actor : actors()) states.add(actor.getCurrentState());
        assertTrue(states.size() > 1);

        // Number settings 0, 1 and 2 give 3, 6 and 12 actors, and the list changes immediately,
        // before any frame runs.
        TornadoSharedPreferences.setNumberState(0);
        assertEquals(3, actors().size());
        TornadoSharedPreferences.setNumberState(2);
        assertEquals(12, actors().size());
        TornadoSharedPreferences.setNumberState(1);
        assertEquals(6, actors().size());

        run(100);
        // One actor is kept across the size changes, and a frame must run after each change before
        // its width shows the new scale. Setting 0 gives the largest width and setting 2 the
        // smallest.
        ActorDefinition actor = actors().get(0);
        int normal = actor.getBounds().width();
        TornadoSharedPreferences.setSizeState(0);
        run(100);
        int large = actor.getBounds().width();
        TornadoSharedPreferences.setSizeState(2);
        run(100);
        int small = actor.getBounds().width();
        assertTrue(large > normal && normal > small);

        // At speed 0 the actor stays still through 300 ms of frames. The steps at speeds 2 and 3
        // are then measured by hand in step.
        TornadoSharedPreferences.setSpeedState(0);
        Rect still = actor.getBounds();
        run(300);
        assertEquals(still, actor.getBounds());
        assertNotEquals(0, step(actor, 2));
        assertTrue(step(actor, 3) > step(actor, 2));
    }

    /** How far the actor moves in one frame at the given speed setting, clear of any edge. */
    private int step(ActorDefinition actor, int speed) {
        TornadoSharedPreferences.setSpeedState(speed);
        // Stopping the loop ensures that only the three manual moves shift the actor. The
        // 20000-pixel bounds keep it far from the right and bottom edges, and the largest
        // horizontal shift of the three moves is returned.
        mEngine.onSurfaceDestroyed(mHolder);
        Rect open = new Rect(0, 0, 20000, 20000);
        int step = 0;
        // at most one of three moves is stopped by the left edge
        for (int i = 0; i < 3; i++) {
            int x = actor.getBounds().left;
            actor.move(open);
            step = Math.max(step, Math.abs(actor.getBounds().left - x));
        }
        return step;
    }

    @Test
    public void theFrameLoopStopsWhenTheSurfaceIsDestroyed() {
        run(100);
        mEngine.onSurfaceDestroyed(mHolder);
        // The frame count must not change over 500 ms after destruction, which shows that no frame
        // is scheduled after that call.
        int frames = mHolder.frames;
        run(500);
        assertEquals(frames, mHolder.frames);
    }
}
