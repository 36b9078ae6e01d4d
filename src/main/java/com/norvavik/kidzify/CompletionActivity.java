/*
 * Screen that offers to replay a game or leave. It reads from its Intent which game and which
 * category launched it. It shows a banner ad, and it loads an interstitial that is shown as soon
 * as it finishes loading. One button relaunches the same game for the same category and closes
 * this screen; the other only closes it, returning to the activity beneath it in the back stack.
 */
package com.norvavik.kidzify;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class CompletionActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * One of App.KEY_SPELL_ACTIVITY, KEY_IDENTIFY_ACTIVITY or KEY_LEARN_ACTIVITY selects the game
     * to relaunch; any other value, or null, launches nothing.
     */
    private String mLastActivity ;
    private String mCategory;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completion);

        mLastActivity = getIntent().getStringExtra(App.KEY_ACTIVITY);
        mCategory = getIntent().getStringExtra(App.KEY_CATEGORY);

        loadBannerAds();
        loadInterstitialAds();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Both buttons finish this screen, but btn_again first starts the game, so the player
        // lands in a fresh round rather than on the screen underneath.
        switch (view.getId()){
            case R.id.btn_again:
                startInvokingActivity();
                finish();
                break;

            case R.id.btn_home:
                finish();
                break;
        }
    }

    /**
     * Replay passes on the category received in the Intent, which is null if the launching screen
     * did not supply it.
     */
    private void startInvokingActivity(){
        if(mLastActivity != null){
            if(mLastActivity.equals(App.KEY_SPELL_ACTIVITY)){
                Intent intent = new Intent(this,SpellActivity.class);
                intent.putExtra(App.KEY_CATEGORY,mCategory);
                // Spell is restarted in easy mode regardless of the mode of the round just played.
                intent.putExtra(App.KEY_GAME_MODE,App.KEY_MODE_EASY);
                startActivity(intent);
            }else if(mLastActivity.equals(App.KEY_IDENTIFY_ACTIVITY)){
                Intent intent = new Intent(this,IdentifyActivity.class);
                intent.putExtra(App.KEY_CATEGORY,mCategory);
                startActivity(intent);
            }else if(mLastActivity.equals(App.KEY_LEARN_ACTIVITY)){
                Intent intent = new Intent(this,LearnActivity.class);
                intent.putExtra(App.KEY_CATEGORY,mCategory);
                startActivity(intent);
            }
        }
    }

    private void startHomeActivity(){
        Intent intent = new Intent(this,HomeDrawerActivity.class);
        startActivity(intent);
    }

    private void loadBannerAds() {
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.container_ads);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(App.AD_BANNER_ID);
        adContainer.addView(adView);

        Bundle extras = new Bundle();
        // Marks the request as family-directed content through the AdMob adapter's network extras.
        extras.putBoolean("is_designed_for_families", true);

        AdRequest request = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        adView.loadAd(request);
    }

    protected void loadInterstitialAds() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(App.AD_INTERSTITIAL_ID);
        Bundle extras = new Bundle();
        extras.putBoolean("is_designed_for_families", true);
        AdRequest request = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        // The listener shows the ad the moment it loads, so it can appear over this screen at any
        // point after onCreate.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitialAd();
            }
        });
        mInterstitialAd.loadAd(request);
    }

    protected void showInterstitialAd() {
        // Guards against calling show() before an ad is ready.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
