package com.syvitia.crm.module.ticket.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvitia.crm.IGGMessageManager;
import com.syvitia.crm.R;
import com.syvitia.crm.common.utils.IGGLogUtils;
import com.syvitia.crm.ext.message.MessageType;
import com.syvitia.crm.model.CrmModels;
import com.syvitia.crm.model.message.callback.MessageStateCallback;
import com.syvitia.crm.model.message.bean.Message;
import com.syvitia.crm.model.message.bean.State;
import com.syvitia.crm.model.message.bean.Support;
import com.syvitia.crm.model.message.bean.Ticket;
import com.syvitia.crm.model.ticket.callback.TicketListCallback;
import com.syvitia.crm.model.ticket.bean.TicketBrief;
import com.syvitia.crm.module.IGGContainerActivity;
import com.syvitia.crm.module.ticket.adapter.TicketBriefAdapter;
import com.syvitia.sdk.bean.IGGPushCommonMessageInfo;
import com.syvitia.sdk.error.IGGException;
import com.shizhefei.fragment.LazyFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;

public class TicketsFragment extends LazyFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    public static final String TICKET_FILTER = "ticket_filter";
    public static final String TICKET_LIST_CATEGORY = "ticket_list_category";

    public interface TicketFilter {
        int FILTER_ALL = 1;//全部
        int FILTER_UNCONFIRMED = 2;//未确认
        int FILTER_CONFIRMED = 3;//已确认
    }

    private TextView emptyView;
    private ProgressBar loadingProgress;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private TicketBriefAdapter adapter;
    private TextView footerTip;
    private ArrayList<TicketBrief> tickets;
    private ArrayList<String> unreadTicketIds;
    private int footerTextRes = R.string.push_more;
    private IGGMessageManager.IGGCRMExternalMessageListener messageListener;
    private String filter = "resolved";
    private int category = TicketFilter.FILTER_ALL;

    public TicketsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initState();
        subscribeMessages();
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_questions);

        loadingProgress = (ProgressBar) findViewById(R.id.pb_question_loading);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        emptyView.setOnClickListener(this);
        refreshListView = (PullToRefreshListView) findViewById(R.id.ptrlv_questions);
        // 设置模式
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(this);
        listView = refreshListView.getRefreshableView();
        adapter = new TicketBriefAdapter(getActivity(), tickets);
        listView.setAdapter(adapter);
        View footView = getActivity().getLayoutInflater().inflate(R.layout.foot_view, null);
        footerTip = (TextView) footView.findViewById(R.id.tv_foot_tip);
        footerTip.setText(footerTextRes);
        listView.addFooterView(footView);
        listView.setOnItemClickListener(this);

        if (tickets.size() == 0) {
            SharedPreferences preferences = getActivity().getSharedPreferences("cache_info", Context.MODE_PRIVATE);
            String email = preferences.getString("cache_email", null);
            loadTickets(email, filter, 0, 10);
        } else {
            loadingProgress.setVisibility(View.GONE);
            refreshListView.setRefreshing();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IGGLogUtils.printInfo("onDestroy");
        synchronized (TicketsFragment.class) {
            try {
                FileOutputStream fileOutputStream
                        = new FileOutputStream(getContext().getCacheDir() + File.separator + "UnReadTicketIds-" + filter);
                ObjectOutputStream oos;
                oos = new ObjectOutputStream(fileOutputStream);
                oos.writeObject(unreadTicketIds);
                oos.close();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        unsubscribeMessages();
    }

    private void fetchTickets(String email, String filter, final int startId, final int limit, String order, final Runnable task) {
        // 查询
        CrmModels.getInstance().getTicketModel().loadTicketList(email,
                filter, startId, limit, order, new TicketListCallback() {
                    @Override
                    public void onResult(IGGException exception, final ArrayList<TicketBrief> tickets) {
                        // The list is changed on the UI thread, where its adapter reads it.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onTicketsLoaded(tickets, startId, limit, task);
                            }
                        });
                    }

                    @Override
                    public void onError(IGGException exception, Exception e) {

                        getActivity().runOnUiThread(task);
                    }
                });

    }

    private synchronized void onTicketsLoaded(final ArrayList<TicketBrief> list, final int startId, final int limit, Runnable task) {
        if (list != null) {
            if (startId == 0) {
                tickets.clear();
            }

            footerTip.post(new Runnable() {

                @Override
                public void run() {

                    if (limit > list.size()) {
                        footerTip.setText(R.string.no_more);
                        footerTextRes = R.string.no_more;
                    } else {
                        footerTip.setText(R.string.push_more);
                        footerTextRes = R.string.push_more;
                    }
                }
            });
            tickets.addAll(filterByState(list, category));
            getCRMState();
        } else {

            footerTip.post(new Runnable() {

                @Override
                public void run() {

                    footerTip.setText(R.string.no_more);
                    footerTextRes = R.string.no_more;

                }
            });


        }
        getActivity().runOnUiThread(task);
    }


    private ArrayList<TicketBrief> filterByState(ArrayList<TicketBrief> tickets, int category) {
        ArrayList<TicketBrief> list = new ArrayList<>();

        for (TicketBrief ticket : tickets) {
            if (category == TicketFilter.FILTER_UNCONFIRMED && (ticket.getConfirmState() == 1 || ticket.getConfirmState() == 0)) {
                list.add(ticket);
            } else if (category == TicketFilter.FILTER_CONFIRMED && ticket.getConfirmState() == 2) {
                list.add(ticket);
            } else if (category == TicketFilter.FILTER_ALL) {
                list.add(ticket);
            }
        }
        return list;
    }


    private void loadTickets(String email, String filter, final int startId, final int limit, final String order, final Runnable task) {
        fetchTickets(email, filter, startId, limit, order, task);
    }

    private void loadTickets(String email, String filter, final int startId, final int limit) {
        loadingProgress.setVisibility(View.VISIBLE);
        refreshListView.setEmptyView(null);

        Runnable task = new Runnable() {

            @Override
            public void run() {

                loadingProgress.setVisibility(View.GONE);
                refreshListView.setEmptyView(emptyView);

            }

        };

        loadTickets(email, filter, startId, limit, "desc", task);
    }

    private void refreshTickets(String email, String filter, final int startId, final int limit, String order) {

        Runnable task = new Runnable() {

            @Override
            public void run() {
                refreshListView.onRefreshComplete();
            }
        };
        loadTickets(email, filter, startId, limit, order, task);
    }


    private void recordUnread(HashMap<String, String> map, String id, String state) {
        map.put(id, state);
        if (!unreadTicketIds.contains(id)) {
            unreadTicketIds.add(id);
        }
    }

    private void updateLastUpdatedLabel(PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }

    private synchronized void handleSupport(Support support) {
        if (support == null) {
            return;
        }
        if (!filter.equals("finish")) { // 查询问题已完结的时候不需要对检查状态
            ArrayList<Ticket> tickets = support.getTickets();
            HashMap<String, String> tempMap = new HashMap<String, String>();
            if (tickets != null && tickets.size() > 0) {
                for (Ticket ticket : tickets) {
                    String id = ticket.getId();
                    String state = ticket.getState();

                    if (!filter.equals("unresolved") && "Resolved".equals(state)) { // 已解决和已完结的问题,已解决中有未读的消息则加入到未读中
                        recordUnread(tempMap, id, state);
                    }

                    if (filter.equals("unresolved")
                            && !"Resolved".equals(state)) { // 不是已解决的问题，加入到未读

                        recordUnread(tempMap, id, state);
                    }

                }
            }

            ArrayList<String> tempList = new ArrayList<String>();
            for (String id : unreadTicketIds) {
                for (TicketBrief ticket : this.tickets) {
                    if (id.equals(ticket.getId())) {
                        String state = tempMap.get(id);

                        if (!TextUtils.isEmpty(state)) {
                            ticket.setHasNewState(true);
                            ticket.setState(state);
                        } else {
                            tempList.add(id);
                        }
                    }
                }
            }
            for (String id : tempList) {
                unreadTicketIds.remove(id);
            }
        }
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void initState() {
        tickets = new ArrayList<TicketBrief>();
        Bundle bundle = getArguments();
        this.filter = bundle.getString(TICKET_FILTER);
        this.category = bundle.getInt(TICKET_LIST_CATEGORY);
        IGGLogUtils.printInfo("cache:" + getContext().getCacheDir());
        try {
            FileInputStream fis = new FileInputStream(getContext().getCacheDir() + File.separator + "UnReadTicketIds-" + filter);
            ObjectInputStream ois = new ObjectInputStream(fis);
            unreadTicketIds = (ArrayList<String>) ois.readObject();
            ois.close();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (unreadTicketIds == null) {
            unreadTicketIds = new ArrayList<String>();
        }
    }

    private void reloadTickets() {

        int size = tickets.size();
        SharedPreferences preferences = getActivity().getSharedPreferences("cache_info", Context.MODE_PRIVATE);
        String email = preferences.getString("cache_email", null);
        refreshTickets(email, filter, 0, size <= 10 ? 10 : size, "desc");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 刷新标注
        updateLastUpdatedLabel(refreshView);
        // 查询最新消息
        reloadTickets();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        updateLastUpdatedLabel(refreshView);
        int lastId = 0;
        int size = tickets.size();
        if (size > 0) {
            lastId = Integer.parseInt(tickets.get(size - 1).getId());
        }

        refreshTickets(null, filter, lastId, 10, "desc");
    }

    private void getCRMState() {
        CrmModels.getInstance().getMessageModel().fetchState(new MessageStateCallback() {

            @Override
            public void onResult(State state) {
                if (state != null) {
                    handleSupport(state.getSupport());
                }

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    public void subscribeMessages() {
        messageListener = new IGGMessageManager.IGGCRMExternalMessageListener() {
            @Override
            public void onMessageReceive(boolean isAppInForeground, IGGPushCommonMessageInfo iggPushCommonMessageInfo,
                                         Message message, Support support) {
                reloadTickets();
            }
        };
        IGGMessageManager.sharedMessageManager().subscribeMessage(MessageType.SUPPORT, messageListener);
    }

    public void unsubscribeMessages() {
        IGGMessageManager.sharedMessageManager().unsubscribeMessage(MessageType.SUPPORT, messageListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position <= tickets.size()) {
            Bundle bundle = new Bundle();

            TicketBrief ticketBrief = (TicketBrief) parent.getAdapter().getItem(position);
            ticketBrief.setHasNewState(false);
            unreadTicketIds.remove(ticketBrief.getId());
            adapter.notifyDataSetChanged();
            bundle.putString("ticketId", ticketBrief.getId());
            ((IGGContainerActivity) getActivity()).showTicketChat(bundle);
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        IGGLogUtils.printInfo("onResumeLazy");
        if (tickets.size() > 0) {
            refreshListView.setRefreshing();
        }
    }


    @Override
    public void onDestroyViewLazy() {
        super.onDestroyViewLazy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_empty) {
            refreshListView.setRefreshing();
        }
    }


}
