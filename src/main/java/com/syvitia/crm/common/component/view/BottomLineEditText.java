/*
 * EditText whose default background is removed and replaced by a gray line, four pixels thick,
 * drawn along its bottom edge.
 */
package com.syvitia.crm.common.component.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.syvitia.crm.common.utils.IGGLogUtils;

/**
 * 底部带有线条的EditText
 *
 */
public class BottomLineEditText extends EditText {

    /**
     * 线条宽度
     */
	private static final int LINE_WIDTH = 4;
	
	private Paint linePaint;

	public BottomLineEditText(Context context) {
		super(context);
		init();
	}
	
	public BottomLineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public BottomLineEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		// Clearing the background removes the platform underline, so only the line drawn in onDraw
		// shows.
		setBackgroundDrawable(null);
		linePaint = new Paint();
		linePaint.setColor(Color.GRAY);
		linePaint.setStrokeWidth(LINE_WIDTH);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is centred on y, so with a width of 4 it covers rows height-6 to height-2,
		// just above the bottom edge.
		float y = getMeasuredHeight() - LINE_WIDTH;
		IGGLogUtils.printInfo("y:" + y + ",x:" + (float) getMeasuredWidth());
		// The end x has no bound; the canvas clip cuts the line at the view's edge.
		canvas.drawLine(0, y, Integer.MAX_VALUE, y, linePaint);
	}
}
