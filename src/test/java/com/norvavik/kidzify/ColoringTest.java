/*
 * Drives the coloring screen end to end. It taps bitmap pixels through the view's image matrix,
 * checks which pixels took the picked colour, and then walks Undo back past the first fill. NATIVE
 * graphics mode gives real bitmap pixels to read.
 */
package com.norvavik.kidzify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColoringTest {

    /**
     * Sends a single touch event with equal down and event times; DrawingTest reuses it.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Taps the page where the bitmap's pixel (x, y) is shown. */
    private static void tap(ImageView page, float x, float y) {
        // Maps the bitmap pixel forward with the image matrix that fillAt inverts, so the fill
        // lands on pixel (x, y).
        float[] point = {x, y};
        page.getImageMatrix().mapPoints(point);
        touch(page, MotionEvent.ACTION_DOWN, point[0], point[1]);
        touch(page, MotionEvent.ACTION_UP, point[0], point[1]);
    }

    private static Bitmap shown(ImageView page) {
        return ((BitmapDrawable) page.getDrawable()).getBitmap();
    }

    @Test
    public void aTapFillsJustTheTouchedRegionAndUndoPutsItBack() throws Exception {
        Activity list = Screens.game("animals", "simple coloring");
        Screens.advance(100);
        ((RecyclerView) list.findViewById(R.id.recycler_images)).getChildAt(0).performClick();
        Activity coloring = Screens.follow(list);
        ImageView page = coloring.findViewById(R.id.image_coloring);
        // The bitmap arrives asynchronously from Glide, so no tap is sent until it is shown.
        Screens.await(() -> page.getDrawable() instanceof BitmapDrawable);
        ViewGroup palette = coloring.findViewById(R.id.layout_palette);

        // The first swatch is preselected, so (100, 100) takes COLORS[0], while (2, 2), outside
        // that region, stays white.
        tap(page, 100, 100);
        assertEquals(Palette.COLORS[0], shown(page).getPixel(100, 100));
        assertEquals(Color.WHITE, shown(page).getPixel(2, 2));
        // Picks the fifth swatch, COLORS[4], whose fill reaches both (2, 2) and (197, 197) and
        // leaves the first fill alone.
        palette.getChildAt(4).performClick();
        tap(page, 2, 2);
        assertEquals(Palette.COLORS[4], shown(page).getPixel(2, 2));
        assertEquals(Palette.COLORS[4], shown(page).getPixel(197, 197));
        assertEquals(Palette.COLORS[0], shown(page).getPixel(100, 100));

        // One undo restores white at (2, 2) only; a second removes the first fill, and a third,
        // with nothing left, changes nothing.
        shadowOf(coloring).clickMenuItem(R.id.action_undo);
        assertEquals(Color.WHITE, shown(page).getPixel(2, 2));
        assertEquals(Palette.COLORS[0], shown(page).getPixel(100, 100));
        shadowOf(coloring).clickMenuItem(R.id.action_undo);
        shadowOf(coloring).clickMenuItem(R.id.action_undo);
        assertEquals(Color.WHITE, shown(page).getPixel(100, 100));
    }
}
