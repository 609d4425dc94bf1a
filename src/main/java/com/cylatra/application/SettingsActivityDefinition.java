/*
 * Supplies the settings screen's apply action. It starts the system's change-live-wallpaper
 * activity with this app's ActorWallpaperService named as the component to preview.
 */
package com.cylatra.application;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import com.cylatra.ActorWallpaperService;

/**
 * Apply opens the system's live-wallpaper preview for this app's wallpaper service.
 */
public abstract class SettingsActivityDefinition extends SettingsActivityTemplate {

    @Override
    protected void onApplyClickListener() {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(this, ActorWallpaperService.class));
        startActivity(intent);
    }
}
