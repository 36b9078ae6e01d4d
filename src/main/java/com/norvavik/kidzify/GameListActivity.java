/*
 * Menu of games for one category. It reads the category from the Intent and loads the game list
 * and category list from JSON asset files with Gson. It shows the games in a two-column grid, with
 * a looping background track and a banner ad. The adapter draws the first tile's picture from
 * Firebase Storage, using the category's start image path, and the other tiles from asset bitmaps.
 * Tapping a tile maps the game's title to a launcher method, which starts the matching activity
 * with the category and, for coloring, the coloring type.
 */
package com.norvavik.kidzify;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvavik.kidzify.models.Category;
import com.norvavik.kidzify.models.Game;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GameListActivity extends AppCompatActivity {

    /**
     * Category title from the Intent. It is compared with each Category.title to find the start
     * image, and passed on to every launched game.
     */
    private String mCategory;
    private List<Game> mGameList = new ArrayList<>();
    /**
     * Parsed from category.json; used only in the adapter to look up the first tile's Firebase
     * image path.
     */
    private List<Category> mCategoryList;
    private GamesAdapter mGameAdapter;

    /* Firebase variables */
    private FirebaseStorage mStorage;
    private StorageReference mStorageRef;

    /* Button*/
    private TextView mTextSimpleColor;
    private TextView mTextAdvColor;
    private TextView mTextLearn;
    private TextView mTextQuiz;
    private TextView mTextSketch;
    private TextView mTextSpell;
    private ImageView mImageLearn;

    /* Preferences */
    private SharedPreferences mPreference;
    /**
     * Read once in onCreate, so a change to the mute preference takes effect only when this screen
     * is created again.
     */
    private boolean isMute;
    private MediaPlayer player;

    /** Activity override methods */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle("Choose to Play");
            ab.setDisplayHomeAsUpEnabled(true);
        }
        mCategory = getIntent().getStringExtra(App.KEY_CATEGORY);

        mPreference = PreferenceManager.getDefaultSharedPreferences(this);
        isMute = mPreference.getBoolean(App.KEY_MUTE, false);
        // The player is created even when muted, so onPause and onDestroy can pause and release it
        // without checking the flag.
        player = MediaPlayer.create(this, R.raw.start_sound);
        player.setLooping(true);

        // Must run before the adapter is built, because loadData replaces mGameList with a new
        // list and the adapter keeps the reference it is given.
        loadData();

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mGameAdapter = new GamesAdapter(mGameList);
        mRecyclerView.setAdapter(mGameAdapter);
        loadBannerAds();
    }


    /**
     * Reads and parses both JSON assets each time the screen is created; nothing is kept between
     * visits.
     */
    private void loadData(){
        Gson gson = new Gson();
        String jsonStr = Utils.getStringFromAsset(this,"category.json");
        String jsonStr_game = Utils.getStringFromAsset(this,"games.json");
        Type type_game = new TypeToken<List<Game>>() {}.getType();
        Type type = new TypeToken<List<Category>>() {}.getType();

        // Gson maps each JSON array element onto the model fields by name; the TypeToken keeps the
        // generic List type at runtime.
        mCategoryList = gson.fromJson(jsonStr,type);
        mGameList = gson.fromJson(jsonStr_game,type_game);

        // For the "leaders" category, the second entry of games.json is dropped, so every later
        // entry moves up one index.
        if(mCategory.equals("leaders")){
            mGameList.remove(1);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming restarts the looping track from where onPause left it, unless muted.
        if(!isMute){
            player.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the native player; it must not be used after this.
        player.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // Returns true for every item, consuming it even when it is not the Up button.
        return true;
    }

    /** Application Flow (Game Launcher methods ) */

    private void startColoringActivity(String coloringMode, String category){

        Intent intent = new Intent(this,ImageListActivity.class);
        intent.putExtra(App.KEY_CATEGORY,category);

        // Only the two known modes start the activity; any other string does nothing.
        if(coloringMode.equals(App.KEY_SIMPLE)){
            intent.putExtra(App.KEY_COLORING_TYPE,App.KEY_SIMPLE);
            startActivity(intent);
        }else if(coloringMode.equals(App.KEY_ADVANCE)){
            intent.putExtra(App.KEY_COLORING_TYPE,App.KEY_ADVANCE);
            startActivity(intent);
        }
    }

    private void startSketchActivity(String category){
        Intent intent = new Intent(this,DrawingActivity.class);
        intent.putExtra(App.KEY_CATEGORY,category);
        startActivity(intent);
    }

    private void startQuizActivity(String category){
        Intent intent = new Intent(this,IdentifyActivity.class);
        intent.putExtra(App.KEY_CATEGORY,category);
        startActivity(intent);
    }

    private void startSpellActivity(String category){
        Intent intent = new Intent(this,SpellActivity.class);
        intent.putExtra(App.KEY_CATEGORY,category);
        // Spell is always started in easy mode from this menu.
        intent.putExtra(App.KEY_GAME_MODE,App.KEY_MODE_EASY);
        startActivity(intent);
    }

    private void startLearnActivity(String category){
        Intent intent = new Intent(this,LearnActivity.class);
        intent.putExtra(App.KEY_CATEGORY,category);
        startActivity(intent);
    }

    /* Ads methods*/
    private void loadBannerAds() {
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.container_ads);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(App.AD_BANNER_ID);
        adContainer.addView(adView);

        Bundle extras = new Bundle();
        extras.putBoolean("is_designed_for_families", true);

        AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        adView.loadAd(request);
    }

    class GamesAdapter extends RecyclerView.Adapter<GamesAdapter.MyViewHolder > {


        List<Game> mList ;
        public GamesAdapter(List<Game> list) {
            mList = list ;
        }

         public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView textTitle;
            public ImageView image;
            View mView ;

             public MyViewHolder(View view) {
                 super(view);
                 mView = view;
                 textTitle = (TextView) view.findViewById(R.id.text_title);
                 image = (ImageView) view.findViewById(R.id.image_game);
                 // The font is loaded from assets once for each new holder, that is once per
                 // created view rather than once per bind.
                 Typeface type = Typeface.createFromAsset(getAssets(),"fonts/Salsa-Regular.ttf");
                 textTitle.setTypeface(type);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(GameListActivity.this).inflate(R.layout.item_game, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // Binding reads mGameList while the click handler reads mList; both refer to the same
            // list because the adapter is built after loadData.
            Game game = mGameList.get(position);
            holder.textTitle.setText(ensureCamelCase(game.title));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Tinting the title background needs API 21; older devices keep the layout's
                // default background.
                holder.textTitle.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(game.color)));
            }

            // The first item's image is loaded from Firebase storage instead of the assets
            if(position == 0){

                // look up the category's start image path in Firebase storage
                String path = null ;
                // The loop keeps the last matching title, so with duplicate titles the later
                // start_image wins. With no match, path stays null and no new reference is made.
                if(mCategoryList != null){
                    //Firebase initilization
                    mStorage = FirebaseStorage.getInstance();

                    for(int i = 0 ; i < mCategoryList.size(); i++){
                        if(mCategory.equals(mCategoryList.get(i).title)){
                            path = mCategoryList.get(i).start_image;
                        }
                    }

                    if(path != null){
                        mStorageRef = mStorage.getReference().child(path);
                    }

                    // Glide fetches the StorageReference through FirebaseImageLoader and
                    // center-crops it to fill the tile.
                    Glide.with(GameListActivity.this)
                            .using(new FirebaseImageLoader())
                            .load(mStorageRef)
                            .centerCrop()
                            .into(holder.image);
                }

            }else{
                // The other tiles take their bitmap from the asset named by game.image, fetched
                // again on every bind.
                holder.image.setImageBitmap(Utils.getBitmapFromAsset(GameListActivity.this,game.image));

            }

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The position is read at click time instead of using the bound position, so
                    // the tap maps to the row the tile currently shows.
                    int pos = holder.getAdapterPosition();
                    Game game = mList.get(pos);

                    // Titles are matched exactly against lowercase names; an empty or unmatched
                    // title ignores the tap.
                    if(game != null && !TextUtils.isEmpty(game.title)){
                        if(game.title.equals("learn")){
                            startLearnActivity(mCategory);
                        }else if(game.title.equals("spell")){
                            startSpellActivity(mCategory);
                        }else if(game.title.equals("quiz")){
                            startQuizActivity(mCategory);
                        }else if(game.title.equals("sketch")){
                            startSketchActivity(mCategory);
                        }else if(game.title.equals("simple coloring")){
                            startColoringActivity(App.KEY_SIMPLE,mCategory);
                        }else if(game.title.equals("advanced coloring")){
                            startColoringActivity(App.KEY_ADVANCE,mCategory);
                        }
                    }
                }
            });
        }

        private String ensureCamelCase(String str){
            // Underscores become spaces, then the first letter and each letter after a space are
            // upper-cased; for example "simple_coloring" gives "Simple Coloring" and "quiz" gives
            // "Quiz".
            char[] title = str.replaceAll("_"," ").toCharArray();
            for (int i = 0; i < title.length ; i++) {
                title[0] = Character.toUpperCase(title[0]);
                if (title[i] == ' ' ) {
                    title[i+1] = Character.toUpperCase(title[i+1]);
                }
            }
            return new String(title);
        }
        @Override
        public int getItemCount() {
            // A null list yields an empty grid instead of an exception.
            return mGameList == null ? 0 : mGameList.size();
        }
    }
}
