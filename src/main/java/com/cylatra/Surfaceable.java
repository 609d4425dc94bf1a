package com.cylatra;

import android.view.SurfaceHolder;

/**
 * What the wallpaper engine drives: the surface callbacks, the engine's holder and taps.
 */
public interface Surfaceable extends SurfaceHolder.Callback {

	void registerHolder(SurfaceHolder holder);

	boolean touch(float x, float y);
}
