/*
 * Lists the FAQs whose ids arrive in the fragment arguments under RELATED_FAQ_IDS_KEY.
 * loadRelatedFaqs starts one asynchronous fetch per id. Each finished fetch adds its FAQInfo to
 * faqList on the UI thread, hides the progress bar and notifies the adapter built over that list.
 * Tapping a row maps its position back past any header rows and opens the FAQ detail for that
 * entry, and tapping the empty view starts loading again.
 */
package com.syvitia.crm.module.ticket.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvitia.crm.R;
import com.syvitia.crm.common.component.adapter.GeneralListAdapter;
import com.syvitia.crm.common.component.fragment.IGGBaseMenuFragment;
import com.syvitia.crm.model.CrmModels;
import com.syvitia.crm.model.faq.bean.FAQInfo;
import com.syvitia.crm.model.faq.callback.FAQInfoCallback;
import com.syvitia.crm.module.IGGContainerActivity;
import com.syvitia.sdk.error.IGGException;

import java.util.ArrayList;

/**
 * 查看关联的常见问题
 */
public class RelatedFAQListFragment extends IGGBaseMenuFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View rootView = null;
    protected ProgressBar loadingProgress;
    protected TextView emptyView;
    protected PullToRefreshListView pullToRefreshList;
    protected ListView listView;
    private GeneralListAdapter adapter;
    /**
     * Created in onCreate before the adapter is built over it; entries arrive in the order their
     * fetches complete, which need not be the order of the ids.
     */
    private ArrayList<GeneralListAdapter.Item> faqList;
    private int[] relatedFaqIds;
    public static final String RELATED_FAQ_IDS_KEY = "related_faq_ids";

    @Nullable
    @Override
    public View getMenuView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        loadRelatedFaqs();
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.related_faq);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        faqList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_faq_general_list, container, false);
        loadingProgress = (ProgressBar) rootView.findViewById(R.id.pb_load_faq_common_list);
        emptyView = (TextView) rootView.findViewById(R.id.tv_empty);
        pullToRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.ptrlv_faq_common_list);

        emptyView.setOnClickListener(this);

        // Pull-to-refresh is turned off, so the list reloads only through a tap on the empty view.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        listView = pullToRefreshList.getRefreshableView();
        listView.setOnItemClickListener(this);

        adapter = new GeneralListAdapter(getTitleActivity(), faqList);
        listView.setAdapter(adapter);

        // Runs once per inflated view, since later onCreateView calls return the cached rootView
        // before reaching here.
        loadRelatedFaqs();
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter ad = parent.getAdapter();
        // The list view can wrap the adapter with header and footer rows, so the raw position is
        // shifted by the header count. Example: with one header, a tap at position 1 becomes item
        // 0, while a tap on the header gives -1 and is ignored, as are taps on footers past the
        // data rows.
        if (ad instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter headerListAdapter = (HeaderViewListAdapter) ad;
            if (!headerListAdapter.isEmpty()) {
                position = position - headerListAdapter.getHeadersCount();
                if (position < 0 || position >= headerListAdapter.getCount() - headerListAdapter.getHeadersCount() - headerListAdapter.getFootersCount()) {
                    return;
                }
            } else {
                return;
            }
        }
        onFaqSelected(parent, view, position);
    }

    @Override
    public void onResume() {
        super.onResume();
        getTitleActivity().setClearExtraOnBack(false);
    }

    private void onFaqSelected(AdapterView<?> parent, View view, int position) {
        openFaqDetail(position);
    }

    private void loadRelatedFaqs() {
        // Arguments must be set on this fragment; a null or empty id array leaves the list and the
        // progress bar untouched.
        relatedFaqIds = getArguments().getIntArray(RELATED_FAQ_IDS_KEY);
        if (relatedFaqIds != null && relatedFaqIds.length > 0) {
            loadingProgress.setVisibility(View.VISIBLE);
            for (int i = 0; i < relatedFaqIds.length; i++) {
                // Each callback hides the progress bar, so it disappears when the first fetch
                // finishes, not after all of them.
                fetchFaq(relatedFaqIds[i], new Runnable() {
                    @Override
                    public void run() {
                        loadingProgress.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    private void fetchFaq(int id, final Runnable onDone) {
        CrmModels.getInstance().getFaqModel().getQuestion(id, new FAQInfoCallback() {
            @Override
            public void onResult(IGGException exception, final FAQInfo faqInfo) {
                // Both paths run on the UI thread, so the list is changed and the adapter notified
                // there. A null FAQInfo or a failure adds nothing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (faqInfo != null) {
                            faqList.add(faqInfo);
                        }
                        onDone.run();
                    }
                });
            }

            // A failed fetch still runs onDone on the UI thread, so the progress bar is hidden and
            // the adapter refreshed even though nothing is added.
            @Override
            public void onResult(IGGException exception, Exception error) {
                runOnUiThread(onDone);
            }
        });
    }

    private void openFaqDetail(int position) {
        Bundle bundle = new Bundle();
        // The cast holds because fetchFaq only ever adds FAQInfo objects; the position must lie
        // within the list.
        bundle.putSerializable("faq_info", (FAQInfo) faqList.get(position));
        IGGContainerActivity.FragmentNavigator.getInstance().openFaqContent(this, bundle);
    }
}
