package com.norvavik.kidzify;

import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of colour swatches of the coloring and sketch screens. A tap on a swatch picks its
 * colour; the picked swatch is selected and drawn larger.
 */
class Palette {

    static final int[] COLORS = {0xFFF44336, 0xFFFF9800, 0xFFFFEB3B, 0xFF4CAF50, 0xFF2196F3,
            0xFF9C27B0, 0xFF795548, 0xFF000000};

    interface OnColorPickedListener {
        void onColorPicked(int color);
    }

    /** Adds one swatch per colour to the row and picks the first one. */
    static void fill(final LinearLayout row, final OnColorPickedListener listener) {
        float density = row.getResources().getDisplayMetrics().density;
        int margin = (int) (4 * density);
        for (final int color : COLORS) {
            View swatch = new View(row.getContext());
            swatch.setBackgroundColor(color);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (40 * density), 1);
            params.setMargins(margin, margin, margin, margin);
            row.addView(swatch, params);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int i = 0; i < row.getChildCount(); i++) {
                        View child = row.getChildAt(i);
                        child.setSelected(child == view);
                        child.setScaleX(child == view ? 1.3f : 1f);
                        child.setScaleY(child == view ? 1.3f : 1f);
                    }
                    listener.onColorPicked(color);
                }
            });
        }
        row.getChildAt(0).performClick();
    }
}
