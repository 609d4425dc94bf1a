/*
 * Builds one actor per call. The movement integer resource picks an ActorType by its position
 * among the enum's values. Four integer resources give the frame width, the frame height, the
 * frame count and the number of states. For the still type, the actor may also be pinned to a
 * fixed point read from nested array resources, chosen by the stored background index and the
 * caller's position.
 */
package com.cylatra.actor;

import android.content.res.Resources;
import android.content.res.TypedArray;

import com.cylatra.actor.logics.ActorCrawlingLeftRight;
import com.cylatra.actor.logics.ActorDiagonalBox;
import com.cylatra.actor.logics.ActorDiagonalFall;
import com.cylatra.actor.logics.ActorRandomWalkBox;
import com.cylatra.actor.logics.ActorStill;
import com.cylatra.application.ContextCarrier;
import com.cylatra.application.TornadoSharedPreferences;
import com.cylatra.mechanic.R;

public class ActorFactory {
	public static ActorDefinition getActor(int position){
		// A movement value outside the range of ActorType.values() throws
		// ArrayIndexOutOfBoundsException.
		ActorType actorType = ActorType.values()[ContextCarrier.get().getResources().getInteger(R.integer.movement)];
		
		ActorDefinition.ActorDimensions dimensions = new ActorDefinition.ActorDimensions (
				ContextCarrier.get().getResources().getInteger(R.integer.width), 
				ContextCarrier.get().getResources().getInteger(R.integer.height), 
				ContextCarrier.get().getResources().getInteger(R.integer.frames),
				ContextCarrier.get().getResources().getInteger(R.integer.states));
		ActorDefinition actor;

		switch(actorType){
		case DIAGONAL_FALL:
			actor = new ActorDiagonalFall(dimensions);
			break;
		case RANDOM_WALK_BOX:
			actor = new ActorRandomWalkBox(dimensions);
			break;
		case CRAWLING_LEFTRIGHT:
			actor = new ActorCrawlingLeftRight(dimensions);
			break;
		case STILL:
			actor = new ActorStill(dimensions);
			
			Resources resources = ContextCarrier.get().getResources();
			// locations holds one resource id per background; each id points to an array whose
			// entries point to {x, y} pairs.
			TypedArray locations = resources.obtainTypedArray(R.array.locations);
			int nLocations = locations.length();

			if(nLocations == 0){
				locations.recycle();
				return actor;
			}

			int indexBackground = TornadoSharedPreferences.getBackgroundIndex();
			// getResourceId returns 0 when the entry is not a resource, which leaves the actor
			// unpinned.
			int idx = locations.getResourceId(indexBackground, 0);

			if(idx > 0){
				TypedArray arrayBackground = resources.obtainTypedArray(idx);
	
				// Within the background's array, the entry at position points to an {x, y} pair;
				// anything but two values leaves the actor unpinned.
				int resourceIndex = arrayBackground.getResourceId(position, 0);

				int[] coordinates = resources.getIntArray(resourceIndex);
				if(coordinates.length != 2){
					arrayBackground.recycle();
					locations.recycle();
					return actor;
				}
				((ActorStill) actor).setHasFixedPosition(true);
				((ActorStill) actor).setFixedLocation(coordinates[0], coordinates[1]);
				// Every exit from this branch recycles the typed arrays it obtained.
				arrayBackground.recycle();
				locations.recycle();
			} else {
				locations.recycle();
			}
			break;
		default:
			// Any other movement type gets the diagonal box behaviour.
			actor = new ActorDiagonalBox(dimensions);
			break;
		}
		return actor;
	}
}
