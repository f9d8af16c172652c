/*
 * Lists the FAQ entries of the category named by the EXTRA_CATEGORY_ID argument and opens a chosen
 * entry in FAQContentFragment. The items list is created in onCreate and shared with the adapter.
 * loadFaqs fills it 10 at a time from the model, then runs a completion runnable on the UI thread
 * that either ends the first-load progress or ends a pull refresh. Both pull directions go through
 * updateRefreshTime, which stamps the label and requests the next page.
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
import com.syvitia.crm.model.faq.bean.FAQInfo;
import com.syvitia.crm.model.faq.callback.FAQInfoListCallback;
import com.syvitia.crm.module.IGGContainerActivity;
import com.syvitia.crm.module.faq.FAQListBaseFragment;
import com.syvitia.sdk.error.IGGException;

import java.util.ArrayList;

public class FAQListFragment extends FAQListBaseFragment {

	public static final String EXTRA_CATEGORY_ID = "category_id";
	public static final String EXTRA_CATEGORY_NAME = "categoryname";

	private ArrayList<Item> items;

	private GeneralListAdapter adapter;

	private View rootView3 = null;

	/**
	 * Requests 10 entries starting at offset; offset 0 replaces the list and any other offset
	 * appends to it. A null result or an error leaves items unchanged but still runs onComplete,
	 * so the progress or refresh indicator stops.
	 */
	private void loadFaqs(final int offset, final Runnable onComplete) {
		final int catId = getArguments().getInt(EXTRA_CATEGORY_ID);
		CrmModels.getInstance().getFaqModel().getQuestionsByCategory(offset, 10, catId, new FAQInfoListCallback() {
			@Override
			public void onResult(IGGException error, ArrayList<FAQInfo> result) {
				IGGLogUtils.printInfo("requestFAQListByCategoriesId result:" + result);
				final ArrayList<FAQInfo> list = result;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (list != null) {
							if (offset == 0) {
								items.clear();
							}
							items.addAll(list);
						}
						onComplete.run();
					}
				});
			}

			@Override
			public void onResult(IGGException error, Exception exception) {
				runOnUiThread(onComplete);
			}
		});
	}

	private void openFaq(AdapterView<?> adapterView, int position) {
		Bundle args = new Bundle();
		// The list holds the FAQInfo objects returned by loadFaqs, so the tapped item is cast back
		// and passed whole. The content screen then loads its HTML directly when the entry already
		// carries content.
		args.putSerializable(FAQContentFragment.EXTRA_FAQ_INFO, (FAQInfo)items.get(position));
		IGGContainerActivity.FragmentNavigator.getInstance().openFaqContent(this, args);
	}
	
	private void updateRefreshTime(PullToRefreshBase<ListView> pullToRefreshBase) {
		String label = DateUtils.formatDateTime(getTitleActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		reloadList();
	}

	private void loadInitialList() {
		setProgressVisibility(View.VISIBLE);
		// The empty view is removed during the first load so it does not show while the request is
		// pending, and it is restored once the request ends.
		pullToRefreshListView.setEmptyView(null);
		loadFaqs(0, new Runnable() {
			@Override
			public void run() {
				setProgressVisibility(View.GONE);
				pullToRefreshListView.setEmptyView(emptyView);
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void reloadList() {
		// The offset is the current item count, so a refresh fetches the following page. With 10
		// items shown it asks for entries 10 to 19 and appends them; only an empty list gives
		// offset 0 and a full replace.
		loadFaqs(items.size(), new Runnable() {
			@Override
			public void run() {
				pullToRefreshListView.onRefreshComplete();
				adapter.notifyDataSetChanged();
			}
		});
	}

	// /////////////////////////////////////////////////////////////////////////////////////
	// Override methods

	@Override
	public void onFaqItemClick(AdapterView<?> adapterView, View view, int position) {
		openFaq(adapterView, position);
	}

	@Override
	public String getTitle() {
		return getString(R.string.question_category_desc);
	}

	@Override
	public void onMenuUpdated() {
		super.onMenuUpdated();
		hideSearchButton();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		items = new ArrayList<Item>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// A view kept from an earlier call is returned unchanged, along with its adapter and
		// loaded items.
		if (null != rootView3)
			return rootView3;

		rootView3 = super.onCreateView(inflater, parent, savedInstanceState);

		adapter = new GeneralListAdapter(getTitleActivity(), items);
		listView.setAdapter(adapter);
		// Items persist for as long as the fragment instance lives, so a new view over existing
		// data only hides the progress bar instead of loading again.
		if (items.size() == 0)
			loadInitialList();
		else
			setProgressVisibility(View.GONE);

		return rootView3;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
		IGGLogUtils.printInfo("FAQListFragment->PullDownToRefresh");
		updateRefreshTime(pullToRefreshBase);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
		IGGLogUtils.printInfo("FAQListFragment->PullUpToRefresh");
		updateRefreshTime(pullToRefreshBase);
	}

	@Override
	public void onResume() {
		super.onResume();
		getTitleActivity().setClearExtraOnBack(false);
	}

}
