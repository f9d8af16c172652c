/*
 * Builds the shared list layout, wires pull-to-refresh in both directions to this fragment and
 * turns raw row positions into data indexes for subclasses. Subclasses supply onFaqItemClick and
 * the OnRefreshListener2 handlers.
 */
package com.syvitia.crm.module.faq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvitia.crm.R;

/**
 * Base of the FAQ list screens: a pull-to-refresh list (both ways), its progress and empty views;
 * a tapped row reaches onFaqItemClick with its index in the list's data.
 */
public abstract class FAQListBaseFragment extends FAQBaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    protected ListView listView;
    protected PullToRefreshListView pullToRefreshListView;
    protected View emptyView;
    private ProgressBar progressBar;

    public abstract void onFaqItemClick(AdapterView<?> adapterView, View view, int position);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_faq_general_list, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_load_faq_common_list);
        emptyView = rootView.findViewById(R.id.tv_empty);
        pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.ptrlv_faq_common_list);
        // BOTH allows pulling from either end, so either refresh callback can fire.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        listView = pullToRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count header rows, so those rows are subtracted: with one header,
                // position 1 becomes index 0 and the header itself gives -1.
                int index = position - listView.getHeaderViewsCount();
                // Rejects headers and footers: with 12 rows, one header and one footer, only
                // indexes 0 to 9 reach onFaqItemClick.
                if (index >= 0 && index < listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount()) {
                    onFaqItemClick(parent, view, index);
                }
            }
        });
        return rootView;
    }

    /**
     * Valid only after onCreateView has set progressBar; before that this throws
     * NullPointerException.
     */
    public void setProgressVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    /**
     * Pushes the cached menu view to the title activity, so the search button's current visibility
     * shows there.
     */
    public void refreshMenu() {
        getTitleActivity().changeMenu(getMenuView());
    }
}
