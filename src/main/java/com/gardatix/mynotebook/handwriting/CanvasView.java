/*
 * Turns finger strokes into a Path and, when the finger lifts, draws them into an offscreen
 * bitmap. Each frame redraws that bitmap with the stroke in progress on top. The paint and the
 * bitmap's canvas are public static, so every CanvasView shares the last one built, and other code
 * can change the stroke through mPaint. The bitmap exists only after the first size change.
 */
package com.gardatix.mynotebook.handwriting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drawing surface: a finger drags a path that is drawn with the shared mPaint onto mCanvas, a
 * bitmap of the view's size.
 */
public class CanvasView extends View {
    /**
     * Static: each new CanvasView replaces it with fresh settings.
     */
    public static Paint mPaint;
    /**
     * Reassigned on every size change.
     */
    public static Canvas mCanvas;
    private Bitmap mBitmap;
    private final Path mPath = new Path();

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(5);
        mPaint.setColor(-1691897);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change starts a new blank bitmap, so earlier drawing is dropped; a width or
        // height of 0 makes createBitmap throw.
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, 0, 0, null);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // DOWN starts a new subpath at the touch point.
            case MotionEvent.ACTION_DOWN:
                mPath.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                mPath.lineTo(event.getX(), event.getY());
                // The stroke is drawn into the bitmap before reset, so clearing the path does not
                // lose it.
                mCanvas.drawPath(mPath, mPaint);
                mPath.reset();
                break;
            default:
                // Other actions are not consumed and trigger no redraw.
                return false;
        }
        invalidate();
        return true;
    }

    public void clear() {
        // Only the bitmap is erased; a stroke still in progress stays in mPath.
        mBitmap.eraseColor(Color.TRANSPARENT);
        invalidate();
    }

    /**
     * Returns the live bitmap, so later strokes change what the caller holds.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }
}
