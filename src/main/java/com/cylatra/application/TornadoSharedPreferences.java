/*
 * Static getters and setters for the saved actor, background, number, size and speed choices, all
 * kept in one private preferences file named prefs that is opened through ContextCarrier.get() on
 * each call. Each key has a default that is returned when nothing is stored. Each setter writes
 * one key with apply, which updates memory at once and the file asynchronously.
 */
package com.cylatra.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.cylatra.mechanic.R;

import java.util.Arrays;

public class TornadoSharedPreferences {
    public static SharedPreferences getPrefs() {
        return ContextCarrier.get().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    /**
     * Each call opens a new editor, so a setter commits only its own key.
     */
    public static SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    public static final String
            ACTOR_STATE = "actor_state",
            BACKGROUND_STATE = "background_state",
            NUMBER_STATE = "number_state",
            SIZE_STATE = "size_state",
            SPEED_STATE = "speed_state";

    public static final String
            DEFAULT_ACTOR_NAME = "actor.png",
            DEFAULT_ACTOR_MULTI_NAME = "multi_actor.png",
            DEFAULT_BACKGROUND_NAME = "background0.jpg";

    public static final int
            DEFAULT_ACTOR_STATE = -1,
            DEFAULT_NUMBER_STATE = 1,
            DEFAULT_SIZE_STATE = 1,
            DEFAULT_SPEED_STATE = 2;

    /**
     * The background is stored by file name rather than by index, unlike the integer states.
     */
    public static final String
            DEFAULT_BACKGROUND_STATE = DEFAULT_BACKGROUND_NAME;

    public static int getActorState() {
        return getPrefs().getInt(ACTOR_STATE,
                DEFAULT_ACTOR_STATE);
    }

    public static void setActorState(int actor) {
        getEditor().putInt(ACTOR_STATE, actor).apply();
    }

    public static String getBackgroundState() {
        return getPrefs().getString(BACKGROUND_STATE,
                DEFAULT_BACKGROUND_STATE);
    }

    public static void setBackgroundState(String background) {
        getEditor().putString(BACKGROUND_STATE, background).apply();
    }

    /**
     * Maps the stored name back to its position in the backgrounds array; a name that is not in
     * the array gives -1 from List.indexOf.
     */
    public static int getBackgroundIndex() {
        String background = getBackgroundState();
        return Arrays.asList(ContextCarrier.get().getResources().getStringArray(R.array.backgrounds)).indexOf(background);
    }

    public static int getNumberState() {
        return getPrefs().getInt(NUMBER_STATE,
                DEFAULT_NUMBER_STATE);
    }

    public static void setNumberState(int number) {
        getEditor().putInt(NUMBER_STATE, number).apply();
    }

    public static int getSizeState() {
        return getPrefs().getInt(SIZE_STATE,
                DEFAULT_SIZE_STATE);
    }

    public static void setSizeState(int size) {
        getEditor().putInt(SIZE_STATE, size).apply();
    }

    public static int getSpeedState() {
        return getPrefs().getInt(SPEED_STATE,
                DEFAULT_SPEED_STATE);
    }

    public static void setSpeedState(int speed) {
        getEditor().putInt(SPEED_STATE, speed).apply();
    }
}
