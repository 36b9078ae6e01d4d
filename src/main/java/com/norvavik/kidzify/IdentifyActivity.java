/*
 * Runs a picture quiz that asks "Where is ...?" for each item of one category, loaded from a JSON
 * asset and shuffled. Each round shows and speaks the question, then places the current item and
 * three other items from the pool in four randomly chosen image slots. A tap locks the options and
 * plays a sound; a wrong tap also marks the slot, vibrates and shakes the board. The correct image
 * then zooms in and back out, and the next round is posted on a Handler. mPosition, mCurrentItem,
 * the option fields, mRunnable and mCurrentAnimator are shared across these delayed steps, and
 * once mPosition passes the last item the completion screen opens.
 */
package com.norvavik.kidzify;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavik.kidzify.models.Image;
import com.norvavik.kidzify.models.Item;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Serves as its own click listener for the four option images and as the init listener of its
 * TextToSpeech engine, whose readiness arrives asynchronously in onInit.
 */
public class IdentifyActivity extends AppCompatActivity implements View.OnClickListener, TextToSpeech.OnInitListener {

    private final String TAG = "IdentifyActivity";
    private String mCategory;
    /**
     * Title of each of the four answer options for the current round; TagOptA is always the title
     * of the item being asked for.
     */
    private String TagOptA, TagOptB, TagOptC, TagOptD;
    /**
     * Storage paths of the four option images, set in the same order as the tags above.
     */
    private String ImgOptA, ImgOptB, ImgOptC, ImgOptD;
    private boolean isGameActive = false;
    private Handler mHandler;
    private Runnable mRunnable;
    private MediaPlayer mMediaPlayer;
    private SharedPreferences mPreferences;
    private boolean isTtsReady;
    private TextToSpeech tts;
    private boolean isMute;
    private int mRingerMode;
    /**
     * Holds the numbers 0 to 3, shuffled each round to map the four screen slots onto the four
     * built options.
     */
    private List<Integer> mIndexList;
    /**
     * Rebuilt every round with the four option Images, with A at index 0 and D at index 3.
     */
    private List<Image> mImageList;
    private ImageView mImageViewA, mImageViewB, mImageViewC, mImageViewD;
    private ImageView mImageViewCrossA, mImageViewCrossB, mImageViewCrossC, mImageViewCrossD;
    private ImageView mImageViewCorrect;
    private TextView mTextQuestion;
    private List<Item> mItems;
    /**
     * The item asked for in the current round; both answer checking and the zoom search compare
     * against its title.
     */
    private Item mCurrentItem;
    /**
     * Index into mItems of the item the next scheduled round will show; it is advanced as soon as
     * an answer is given or a skip is made.
     */
    private int mPosition = 0;
    private FirebaseStorage mFirebaseStorage;
    /**
     * Set once the first round has been scheduled, so that later resumes do not schedule another
     * round.
     */
    private boolean mIsGameActive;
    /**
     * Pool of every item in the category, used to draw the three distractors; it is reshuffled
     * every round.
     */
    private List<Item> mOptionItemsList;

    private View mContentView;
    private ImageView mExpandedImageView;
    /**
     * The zoom animation now running, kept so that a newer zoom can cancel it first; the listeners
     * reset it to null when it ends or is cancelled.
     */
    private Animator mCurrentAnimator;
    /**
     * Length in milliseconds of each zoom-in and zoom-out animation.
     */
    private int mShortAnimationDuration;
    private View mLayoutGameBoard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indentify);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Where is?");
        mCategory = getIntent().getStringExtra(App.KEY_CATEGORY);
        mFirebaseStorage = FirebaseStorage.getInstance();

        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Read only here, so a change to the mute setting takes effect the next time this screen
        // is created.
        isMute = mPreferences.getBoolean(App.KEY_MUTE, false);

        mHandler = new Handler();
        mMediaPlayer = new MediaPlayer();
        tts = new TextToSpeech(this, this);
        mOptionItemsList = new ArrayList<>();
        mItems = new ArrayList<>();
        mImageList = new ArrayList<>();
        mIndexList = new ArrayList<>();
        // Fills the slot permutation with the identity 0, 1, 2, 3 before the first shuffle.
        for (int i = 0; i < 4; i++) {
            mIndexList.add(i);
        }
        mShortAnimationDuration = 700;
        initViews();
        loadData();
        loadBannerAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With the mute preference set, the device ringer is switched to silent on every resume
        // and set back on pause. Newer systems refuse silent without Do Not Disturb access.
        if (isMute) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            mRingerMode = audioManager.getRingerMode();
            try {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        // The first resume starts the game; after that, pausing and resuming leaves the running
        // round as it is.
        if (mIsGameActive) {
            if (App.DEBUG) Log.d(TAG, "Game is active");
        } else {
            if (App.DEBUG) Log.d(TAG, "Game is not active");
            showNextItems();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only the most recently posted callback is stored in mRunnable, so this stops the pending
        // delayed step from opening a round or the completion screen after the user has left.
        mHandler.removeCallbacks(mRunnable);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Puts back the ringer mode saved in onResume.
        if (isMute) {
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setRingerMode(mRingerMode);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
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
                // Same cleanup as the back key, so a delayed round cannot fire after the screen
                // closes.
                mHandler.removeCallbacks(mRunnable);
                finish();
                break;
            case R.id.action_bar_skip:
                // The position is advanced before the delayed runnable reads it. Skipping past the
                // last item therefore opens the completion screen. After an answer the options are
                // unclickable and the position has already moved on, so skip waits for the round.
                if (mImageViewA.isClickable()) {
                    // Example: with 10 items and mPosition at 9, the skip raises it to 10, and 200
                    // ms later skipItem's runnable takes the else branch and opens the completion
                    // screen.
                    mHandler.removeCallbacks(mRunnable);
                    mPosition++;
                    skipItem();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the field player; answer sounds use their own players, which free themselves when
        // playback completes.
        mMediaPlayer.stop();
        mMediaPlayer.release();
        // Releases the text-to-speech engine's connection to the speech service.
        tts.shutdown();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_opt_a:
                // Each option image is paired with its own cross overlay, which is shown only if
                // that option is the wrong answer.
                optionClicked(R.id.image_opt_a, R.id.image_opt_a_cross);
                break;
            case R.id.image_opt_b:
                optionClicked(R.id.image_opt_b, R.id.image_opt_b_cross);
                break;
            case R.id.image_opt_c:
                optionClicked(R.id.image_opt_c, R.id.image_opt_c_cross);
                break;
            case R.id.image_opt_d:
                optionClicked(R.id.image_opt_d, R.id.image_opt_d_cross);
                break;
        }
    }

    private void initViews() {
        mContentView = findViewById(R.id.content_view);
        mImageViewA = (ImageView) findViewById(R.id.image_opt_a);
        mImageViewB = (ImageView) findViewById(R.id.image_opt_b);
        mImageViewC = (ImageView) findViewById(R.id.image_opt_c);
        mImageViewD = (ImageView) findViewById(R.id.image_opt_d);

        mImageViewCrossA = (ImageView) findViewById(R.id.image_opt_a_cross);
        mImageViewCrossB = (ImageView) findViewById(R.id.image_opt_b_cross);
        mImageViewCrossC = (ImageView) findViewById(R.id.image_opt_c_cross);
        mImageViewCrossD = (ImageView) findViewById(R.id.image_opt_d_cross);

        mTextQuestion = (TextView) findViewById(R.id.text_question);
        mLayoutGameBoard = findViewById(R.id.layout_option);
        mExpandedImageView = (ImageView) findViewById(R.id.expanded_image);

        // The font is loaded from the app's assets folder; a missing file makes
        // Typeface.createFromAsset throw.
        mTextQuestion.setTypeface(Typeface.createFromAsset(getAssets(),
                "fonts/Salsa-Regular.ttf"));
    }

    private void loadData() {
        Gson gson = new Gson();
        // The asset file name is the category passed in the Intent plus ".json", parsed as a JSON
        // array of Item objects.
        String jsonStr = Utils.getStringFromAsset(this, mCategory + ".json");
        Type type = new TypeToken<List<Item>>() {
        }.getType();
        // The runnables that start rounds check mItems for null, so a category without data never
        // reaches refreshViews.
        mItems = gson.fromJson(jsonStr, type);
        //Add it to the option list before shuffling
        if (mItems != null) {
            mOptionItemsList.addAll(mItems);
            Collections.shuffle(mItems);
        } else {
            if (App.DEBUG) Log.d(TAG, "NO DATA FOR THIS CATEGORY:" + mCategory);
            // finish only asks the screen to close; onCreate still goes on to load the banner ad.
            finish();
        }
    }

    private void skipItem() {
        // Uses the same round logic as showNextItems, but with a 200 ms delay, so a skip changes
        // the question almost at once.
        mIsGameActive = true;
        mHandler.postDelayed(mRunnable = new Runnable() {
            @Override
            public void run() {
                isGameActive = true;
                if (mItems != null) {
                    if (mPosition == 0) {
                        mCurrentItem = mItems.get(mPosition);
                        ImgOptA = mItems.get(mPosition).image;
                        TagOptA = mCurrentItem.title;
                        refreshViews();
                    } else if (mPosition > 0 && mPosition < mItems.size()) {
                        mCurrentItem = mItems.get(mPosition);
                        ImgOptA = mItems.get(mPosition).image;
                        TagOptA = mCurrentItem.title;
                        refreshViews();
                    } else {
                        showCompletionActivity();
                        playAudio("audios/excellent.mp3");
                    }
                }
            }
        }, 200);
    }

    /**
     * Schedules the round at mPosition 1200 ms from now, or the completion screen with its cheer
     * once mPosition reaches the item count; after a correct tap, the next question therefore
     * appears about 2200 ms later.
     */
    private void showNextItems() {
        mIsGameActive = true;
        mHandler.postDelayed(mRunnable = new Runnable() {
            @Override
            public void run() {
                isGameActive = true;
                if (mItems != null) {
                    // The first two branches do the same work: set the current item as option A
                    // and redraw the board.
                    if (mPosition == 0) {
                        mCurrentItem = mItems.get(mPosition);
                        ImgOptA = mItems.get(mPosition).image;
                        TagOptA = mCurrentItem.title;
                        refreshViews();
                    } else if (mPosition > 0 && mPosition < mItems.size()) {
                        mCurrentItem = mItems.get(mPosition);
                        ImgOptA = mItems.get(mPosition).image;
                        TagOptA = mCurrentItem.title;
                        refreshViews();
                    } else {
                        showCompletionActivity();
                        playAudio("audios/excellent.mp3");
                    }
                }
            }
        }, 1200);
    }

    private void showCompletionActivity() {
        // Tells the completion screen which game and category it is closing, so it can act on
        // them.
        Intent intent = new Intent(this, CompletionActivity.class);
        intent.putExtra(App.KEY_ACTIVITY, App.KEY_IDENTIFY_ACTIVITY);
        intent.putExtra(App.KEY_CATEGORY, mCategory);
        startActivity(intent);
        // Closes the quiz, so going back from the completion screen does not return to a finished
        // game.
        finish();
    }

    private void refreshViews() {
        // Reshuffling the pool each round changes which items the three selection loops below end
        // up picking as distractors.
        Collections.shuffle(mOptionItemsList);
        mImageList.clear();

        // Reopens the options that the previous answer locked; the skip menu action also depends
        // on this state.
        makeOptionsClickable();
        mImageViewCrossA.setVisibility(View.INVISIBLE);
        mImageViewCrossB.setVisibility(View.INVISIBLE);
        mImageViewCrossC.setVisibility(View.INVISIBLE);
        mImageViewCrossD.setVisibility(View.INVISIBLE);
        mImageViewA.setVisibility(View.VISIBLE);
        mImageViewB.setVisibility(View.VISIBLE);
        mImageViewC.setVisibility(View.VISIBLE);
        mImageViewD.setVisibility(View.VISIBLE);

        // Example: the title "polar_bear" is shown as "Where is\nPolar Bear?".
        mTextQuestion.setText("Where is\n" + ensureCamelCase(mCurrentItem.title) + "?");
        mTextQuestion.startAnimation(
                AnimationUtils.loadAnimation(IdentifyActivity.this, R.anim.text_bottom_to_top));
        // Speech is queued only once onInit has reported success, so a round drawn before the
        // engine is ready is shown but not spoken.
        if (isTtsReady) {
            tts.speak("where is " + mCurrentItem.title.replaceAll("_", " "), TextToSpeech.QUEUE_ADD,
                    null);
        }

        // Each loop keeps the last item in the shuffled pool that passes its test, so B ends as
        // the final pool entry whose title is not option A's.
        for (Item item : mOptionItemsList) {
            if (TagOptA != item.title) {
                ImgOptB = item.image;
                TagOptB = item.title;
            }
        }

        // C is the last pool entry that differs from both A and B, under the same rule.
        for (Item item : mOptionItemsList) {
            if (TagOptA != item.title && TagOptB != item.title) {
                ImgOptC = item.image;
                TagOptC = item.title;
            }
        }

        // D is the last pool entry that differs from A, B and C.
        for (Item item : mOptionItemsList) {
            if (TagOptA != item.title && TagOptB != item.title && TagOptC != item.title) {
                ImgOptD = item.image;
                TagOptD = item.title;
            }
        }

        mImageList.add(new Image(TagOptA, ImgOptA));
        mImageList.add(new Image(TagOptB, ImgOptB));
        mImageList.add(new Image(TagOptC, ImgOptC));
        mImageList.add(new Image(TagOptD, ImgOptD));

        // After the shuffle, slot A shows option mIndexList[0], and so on; for example, [2, 0, 3,
        // 1] puts the correct item (index 0) in slot B.
        Collections.shuffle(mIndexList);

        setOptionImage(mImageViewA, mImageList.get(mIndexList.get(0)).path);
        // The option's tag is stored on the view under a resource key, so answer checking and the
        // zoom can tell which slot holds the correct item.
        mImageViewA.setTag(R.id.image_view_tag, mImageList.get(mIndexList.get(0)).tag);
        mImageViewA.startAnimation(
                AnimationUtils.loadAnimation(IdentifyActivity.this, R.anim.left_to_right));

        setOptionImage(mImageViewB, mImageList.get(mIndexList.get(1)).path);
        mImageViewB.setTag(R.id.image_view_tag, mImageList.get(mIndexList.get(1)).tag);
        mImageViewB.startAnimation(
                AnimationUtils.loadAnimation(IdentifyActivity.this, R.anim.right_to_left));

        setOptionImage(mImageViewC, mImageList.get(mIndexList.get(2)).path);
        mImageViewC.setTag(R.id.image_view_tag, mImageList.get(mIndexList.get(2)).tag);
        mImageViewC.startAnimation(
                AnimationUtils.loadAnimation(IdentifyActivity.this, R.anim.left_to_right));

        setOptionImage(mImageViewD, mImageList.get(mIndexList.get(3)).path);
        mImageViewD.setTag(R.id.image_view_tag, mImageList.get(mIndexList.get(3)).tag);
        mImageViewD.startAnimation(
                AnimationUtils.loadAnimation(IdentifyActivity.this, R.anim.right_to_left));
    }

    private void setOptionImage(ImageView imageView, String image) {
        // The image string is resolved as a child path under the root of the app's Firebase
        // Storage bucket.
        StorageReference mStorageRef = mFirebaseStorage.getReference().child(image);
        // The shared helper loads the storage object into the given view.
        Utils.loadImageFromServer(this, mStorageRef, imageView);
    }

    private void makeOptionsClickable() {
        mImageViewA.setClickable(true);
        mImageViewB.setClickable(true);
        mImageViewC.setClickable(true);
        mImageViewD.setClickable(true);
    }

    private void makeOptionUnClickable() {
        mImageViewA.setClickable(false);
        mImageViewB.setClickable(false);
        mImageViewC.setClickable(false);
        mImageViewD.setClickable(false);
    }

    private void optionClicked(int imageId, int imageCrossId) {
        // Locks all four options first, so a second tap cannot answer the same round twice, and a
        // skip is ignored until the next round reopens them.
        makeOptionUnClickable();
        ImageView imageView = (ImageView) findViewById(imageId);
        ImageView imageViewCross = (ImageView) findViewById(imageCrossId);
        String tag = (String) imageView.getTag(R.id.image_view_tag);
        // The tag read back from the view is compared with the current item's title to decide
        // whether the answer is correct.
        if (mCurrentItem.title == tag) {
            playAudio("audios/yegoodjob.mp3");
            showOnCorrectAnswer();
        } else {
            playAudio("audios/sorry.mp3");
            showOnWrongAnswer(imageViewCross);
        }
    }

    private void showOnWrongAnswer(ImageView imageView) {
        // The cross overlay's drawable must be Animatable; any other drawable type would make this
        // cast throw ClassCastException.
        imageView.setVisibility(View.VISIBLE);
        ((Animatable) imageView.getDrawable()).start();

        //Vibration logic
        Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        // Alternating off/on durations in milliseconds, played once
        long[] pattern = {100, 50, 200, 100, 300};
        v.vibrate(pattern, -1);

        mLayoutGameBoard.startAnimation(
                AnimationUtils.loadAnimation(IdentifyActivity.this, R.anim.shake_screen));
        // Waits one second so the cross and the shake can play out before the correct image is
        // shown; the zoom then schedules the next round, about 3200 ms after the tap.
        mHandler.postDelayed(mRunnable = new Runnable() {
            @Override
            public void run() {
                zoomCorrectOption();
            }
        }, 1000);
        // Runs at once, before the posted runnable, so the next round moves to the following item.
        mPosition++;
    }

    private String ensureCamelCase(String text) {
        // Underscores become spaces, and the first character plus each character after a space is
        // made upper case; an empty string comes back unchanged.
        char[] title = text.replaceAll("_", " ").toCharArray();
        for (int i = 0; i < title.length; i++) {
            title[0] = Character.toUpperCase(title[0]);
            if (title[i] == ' ') {
                title[i + 1] = Character.toUpperCase(title[i + 1]);
            }
        }
        return new String(title);
    }

    private void showOnCorrectAnswer() {
        // The zoom also schedules the next round, so no separate call is needed here.
        zoomCorrectOption();
        mPosition++;
    }

    private void zoomCorrectOption() {
        // Checks every slot and zooms each one whose tag matches the current title.
        if (mImageViewA.getTag(R.id.image_view_tag) == mCurrentItem.title) {
            zoomInImageView(mImageViewA);
        }
        if (mImageViewB.getTag(R.id.image_view_tag) == mCurrentItem.title) {
            zoomInImageView(mImageViewB);
        }
        if (mImageViewC.getTag(R.id.image_view_tag) == mCurrentItem.title) {
            zoomInImageView(mImageViewC);
        }
        if (mImageViewD.getTag(R.id.image_view_tag) == mCurrentItem.title) {
            zoomInImageView(mImageViewD);
        }
    }

    public void playAudio(String path) {
        try {
            // A fresh player is used for every sound, so a clip can start while an earlier one is
            // still playing.
            final AssetFileDescriptor fd = getAssets().openFd(path);
            final MediaPlayer player = new MediaPlayer();
            // On completion, the listener closes the asset descriptor and releases this player, so
            // each player is freed once its clip ends.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    try {
                        fd.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    player.release();
                }
            });
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            // Prepares synchronously, which is acceptable for short local asset clips; any failure
            // here is printed and the sound is skipped.
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void zoomInImageView(final ImageView thumbView) {
        if (mCurrentAnimator != null) {
            // Stops any earlier zoom so two animations never drive the expanded view at once.
            mCurrentAnimator.cancel();
        }

        mExpandedImageView = (ImageView) findViewById(R.id.expanded_image);
        mExpandedImageView.setImageDrawable(thumbView.getDrawable());

        final Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();

        thumbView.getGlobalVisibleRect(startBounds);
        // The content view's offset turns both rectangles into coordinates relative to that
        // container, which is where the expanded view's X and Y are measured.
        findViewById(R.id.content_view).getGlobalVisibleRect(finalBounds, globalOffset);
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        float startScale;
        // Widens the start rectangle in one direction so it has the same aspect ratio as the final
        // one. Example: a 200x200 thumbnail in a 1000x1600 area takes the else branch, giving
        // startScale 0.2 and startHeight 320, so top and bottom each move out by 60.
        if ((float) finalBounds.width() / finalBounds.height()
                > (float) startBounds.width() / startBounds.height()) {
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            // Rect fields are ints, so the compound float subtraction truncates the result back to
            // int.
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }

        // Hides the thumbnail while the expanded copy stands in for it; both end listeners of the
        // zoom-out restore it.
        thumbView.setAlpha(0f);
        mExpandedImageView.setVisibility(View.VISIBLE);

        // With the pivot at the top-left corner, scaling from startScale to 1 keeps that corner on
        // the animated X and Y positions.
        mExpandedImageView.setPivotX(0f);
        mExpandedImageView.setPivotY(0f);

        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(mExpandedImageView,
                View.X, startBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(mExpandedImageView,
                        View.Y, startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(mExpandedImageView,
                        View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator.ofFloat(mExpandedImageView,
                        View.SCALE_Y, startScale, 1f));
        set.setDuration(mShortAnimationDuration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCurrentAnimator = null;
            }
        });
        set.start();
        mCurrentAnimator = set;
        final float startScaleFinal = startScale;

        // After one second (700 ms of zoom-in plus a short hold), this shrinks the image back into
        // the thumbnail bounds and starts the next round, replacing mRunnable so back and home
        // cancel this callback while it is pending.
        mHandler.postDelayed(mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mCurrentAnimator != null) {
                    mCurrentAnimator.cancel();
                }

                AnimatorSet set = new AnimatorSet();
                // Only end values are given, so each property animates from wherever the zoom-in
                // left it.
                set.play(ObjectAnimator.ofFloat(mExpandedImageView,
                        View.X, startBounds.left))
                        .with(ObjectAnimator.ofFloat(mExpandedImageView,
                                View.Y, startBounds.top))
                        .with(ObjectAnimator.ofFloat(mExpandedImageView,
                                View.SCALE_X, startScaleFinal))
                        .with(ObjectAnimator.ofFloat(mExpandedImageView,
                                View.SCALE_Y, startScaleFinal));
                set.setDuration(mShortAnimationDuration);
                set.setInterpolator(new DecelerateInterpolator());
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        thumbView.setAlpha(1f);
                        mExpandedImageView.setVisibility(View.GONE);
                        mCurrentAnimator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        thumbView.setAlpha(1f);
                        mExpandedImageView.setVisibility(View.GONE);
                        mCurrentAnimator = null;
                    }
                });
                set.start();
                mCurrentAnimator = set;

                // Scheduled right away, so the next round starts 1200 ms from now while the
                // zoom-out is still running.
                showNextItems();
            }
        }, 1000);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // Questions are spoken in British English, and only after a successful init.
            tts.setLanguage(Locale.UK);
            isTtsReady = true;
        }
    }

    private void loadBannerAds() {
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.container_ads);
        AdView adView = new AdView(this);
        // The smart banner is built in code and added to the ad container.
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adContainer.addView(adView);
        Bundle extras = new Bundle();
        // This network extra is passed to the AdMob adapter with the request, marking it as coming
        // from an app designed for families.
        extras.putBoolean("is_designed_for_families", true);
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        adView.loadAd(adRequest);
    }
}
