/*
 * Runs the live wallpaper. The service hands out a new ActorEngine per request, and each engine
 * builds its own ActorSurface in onCreate and registers its holder with it. It then forwards the
 * surface's created, changed and destroyed callbacks, and finger-down positions, to that surface.
 * The surface is created before any surface callback can reach it.
 */
package com.cylatra;

import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * The live wallpaper: each engine draws through an ActorSurface on the engine's own holder.
 */
public class ActorWallpaperService extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new ActorEngine();
	}

	private class ActorEngine extends Engine {

		private Surfaceable mSurface;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			mSurface = new ActorSurface(ActorWallpaperService.this);
			mSurface.registerHolder(surfaceHolder);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			mSurface.surfaceCreated(holder);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			mSurface.surfaceChanged(holder, format, width, height);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			// Unlike the created and changed callbacks, which call the base engine first, this one
			// tells the surface before the base engine tears down.
			mSurface.surfaceDestroyed(holder);
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			// Only the first touch of a gesture reaches the surface as a tap; moves and ups go to
			// the base engine alone.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mSurface.touch(event.getX(), event.getY());
			}
			super.onTouchEvent(event);
		}
	}
}
