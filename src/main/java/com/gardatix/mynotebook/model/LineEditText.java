/*
 * Draws ruled notebook lines behind an editable text field. The constructor prepares one stroke
 * paint, and each draw pass lays horizontal lines one text line apart before the normal text
 * rendering.
 */
package com.gardatix.mynotebook.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class LineEditText extends EditText {
    
    private Rect mRect; 
    private Paint mPaint;
    /**
     * The colour is copied into the paint only in the constructor, so changing this field affects
     * only views created afterwards.
     */
    public static int colorSt = 0x826A3000;
    
    public LineEditText(final Context context, final AttributeSet attributes) {
        super(context, attributes);
        mRect = new Rect();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(colorSt);
    }
    
    @Override
    protected void onDraw(final Canvas canvas) {
        int height = canvas.getHeight() * 5;// rule lines well past the visible height
        Rect r = mRect;
        Paint paint = mPaint;
        int lineHeight = getLineHeight();
        // Fills r with the first line's bounds and returns its baseline, so each rule sits one
        // pixel below a line of text and spans the text area's width.
        int baseline = getLineBounds(0, r);
        for (int y = baseline + 1; y < height; y = y + lineHeight) {
            canvas.drawLine(r.left, y, r.right, y, paint);
        }
        super.onDraw(canvas);// text is drawn over the lines
    }
}
