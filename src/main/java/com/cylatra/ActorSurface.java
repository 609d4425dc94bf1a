/*
 * A surface type with no behaviour of its own: it joins ActorSurfaceDefinition with the
 * Surfaceable interface and passes each of the four constructor forms unchanged to the parent.
 */
package com.cylatra;

import android.content.Context;
import android.util.AttributeSet;

import com.cylatra.ui.ActorSurfaceDefinition;

public class ActorSurface extends ActorSurfaceDefinition implements Surfaceable {
	
	public ActorSurface(Context context) {
		super(context);
	}

	public ActorSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActorSurface(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ActorSurface(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
}
