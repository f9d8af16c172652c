/*
 * Stacks three views vertically: a grey title, a grey hint line and an underlined edit box that
 * fills the width. The constructor records the context and line mode before addContentView builds
 * the children, because the edit box reads isSingleLine when it is created. Callers set the title
 * with setTip and the hint with setHintContent, and read or write text through getContent and
 * setContent. Listeners and input types are passed straight to the edit box.
 */
package com.syvitia.crm.common.component.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitia.crm.common.utils.DimensionUtils;

/**
 * 包含标题和铺助说明的输入框view
 */
public class TipEditText extends LinearLayout {
	private TextView tipView;
	private TextView titleView;
	private BottomLineEditText editView;
	/**
	 * Kept so that addContentView, called from the constructor, can create the child views with
	 * it.
	 */
	private Context context;
	private boolean isSingleLine;

	private static final int TIP_WIDTH = DimensionUtils.dpToPx(50);
	private static final int EDIT_VIEW_MARGIN_TIP_VIEW_PX = DimensionUtils.dpToPx(10);

	/**
	 * @param isSingleLine 是否是单行编辑框
	 */
	public TipEditText(Context context, AttributeSet attrs, boolean isSingleLine) {
		super(context, attrs);
		this.context = context;
		this.isSingleLine = isSingleLine;

		setOrientation(VERTICAL);

		addContentView();
	}

	public TipEditText(Context context, boolean isSingleLine) {
		this(context, null, isSingleLine);
	}

	/**
	 * 创建View
	 */
	private void addContentView() {
        titleView = new TextView(context);
        titleView.setSingleLine(false);
        titleView.setTextColor(Color.GRAY);
        LinearLayout.LayoutParams titleViewParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        tipView = new TextView(context);
		tipView.setSingleLine(false);
		tipView.setTextColor(Color.GRAY);
		LinearLayout.LayoutParams tipViewParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		editView = new BottomLineEditText(context);
		// isSingleLine must already be assigned here, which is why the constructor stores it
		// before calling addContentView.
		editView.setSingleLine(isSingleLine);
		editView.setGravity(Gravity.LEFT);
		LinearLayout.LayoutParams editViewParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // The order of these calls fixes the top-to-bottom order: title, then hint line, then edit
        // box.
        addView(titleView, titleViewParams);
        addView(tipView, tipViewParams);
		addView(editView, editViewParams);
	}

	public void addEditViewTextChangedListener(TextWatcher watcher) {
		editView.addTextChangedListener(watcher);
	}

	public String getContent() {
		String content = null;
		if (editView != null) {
			content = editView.getText().toString();
		}
		return content;
	}
	public TextView getTitleView() {
		return titleView;
	}
	public void setContent(String content) {
		editView.setText(content);
	}

    public void setHintContent(String hint) {
        // An empty or null hint hides the hint line; a later non-empty call sets the hint but does
        // not make the line visible again.
        if (TextUtils.isEmpty(hint)) {
            tipView.setVisibility(GONE);
        } else {
            // The text is set as the TextView's hint, so it shows in hint colour and only while
            // the view holds no text.
            tipView.setHint(hint);
        }
    }

	/**
	 * 设置editView的InputType
	 * @param inputType InputType，可以设置为InputType.TYPE_DATETIME_VARIATION_DATE 等
     */
	public void setInputType(int inputType) {
		editView.setInputType(inputType);
	}

	public void setTip(String tip) {
		titleView.setText(tip);
	}

}
