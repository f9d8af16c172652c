package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

/**
 * Stand-in for the tab indicator library's scrolling tab row: the adapter's tab views side by side
 * (equal widths when split), the selected one coloured by the transition listener and underlined
 * by the scroll bar; a tap selects a tab.
 */
public class ScrollIndicatorView extends LinearLayout implements Indicator {

    private IndicatorAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private OnTransitionListener onTransitionListener;
    private ScrollBar scrollBar;
    private boolean splitAuto;
    private int currentItem;
    private final Paint barPaint = new Paint();

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    public void setOnTransitionListener(OnTransitionListener listener) {
        onTransitionListener = listener;
        updateTabs();
    }

    public void setSplitAuto(boolean splitAuto) {
        this.splitAuto = splitAuto;
        updateTabs();
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        this.adapter = adapter;
        adapter.setObserver(new Runnable() {
            @Override
            public void run() {
                updateTabs();
            }
        });
        updateTabs();
    }

    @Override
    public void setCurrentItem(int item) {
        currentItem = item;
        updateTabs();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    private void updateTabs() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View tab = adapter.getView(i, old, this);
            if (tab != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(tab, i);
            }
            LayoutParams params = (LayoutParams) tab.getLayoutParams();
            params.width = splitAuto ? 0 : LayoutParams.WRAP_CONTENT;
            params.weight = splitAuto ? 1 : 0;
            params.height = LayoutParams.MATCH_PARENT;
            tab.setLayoutParams(params);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pre = currentItem;
                    setCurrentItem(position);
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(position, pre);
                    }
                }
            });
            tab.setSelected(i == currentItem);
            if (onTransitionListener != null) {
                // Only 0 or 1 is passed, so the colour flips at once; the library also passes
                // fractions while the pager is dragged.
                onTransitionListener.onTransition(tab, i, i == currentItem ? 1 : 0);
            }
            tab.invalidate();
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (scrollBar != null && currentItem < getChildCount()) {
            View tab = getChildAt(currentItem);
            barPaint.setColor(scrollBar.getColor());
            canvas.drawRect(tab.getLeft(), getHeight() - scrollBar.getHeight(getHeight()), tab.getRight(), getHeight(), barPaint);
        }
    }
}
