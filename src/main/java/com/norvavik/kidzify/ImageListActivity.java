/*
 * Shows a vertical list of coloring images, read once from the Firebase Realtime Database and
 * drawn from Firebase Storage, and opens ColoringActivity for the image tapped. onCreate takes the
 * coloring type from the intent, sets the title, attaches the inner adapter to the list view, then
 * starts loadData and the banner ad. loadData runs one of two single-read queries, chosen by
 * coloring type, and its listener appends results to mItems. The adapter reads mItems for its
 * count, for each row's image and for the path sent on a tap. The loading indicator shows from the
 * start of the query until its answer or cancellation.
 */
package com.norvavik.kidzify;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norvavik.kidzify.models.Coloring;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class ImageListActivity extends AppCompatActivity {
    private static final String TAG = "ImageListActivity";

    /**
     * Reads mItems directly; it is refreshed only by the notify call in the query listener.
     */
    private RecyclerAdapter mAdapter;
    /**
     * Shared by the query listener, which appends, and the adapter, which reads; it starts empty,
     * so the list first shows no rows.
     */
    private List<Coloring> mItems = new ArrayList<>();
    private RecyclerViewEmptySupport mRecyclerView;
    private String mCategory;
    private String mColoringType;
    private FirebaseDatabase mDatabase;
    private FirebaseStorage mStorage;
    private FirebaseAuth mAuth;
    private AVLoadingIndicatorView avi;
    /**
     * Holds only the last child parsed by a query listener; each loop pass overwrites it.
     */
    private Coloring mColoring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mDatabase = FirebaseDatabase.getInstance();
        mStorage = FirebaseStorage.getInstance();
        mAuth = FirebaseAuth.getInstance();

        // The coloring type is passed on unchanged to ColoringActivity.
        mCategory = getIntent().getStringExtra(App.KEY_CATEGORY);
        mColoringType = getIntent().getStringExtra(App.KEY_COLORING_TYPE);
        // The intent must carry the coloring type extra, since equals is called on it directly.
        if (mColoringType.equals(App.KEY_ADVANCE)) {
            getSupportActionBar().setTitle("Advanced Coloring");
        } else {
            getSupportActionBar().setTitle("Simple Coloring");

        }
        mRecyclerView = (RecyclerViewEmptySupport) findViewById(R.id.recycler_images);
        mAdapter = new RecyclerAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);

        TextView emptyView = (TextView) findViewById(R.id.list_empty);
        emptyView.setText("");
        // The blank text view goes to the custom list view; what it does with it lives in that
        // class.
        mRecyclerView.setEmptyView(emptyView);

        // Runs after the adapter is attached, so the listener's notify call reaches a bound
        // adapter.
        loadData();
        loadBannerAds();



    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes the activity, and the call still falls through to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }


    void startAnim(){
        avi.show();
    }

    void stopAnim(){
        avi.hide();
    }
    private void loadData() {
        startAnim();
        // Advanced listing: every image under the path, sorted by its updatedAt child, keeping
        // only published ones.
        if (mColoringType.equals(App.KEY_ADVANCE)) {
            DatabaseReference ref = mDatabase
                    .getReference()
                    .child("/apps/imagify/images");

            // orderByChild sorts ascending, and getChildren walks the snapshot in query order, so
            // the oldest update comes first in mItems.
            Query query = ref.orderByChild("updatedAt");

            // A single-value listener reads once and gets no later changes, so edits on the server
            // show only after the activity is recreated.
            query.addListenerForSingleValueEvent(new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot snapshot) {

                    Log.i(TAG, snapshot.toString());
                    for (DataSnapshot dataSnapshot: snapshot.getChildren()) {
                        mColoring = dataSnapshot.getValue(Coloring.class);
                        if (mColoring.published) {
                            mItems.add(mColoring);
                        }
                    }

                    // The loading indicator hides once the answer is in, even an empty one.
                    if (mItems.size() > 0) {
                        mAdapter.notifyDataSetChanged();
                    }
                    stopAnim();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    stopAnim();
                }
            });
        }else{
            DatabaseReference ref = mDatabase
                    .getReference()
                    .child("apps/imagify/images/");
            // Simple listing: only images whose category child equals this fixed key, with no
            // published check, in key order.
            Query query = ref.orderByChild("category").equalTo("-Kv7gpktEPRA-SwZdJGZ");
            query.addListenerForSingleValueEvent(new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot snapshot) {

                    Log.i(TAG, snapshot.toString());
                    for (DataSnapshot dataSnapshot: snapshot.getChildren()) {
                        mColoring = dataSnapshot.getValue(Coloring.class);

                        mItems.add(mColoring);
                    }

                    if (mItems.size() > 0) {
                        mAdapter.notifyDataSetChanged();
                    }
                    stopAnim();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    stopAnim();
                }
            });
        }

    }

    /**
     * Every call reads the activity's mItems, so it needs no list of its own.
     */
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public ViewHolder(View itemView) {
                super(itemView);
                this.imageView = (ImageView) itemView.findViewById(R.id.img_item);
            }
        }

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerAdapter.ViewHolder(LayoutInflater.from(ImageListActivity.this).inflate(R.layout.image_item_card, null));
        }

        @Override
        public void onBindViewHolder(final RecyclerAdapter.ViewHolder holder, int position) {
            Coloring item = mItems.get(position);


            if (item != null) {
                StorageReference ref = null;
                // A blank image path leaves ref null, and that row shows the placeholder.
                if (!TextUtils.isEmpty(item.image)) {
                    ref = mStorage.getReference().child(item.image);
                } else {
                    Log.d(TAG, "Empty image path for  coloring!");
                }

                if (ref != null){
                    // Through FirebaseImageLoader, Glide loads the StorageReference as a bitmap
                    // and caches both the source and the resized result. It scales the image to at
                    // most 1000 by 1000, fits it centered, and shows the loading drawable until it
                    // arrives.
                    Glide.with(ImageListActivity.this)
                            .using(new FirebaseImageLoader())
                            .load(ref)
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .override(1000, 1000)
                            .placeholder(R.drawable.loading)
                            .fitCenter()
                            .into(holder.imageView);
                }else{
                    Log.d(TAG, "Image not avaiable at server!");
                    // Cancels any load still pending on this recycled view, so a late result can't
                    // replace the placeholder.
                    Glide.clear(holder.imageView);
                    holder.imageView.setImageResource(R.drawable.loading);

                }
            }

            // The position is read at click time, not bind time, so the path matches the row's
            // current data even after rows shift.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String path = mItems.get(holder.getAdapterPosition()).image;
                    Intent intent = new Intent(ImageListActivity.this, ColoringActivity.class);
                    intent.putExtra(App.KEY_PATH, path);
                    intent.putExtra(App.KEY_COLORING_TYPE, mColoringType);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts mItems as it stands, so rows appear only after the listener has appended and
            // notified.
            return (mItems == null) ? 0 : mItems.size();
        }
    }
    /**
     * Builds the banner in code and adds it to the container. SMART_BANNER sizes it to the screen
     * width, and the extras bundle sends the families flag through the AdMob adapter.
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
