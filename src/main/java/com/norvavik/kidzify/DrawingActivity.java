/*
 * Hosts a drawing surface that renders finger strokes over a white bitmap sized to the view. The
 * palette sets the stroke paint's colour, and the Undo item restores the bitmap as it was before
 * the last stroke. Each touch-down hands a copy of the bitmap to the view's Cacher, and touch-up
 * draws the finished path into the bitmap through mCanvas. The activity reaches into the view's
 * mPaint and mCacher directly.
 */
package com.norvavik.kidzify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The sketch game: finger strokes are drawn in the picked colour, and Undo puts back the drawing
 * as it was before the last stroke.
 */
public class DrawingActivity extends AppCompatActivity {

    private DrawingView mDrawingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mDrawingView = (DrawingView) findViewById(R.id.view_drawing);
        Palette.fill((LinearLayout) findViewById(R.id.layout_palette), new Palette.OnColorPickedListener() {
            @Override
            public void onColorPicked(int color) {
                // Changes the one shared Paint, so a stroke still being drawn is recoloured too;
                // strokes already in the bitmap keep their colour.
                mDrawingView.mPaint.setColor(color);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets go of the stroke snapshots still held.
        mDrawingView.mCacher.reset();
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
                mDrawingView.undo();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the drawing in a bitmap of its own size; the stroke in progress is drawn over it and
     * goes into the bitmap when the finger lifts.
     */
    public static class DrawingView extends View {

        /**
         * Package-visible so DrawingTest can read its pixels; null until the view has a non-zero
         * size.
         */
        Bitmap mBitmap;
        /**
         * Draws into mBitmap, so it must be rebuilt whenever mBitmap is replaced, as undo does, or
         * strokes would go into the old bitmap.
         */
        private Canvas mCanvas;
        private final Path mPath = new Path();
        final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Cacher mCacher = new Cacher(10);

        public DrawingView(Context context, AttributeSet attrs) {
            super(context, attrs);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            // 12 dp in pixels: at a density of 2 the stroke is 24 px wide.
            mPaint.setStrokeWidth(12 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // createBitmap rejects a zero width or height. Each new size starts a fresh white
            // bitmap, so what was drawn before is not carried over.
            if (w > 0 && h > 0) {
                mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                mCanvas = new Canvas(mBitmap);
                mCanvas.drawColor(Color.WHITE);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mBitmap != null) {
                canvas.drawBitmap(mBitmap, 0, 0, null);
            }
            // The stroke in progress is drawn on top each frame; between strokes the path is empty
            // because touch-up resets it.
            canvas.drawPath(mPath, mPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Until onSizeChanged has made a bitmap, touches are not consumed and no snapshot is
            // taken.
            if (mBitmap == null) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The snapshot is taken before the stroke starts, so one Undo removes the
                    // whole stroke.
                    mCacher.add(mBitmap.copy(Bitmap.Config.ARGB_8888, true));
                    mPath.reset();
                    mPath.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    mPath.lineTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    mPath.lineTo(event.getX(), event.getY());
                    // Committing the path into the bitmap makes it permanent and part of every
                    // later snapshot.
                    mCanvas.drawPath(mPath, mPaint);
                    mPath.reset();
                    break;
            }
            invalidate();
            return true;
        }

        /** Puts back the drawing from before the last stroke; nothing happens when none is left. */
        void undo() {
            Bitmap last = mCacher.undo();
            if (last != null) {
                mBitmap = last;
                mCanvas = new Canvas(mBitmap);
                invalidate();
            }
        }
    }
}
