package com.syvitia.crm.module.faq.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvitia.crm.R;
import com.syvitia.crm.common.component.fragment.IGGBaseMenuFragment;
import com.syvitia.crm.common.utils.IGGLogUtils;
import com.syvitia.crm.common.utils.IGGToast;
import com.syvitia.crm.common.utils.IGGColorSetKeyUtils;
import com.syvitia.crm.ext.analytics.TapEventReporter;
import com.syvitia.crm.model.CrmModels;
import com.syvitia.crm.model.faq.bean.FAQInfo;
import com.syvitia.crm.model.faq.bean.FAQKeywordSearchResult;
import com.syvitia.crm.model.faq.callback.FAQSearchCallback;
import com.syvitia.crm.model.ticket.callback.TicketListCallback;
import com.syvitia.crm.model.ticket.bean.TicketBrief;
import com.syvitia.crm.module.IGGContainerActivity;
import com.syvitia.crm.module.Constant;
import com.syvitia.sdk.error.IGGException;

import java.util.ArrayList;
import java.util.List;

/**
 * FAQ search result list view fragment.
 * <p>
 * The fragment displays search result from the FAQ model, in a pull to refresh
 * ListView, which loads search result dynamically. It also contains a search box
 * as an menu view. While the search keyword is unchanged for at least 1.5 seconds,
 * a search request will be sent.
 * </p>
 */
public class FAQSearchFragment extends IGGBaseMenuFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private static final String TAG = "FAQSearchFragment";
    private static final int SEARCH_MESSAGE = 1;

    // interval when search with fixed keyword string - 1.5 second
    private static final int SEARCH_DELAY_MS = 1500;

    /**
     * Displays the support menu view on title bar(as menu view)
     */
    private View menuView;

    /**
     * Input for the search keyword.
     */
    private EditText searchEditText;
    private ImageView clearTextButton;

    private ProgressBar loadingProgress;
    private PullToRefreshListView pullToRefreshList;
    private ListView resultListView;
    private Button linkUsButton;
    private RelativeLayout noResultLayout;

    private String keyword = "";

    /**
     * The FAQ item list which is search result.
     */
    private List<FAQInfo> searchResults;

    private View contentView = null;

    /**
     * Message handler for search when keyword keeps the same for a period
     */
    private Handler searchHandler;

    /**
     * @see #SearchResultAdapter
     */
    private SearchResultAdapter resultAdapter;

    private IGGContainerActivity.FragmentNavigator containerNavigator = IGGContainerActivity.FragmentNavigator.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchResults = new ArrayList<FAQInfo>();
        // The no-argument Handler binds to the looper of the thread running onCreate, so
        // showSearchResults runs on that thread when the delay expires.
        searchHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case SEARCH_MESSAGE:
                        showSearchResults();
                        break;
                    default:
                        break;
                }
            }

        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and handed back on later calls, so the list, adapter and
        // listeners are set up only once.
        if (this.contentView != null) {
            return this.contentView;
        }

        this.contentView = inflater.inflate(R.layout.fragment_faq_search, container, false);

        pullToRefreshList = (PullToRefreshListView) contentView.findViewById(R.id.ptrlv_search_result);
        loadingProgress = (ProgressBar) contentView.findViewById(R.id.pb_load_search_result);
        noResultLayout =(RelativeLayout)contentView.findViewById(R.id.rl_no_result);

        linkUsButton = (Button) contentView.findViewById(R.id.bt_link_us);

        // Both pull directions do the same thing: they re-run the current keyword search. Neither
        // loads another page.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshList.setOnRefreshListener(this);

        linkUsButton.setOnClickListener(this);

        initResultList();
        return this.contentView;
    }

    @Override
    public String getTitle() {
        return "";
    }

    /**
     * Build search entry view as menu view.
     */
    @Override
    public View getMenuView() {
        // searchEditText and clearTextButton are assigned only here, so onResume and onPause rely
        // on getMenuView having run first.
        if (menuView == null) {
            menuView = LayoutInflater.from(getActivity()).inflate(R.layout.menu_activity_faq_search, null);
            searchEditText = (EditText) menuView.findViewById(R.id.et_search_text);
            clearTextButton =(ImageView)menuView.findViewById(R.id.iv_deletetext);
            // build search entry
            initSearchBox();
        }
        return menuView;
    }

    /**
     * Initialize the result display list view, which will be refreshed by pull up or down. Create a list
     * adapter and bind it to the list view, then register listener for item act.
     */
    private void initResultList() {
        resultListView = pullToRefreshList.getRefreshableView();
        // The adapter holds the same searchResults list. Results must be changed in place with
        // clear and addAll, because assigning a new list would leave the adapter showing the old
        // one.
        resultAdapter = new SearchResultAdapter(getTitleActivity(), searchResults);
        resultListView.setAdapter(resultAdapter);
        resultListView.setOnItemClickListener(this);
    }

    /**
     * The item click listener to the FAQ item in result list. Routes to the FAQ content page.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        // The item is read through the parent's adapter, not resultAdapter, so the position is
        // resolved by the adapter the list is actually using.
        FAQInfo faqInfo = (FAQInfo) adapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("faq_info", faqInfo);
        containerNavigator.openFaqContent(this, bundle);
    }

    private void initSearchBox() {
        clearTextButton.setVisibility(View.GONE);
        clearTextButton.setOnClickListener(this);
        // The text is cleared before the watcher is attached, so this reset does not start a
        // search.
        searchEditText.setText("");
        searchEditText.requestFocus();
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            /**
             * When keyword is updated, invoke search record display with current keyword.
             *
             * @param s
             *            Editable that has changed.
             */
            @Override
            public void afterTextChanged(Editable s) {
                onSearchTextChanged(s);
            }
        });
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.bt_link_us:
                TapEventReporter.reportContactUs();
                // When the route value is 1, an empty ticket detail opens directly. Any other
                // value first checks how many unfinished tickets exist.
                if(containerNavigator.getGotoQuestionWay(this) == Constant.IGGCRMGotoQuestionWayTypes.GOTO_QUESTION_WAY_1){
                    containerNavigator.routeEmptyTicketDetail(this);
                } else {
                    TicketListCallback ticketListCallback = new TicketListCallback() {
                        @Override
                        public void onError(IGGException exception, Exception error) {
                            // Failed to get the number of incomplete questions, jump directly
                            openLinkUsPage();
                        }

                        @Override
                        public void onResult(IGGException exception, ArrayList<TicketBrief> tickets) {
                            // A null ticket list opens nothing and shows no toast.
                            if (tickets != null ) {
                                // This threshold equals the 10 passed to requestTickets below, so
                                // keep the two values in step.
                                if (tickets.size() >= 10) {
                                    // When the number of unfinished questions is > = 10, a Toast is required
                                    showUncompletedTicketToast();
                                } else {
                                    // Fewer than 10 unfinished questions, open the link us page
                                    openLinkUsPage();
                                }
                            }
                        }
                    };

                    // Gets the cached email from the shared preference
                    String email = getActivity().getSharedPreferences("cache_info", Context.MODE_PRIVATE).getString("cache_email", null);
                    // The email is null when none is cached.
                    CrmModels.getInstance().getTicketModel().loadTicketList(email, "unfinish", 0, 10, "asc", ticketListCallback);
                }
                break;
            case R.id.iv_deletetext:
                // Clearing the text fires the watcher. That hides the clear button, empties the
                // results and cancels any pending delayed search.
                searchEditText.setText("");
                keyword ="";
                break;
        }
    }

    private void openLinkUsPage() {
        // Navigation is posted to the UI thread, whatever thread delivers the ticket callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                containerNavigator.openEmptyTicketForm(FAQSearchFragment.this);
            }
        });
    }

    private void showUncompletedTicketToast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IGGToast.sharedInstance(getActivity()).show(R.string.more_uncompleted_ticket);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        IGGLogUtils.printInfo(TAG + "->PullDownToRefresh");
        updateRefreshLabel(refreshView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        IGGLogUtils.printInfo(TAG + "->PullUpToRefresh");
        updateRefreshLabel(refreshView);
    }

    /**
     * Update date label and request the search result again.
     *
     * @param refreshView
     *            reference to PTRLL
     */
    private void updateRefreshLabel(PullToRefreshBase<ListView> refreshView) {
        // The current time is formatted as an abbreviated date and time for the pull header.
        String s = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(s);

        // The search re-runs with the stored keyword, which can be empty after the box is cleared.
        refreshResults();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden when the fragment leaves the foreground.
        containerNavigator.hideKeyboard(this, searchEditText);
    }

    @Override
    public void onResume() {
        super.onResume();
        getTitleActivity().setMenuVisible(false);
        // This clears the previous query on every return. Through the watcher it also drops old
        // results and any pending search.
        searchEditText.setText("");
        containerNavigator.showKeyboard(this, searchEditText);
    }

    /**
     * Respond to search text changed event.
     * If the keyword is not empty, begin a delayed search; any further input within
     * 1.5 seconds restarts the delay.
     *
     * @param s
     *            new changed text.
     *
     * @see {@link #resetSearchState()}
     */
    private void onSearchTextChanged(Editable s) {
        String text = s.toString();
        int length = text.length();
        if(length ==0){
            clearTextButton.setVisibility(View.GONE);
        } else {
            clearTextButton.setVisibility(View.VISIBLE);
        }
        Log.i(TAG, "FAQSearchFragment->>afterTextChanged");
        // Old results are dropped immediately, because the adapter highlights titles with the
        // current keyword and would mark stale rows against new text.
        if (searchResults.size() > 0) {
            searchResults.clear();
            resultAdapter.notifyDataSetChanged();
        }
        // Reading the field gives the same text as s.
        keyword = searchEditText.getText().toString();
        // reset search state
        resetSearchState();
        // An empty keyword queues no search and leaves the list empty.
        if (!TextUtils.isEmpty(keyword)) {
            // request search delay for 1.5 seconds later
            setProgressVisibility(View.VISIBLE);
            searchHandler.sendEmptyMessageDelayed(SEARCH_MESSAGE, SEARCH_DELAY_MS);
        }
    }

    /**
     * Reset search state before another search start, remove delayed message and set search hint visibility
     */
    private void resetSearchState() {
        searchHandler.removeMessages(SEARCH_MESSAGE);
        noResultLayout.setVisibility(View.GONE);
        setProgressVisibility(View.GONE);
        pullToRefreshList.onRefreshComplete();
    }

    /**
     * Pull to refresh search list; request it again; update result list visibility right after the
     * search is over.
     */
    private void refreshResults() {
        // Unlike showSearchResults, this also calls onRefreshComplete to dismiss the pull
        // indicator.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                updateResultVisibility();
                setProgressVisibility(View.GONE);
                pullToRefreshList.onRefreshComplete();
            }
        };
        requestSearch(runnable);
    }

    /**
     * Show the search result on the listview when search request is over.
     */
    private void showSearchResults() {
        final Runnable showingRunnables = new Runnable() {
            @Override
            public void run() {
                updateResultVisibility();
                setProgressVisibility(View.GONE);
            }
        };
        requestSearch(showingRunnables);
    }

    /**
     * Update result list visibility, to avoid show empty list or nothing search text(default)
     */
    private void updateResultVisibility() {
        // Only one of the list and the no-result layout is ever visible.
        if (searchResults.size() > 0) { // show result list
            pullToRefreshList.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
            resultAdapter.notifyDataSetChanged();
        } else { // No result
            pullToRefreshList.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
            resultAdapter.notifyDataSetChanged();
        }
    }

    private void requestSearch(final Runnable runnable) {
        // The keyword is read when the request is sent, not when the delayed message was queued.
        final String requestKeyword = keyword;
        CrmModels.getInstance().getFaqModel().searchQuestions(requestKeyword, new FAQSearchCallback() {
            @Override
            public void onResult(IGGException exception, final FAQKeywordSearchResult faqResult) {
                // Results are replaced only when faqResult is non-null. After a failure or a null
                // result, the previous contents stay and the runnable still runs, so the progress
                // bar is always hidden. A response for a keyword that is no longer current is dropped.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!requestKeyword.equals(keyword)) {
                            return;
                        }
                        if (faqResult != null) {
                            searchResults.clear();
                            searchResults.addAll(faqResult.getList());
                        }
                        runnable.run();
                    }
                });
            }

            @Override
            public void onResult(IGGException exception, Exception error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (requestKeyword.equals(keyword)) {
                            runnable.run();
                        }
                    }
                });
            }
        });
    }

    /**
     * Show/hide progress bar(asked for waiting all the search requests done).
     *
     * @param visibility
     */
    private void setProgressVisibility(int visibility) {
        loadingProgress.setVisibility(visibility);
    }

    /**
     * For FAQ text only.
     */
    public class SearchResultAdapter extends BaseAdapter {
        private class ViewHolder {
            TextView titleView;
        }

        private Context context;
        private List<FAQInfo> items;

        public SearchResultAdapter(Context context, List<FAQInfo> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            if (items == null)
                return null;
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.faq_message, null);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            FAQInfo item = (FAQInfo) items.get(position);
            // Highlighting uses the fragment's current keyword field.
            viewHolder.titleView.setText(IGGColorSetKeyUtils.settext(keyword,item.getTitle(), Color.RED));

            return convertView;
        }
    }
}
