/*
 * Loads a page picture from Firebase Storage through Glide into a mutable bitmap and shows it.
 * Each touch-down flood-fills the region under the finger with the colour last picked from the
 * palette. Before each fill a copy of the bitmap goes to mCacher, and Undo swaps the bitmap it
 * returns back in as mBitmap. fillAt, floodFill and the undo item all work on the shared mBitmap,
 * which stays null until the load finishes, so taps before then do nothing.
 */
package com.norvavik.kidzify;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.FirebaseStorage;

import java.util.ArrayDeque;

/**
 * Colours a page from Storage: a tap fills the region under the finger with the picked colour,
 * and Undo puts back the page as it was before the last fill.
 */
public class ColoringActivity extends AppCompatActivity {

    private ImageView mImageView;
    /**
     * The bitmap shown and filled; it is null until Glide delivers the page and is replaced by
     * each successful undo.
     */
    private Bitmap mBitmap;
    /**
     * Set by the palette listener, and Palette.fill clicks the first swatch at once, so this holds
     * COLORS[0] before any tap.
     */
    private int mColor;
    /**
     * Holds pre-fill copies for Undo; in CacherTest a Cacher keeps at most its count of copies and
     * recycles the oldest past that.
     */
    private Cacher mCacher = new Cacher(10);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coloring);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Comparing from the constant's side keeps a missing extra, which arrives as null, on the
        // simple title.
        if (App.KEY_ADVANCE.equals(getIntent().getStringExtra(App.KEY_COLORING_TYPE))) {
            getSupportActionBar().setTitle("Advanced Coloring");
        } else {
            getSupportActionBar().setTitle("Simple Coloring");
        }

        mImageView = (ImageView) findViewById(R.id.image_coloring);
        mImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only the down event fills, so a tap or a drag makes one fill; returning true
                // keeps the rest of the gesture coming to this listener.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    fillAt(event.getX(), event.getY());
                }
                return true;
            }
        });
        Palette.fill((LinearLayout) findViewById(R.id.layout_palette), new Palette.OnColorPickedListener() {
            @Override
            public void onColorPicked(int color) {
                mColor = color;
            }
        });

        // With no path extra nothing is loaded and mBitmap stays null, so taps are ignored.
        String path = getIntent().getStringExtra(App.KEY_PATH);
        if (!TextUtils.isEmpty(path)) {
            Glide.with(this)
                    .using(new FirebaseImageLoader())
                    .load(FirebaseStorage.getInstance().getReference().child(path))
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // floodFill writes pixels back into the bitmap, which needs a mutable
                            // ARGB_8888 copy rather than the resource Glide hands over.
                            mBitmap = resource.copy(Bitmap.Config.ARGB_8888, true);
                            mImageView.setImageBitmap(mBitmap);
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets go of the snapshots still held once the screen is gone.
        mCacher.reset();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_undo, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_undo:
                // The returned bitmap becomes the one later fills write into; null means nothing
                // is left to undo and the page stays as it is.
                Bitmap last = mCacher.undo();
                if (last != null) {
                    mBitmap = last;
                    mImageView.setImageBitmap(mBitmap);
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Maps a touch from the view's coordinates onto the bitmap's and fills there. */
    private void fillAt(float viewX, float viewY) {
        Matrix inverse = new Matrix();
        // invert fails for a matrix that has no inverse, such as one with zero scale, and the
        // touch is then dropped.
        if (mBitmap == null || !mImageView.getImageMatrix().invert(inverse)) {
            return;
        }
        // The image matrix places the bitmap inside the padding, so the padding comes off before
        // mapping back: with padding 8 and a matrix scaling by 2, a touch at (208, 208) becomes
        // (200, 200) and then bitmap pixel (100, 100).
        float[] point = {viewX - mImageView.getPaddingLeft(), viewY - mImageView.getPaddingTop()};
        inverse.mapPoints(point);
        int x = (int) point[0];
        int y = (int) point[1];
        // Touches outside the bitmap, and taps on a pixel already of the picked colour, return
        // before a snapshot is saved, so Undo never steps over a fill that changed nothing.
        if (x < 0 || y < 0 || x >= mBitmap.getWidth() || y >= mBitmap.getHeight()
                || mBitmap.getPixel(x, y) == mColor) {
            return;
        }
        // The copy is taken before the fill so that Undo gets the page as it was.
        mCacher.add(mBitmap.copy(Bitmap.Config.ARGB_8888, true));
        floodFill(mBitmap, x, y, mColor);
        // The pixels changed inside the bitmap the view already shows, so the view must be told to
        // redraw.
        mImageView.invalidate();
    }

    /** Fills the pixels of (x, y)'s colour 4-connected to it, with a stack instead of recursion. */
    static void floodFill(Bitmap bitmap, int x, int y, int color) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // Works on one int per pixel, row by row: pixel (x, y) sits at index y * w + x, so on a
        // 200-wide bitmap (3, 2) is 403.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int target = pixels[y * w + x];
        // Needed for the loop to end: filled pixels must stop matching target, or they would be
        // pushed and refilled forever.
        if (target == color) {
            return;
        }
        ArrayDeque<Integer> stack = new ArrayDeque<>();
        stack.push(y * w + x);
        while (!stack.isEmpty()) {
            int i = stack.pop();
            // Neighbours are pushed unchecked, so those already filled or of another colour are
            // skipped here.
            if (pixels[i] != target) {
                continue;
            }
            pixels[i] = color;
            // i % w is the column; each neighbour is pushed only if it lies inside the bitmap, so
            // index 403 on a 200-wide bitmap pushes 402, 404, 203 and, if the bitmap is at least
            // four rows high, 603.
            if (i % w > 0) stack.push(i - 1);
            if (i % w < w - 1) stack.push(i + 1);
            if (i >= w) stack.push(i - w);
            if (i < w * (h - 1)) stack.push(i + w);
        }
        // One write puts every changed pixel back into the bitmap.
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
