/*
 * Supplies the settings screen's five pickers (actor, background, count, size and speed) and keeps
 * them in step with stored preferences. Each adapter reads its current selection from
 * TornadoSharedPreferences and writes a clicked position back there, after clamping a bad
 * position. registerListeners attaches one preference listener that maps each changed key to the
 * matching update on mPagerAdapter. Actor thumbnails are built fresh from ActorFactory on every
 * request.
 */
package com.cylatra;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.cylatra.actor.ActorDefinition;
import com.cylatra.actor.ActorFactory;
import com.cylatra.application.ContextCarrier;
import com.cylatra.application.LoaderImage;
import com.cylatra.application.SettingsActivityDefinition;
import com.cylatra.application.SettingsActivityTemplate;
import com.cylatra.application.TornadoSharedPreferences;
import com.cylatra.application.selector.ActorAdapterDefinition;
import com.cylatra.application.selector.BackgroundAdapterDefinition;
import com.cylatra.application.selector.BaseAdapterDefinition;
import com.cylatra.util.Util;

public class SettingsActivity extends SettingsActivityDefinition {
	
	/**
	 * Android's SharedPreferences holds registered listeners only weakly, so this field keeps the
	 * listener reachable; without it the listener could be collected and updates would stop.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener mPrefsListener;
	
	/*
	 * Abstract methods
	 */
	@Override
	public BaseAdapterDefinition getActorsAdapter(){
		return new ActorAdapter();
	}
	
	@Override
	public BaseAdapterDefinition getBackgroundsAdapter(){
		return new BackgroundsAdapter();
	}
	
	@Override
	public BaseAdapterDefinition getNumberAdapter(){
		return new NumberAdapter();
	}
	
	@Override
	public BaseAdapterDefinition getSizeAdapter(){
		return new SizeAdapter();
	}
	
	@Override
	public BaseAdapterDefinition getSpeedAdapter(){
		return new SpeedAdapter();
	}
	
	@Override
	public void registerListeners(){
		mPrefsListener = new SharedPreferences.OnSharedPreferenceChangeListener(){
			
			@Override  
		    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		        // Any key other than the five listed falls to the default and changes nothing.
		        switch (key){
				case TornadoSharedPreferences.ACTOR_STATE:
					mPagerAdapter.updateActors();
					break;
				case TornadoSharedPreferences.BACKGROUND_STATE:
					mPagerAdapter.updateBackgrounds();
					break;
				case TornadoSharedPreferences.NUMBER_STATE:
					mPagerAdapter.updateNumbers();
					break;
				case TornadoSharedPreferences.SIZE_STATE:
					mPagerAdapter.updateSizes();
					break;
				case TornadoSharedPreferences.SPEED_STATE:
					mPagerAdapter.updateSpeeds();
					break;
				default:
					break;
		        }
		    }
		};
        TornadoSharedPreferences.getPrefs().registerOnSharedPreferenceChangeListener(mPrefsListener); 
	}
	
	/*
	 * Miscellaneous
	 */
	/**
	 * Returns a Bitmap representative of the actor for the specified state
	 * @param i state
	 * @return Bitmap of the actor
	 */
	@Override
	public Bitmap getActorHint(int i){		
		// Position 0 only builds an actor; setCurrentState below gives it state i, or the
		// instance's own id when i is outside the range of states.
		ActorDefinition Actor = ActorFactory.getActor(0);
		Actor.setCurrentState(i);
		// getBitmapState crops row i of the actor sheet at one frame's size, or returns null when
		// the frame width or height is not positive.
		return Actor.getBitmapState();
	}
	
	/*
	 * Adapters
	 */
	private class ActorAdapter extends ActorAdapterDefinition {
		
		/*
		 * Abstract Methods
		 */
		@Override
		public Actable[] getActors() {
			// One entry per state plus getMultiFactor() leading entries, where entry i shows state
			// i - getMultiFactor(). With 4 states and a factor of 1, entry 0 gets state -1, which
			// setCurrentState replaces with that actor's instance id, and entries 1 to 4 show
			// states 0 to 3.
			Actable[] Actors = new ActorImplementation[ContextCarrier.get().getResources().getInteger(com.cylatra.lwm.R.integer.states) + getMultiFactor()];
			for(int i=0; i<Actors.length; ++i){
				// Each entry gets its own newly built actor, so every call also advances
				// ActorDefinition's shared instance counter.
				Actors[i] = new ActorImplementation(ActorFactory.getActor(0));
				Actors[i].setCurrentState(i - getMultiFactor());
			}
			return Actors;
		}
		
		@Override
		public void onClick(int position){
			// Undoes the offset from getActors, and getSelected adds it back: with a factor of 1,
			// clicking position 0 stores -1, which reads back as position 0.
			TornadoSharedPreferences.setActorState(position - getMultiFactor());
		}
	
		@Override
		public int getSelected(){
			return TornadoSharedPreferences.getActorState() + getMultiFactor();
		}
		
		@Override
		public Bitmap getBitmapMulti() {
			return LoaderImage.getBitmapActorMulti();
		}
		
		@Override
		public boolean hasMulti(){
			return SettingsActivity.this.getResources().getBoolean(com.cylatra.lwm.R.bool.has_multi);
		}
		
	    class ActorImplementation implements Actable {

	    	private ActorDefinition Actor;
			
			public ActorImplementation(ActorDefinition _Actor){
				Actor = _Actor;
			}

			@Override
			public Bitmap getBitmapState() {
				return Actor.getBitmapState();
			}
	    	
			@Override
			public void setCurrentState(int i) {
				Actor.setCurrentState(i);
			}
	    }
	}
	
	private class BackgroundsAdapter extends BackgroundAdapterDefinition {
		/*
		 * Abstract Methods
		 */
		@Override
		public void onClick(int position) {
			// A position out of range falls back to the first name, so mBitmapNames must hold at
			// least one entry.
			if(position < 0 || position >= mBitmapNames.length){
				position = 0;
			}
			// The stored background is its asset name, not its index; getSelectedBackground
			// returns that name.
			TornadoSharedPreferences.setBackgroundState(mBitmapNames[position]);
		}

		/*
		 * Abstract Methods Implementation
		 */
		@Override
		public Bitmap[] getBackgrounds() {
			Bitmap[] Bitmaps = new Bitmap[mBitmapNames.length];
			for(int i=0; i<Bitmaps.length; ++i){
				// Every bitmap is loaded up front, in the same order as the names.
				Bitmaps[i] = Util.getBitmapFromAssets(mBitmapNames[i]);
			}
			return Bitmaps;
		}
		
		@Override
		public String[] getBitmapNames(){
			// The names come from the backgrounds string-array resource and serve as asset paths
			// in getBackgrounds.
			return ContextCarrier.get().getResources().getStringArray(com.cylatra.lwm.R.array.backgrounds);
		}

		@Override
		public String getSelectedBackground(){
			return TornadoSharedPreferences.getBackgroundState();
		}
	}
	
	private class NumberAdapter extends SettingsActivityTemplate.NumberAdapterDefinition {
		/*
		 * Abstract methods
		 */
		@Override
		public void onClick(int position){
			// A position outside 0 to getItemCount() - 1 is stored as 0; otherwise the position
			// itself is the stored state, and getSelected returns it unchanged.
			if(position < 0 || position >= getItemCount()){
				position = 0;
			}
			TornadoSharedPreferences.setNumberState(position);
		}

		@Override
		public int getSelected(){
			return TornadoSharedPreferences.getNumberState();
		}
	}
	
	private class SizeAdapter extends SettingsActivityTemplate.SizeAdapterDefinition {
		/*
		 * Abstract methods
		 */
		@Override
		public void onClick(int position){
			// Clamped the same way as the count picker: the stored size state is the list position
			// itself.
			if(position < 0 || position >= getItemCount()){
				position = 0;
			}
			TornadoSharedPreferences.setSizeState(position);
		}

		@Override
		public int getSelected(){
			return TornadoSharedPreferences.getSizeState();
		}
	}
	
	private class SpeedAdapter extends SettingsActivityTemplate.SpeedAdapterDefinition {
		/*
		 * Abstract methods
		 */
		@Override
		public void onClick(int position){
			if(position < 0 || position >= getItemCount()){
				position = 0;
			}
			TornadoSharedPreferences.setSpeedState(position);
		}

		@Override
		public int getSelected(){
			return TornadoSharedPreferences.getSpeedState();
		}
	}
}
