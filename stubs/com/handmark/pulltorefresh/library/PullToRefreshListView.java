package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for the pull-to-refresh library's list: a ListView whose first header row is the
 * loading row ("Loading…" and the last-updated label), shown while a refresh runs.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private TextView loadingRow;
    private CharSequence lastUpdatedLabel = "";

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        loadingRow = new TextView(context);
        loadingRow.setVisibility(View.GONE);
        listView.addHeaderView(loadingRow, null, false);
        return listView;
    }

    @Override
    protected void showLoading(boolean show) {
        loadingRow.setText("Loading\u2026 " + lastUpdatedLabel);
        loadingRow.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                lastUpdatedLabel = label;
            }
        };
    }

    /**
     * Only passes the view to the ListView, which just toggles its visibility; the library's
     * setEmptyView also adds it to its own frame.
     */
    public void setEmptyView(View emptyView) {
        getRefreshableView().setEmptyView(emptyView);
    }
}
