/*
 * Lets a GridView declared with wrap_content height grow to fit its items, but never taller than
 * the screen height minus dpToPx(300); any other height spec is measured unchanged.
 */
package com.syvitia.crm.common.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.GridView;

import com.syvitia.crm.common.utils.DimensionUtils;
import com.syvitia.crm.common.utils.IGGLogUtils;

/**
 * 可以自适应高度的gridView
 */
public class SelfAdapterHeightGridView extends GridView {
	public SelfAdapterHeightGridView(Context context) {
		super(context);
	}

	public SelfAdapterHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelfAdapterHeightGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the wrap_content case is rewritten, and AT_MOST lets the grid size itself up to the
		// cap; if dpToPx(300) yields 900px, a 1920px-tall screen caps the grid at 1020px.
		if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			int screenHeight = wm.getDefaultDisplay().getHeight();
			IGGLogUtils.printInfo("delete height:" + DimensionUtils.dpToPx(100));
			int newHeightSpec = MeasureSpec.makeMeasureSpec(screenHeight - DimensionUtils.dpToPx(300),
					MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, newHeightSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
