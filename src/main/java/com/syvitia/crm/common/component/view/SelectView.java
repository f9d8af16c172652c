/*
 * Builds a vertical layout with a grey, multi-line label above a drop-down list, and maps the
 * list's current selection back to a string. setContents stores the list and wraps it in an
 * ArrayAdapter for the spinner. getContent then indexes that same list with the spinner's selected
 * position, so the list given to setContents must stay the one the adapter shows.
 */
package com.syvitia.crm.common.component.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvitia.crm.R;
import com.syvitia.crm.common.utils.DimensionUtils;

import java.util.List;

/**
 * 包含提示文字的下拉选择view
 */
public class SelectView extends LinearLayout {
	private TextView tipView;
	private Spinner spinner;
	/**
	 * Same list that backs the spinner adapter; it is null until setContents runs, and while it is
	 * null getContent returns null.
	 */
	private List<String> contents;

	private static final int TIP_WIDTH = DimensionUtils.dpToPx(50);
	private static final int SPINNER_LEFT_MARGIN = DimensionUtils.dpToPx(10);

	public SelectView(Context context) {
		super(context);
		init();
	}

	public SelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SelectView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * 创建View
	 */
	private void init() {
		setOrientation(VERTICAL);

		Context context = getContext();
		// 创建标题view
		tipView = new TextView(context);
		tipView.setSingleLine(false);
		tipView.setTextColor(Color.GRAY);

		LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(tipView, tipParams);

		spinner = new Spinner(context);
		LayoutParams spinnerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Only the spinner is indented; the label stays flush with the left edge.
		spinnerParams.leftMargin = SPINNER_LEFT_MARGIN;
		addView(spinner, spinnerParams);
	}

	public String getContent() {
		// INVALID_POSITION comes back when nothing is selected, for example with an empty list;
		// position 2 in a list of three returns its third string.
		int position = spinner.getSelectedItemPosition();

		String content = null;
		if (contents != null && position != Spinner.INVALID_POSITION) {
			content = contents.get(position);
		}
		return content;
	}

	public TextView getTipView() {
		return tipView;
	}

	public void setContents(List<String> contents) {
		this.contents = contents;

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,
				android.R.id.text1, contents);
		adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item_view);
		spinner.setAdapter(adapter);
	}

	public void setTip(String tip) {
		// A null or empty tip leaves any earlier label text in place instead of clearing it.
		if (!TextUtils.isEmpty(tip)) {
			tipView.setText(tip);
		}
	}

}
