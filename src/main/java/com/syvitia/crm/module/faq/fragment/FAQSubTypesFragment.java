/*
 * Shows the child categories of one FAQ category, whose parent id and display name come from the
 * fragment arguments. Each resume asks the FAQ model for that parent's categories, and the reply
 * refills, on the UI thread, the one list object that was handed to the adapter in onCreateView.
 * Pulling the list in either direction does not reload anything: it stamps the label with the
 * current time and ends the refresh four seconds later. The content view is inflated once and
 * returned again on later onCreateView calls.
 */
package com.syvitia.crm.module.faq.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.syvitia.crm.common.component.adapter.GeneralListAdapter;
import com.syvitia.crm.common.utils.IGGLogUtils;
import com.syvitia.crm.model.CrmModels;
import com.syvitia.crm.model.faq.bean.FAQType;
import com.syvitia.crm.model.faq.callback.CategoriesCallback;
import com.syvitia.crm.module.faq.FAQListBaseFragment;
import com.syvitia.sdk.error.IGGException;

import java.util.ArrayList;

/**
 * FAQ type list view fragment.
 * <p>
 * The fragment displays the sub types of an FAQ category.
 * </p>
 */
public class FAQSubTypesFragment extends FAQListBaseFragment {
    /**
     * Argument key whose String value becomes the page title.
     */
    public static final String CATEGORY_NAME_KEY = "categoryname";
    /**
     * Argument key for the parent category id; it is read with getInt, so a missing key yields 0.
     */
    public static final String PARENT_ID_KEY = "parent_id";

    private GeneralListAdapter adapter;
    /**
     * The same list object given to the adapter, so loadSubTypes refills it in place.
     */
    private ArrayList<GeneralListAdapter.Item> subTypes;

    private View contentView;

    private void handleItemClick(AdapterView<?> parent, int position) {

    }

    @Override
    public void onFaqItemClick(AdapterView<?> parent, View view, int position) {
        handleItemClick(parent, position);
    }

    @Override
    public String getTitle() {
        // The value is cast to String, and getTitle returns null when the argument is absent.
        String typeName = (String) getArguments().get(CATEGORY_NAME_KEY);
        IGGLogUtils.printInfo("FAQSubTypesFragment->categoryname:" + typeName);
        return typeName;
    }

    @Override
    public void onMenuUpdated() {
        super.onMenuUpdated();
        refreshMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view skips rebuilding the list and adapter, so entries loaded
        // earlier stay bound.
        if (contentView != null) {
            return contentView;
        }
        contentView = super.onCreateView(inflater, container, savedInstanceState);

        subTypes = new ArrayList<GeneralListAdapter.Item>();
        adapter = new GeneralListAdapter(getTitleActivity(), subTypes);
        listView.setAdapter(adapter);

        return contentView;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        IGGLogUtils.printInfo("FAQSubTypesFragment->PullDownToRefresh");
        updateRefreshLabel(refreshView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        IGGLogUtils.printInfo("FAQSubTypesFragment->PullUpToRefresh");
        updateRefreshLabel(refreshView);
    }

    @Override
    public void onResume() {
        super.onResume();
        getTitleActivity().setMenuVisible(false);
        // Runs on every resume, so returning to this page requests the categories again.
        loadSubTypes();
    }

    private void updateRefreshLabel(PullToRefreshBase<ListView> refreshView) {
        String s = DateUtils.formatDateTime(getTitleActivity(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(s);

        // Ends the refresh animation after a fixed 4000 ms, whether or not any data changed.
        pullToRefreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshListView.onRefreshComplete();
                adapter.notifyDataSetChanged();
            }
        }, 4000);
    }

    private void loadSubTypes() {
        // Read on each load, so it always uses the id the fragment was created with.
        int parentId = getArguments().getInt(PARENT_ID_KEY);

        CrmModels.getInstance().getFaqModel().getCategories(parentId, new CategoriesCallback() {

            // Failures are ignored, so the list keeps whatever it showed before.
            @Override
            public void onResult(IGGException exception, Exception error) {
            }

            @Override
            public void onResult(IGGException exception, final ArrayList<FAQType> result) {
                IGGLogUtils.printInfo("requestFAQCategories result:" + result);
                // A null result also leaves the current entries unchanged.
                if (result != null) {
                    // The list is updated and the adapter notified on the UI thread, whatever
                    // thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Replace the old entries so a repeated resume does not duplicate them
                            subTypes.clear();
                            subTypes.addAll(result);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }
}
