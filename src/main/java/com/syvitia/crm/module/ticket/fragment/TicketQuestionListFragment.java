/*
 * Shows the user's tickets in three tabs (unresolved, resolved but awaiting evaluation, and
 * finished), each page a TicketsFragment filtered through its arguments. tabBadges flags tabs 1
 * and 2 when ticket state reports resolved tickets, and a flag is cleared when the user switches
 * to that tab. After the pager is built, getCRMState fetches the state once, updates the badges,
 * then subscribes to support push messages that keep updating them. onDestroy sets destroyed and
 * unsubscribes, and both it and the subscribe step hold the fragment's lock.
 */
package com.syvitia.crm.module.ticket.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvitia.crm.IGGMessageManager;
import com.syvitia.crm.R;
import com.syvitia.crm.common.component.fragment.IGGBaseMenuFragment;
import com.syvitia.crm.common.component.view.NewTipTextView;
import com.syvitia.crm.common.utils.IGGLogUtils;
import com.syvitia.crm.ext.analytics.TapEventReporter;
import com.syvitia.crm.ext.message.MessageType;
import com.syvitia.crm.model.CrmModels;
import com.syvitia.crm.model.message.callback.MessageStateCallback;
import com.syvitia.crm.model.message.bean.Message;
import com.syvitia.crm.model.message.bean.State;
import com.syvitia.crm.model.message.bean.Support;
import com.syvitia.crm.model.message.bean.Ticket;
import com.syvitia.crm.module.IGGContainerActivity;
import com.syvitia.sdk.bean.IGGPushCommonMessageInfo;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;

/**
 * 我的提问
 */
public class TicketQuestionListFragment extends IGGBaseMenuFragment implements View.OnClickListener, IndicatorViewPager.OnIndicatorPageChangeListener {
    /**
     * Indexed by tab position; the order must match tabBadges and the filters chosen in
     * getFragmentForPage.
     */
    private static final int[] TAB_TITLES = new int[]{R.string.unresolved_problem, R.string.pending_evaluation_problem, R.string.resolved_problem};
    /**
     * Holds the menu view built in getMenuView, while contentView holds the pager layout.
     */
    private View rootView;
    private View contentView;

    private ViewPager viewPager;
    private ScrollIndicatorView indicator;
    private IndicatorViewPager indicatorPager;
    private LayoutInflater inflater;
    private ImageButton createButton;

    private IGGMessageManager.IGGCRMExternalMessageListener messageListener;
    /**
     * One flag per tab, and its length sets the tab count; only indexes 1 and 2 are ever set true.
     */
    private boolean[] tabBadges = new boolean[] { false, false, false };
    /**
     * Created in onCreate with the default constructor, so it is bound to the main thread's
     * looper, and badge redraws from callback threads are posted through it.
     */
    private Handler handler;
    private TicketPagerAdapter pagerAdapter;
    /**
     * Volatile so the first check in the state callback sees the flag without taking the lock; the
     * write and the checks guarding the subscription happen under the fragment's lock.
     */
    private volatile boolean destroyed;

    private class TicketPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public TicketPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return tabBadges.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as changed makes the ViewPager rebuild its pages whenever the
            // adapter is notified, instead of keeping the old ones.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.tab_top, container, false);
            }
            // The root of the tab_top layout must be a NewTipTextView, since the view is cast to
            // it to toggle the badge.
            TextView textView = (TextView) view;

            if (tabBadges[position]) {
                ((NewTipTextView) textView).setIsDrawBadge(true);
            } else {
                ((NewTipTextView) textView).setIsDrawBadge(false);
            }

            textView.setText(TAB_TITLES[position]);
            int paddingLeft = 20;
            textView.setPadding(paddingLeft, 0, paddingLeft, 0);
            return view;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Example: position 1 gets filter "resolved_and_unevaluated" and category 2, and any
            // position above 1 falls through to "finish" and category 3.
            TicketsFragment ticketsFragment = new TicketsFragment();
            Bundle args = new Bundle();
            args.putBoolean("intent_boolean_lazyLoad", false);
            if (position == 0) {
                args.putString("ticket_filter", "unresolved");
                args.putInt("ticket_list_category", 1);
            } else if (position == 1) {
                args.putString("ticket_filter", "resolved_and_unevaluated");
                args.putInt("ticket_list_category", 2);
            } else {
                args.putString("ticket_filter", "finish");
                args.putInt("ticket_list_category", 3);
            }
            ticketsFragment.setArguments(args);
            return ticketsFragment;
        }
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.question_list_desc);
    }

    @Override
    public View getMenuView() {
        // Inflated only once; later calls return the same menu view with its create button already
        // wired.
        if (rootView == null) {
            Activity activity = getActivity();
            rootView = LayoutInflater.from(activity).inflate(R.layout.menu_activity_faqmy_question_list, null);
            createButton = (ImageButton) rootView.findViewById(R.id.ib_create);
            createButton.setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_create) {
            IGGLogUtils.printInfo("FAQPrimaryTypesFragment click ib_search");
            // Reports the tap to analytics before opening an empty ticket form.
            TapEventReporter.reportContactUs();
            IGGContainerActivity.FragmentNavigator.getInstance().openEmptyTicketForm(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView != null) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_faq_my_question_list, container, false);
        this.inflater = inflater;

        viewPager = (ViewPager) contentView.findViewById(R.id.vp_questions);
        indicator = (ScrollIndicatorView) contentView.findViewById(R.id.siv_questions);
        // With three pages, a limit of 3 keeps every page alive, so switching tabs does not
        // destroy the lists.
        viewPager.setOffscreenPageLimit(3);

        indicator.setScrollBar(new ColorBar(getTitleActivity(), Color.rgb(248, 231, 28), 10));
        indicator.setBackgroundColor(getResources().getColor(R.color.tab_top_bg));

        indicator.setOnTransitionListener(new OnTransitionTextListener().setColorId(getTitleActivity(), R.color.tab_top_text_selected, R.color.tab_top_text_unselect));
        indicator.setSplitAuto(true);

        pagerAdapter = new TicketPagerAdapter(getChildFragmentManager());
        indicatorPager = new IndicatorViewPager(indicator, viewPager);
        indicatorPager.setAdapter(pagerAdapter);
        indicatorPager.setOnIndicatorPageChangeListener(this);

        // Started only after viewPager and pagerAdapter are set, since the state callback reads
        // both.
        getCRMState();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IGGLogUtils.printInfo("FAQQuestionListFragment onDestroy");
        // The lock pairs with the checks in getCRMState: either the subscription happened first
        // and is removed here, or the callback sees destroyed and never subscribes.
        synchronized (this) {
            destroyed = true;
            unsubscribeMessages();
        }
    }

    @Override
    public void onIndicatorPageChange(int prePosition, int currentPosition) {
        // Only tabs 1 and 2 ever show a badge, so arriving on one of them clears its flag and
        // redraws the tabs.
        if (currentPosition == 1 || currentPosition == 2) {
            tabBadges[currentPosition] = false;
            pagerAdapter.getIndicatorAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getTitleActivity().setClearExtraOnBack(false);
    }

    /**
     * Synchronized because it runs from both the state fetch and push message callbacks. For each
     * ticket in state "Resolved", confirm state 0 or 1 marks tab 1 and confirm state 2 marks tab
     * 2, unless that tab is the one showing. Example: viewing tab 0 with one resolved ticket in
     * confirm state 2 sets tabBadges[2]. Flags are only set here and are cleared in
     * onIndicatorPageChange.
     */
    private synchronized void updateTicketBadges(Support support) {
        if (support == null) {
            return;
        }
        ArrayList<Ticket> tickets = support.getTickets();
        if (tickets != null && tickets.size() > 0) {
            for (Ticket ticket : tickets) {
                if ("Resolved".equals(ticket.getState())) {
                    int position = viewPager.getCurrentItem();
                    if (position != 1 && (ticket.getConfirmState() == 1 || ticket.getConfirmState() == 0)) {
                        tabBadges[1] = true;
                    }
                    if (position != 2 && ticket.getConfirmState() == 2) {
                        tabBadges[2] = true;
                    }
                }
            }
            // The redraw goes through the main-thread handler because callers may run on other
            // threads; it is posted even when no flag changed.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    pagerAdapter.getIndicatorAdapter().notifyDataSetChanged();
                }
            });
        }
    }

    private void getCRMState() {
        CrmModels.getInstance().getMessageModel().fetchState(new MessageStateCallback() {
            @Override
            public void onResult(State state) {
                // A reply that arrives after onDestroy leaves the badges alone.
                if (state != null && !destroyed) {
                    updateTicketBadges(state.getSupport());
                }
                // Subscribes whether or not the state arrived, and the error path does the same,
                // so push updates still flow after a failed fetch.
                synchronized (TicketQuestionListFragment.this) {
                    if (!destroyed) {
                        subscribeMessages();
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                synchronized (TicketQuestionListFragment.this) {
                    if (!destroyed) {
                        subscribeMessages();
                    }
                }
            }
        });
    }

    public void subscribeMessages() {
        // Each call replaces the stored listener, and unsubscribeMessages passes only the one
        // stored last.
        messageListener = new IGGMessageManager.IGGCRMExternalMessageListener() {
            @Override
            public void onMessageReceive(boolean isForeground, IGGPushCommonMessageInfo pushMessage, Message message, Support support) {
                updateTicketBadges(support);
            }
        };

        IGGMessageManager.sharedMessageManager().subscribeMessage(MessageType.SUPPORT, messageListener);
    }

    public void unsubscribeMessages() {
        IGGMessageManager.sharedMessageManager().unsubscribeMessage(MessageType.SUPPORT, messageListener);
    }
}
