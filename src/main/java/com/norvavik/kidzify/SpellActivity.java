/*
 * Runs a spelling game: the words for a category are read from a JSON asset, and each is shown
 * with its picture from Firebase Storage, a row of letter slots and a row of letter tiles that the
 * player drags onto the matching slots. refreshView builds both rows for the current word, the
 * drag listener checks each drop against the slot's tag, and isAnswerFilled decides when the word
 * is complete, after which showNextItem fades out and moves on. mPosition, mIsItemShown and
 * mIsGameActive are shared by onResume, showNextItem, nextItem and the menu's skip. The one
 * Handler holds every delayed fade, speech and advance. When the list runs out, CompletionActivity
 * is started and this screen finishes.
 */
package com.norvavik.kidzify;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavik.kidzify.models.Item;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nex3z.flowlayout.FlowLayout;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SpellActivity extends AppCompatActivity implements View.OnClickListener, TextToSpeech.OnInitListener {
    private final String TAG = "SpellActivity";
    /**
     * Replaced wholesale by loadData with the parsed category list, so this empty list lasts only
     * until onCreate runs.
     */
    private List<Item> mItems = new ArrayList<>();
    private Item mCurrentItem;
    private View mContentView;
    private ImageView mImageView;
    private FlowLayout mFlowLayoutDrag, mFlowLayoutDrop;
    /**
     * One LayoutParams object is shared by every slot and tile built in initDropViews and
     * initDragViews, so changing its margins changes all of them.
     */
    private LinearLayout.LayoutParams mWrapLayoutParams;
    private String mCategory,mGameMode;
    /**
     * mIsGameActive is set by the first showNextItem so that onResume starts the game only once;
     * mIsItemShown records that a word is on screen, which makes the next advance wait for a
     * fade-out.
     */
    private boolean mIsGameActive, mIsItemShown,isMute;
    /**
     * Ringer mode captured in onResume and put back in onPause when mute is on.
     */
    private int mRingerMode;
    private MediaPlayer mMediaPlayer;
    /**
     * Filled by Utils.getHint for the current word: element 0 supplies prefilled letters for 7 or
     * 8 character words, element 1 the tile letters for words longer than 6. Set in initDropViews
     * and read in initDragViews.
     */
    String[] hint;
    /**
     * Index of the next item to consider; nextItem moves it past both shown and skipped words, so
     * while a word is displayed it already points one beyond it.
     */
    private int mPosition=0;
    private FirebaseStorage mFirebaseStorage;
    private SharedPreferences mPreferences;
    private TextToSpeech tts;
    /**
     * isDrag picks between dragging a tile (true) and tapping it to fill every matching slot
     * (false) in MyTouchListener.
     */
    private boolean isTtsReady,isDrag=true;
    private Handler mHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TextToSpeech initialises asynchronously and onInit sets isTtsReady later; the layout
        // params and views must exist before any slots are built, and the first word is shown by
        // onResume, not here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spell);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Spell");
        tts = new TextToSpeech(this, this);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        isMute = mPreferences.getBoolean(App.KEY_MUTE, false);
        mWrapLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mWrapLayoutParams.setMargins(4, 4, 4, 4);
        mFirebaseStorage = FirebaseStorage.getInstance();
        mMediaPlayer=new MediaPlayer();

        mCategory = getIntent().getStringExtra(App.KEY_CATEGORY);
        mGameMode=getIntent().getStringExtra(App.KEY_GAME_MODE);
        mHandler = new Handler();
        initView();
        loadData();
        loadBannerAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ringer is silent while this screen is in front, where the system allows it.
        if (isMute) {
            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            mRingerMode = audio.getRingerMode();
            try {
                audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        // Only the first resume starts the game, because showNextItem sets mIsGameActive;
        // returning from the background does not rebuild or advance the current word.
        if (!mIsGameActive) {
            showNextItem();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_spell, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Restores the mode captured in onResume; if silencing was refused there, the captured
        // mode is simply the unchanged one.
        if (isMute) {
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setRingerMode(mRingerMode);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the shared player is released here; players made by playAudio release themselves
        // when their clip ends.
        mMediaPlayer.stop();
        mMediaPlayer.release();
        tts.shutdown();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                mHandler.removeCallbacksAndMessages(null);
                finish();
                break;
            case R.id.action_bar_skip:
                mHandler.removeCallbacksAndMessages(null);
                nextItem();
                break;
        }
        // Skip advances right away with no fade delay, and the skipped word counts toward
        // mPosition. Both drop the delayed fade, speech and advance of a finished word.
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onClick(View view) {

    }

    private void initView() {
        mContentView = findViewById(R.id.content_view);
        mImageView = (ImageView) findViewById(R.id.image);
        mFlowLayoutDrag = (FlowLayout) findViewById(R.id.layout_drag);
        mFlowLayoutDrop = (FlowLayout) findViewById(R.id.layout_drop);
    }

    /**
     * Parses the asset named after the category into a list of Item; if Gson yields no list, the
     * activity finishes.
     */
    private void loadData() {
        Gson gson = new Gson();
        String jsonStr = Utils.getStringFromAsset(this, mCategory + ".json");
        Type type = new TypeToken<List<Item>>() {
        }.getType();
        mItems = gson.fromJson(jsonStr, type);
        if (mItems == null) {
            if (App.DEBUG) {
                Log.d(TAG, "No data for this category" + mCategory);
            }
            finish();
        }
    }

    /**
     * Chooses how to reach the next word. The first call (mPosition 0) loads at once. Once every
     * item has been used, it goes straight to completion with no fade. After a shown word, it
     * starts the fade-out at 2.5 s and loads the next word at 2.7 s, so the fade has time to run.
     * Otherwise it loads immediately.
     */
    private void showNextItem() {
        mIsGameActive = true;
        if (mPosition==0) {
            nextItem();
        }
        else if(mPosition>=mItems.size())
        {
            showCompletionActivity();
        }

        else if (mIsItemShown) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mContentView.startAnimation(AnimationUtils.loadAnimation(SpellActivity.this, R.anim.fade_out));
                }
            }, 2500);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nextItem();
                }
            }, 2700);
            // Cleared at once so that, when the delayed nextItem skips a long word and calls back
            // here, the following word loads without a second delay.
            mIsItemShown = false;
        } else {
            nextItem();
        }
    }

    /**
     * Shows mItems at mPosition or skips it. Example with titles CAT, ELEPHANTS, DOG: CAT is shown
     * and mPosition becomes 1. After it is solved, the delayed call lands on ELEPHANTS (9
     * letters), so mPosition becomes 2, and showNextItem, with mIsItemShown already false, shows
     * DOG at once. Solving DOG leaves mPosition at 3, equal to the size, so completion follows.
     */
    private void nextItem() {
        if (mItems == null || mItems.size() <= 0 || mPosition >= mItems.size()) {
            showCompletionActivity();
            return;
        }
        else
        {
            Item item = mItems.get(mPosition);
            // Words longer than 8 letters are skipped
            if(item!=null && item.title.length()<=8) {
                mCurrentItem = item;
                refreshView();
                mContentView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
                mIsItemShown = true;
                mPosition++;
            }
            else
            {
                // Null items are skipped too; the recursion goes through showNextItem, so a run of
                // skipped items ends either at a displayable word or at completion.
                mPosition++;
                showNextItem();
            }
        }
    }

    private void refreshView() {
        // The image request goes out first, then the slots and tiles. initDropViews must run
        // before initDragViews because it fills the hint array that longer words take their tiles
        // from.
        StorageReference ref = mFirebaseStorage.getReference().child(mCurrentItem.image);
        Utils.loadImageFromServer(this, ref, mImageView);
        initDropViews();
        initDragViews();
    }

    /**
     * Builds one slot per title character. Each slot's view id is its index and its tag is the
     * expected uppercase character; a correct drop clears the tag, so a null tag marks a filled
     * slot. Words of 7 or 8 characters get help: a space becomes a white dash with no box, and
     * other slots are prefilled from hint[0], whose underscores are shown as spaces. Shorter words
     * get empty boxes only.
     */
    private void initDropViews() {
        mFlowLayoutDrop.removeAllViews();
        String dragTag;
        hint = Utils.getHint(mCurrentItem);
        if (mCurrentItem.title.length()<=8 && mCurrentItem.title.length()>6) {
            for (int i = 0; i < mCurrentItem.title.length(); i++) {
                if(mCurrentItem.title.charAt(i)==' ')
                {
                    TextView layoutNameDrop = new TextView(this);
                    layoutNameDrop.setText("-");
                    layoutNameDrop.setTextColor(Color.WHITE);
                    // The tap branch of MyTouchListener finds slots with findViewById(i) and
                    // relies on these index ids.
                    layoutNameDrop.setId(i);
                    layoutNameDrop.setLayoutParams(mWrapLayoutParams);
                    dragTag = "" + mCurrentItem.title.charAt(i);
                    // The tag here is a space, which no tile carries because initDragViews skips
                    // spaces, so this slot never accepts a drop; isAnswerFilled reads its dash
                    // back as a space.
                    layoutNameDrop.setTag((dragTag.toUpperCase()));

                    layoutNameDrop.setMaxLines(1);
                    layoutNameDrop.setEms(1);
                    layoutNameDrop.setGravity(Gravity.CENTER);
                    layoutNameDrop.setPadding(2, 2, 2, 2);
                    layoutNameDrop.setTextSize(54);
                    layoutNameDrop.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Monofett.ttf"));
                    mFlowLayoutDrop.addView(layoutNameDrop);
                    layoutNameDrop.setOnDragListener(new MyDragListener());
                }
                else {
                    TextView layoutNameDrop = new TextView(this);
                    layoutNameDrop.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    layoutNameDrop.setId(i);
                    layoutNameDrop.setLayoutParams(mWrapLayoutParams);
                    dragTag = "" + mCurrentItem.title.charAt(i);
                    layoutNameDrop.setTag((dragTag.toUpperCase()));

                    layoutNameDrop.setMaxLines(1);
                    if (hint[0] != "") {
                        hint[0] = hint[0].replaceAll("_", " ");
                        layoutNameDrop.setText(("" + hint[0].charAt(i)).toUpperCase());
                    }
                    else
                    {
                        layoutNameDrop.setText((""+hint[0]).toUpperCase());
                    }
                    layoutNameDrop.setEms(1);
                    layoutNameDrop.setGravity(Gravity.CENTER);
                    layoutNameDrop.setPadding(2, 2, 2, 2);
                    layoutNameDrop.setBackgroundResource(R.drawable.option_box);
                    layoutNameDrop.setTextSize(54);
                    layoutNameDrop.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Monofett.ttf"));
                    mFlowLayoutDrop.addView(layoutNameDrop);
                    layoutNameDrop.setOnDragListener(new MyDragListener());
                }
            }
        }
        else
        {
            for (int i = 0; i < mCurrentItem.title.length(); i++) {
                TextView layoutNameDrop = new TextView(this);
                layoutNameDrop.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                layoutNameDrop.setId(i);
                layoutNameDrop.setLayoutParams(mWrapLayoutParams);
                dragTag = "" + mCurrentItem.title.charAt(i);
                layoutNameDrop.setTag((dragTag.toUpperCase()));

                layoutNameDrop.setMaxLines(1);
                layoutNameDrop.setEms(1);
                layoutNameDrop.setGravity(Gravity.CENTER);
                layoutNameDrop.setPadding(2, 2, 2, 2);
                layoutNameDrop.setBackgroundResource(R.drawable.option_box);
                layoutNameDrop.setTextSize(54);
                layoutNameDrop.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Monofett.ttf"));
                mFlowLayoutDrop.addView(layoutNameDrop);
                layoutNameDrop.setOnDragListener(new MyDragListener());
            }
        }
    }

    /**
     * Creates one tile per non-space character. Words of up to 6 characters take their tiles from
     * Utils.getRandom on the title, after underscores are turned into spaces; longer words use
     * hint[1] as set by initDropViews.
     */
    private void initDragViews() {
        mFlowLayoutDrag.removeAllViews();
        String dragTxt;
        if(mCurrentItem.title.length()<=6)
        {
            dragTxt=Utils.getRandom(mCurrentItem.title.replaceAll("_"," "));
        }
        else
        {
            dragTxt=hint[1];
        }

        for (int i = 0; i < dragTxt.length(); i++) {
            if(dragTxt.charAt(i)!=' ') {
                TextView layoutNameDrag = new TextView(this);
                layoutNameDrag.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                layoutNameDrag.setLayoutParams(mWrapLayoutParams);
                layoutNameDrag.setText(("" + dragTxt.charAt(i)).toUpperCase());
                layoutNameDrag.setMaxLines(1);
                layoutNameDrag.setEms(1);
                layoutNameDrag.setGravity(Gravity.CENTER);
                layoutNameDrag.setPadding(2, 2, 2, 2);
                layoutNameDrag.setTextSize(54);
                layoutNameDrag.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Monofett.ttf"));
                mFlowLayoutDrag.addView(layoutNameDrag);
                layoutNameDrag.setOnTouchListener(new MyTouchListener());
            }
        }
    }

    /**
     * Each slot gets its own listener. The dragged tile arrives as the local state passed to
     * startDrag in MyTouchListener. A rejected drop returns false; every other event returns true,
     * so the slot keeps receiving drag events.
     */
    private class MyDragListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View view, DragEvent event) {
            TextView dragView = (TextView) event.getLocalState();
            TextView dropView = (TextView) view;

            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:

                    break;
                case DragEvent.ACTION_DRAG_ENTERED:

                    dropView.setTextSize(54);
                    break;

                case DragEvent.ACTION_DRAG_EXITED:

                    dropView.setTextSize(54);
                    break;

                case DragEvent.ACTION_DROP:

                    Log.i(TAG, "Dropped");
                    dropView.setTextSize(54);
                    if (dropView == null || dragView == null) {
                        break;
                    }
                    String dragText = (String) dragView.getText();
                    String dropTextFilled = (String) dropView.getText();
                    String dropText = (String) dropView.getTag();
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                    // The drop is accepted only when the tile letter equals the slot's tag and the
                    // slot is not already showing that letter. A filled slot has a null tag, so
                    // equals fails and the drop counts as wrong.
                    if (dragText != null && dragText.equals(dropText) && !dropTextFilled.equals(dragText)) {
                        dropView.setText(dropText);
                        dragView.setVisibility(View.INVISIBLE);
                        // Clearing the tag stops this slot from accepting a second matching tile.
                        dropView.setTag(null);

                        v.vibrate(50);
                        if (isAnswerFilled()) {
                            // The success sound and the spoken word play only when the item has an
                            // audio path; the advance to the next word happens either way.
                            if (!TextUtils.isEmpty(mCurrentItem.audio)) {
                                playAudio("audios/yegoodjob.mp3");
                                // The word is spoken at 2 s, before the 2.7 s advance posted by
                                // showNextItem replaces mCurrentItem, so the solved word is the
                                // one read out.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(isTtsReady)
                                        {
                                            tts.speak(mCurrentItem.title.replaceAll("_"," "),TextToSpeech.QUEUE_ADD,null);
                                        }
                                    }
                                },2000);
                            } else {
                                if (App.DEBUG) {
                                    Log.d(TAG, "Empty audio path for " + mCurrentItem.title);
                                }
                            }
                            showNextItem();
                        }
                        else
                        {
                            playAudio("audios/accept.mp3");
                        }
                    } else {
                        playAudio("audios/error.mp3");
                        // Vibrator pattern: wait 100 ms, buzz 50, pause 200, buzz 100, pause 300;
                        // the -1 plays it once without repeating.
                        long[] pattern = {100, 50, 200, 100, 300};
                        v.vibrate(pattern, -1);
                        Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                        dropView.startAnimation(myAnim);
                        return false;
                    }

                    break;

            }

            return true;
        }
    }

    /**
     * Only ACTION_DOWN is consumed. In drag mode the tile view itself becomes the local state read
     * by MyDragListener. In tap mode every slot whose tag equals the tile letter is filled and has
     * its tag cleared, so repeated letters fill all copies in one tap, and the shake is started
     * again for each slot that does not match.
     */
    private class MyTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            TextView textView = (TextView) view;

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if(isDrag) {
                    ClipData data = ClipData.newPlainText("object", textView.getText());
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                    view.startDrag(data, shadowBuilder, view, 0);
                }
                else
                {
                    String dragText=(String) textView.getText();
                    // Loops over the title length and looks each slot up by the index id set in
                    // initDropViews.
                    for(int i=0;i<mCurrentItem.title.length();i++)
                    {
                        TextView dropView=(TextView) findViewById(i);
                        String dropText=(String) dropView.getTag();
                        if(dropText!=null && dragText.equals(dropText))
                        {
                            dropView.setText(dragText);
                            textView.setVisibility(View.INVISIBLE);
                            dropView.setTag(null);
                        }
                        else
                        {
                            Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                            textView.startAnimation(myAnim);
                        }
                    }
                    if(isAnswerFilled())
                    {
                        if(isTtsReady)
                        {
                            tts.speak(mCurrentItem.title.replaceAll("_"," "),TextToSpeech.QUEUE_ADD,null);
                        }
                        showNextItem();
                    }
                }
                return true;
            } else {
                return false;
            }
        }
    }

    private void showCompletionActivity() {
        Intent intent = new Intent(this, CompletionActivity.class);
        intent.putExtra(App.KEY_ACTIVITY, App.KEY_SPELL_ACTIVITY);
        intent.putExtra(App.KEY_CATEGORY, mCategory);
        startActivity(intent);
        finish();
    }


    /**
     * Joins the text of every slot and compares it, ignoring case, with the title, where
     * underscores count as spaces and dashes in space slots are turned back into spaces. Example:
     * HOT DOG builds H, O, T, -, D, O, G, which gives HOT DOG and matches. A still-empty slot adds
     * nothing, so the joined text is shorter and the check fails.
     */
    private boolean isAnswerFilled() {
        int c = mFlowLayoutDrop.getChildCount();
        StringBuilder s = new StringBuilder();
        for(int i=0;i<c;i++)
        {
            TextView textView = (TextView) mFlowLayoutDrop.getChildAt(i);
            if(textView!=null) {
                s.append(textView.getText().toString());
            }
        }
        String answer=s.toString().replace("-"," ");//replace - by space
        String title=mCurrentItem.title.toUpperCase().replaceAll("_"," ");
        if(answer.equalsIgnoreCase(title))
        {
            return true;
        }
        return false;

    }

    @Override
    public void onInit(int status) {
        // Speaking is gated on this flag, so no word is spoken before the engine is ready.
        if (status == TextToSpeech.SUCCESS) {
            tts.setLanguage(Locale.UK);
            isTtsReady=true;
        }
    }

    /**
     * Each call opens the asset and creates its own MediaPlayer, so sounds can overlap. The
     * completion listener closes the descriptor and releases the player, and any failure, such as
     * a missing asset, is only printed.
     */
    public void playAudio(String filePath) {
        try {
            final AssetFileDescriptor fd=getAssets().openFd(filePath);

            final MediaPlayer player = new MediaPlayer();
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
            // An asset descriptor points into the package file, so the start offset and length
            // select just this clip's bytes.
            player.setDataSource(fd.getFileDescriptor(),
                    fd.getStartOffset(),
                    fd.getLength());
            player.prepare();
            player.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adds a smart banner to container_ads and requests an ad with the AdMob network extra
     * is_designed_for_families set to true.
     */
    private void loadBannerAds()
    {
        LinearLayout layout = (LinearLayout)findViewById(R.id.container_ads);
        AdView mAdView=new AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        layout.addView(mAdView);

        Bundle extras = new Bundle();
        extras.putBoolean("is_designed_for_families", true);

        AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        mAdView.loadAd(request);
    }
}
