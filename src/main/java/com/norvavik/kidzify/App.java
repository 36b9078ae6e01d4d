/*
 * Application subclass that starts the Mobile Ads SDK once per process in onCreate. It also holds
 * the constants shared across screens: ad unit ids, and the string keys and values passed between
 * activities as Intent extras or read from preferences.
 */
package com.norvavik.kidzify;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

public class App extends Application {

    public static final Boolean DEBUG = true;
    public static final String TAG = "App";

    /**
     * Passed to MobileAds.initialize at startup; the unit ids below are set on each ad view or
     * interstitial before it loads.
     */
    public static final String AD_APP_ID = "YOUR_ADMOB_APP_ID";
    public static final String AD_BANNER_ID = "YOUR_BANNER_AD_UNIT_ID";
    public static final String AD_INTERSTITIAL_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static final String AD_NATIVE_ID = "YOUR_NATIVE_AD_UNIT_ID";
    public static final String AD_VIDEO_ID = "YOUR_VIDEO_AD_UNIT_ID";

    public static final String KEY_COLORING_TYPE = "coloing_type";
    public static final String KEY_ADVANCE = "advance";
    public static final String KEY_SIMPLE = "simple";

    public static final String KEY_ACTIVITY = "activity_name";
    public static final String KEY_CATEGORY = "key_category";

    public static final String KEY_MODE_EASY = "easy";
    public static final String KEY_MODE_MEDIUM = "medium";
    public static final String KEY_MODE_HARD = "hard";
    public static final String KEY_GAME_MODE = "game_mode";

    public static final String KEY_LEARN_ACTIVITY = "learn";
    public static final String KEY_SPELL_ACTIVITY = "spell";
    public static final String KEY_IDENTIFY_ACTIVITY = "identify";

    public static final String KEY_PATH = "path";
    public static final String KEY_IS_REMOTE = "isRemote";
    public static final String KEY_MUTE = "key_mute";

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity is created, so ads requested by later screens find the SDK
        // already initialized.
        MobileAds.initialize(getApplicationContext(),AD_APP_ID);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
