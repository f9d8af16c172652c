/*
 * Shows the top-level FAQ category list and opens FAQListFragment for a tapped category. types is
 * created in onCreate and backs the adapter. loadCategories fetches the categories from the model,
 * swaps them into types on the UI thread, then runs a completion runnable that either ends the
 * first-load progress or ends a pull refresh. Unlike the entry list, every refresh replaces the
 * whole list rather than paging.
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
import com.syvitia.crm.R;
import com.syvitia.crm.common.component.adapter.GeneralListAdapter;
import com.syvitia.crm.common.component.adapter.GeneralListAdapter.Item;
import com.syvitia.crm.common.utils.IGGLogUtils;
import com.syvitia.crm.model.CrmModels;
import com.syvitia.crm.model.faq.bean.FAQType;
import com.syvitia.crm.model.faq.callback.CategoriesCallback;
import com.syvitia.crm.module.IGGContainerActivity;
import com.syvitia.crm.module.faq.FAQListBaseFragment;
import com.syvitia.sdk.error.IGGException;

import java.util.ArrayList;

/**
 * Screen of the FAQ. Display the first level question category list.
 */
public class FAQPrimaryTypesFragment extends FAQListBaseFragment {

	private ArrayList<Item> types;

	private GeneralListAdapter adapter;

	private View rootView4 = null;

	/**
	 * Both pull directions stamp the current date and time as the last-updated label and then
	 * reload every category.
	 */
	private void updateRefreshTime(PullToRefreshBase<ListView> pullToRefreshBase) {
		String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		reloadCategories();
	}

	/**
	 * The error path posts onComplete directly, and the success path runs it after updating types,
	 * so the indicator stops either way. A null result keeps the previous categories.
	 */
	private void loadCategories(final Runnable onComplete) {
		CrmModels.getInstance().getFaqModel().getCategories(-1, new CategoriesCallback() {
			@Override
			public void onResult(IGGException error, Exception exception) {
				runOnUiThread(onComplete);
			}

			@Override
			public void onResult(IGGException error, final ArrayList<FAQType> result) {
				IGGLogUtils.printInfo("requestFAQCategories result:" + result);
				// The list is changed on the UI thread, where its adapter reads it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							// Clearing and then adding replaces the contents in place, keeping the
							// same list object the adapter was built with.
							types.clear();
							types.addAll(result);
						}
						onComplete.run();
					}
				});
			}
		});
	}

	private void loadInitialCategories() {
		setProgressVisibility(View.VISIBLE);
		pullToRefreshListView.setEmptyView(null);
		loadCategories(new Runnable() {
			@Override
			public void run() {
				setProgressVisibility(View.GONE);
				pullToRefreshListView.setEmptyView(emptyView);
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void reloadCategories() {
		loadCategories(new Runnable() {
			@Override
			public void run() {
				pullToRefreshListView.onRefreshComplete();
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Passes the tapped category's id and name as arguments; FAQListFragment reads
	 * EXTRA_CATEGORY_ID to query its entries.
	 */
	private void openCategory(AdapterView<?> adapterView, int position) {
		Bundle args = new Bundle();
		FAQType type = (FAQType)types.get(position);
		args.putInt(FAQListFragment.EXTRA_CATEGORY_ID, type.getId());
		args.putString(FAQListFragment.EXTRA_CATEGORY_NAME, type.getName());
		IGGContainerActivity.FragmentNavigator.getInstance().openFaqList(this, args);
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////
	// Override methods

	@Override
	public void onFaqItemClick(AdapterView<?> adapterView, View view, int position) {
		IGGLogUtils.printInfo("FAQPrimaryTypesFragment->position:" + position);
		openCategory(adapterView, position);
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.help_desc);
	}

	@Override
	public void onMenuUpdated() {
		super.onMenuUpdated();
		// This top-level screen shows the search button, while the entry list and content screens
		// hide it.
		showSearchButton();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		types = new ArrayList<Item>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// A view kept from an earlier call is returned as is, so categories already loaded are not
		// fetched again.
		if (null != rootView4)
			return rootView4;

		rootView4 = super.onCreateView(inflater, parent, savedInstanceState);

		adapter = new GeneralListAdapter(getTitleActivity(), types);
		listView.setAdapter(adapter);
		// An empty list means no categories have been loaded yet, so the first load runs with the
		// progress bar; otherwise the bar is hidden and the existing data is shown.
		if (types.size() == 0)
			loadInitialCategories();
		else
			setProgressVisibility(View.GONE);

		return rootView4;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
		IGGLogUtils.printInfo("FAQPrimaryTypesFragment->PullDownToRefresh");
		updateRefreshTime(pullToRefreshBase);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
		IGGLogUtils.printInfo("FAQPrimaryTypesFragment->PullUpToRefresh");
		updateRefreshTime(pullToRefreshBase);
	}

	@Override
	public void onResume() {
		super.onResume();
		getTitleActivity().setClearExtraOnBack(false);
	}

}
