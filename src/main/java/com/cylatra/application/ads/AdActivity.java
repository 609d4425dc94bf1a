/*
 * Launch screen that shows a LoaderDialog while the opening interstitial loads, then tries to show
 * that ad when the loader finishes.
 */
package com.cylatra.application.ads;

import android.os.Bundle;

import com.facebook.ads.AdSettings;
import com.cylatra.application.LoaderDialog;
import com.cylatra.template.R;

public class AdActivity extends NativeAdActivity {

    LoaderDialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Test devices are registered before super.onCreate creates any ad.
        final String[] list = getResources().getStringArray(R.array.test_devices);
        for (String test_device : list)
            AdSettings.addTestDevice(test_device);

        // show Interstitial Ad
        myDialog = new LoaderDialog(this);
        myDialog.show();

        myDialog.setOnFinishAction(new Runnable() {
            @Override
            public void run() {
                startMediation(AdTypes.INTERSTITIAL_OPEN);
            }
        });

        // Runs after myDialog exists, because ad callbacks started by the superclasses reach
        // overwriteAdFinish, which uses it.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void overwriteAdFinish() {
        myDialog.onFinish();
    }

    @Override
    protected void onDestroy() {
        // A loader still open when the screen goes is closed with it, which stops its dots.
        myDialog.dismiss();
        super.onDestroy();
    }
}
