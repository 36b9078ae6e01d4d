/*
 * Shows a category's items one at a time, each as an image and a title. A tap speaks the title
 * through text-to-speech, fades the item out and moves on, and after the last item
 * CompletionActivity opens. onCreate starts text-to-speech, reads the category, binds views, loads
 * the item list and adds a banner. The first onResume calls nextImage to show the first item.
 * mPosition tracks the shown index, mClickState blocks taps until the next item is shown, and
 * mHandler carries the delayed fade and advance steps, which the back and home paths cancel.
 */
package com.norvavik.kidzify;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvavik.kidzify.models.Item;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LearnActivity extends AppCompatActivity
        implements View.OnClickListener, TextToSpeech.OnInitListener {
    private static final String TAG = "LearnActivity";


    /**
     * Set by the first nextImage call, so later resumes don't advance past the item on screen.
     */
    private boolean mIsGameActive;
    private Boolean isMute;
    private View mContentView;
    private View mLayoutImage;
    private ImageView mImageView;
    private TextView mTextTitle;

    private List<Item> mList = new ArrayList<>();
    private Item mCurrentItem;
    /**
     * -1 means nothing shown yet; nextImage increments before reading, so its first call shows
     * index 0.
     */
    private int mPosition = -1;
    private FirebaseStorage mFirebaseStorage;
    private String mCategory;
    private TextToSpeech tts;
    private SharedPreferences mPreferences;
    /**
     * True only after a successful init; before that, taps advance without speech.
     */
    private boolean isTtsReady;
    private Handler mHandler;
    /**
     * Each showNextImage call reassigns it twice, so it ends up holding the delayed advance step.
     */
    private Runnable mRunnable;
    /**
     * True from an accepted tap until nextImage shows the next item.
     */
    private boolean mClickState = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Learn");

        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Engine setup is asynchronous and reports through onInit.
        tts = new TextToSpeech(this, this);

        mFirebaseStorage = FirebaseStorage.getInstance();
        mHandler = new Handler();

        mCategory = getIntent().getStringExtra(App.KEY_CATEGORY);
        isMute = mPreferences.getBoolean(App.KEY_MUTE, false);

        initViewReference();
        loadData();
        loadBannerAds();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both branches only log when App.DEBUG is set; only the inactive branch advances, which
        // shows the first item.
        if (mIsGameActive) {
            if (App.DEBUG)
                Log.d("game_mode", " Is game active? : " + mIsGameActive);
        } else {
            if (App.DEBUG)
                Log.d("game_mode", " Is game active? : " + mIsGameActive);
            // Resume Game.
            nextImage();
        }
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
    public void onBackPressed() {
        super.onBackPressed();
        // Drops a pending advance so nextImage can't run after the activity has gone.
        mHandler.removeCallbacks(mRunnable);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the speech engine held since onCreate.
        tts.shutdown();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_spell, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                mHandler.removeCallbacks(mRunnable);
                finish();
                break;
            case R.id.action_bar_skip:
                skipImage();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_image:
                // A tap arriving while the previous one is still fading out is ignored.
                if (mClickState) {
                    Log.i(TAG, "Previous click not yet completed! wait.");
                    return;
                } else {
                    mClickState = true;
                }
                // Speech needs a non-empty audio field, yet it speaks the title with underscores
                // as spaces, so "red_apple" is said as "red apple". QUEUE_ADD waits for any speech
                // still playing.
                if (!TextUtils.isEmpty(mCurrentItem.audio)) {
                    if (isTtsReady) {
                        tts.speak(mCurrentItem.title.replaceAll("_", " "), TextToSpeech.QUEUE_ADD, null);
                    }
                } else {
                    if (App.DEBUG)
                        Log.d(TAG, "empty audio path for : " + mCurrentItem.title);
                }
                // Advances whether or not anything was spoken.
                showNextImage();
                break;
        }
    }


    private void loadData() {
        try {
            // A failed read or a null return ends the activity. finish() does not stop onCreate,
            // which still runs its remaining steps.
            mList = Utils.readItems(this, mCategory);
        } catch (IOException e) {
            e.printStackTrace();
            mList = null;
        }
        if (mList == null) {
            if (App.DEBUG) Log.d(TAG, "No data fro this category: " + mCategory);
            // No data for this category.
            finish();
        }
    }

    private void initViewReference() {
        mContentView = findViewById(R.id.content_view);
        mLayoutImage = findViewById(R.id.layout_image);
        mImageView = (ImageView) findViewById(R.id.image_view);
        mTextTitle = (TextView) findViewById(R.id.text_title);
        // Loads the title font from the assets folder by a fixed path.
        mTextTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Salsa-Regular.ttf"));


    }

    private void refreshView() {
        // A null image path updates only the title and leaves the previous picture in place.
        if (mCurrentItem.image != null) {
            StorageReference ref = mFirebaseStorage.getReference().child(mCurrentItem.image);
            // The Storage object is loaded through FirebaseImageLoader, capped at 380 by 380 and
            // fitted centered.
            Glide.with(this)
                    .using(new FirebaseImageLoader())
                    .load(ref)
                    .override(380, 380)
                    .fitCenter()
                    .into(mImageView);

        }
        mTextTitle.setText(ensureCamelCase(mCurrentItem.title));

    }

    /**
     * Replaces underscores with spaces, capitalises the first letter and each letter after a
     * space, and leaves all other letters as they are; "red_apple" becomes "Red Apple" and
     * "RED_apple" becomes "RED Apple".
     */
    private String ensureCamelCase(String str) {
        char[] title = str.replaceAll("_", " ").toCharArray();
        for (int i = 0; i < title.length; i++) {
            if (i == 0) title[0] = Character.toUpperCase(title[0]);
            if (title[i] == ' ' && i + 1 < title.length) title[i + 1] = Character.toUpperCase(title[i + 1]);
        }
        return new String(title);
    }

    /**
     * Shows the next item of the list.
     * When the end of the list is reached, the completion screen is started.
     */
    private void nextImage() {
        // Set before the empty check, so onResume won't call again even when there is nothing to
        // show.
        mIsGameActive = true;
        if (mList == null || mList.size() <= 0){
            return ;
        }

        // With 3 items, calls one to three show indexes 0 to 2; the fourth call reaches 3, equal
        // to the size, and opens the completion screen.
        mPosition++;
        if (mPosition >= mList.size()) {
            startCompletionActivity();
            finish();
        } else {

            Item item = mList.get(mPosition);
            // A null entry changes neither the view nor the click lock.
            if (item != null) {
                mCurrentItem = item;
                refreshView();
                mLayoutImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
                // Unlocks taps only once the new item is on screen.
                mClickState = false;
            }

        }
    }

    private void startCompletionActivity() {
        Intent intent = new Intent(LearnActivity.this, CompletionActivity.class);
        intent.putExtra(App.KEY_ACTIVITY, App.KEY_LEARN_ACTIVITY);
        intent.putExtra(App.KEY_CATEGORY, mCategory);
        startActivity(intent);
    }

    /**
     * Advances at once, bypassing both the delay and the click lock; a tap's pending fade and
     * advance are dropped.
     */
    private void skipImage() {
        // A null token removes both the pending fade and the pending advance.
        mHandler.removeCallbacksAndMessages(null);
        if (mPosition == -1) {
            nextImage();
        } else {
            nextImage();
        }
    }

    private void showNextImage() {
        if (mPosition == -1) {
            nextImage();
        } else {

            // The fade-out starts at 2000 ms and the advance at 2500 ms, leaving 500 ms for the
            // fade before nextImage fades the next item in.
            mHandler.postDelayed(mRunnable = new Runnable() {
                public void run() {
                    mLayoutImage.startAnimation(AnimationUtils.loadAnimation(LearnActivity.this, R.anim.fade_out));
                }
            }, 2000);
            mHandler.postDelayed(mRunnable = new Runnable() {
                public void run() {
                    nextImage();
                }
            }, 2500);

        }
    }


    @Override
    public void onInit(int status) {
        // On failure isTtsReady stays false; on success the voice is US English whatever locale
        // the app uses.
        if (status == TextToSpeech.SUCCESS) {
            tts.setLanguage(Locale.US);
            isTtsReady = true;
        }
    }
    /**
     * Same banner setup as the image list: a width-sized banner built in code, with the families
     * flag sent through the AdMob adapter.
     */
    private void loadBannerAds() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.container_ads);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(App.AD_BANNER_ID);
        ll.addView(mAdView);
        Bundle extras = new Bundle();
        extras.putBoolean("is_designed_for_families", true);
        AdRequest request = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        mAdView.loadAd(request);
    }
}
