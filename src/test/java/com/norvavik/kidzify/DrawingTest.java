/*
 * Draws two horizontal strokes on the sketch surface in two colours and reads the surface bitmap
 * to confirm each colour landed. It then checks that one Undo removes only the second stroke.
 */
package com.norvavik.kidzify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {

    /**
     * Down at x 10, move to 100 and up at 200, all at height y; only the up event commits the line
     * into mBitmap.
     */
    private static void stroke(DrawingActivity.DrawingView surface, float y) {
        ColoringTest.touch(surface, MotionEvent.ACTION_DOWN, 10, y);
        ColoringTest.touch(surface, MotionEvent.ACTION_MOVE, 100, y);
        ColoringTest.touch(surface, MotionEvent.ACTION_UP, 200, y);
    }

    @Test
    public void strokesShowInThePickedColourAndUndoRemovesJustTheLast() {
        Activity sketch = Screens.game("animals", "sketch");
        DrawingActivity.DrawingView surface = sketch.findViewById(R.id.view_drawing);
        ViewGroup palette = sketch.findViewById(R.id.layout_palette);

        stroke(surface, 20);
        palette.getChildAt(4).performClick();
        stroke(surface, 80);
        // (50, 20) lies on the first stroke, drawn in the preselected COLORS[0]; (150, 80) lies on
        // the second stroke's last segment.
        assertEquals(Palette.COLORS[0], surface.mBitmap.getPixel(50, 20));
        assertEquals(Palette.COLORS[4], surface.mBitmap.getPixel(150, 80));

        // The snapshot taken at the second stroke's touch-down already held the first stroke, so
        // the first stroke survives the undo.
        shadowOf(sketch).clickMenuItem(R.id.action_undo);
        assertEquals(Color.WHITE, surface.mBitmap.getPixel(150, 80));
        assertEquals(Palette.COLORS[0], surface.mBitmap.getPixel(50, 20));
    }
}
