/*
 * Checks Cacher as an undo stack: past its count it drops and recycles the oldest bitmap, a null
 * add is never handed back, bitmaps come back newest first, and reset recycles only what it still
 * holds.
 */
package com.norvavik.kidzify;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacherTest {

    private static Bitmap bitmap() {
        return Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void wrapsAroundRecyclingTheOldestAndUndoesAcrossTheWrap() {
        Cacher cacher = new Cacher(3);
        Bitmap a = bitmap(), b = bitmap(), c = bitmap(), d = bitmap();
        cacher.add(a);
        cacher.add(b);
        cacher.add(c);
        cacher.add(d);
        // Four adds into a Cacher of 3 leave b, c and d, so a was recycled; after this null add,
        // undo still returns d first.
        cacher.add(null);
        assertTrue(a.isRecycled());
        assertSame(d, cacher.undo());
        assertSame(c, cacher.undo());
        assertSame(b, cacher.undo());
        assertNull(cacher.undo());
    }

    @Test
    public void resetRecyclesWhatIsHeldButNotWhatWasUndone() {
        Cacher cacher = new Cacher(2);
        Bitmap a = bitmap(), b = bitmap();
        cacher.add(a);
        cacher.add(b);
        Bitmap undone = cacher.undo();
        cacher.reset();
        assertTrue(a.isRecycled());
        // The bitmap undo returned now belongs to the caller, so reset must leave it usable.
        assertTrue(!undone.isRecycled());
        assertNull(cacher.undo());
    }
}
