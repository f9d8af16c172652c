/*
 * TextView that, when turned on through setIsDrawBadge, paints a filled white circle near the top
 * right corner of its text, on top of the normal text drawing.
 */
package com.syvitia.crm.common.component.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syvitia.crm.common.utils.DimensionUtils;
import com.syvitia.crm.common.utils.IGGLogUtils;

/**
 * 带有提示的TextView，在文字右上方画个圆点
 * 
 */
public class NewTipTextView extends TextView {
    
    private static final int BADGE_RADIUS = DimensionUtils.dpToPx(5);
    
    private Paint paint;
    private boolean drawBadge;

    public NewTipTextView(Context context) {
        super(context);
        init();
    }
    
    public NewTipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public NewTipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(BADGE_RADIUS);
        paint.setStyle(Paint.Style.FILL);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawBadge) {
            String text = getText().toString();
            Rect rect = new Rect();
            getPaint().getTextBounds(text, 0, text.length(), rect);
            IGGLogUtils.printInfo("rect:" + rect);
            // Assumes the text is centred horizontally: it adds half the free width to the text's
            // right edge, then one radius. For bounds from 0 to 100 in a view 300 pixels wide, cx
            // = 100 + 100 + r, so the circle's left edge sits at x 200.
            int cx = rect.right + (getMeasuredWidth() - (rect.right - rect.left)) / 2 + BADGE_RADIUS;
            // Text bounds are measured from the baseline, so top is negative; a top of -30 gives
            // cy = 30.
            int cy = - rect.top;
            canvas.drawCircle(cx, cy, BADGE_RADIUS, paint);
        }
    }
    
    
    /**
     * 是否画圆点标记
     */
    public void setIsDrawBadge(boolean isDrawBadge) {
        this.drawBadge = isDrawBadge;
        // invalidate schedules a new onDraw, so the change shows on the next frame.
        invalidate();
    }
}
