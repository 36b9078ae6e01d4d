/*
 * Reads the categories from the category.json asset with Gson and shows each as a row with its
 * title and an asset picture. A row click starts GameListActivity with that category's title as
 * the category extra. The navigation drawer has a language entry, which closes the drawer and
 * starts LanguageActivity, and a sound entry, which flips the mute flag in default shared
 * preferences and relabels itself. The home button toggles the drawer, while ActionBarDrawerToggle
 * keeps the icon in step.
 */
package com.norvavik.kidzify;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavik.kidzify.models.Category;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Launcher: lists the categories of category.json, a tap opens that category's games. The drawer
 * opens the language list and turns the sound on or off.
 */
public class HomeDrawerActivity extends AppCompatActivity {

    /**
     * Replaced wholesale by loadData, and null if the asset can't be read, which getItemCount
     * allows for.
     */
    private List<Category> mCategoryList = new ArrayList<>();
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private TextView mTextSound;
    /**
     * Default shared preferences hold the mute flag under App.KEY_MUTE, read as false when never
     * set.
     */
    private SharedPreferences mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_drawer);
        getSupportActionBar().setTitle(R.string.home_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close);
        // Registering the toggle as a listener lets it move the icon as the drawer slides.
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // This must run before the adapter is built, because loadData replaces mCategoryList.
        loadData();
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(new CategoryAdapter());

        findViewById(R.id.text_drawer_language).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is closed first, so it is shut when the user comes back from the
                // language screen.
                mDrawerLayout.closeDrawers();
                startActivity(new Intent(HomeDrawerActivity.this, LanguageActivity.class));
            }
        });
        mTextSound = (TextView) findViewById(R.id.text_drawer_sound);
        mTextSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored flag and writes its opposite, so with nothing stored the first
                // tap mutes; apply saves in the background.
                boolean mute = !mPreferences.getBoolean(App.KEY_MUTE, false);
                mPreferences.edit().putBoolean(App.KEY_MUTE, mute).apply();
                showSoundState();
            }
        });
        // Sets the label once at start, since otherwise it only changes after a tap.
        showSoundState();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the activity has restored its state, so the icon matches whether the drawer
        // came back open or closed.
        mDrawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens and closes the drawer without animation, so its state changes at
        // once; the toggle only draws the drawer icon.
        if (item.getItemId() == android.R.id.home) {
            if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                mDrawerLayout.closeDrawer(GravityCompat.START, false);
            } else {
                mDrawerLayout.openDrawer(GravityCompat.START, false);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showSoundState() {
        // Same default as the click handler, so both agree while nothing is stored.
        boolean mute = mPreferences.getBoolean(App.KEY_MUTE, false);
        mTextSound.setText(mute ? R.string.drawer_sound_off : R.string.drawer_sound_on);
    }

    private void loadData() {
        // A null string from an unreadable asset makes Gson return null rather than an empty list.
        String jsonStr = Utils.getStringFromAsset(this, "category.json");
        // The anonymous TypeToken subclass keeps the generic type List<Category>, so Gson builds
        // Category objects and not maps.
        Type type = new TypeToken<List<Category>>() {}.getType();
        mCategoryList = new Gson().fromJson(jsonStr, type);
    }

    private void startGameListActivity(String category) {
        Intent intent = new Intent(this, GameListActivity.class);
        // The category's title is the value the next screen receives as its category.
        intent.putExtra(App.KEY_CATEGORY, category);
        startActivity(intent);
    }

    /**
     * Reads mCategoryList directly, so the list must be set before this adapter is attached.
     */
    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView textTitle;
            ImageView image;

            public MyViewHolder(View view) {
                super(view);
                textTitle = (TextView) view.findViewById(R.id.text_category);
                image = (ImageView) view.findViewById(R.id.image_category);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row itself.
            return new MyViewHolder(LayoutInflater.from(HomeDrawerActivity.this).inflate(R.layout.item_category, parent, false));
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            Category category = mCategoryList.get(position);
            holder.textTitle.setText(category.title);
            // The picture is decoded from assets on every bind; an asset that can't be opened
            // gives a null bitmap and an empty image.
            holder.image.setImageBitmap(Utils.getBitmapFromAsset(HomeDrawerActivity.this, category.image));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The holder's position is read when clicked, since the position passed to
                    // onBindViewHolder can be stale after the list changes.
                    startGameListActivity(mCategoryList.get(holder.getAdapterPosition()).title);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mCategoryList == null ? 0 : mCategoryList.size();
        }
    }
}
