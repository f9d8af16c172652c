/*
 * Shows one support ticket's conversation as a chat list and lets the user reply with text or
 * images, then answer whether the ticket or auto-response helped. onCreate starts a background
 * HandlerThread and subscribes to support pushes. onCreateView loads the ticket detail once,
 * adding form rows, an auto-response row and the first page of remote replies, and then schedules
 * polling. Polls, pushes and pull-to-refresh all run on that thread, and each blocks until its
 * page has been merged into chatItems on the UI thread. The adapter reads that same list. After
 * every refresh, confirmState, ticketResolved and autoResponseShown decide which bottom panel is
 * visible.
 */
package com.syvitia.crm.module.ticket.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvitia.crm.IGGMessageManager;
import com.syvitia.crm.R;
import com.syvitia.crm.common.component.dialog2.RepeatToast;
import com.syvitia.crm.common.component.fragment.IGGBaseMenuFragment;
import com.syvitia.crm.common.component.view.ExtendRelativeLayout;
import com.syvitia.crm.common.component.view.PasteEditText;
import com.syvitia.crm.common.utils.IGGLogUtils;
import com.syvitia.crm.common.utils.IGGToast;
import com.syvitia.crm.common.utils.StringUtils;
import com.syvitia.crm.ext.message.MessageType;
import com.syvitia.crm.model.CrmModels;
import com.syvitia.crm.model.message.bean.Message;
import com.syvitia.crm.model.message.bean.Support;
import com.syvitia.crm.model.ticket.bean.FormItem;
import com.syvitia.crm.model.ticket.bean.LocalChatContent;
import com.syvitia.crm.model.ticket.bean.ReplyId;
import com.syvitia.crm.model.ticket.bean.TicketChatContent;
import com.syvitia.crm.model.ticket.bean.TicketDetail;
import com.syvitia.crm.model.ticket.callback.ChatContentCallback;
import com.syvitia.crm.model.ticket.callback.ReplyCallback;
import com.syvitia.crm.model.ticket.callback.TicketDetailCallback;
import com.syvitia.crm.module.IGGContainerActivity;
import com.syvitia.crm.module.ticket.adapter.ChatMessageAdapter;
import com.syvitia.crm.module.Constant;
import com.syvitia.sdk.bean.IGGPushCommonMessageInfo;
import com.syvitia.sdk.error.IGGException;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Fragment that owns the chat rows, the refresh thread and the bottom panel state. It receives
 * click, pull-to-refresh and context-menu-closed callbacks from its views and its container
 * activity.
 */
public class TicketChatFragment extends IGGBaseMenuFragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView>, IGGContainerActivity.OnContextMenuClosedListener {
    private static final String TAG = "TicketChatFragment";

    /**
     * Boolean argument; when true, onResume asks the container activity to clear extras on back.
     */
    public final static String ARG_FROM_COMMIT_TICKET = "is_from_commit_ticket";
    /**
     * Request code matched in onRequestPermissionsResult before the photo picker is opened.
     */
    private static final int REQUEST_CODE_STORAGE_PERMISSION = 10001;
    /**
     * Delay between the end of one poll and the start of the next, and before the first poll after
     * loading or resuming.
     */
    private static final long REFRESH_INTERVAL_MS = 15000;
    public final static String ARG_SHOW_HELP_LAYOUT = "show_if_help_layout";
    public static final String ARG_TICKET_ID = "ticketId";
    /**
     * String argument holding an auto-response text; a non-empty value sets autoResponseShown,
     * which switches the help buttons to the useful/useless wording.
     */
    public static final String ARG_AUTO_RESPONSE = "auto_response";

    private PasteEditText messageEditText;
    private ImageView sendPicButton;
    private ImageButton sendButton;
    private Button evaluateButton;
    private Button yesButton, noButton;
    private TextView helpTipView;
    private TextView moreTipView;
    private LinearLayout chatLayout;
    private RelativeLayout helpLayout, evaluateLayout, helpAndEvaluateLayout;
    private PullToRefreshListView refreshListView;
    private ListView chatListView;
    private ProgressBar loadingProgress;
    /**
     * Rows backing ChatMessageAdapter, in display order. Leading form and auto-response rows carry
     * id "0", unsent local rows carry a null id, and server rows carry the server id used for
     * paging and de-duplication.
     */
    private List<LocalChatContent> chatItems = new ArrayList<>();
    private ChatMessageAdapter chatAdapter;

    /**
     * True when the auto-response came from the fragment arguments; it selects the help tip text
     * and the confirmation wording, and it keeps the help panel up until the user answers.
     */
    private boolean autoResponseShown;
    /**
     * Set once an auto-response row is appended; the id scans then start at index 1 instead of 0.
     */
    private boolean hasAutoResponseItem;
    /**
     * Server confirmation state; updateHelpState maps 0 to the help panel, 1 to the evaluate panel
     * and 2 to hiding both panels.
     */
    private int confirmState;
    /**
     * Written from network callbacks and read on the UI thread in updateHelpState, hence volatile.
     */
    private volatile boolean ticketResolved;
    /**
     * Handler on refreshThread; polls, push-triggered syncs and pull-to-refresh loads are all
     * posted here, so they run one at a time.
     */
    private Handler refreshHandler;
    private HandlerThread refreshThread;
    private Runnable refreshRunnable;
    /**
     * Kept so onDestroy can unsubscribe the same instance that registerMessageListener subscribed.
     */
    private IGGMessageManager.IGGCRMExternalMessageListener messageListener;
    /**
     * Row view marked as long-pressed while its context menu is open; cleared in
     * onContextMenuClosed.
     */
    private ExtendRelativeLayout longPressLayout;
    /**
     * Cached so that a second onCreateView returns the same view without reloading the ticket.
     */
    private View rootView = null;
    /**
     * Held by each refresh method for the whole fetch-and-wait, in addition to the fragment
     * monitor.
     */
    private Lock chatLock = new ReentrantLock();

    private IGGContainerActivity.FragmentNavigator containerNavigator = IGGContainerActivity.FragmentNavigator.getInstance();

    public TicketChatFragment() {
    }

    /**
     * Finds the row to page from. For "asc" it scans backwards for the newest usable id; for any
     * other sort it scans forwards for the oldest. Ids that are null (unsent) or "0" (local form
     * or auto-response rows) are skipped. Example "asc": rows [auto "0", 101 cs, 102 user, pending
     * null] give (102, "user"). With no usable id the result stays (0, "user"). Integer.parseInt
     * throws on a non-numeric id; refreshChatThen catches it.
     */
    private Pair<Integer, String> getStartPair(String sort) {
        int startid = 0;
        Pair<Integer, String> chattypePair = new Pair<>(startid, "user");

        if ("asc".equals(sort)) {
            // The lower bound skips index 0 when an auto-response row exists.
            for (int i = chatItems.size() - 1; i >= (hasAutoResponseItem ? 1 : 0); --i) {
                String idStr = chatItems.get(i).getTicketChatContent().getId();
                // Receive rows are tagged "cs", every other row "user"; the tag is sent as the
                // page's fromType.
                String chatTypeStr = chatItems.get(i).getChatType() == ChatMessageAdapter.CHAT_TYPE_RECEIVE ? "cs" : "user";
                if (idStr != null && !"0".equals(idStr)) {
                    startid = Integer.parseInt(idStr);
                    chattypePair = new Pair<>(startid, chatTypeStr);
                    break;
                }
            }
        } else {
            int count = chatItems.size();
            for (int i = hasAutoResponseItem ? 1 : 0; i < count; ++i) {
                String idStr = chatItems.get(i).getTicketChatContent().getId();
                String chatTypeStr = chatItems.get(i).getChatType() == ChatMessageAdapter.CHAT_TYPE_RECEIVE ? "cs" : "user";
                if (idStr != null && !"0".equals(idStr)) {
                    startid = Integer.parseInt(idStr);
                    chattypePair = new Pair<>(startid, chatTypeStr);
                    break;
                }
            }
        }
        IGGLogUtils.printInfo("startid:" + startid);
        return chattypePair;
    }

    /**
     * Posts the container's progress message to the UI thread, so it can be called from any
     * thread.
     */
    private void showLoadingTip(final String context) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                containerNavigator.showProgressMessage(TicketChatFragment.this, context);
            }
        });
    }

    /**
     * Appends the message as a local SENDING row with no id, so it appears at once;
     * sendChatMessage then fills in the id and the final status on the same object.
     */
    private void sendTextMessage(String message) {
        final LocalChatContent lcc = new LocalChatContent();
        lcc.setChatType(ChatMessageAdapter.CHAT_TYPE_SEND);
        lcc.setStatus(ChatMessageAdapter.STATUS_SENDING);
        final TicketChatContent tcc = new TicketChatContent();
        lcc.setTicketChatContent(tcc);
        tcc.setContentType("text");
        tcc.setContent(message);
        // Times are kept in seconds, like the times of the server rows.
        tcc.setTime(new Date().getTime() / 1000);
        chatItems.add(lcc);
        chatAdapter.notifyDataSetChanged();

        sendChatMessage("text", message, lcc);
    }


    /**
     * Requests up to 10 rows starting from startId in the given sort order and merges them into
     * chatItems on the UI thread. It runs the callback on the UI thread on success, on an empty
     * result and on error, so a refresh method waiting for it is always woken.
     */
    private void fetchChatPage(int startId, int limits, String fromType, final String sort, final Runnable callback) {
        final String id = getArguments().getString(ARG_TICKET_ID);
        CrmModels.getInstance().getTicketModel().loadChatContext(startId, limits, fromType, sort, id, new ChatContentCallback() {
            @Override
            public void onResult(IGGException e, final ArrayList<TicketChatContent> list) {
                if (list != null) {
                    if ("desc".equals(sort)) {
                        moreTipView.post(new Runnable() {
                            @Override
                            public void run() {
                                // A page shorter than the requested 10 rows means the oldest
                                // message has been reached, so pull-to-refresh stops offering
                                // more.
                                if (10 > list.size()) {
                                    moreTipView.setText(R.string.no_more);
                                } else {
                                    moreTipView.setText(R.string.pull_more);
                                }
                            }
                        });
                    }
                    // The list is changed on the UI thread, together with the adapter
                    // notification. Rows from a "desc" page go above the rows already shown, after
                    // the leading form and auto-response rows.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if ("desc".equals(sort)) {
                                // A "desc" page comes nearest first: reversed, rows of the same
                                // second keep their order in the sort by time.
                                Collections.reverse(list);
                            }
                            // addRemoteChats only appends, so everything past index "before" is
                            // new; this can include pay rows and can be fewer than the page if
                            // some ids were already present.
                            int before = chatItems.size();
                            addRemoteChats(list);
                            if ("desc".equals(sort)) {
                                int at = 0;
                                // Skips the leading run of id "0" rows (form and auto-response)
                                // that sit at the top of the list.
                                while (at < before && "0".equals(chatItems.get(at).getTicketChatContent().getId())) {
                                    ++at;
                                }
                                // Rotating by the number of new rows moves them from the end to
                                // just after the leading rows. Example: [form, auto, a, b] with c,
                                // d appended and at = 2: the sublist [a, b, c, d] rotated by 2
                                // becomes [c, d, a, b].
                                Collections.rotate(chatItems.subList(at, chatItems.size()), chatItems.size() - before);
                            }
                            chatAdapter.notifyDataSetChanged();
                        }
                    });
                } else if ("desc".equals(sort)) {
                    moreTipView.post(new Runnable() {
                        @Override
                        public void run() {
                            moreTipView.setText(R.string.no_more);
                        }
                    });
                }
                // Runs on success and on a null list alike, after the merge has been queued.
                runOnUiThread(callback);
            }

            @Override
            public void onError(IGGException e, Exception ex) {
                runOnUiThread(callback);
            }
        });
    }

    /**
     * Both branches add the ticket's own auto-response text; only an auto-response passed in the
     * arguments also sets autoResponseShown. addAutoResponseItem ignores an empty text, so nothing
     * is added then.
     */
    private void handleAutoResponse(Bundle bundle, String autoResponse, long date) {
        if (bundle == null || TextUtils.isEmpty(bundle.getString(TicketChatFragment.ARG_AUTO_RESPONSE))) {
            addAutoResponseItem(autoResponse, date);
        } else {
            addAutoResponseItem(autoResponse, date);
            autoResponseShown = true;
        }
    }

    /**
     * Appends a separate "pay" row when the amount parses to a value above zero. An unparseable
     * or missing amount counts as 0, so no row is added.
     */
    private void addPayItem(TicketChatContent tcc) {
        float fAmount = 0.0f;
        try {
            // For example "12.5" gives a pay row, while "0", "abc" or a null amount give none.
            fAmount = Float.parseFloat(tcc.getAmount());
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }
        if (fAmount > 0.0f) {
            LocalChatContent itemTo = new LocalChatContent();
            if ("user".equals(tcc.getType())) {
                itemTo.setChatType(ChatMessageAdapter.CHAT_TYPE_SEND);
            } else {
                itemTo.setChatType(ChatMessageAdapter.CHAT_TYPE_RECEIVE);
            }
            itemTo.setStatus(ChatMessageAdapter.STATUS_SENT);

            // Copies the original content so the pay row can change its content type without
            // touching the message row.
            TicketChatContent tccTo = new TicketChatContent(tcc);
            tccTo.setContentType("pay");
            itemTo.setTicketChatContent(tccTo);
            chatItems.add(itemTo);
        }
    }


    /**
     * Adds a receive row with id "0" and the localized auto-response name, and sets
     * hasAutoResponseItem so the id scans skip index 0.
     */
    private void addAutoResponseItem(String autoResponseStr, long date) {
        if (TextUtils.isEmpty(autoResponseStr)) {
            return;
        }
        LocalChatContent item = new LocalChatContent();
        item.setChatType(ChatMessageAdapter.CHAT_TYPE_RECEIVE);
        item.setStatus(ChatMessageAdapter.STATUS_SENT);

        TicketChatContent tcc = new TicketChatContent();
        item.setTicketChatContent(tcc);
        tcc.setContentType("text");
        tcc.setContent(autoResponseStr);
        tcc.setTime(date);
        tcc.setId("0");
        tcc.setName(getString(R.string.auto_reponse));

        chatItems.add(item);
        hasAutoResponseItem = true;
    }

    /**
     * Fetches one page in the given direction when any row exists besides the auto-response row,
     * and always refreshes the ticket state as well. The callback is tied only to the page fetch;
     * the state fetch updates the panel on its own and does not hold back the waiting refresh
     * thread.
     */
    private void refreshChatThen(final String sort, final Runnable callback) {
        Pair<Integer, String> startPair = new Pair<>(0, "user");
        if (hasAutoResponseItem ? chatItems.size() > 1 : chatItems.size() > 0) {
            try {
                startPair = getStartPair(sort);
                fetchChatPage(startPair.first, 10, startPair.second, sort, callback);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                runOnUiThread(callback);
            }
        } else {
            // nothing to page from; still release the waiting refresh thread
            runOnUiThread(callback);
        }
        fetchTicketState(new Runnable() {
            @Override
            public void run() {
                updateHelpState();
            }
        });
    }


    /**
     * Uploads the content with the size argument and updates the given row in place: on success it
     * stores the server id, so later fetches treat that reply as already present, and it marks the
     * row SENT; on error it marks the row FAILED, which gives the adapter's retry action something
     * to act on.
     */
    private void sendContentWithSize(String type, String message, final int size, final LocalChatContent lcc) {
        String id = getArguments().getString(ARG_TICKET_ID);
        CrmModels.getInstance().getTicketModel().replyWithImage(id, type, message, size, new ReplyCallback() {
            @Override
            public void onResult(IGGException e, ReplyId list) {
                // The id is stored as a string to match the server rows that addRemoteChats
                // compares against.
                lcc.getTicketChatContent().setId(list.getId() + "");
                lcc.setStatus(ChatMessageAdapter.STATUS_SENT);
                notifyChatChanged();
            }

            @Override
            public void onError(IGGException e, Exception ioException) {
                lcc.setStatus(ChatMessageAdapter.STATUS_FAILED);
                notifyChatChanged();
            }

            @Override
            public void onResult(IGGException e, ArrayList<String> list) {

            }

        });
    }

    /**
     * Sends a reply with the caller's callback; the confirmation buttons use it, and their success
     * handling sits in the ArrayList overload of onResult.
     */
    private void submitReply(String type, String message, ReplyCallback callback) {
        String id = getArguments().getString(ARG_TICKET_ID);
        CrmModels.getInstance().getTicketModel().replyWithContent(id, type, message, callback);
    }

    /**
     * Text counterpart of sendContentWithSize: the same in-place update of the row, through
     * replyWithContent.
     */
    private void sendChatMessage(String contentType, String message, final LocalChatContent lcc) {
        String id = getArguments().getString(ARG_TICKET_ID);
        CrmModels.getInstance().getTicketModel().replyWithContent(id, contentType, message, new ReplyCallback() {
            @Override
            public void onResult(IGGException e, ReplyId list) {
                lcc.getTicketChatContent().setId(list.getId() + "");
                lcc.setStatus(ChatMessageAdapter.STATUS_SENT);
                notifyChatChanged();
            }

            @Override
            public void onError(IGGException e, Exception ioException) {
                lcc.setStatus(ChatMessageAdapter.STATUS_FAILED);
                notifyChatChanged();
            }

            @Override
            public void onResult(IGGException e, ArrayList<String> list) {

            }

        });
    }

    /**
     * Shows the image as a SENDING row at once, then uploads it on a separate plain thread so the
     * network call stays off the calling thread.
     */
    private void sendImageMessage(final String filePath, boolean constactSvc) {
        final LocalChatContent lcc = new LocalChatContent();
        lcc.setChatType(ChatMessageAdapter.CHAT_TYPE_SEND);
        lcc.setStatus(ChatMessageAdapter.STATUS_SENDING);
        final TicketChatContent tcc = new TicketChatContent();
        lcc.setTicketChatContent(tcc);
        tcc.setContentType("image");
        tcc.setContent(filePath);
        tcc.setTime(new Date().getTime() / 1000);
        chatItems.add(lcc);
        chatAdapter.notifyDataSetChanged();

        new Thread(new Runnable() {
            @Override
            public void run() {
                sendContentWithSize("image", filePath, 2048, lcc);
            }
        }).start();

        // A Handler created here posts to the calling thread's Looper; the list is redrawn 600 ms
        // later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                chatAdapter.notifyDataSetChanged();
            }

        }, 600);
    }

    /**
     * Sorts the incoming list in place by its natural order and converts each item into a row
     * typed by its sender. A row is appended only if no existing row has the same id, so a reply
     * sent locally and later fetched from the server is not shown twice. Rows with empty content
     * are dropped, but their pay row can still be added. Every new row is appended at the end;
     * fetchChatPage moves older pages up.
     */
    private void addRemoteChats(final ArrayList<TicketChatContent> chats) {
        if (null == chats) {
            return;
        }

        int count = chats.size();
        if (count > 0) {
            Collections.sort(chats);
            for (int i = 0; i < count; ++i) {
                TicketChatContent item = chats.get(i);
                // Overwrites the display name of every remote item with the same fixed string.
                item.setName("Example Support");
                LocalChatContent itemTo = new LocalChatContent();
                if ("user".equals(item.getType())) {
                    itemTo.setChatType(ChatMessageAdapter.CHAT_TYPE_SEND);
                } else {
                    itemTo.setChatType(ChatMessageAdapter.CHAT_TYPE_RECEIVE);
                }
                itemTo.setStatus(ChatMessageAdapter.STATUS_SENT);
                itemTo.setTicketChatContent(item);

                int chatCount = chatItems.size();
                boolean bContain = false;
                for (int j = 0; j < chatCount; ++j) {
                    // With an auto-response item present, index 0 is not compared.
                    if (hasAutoResponseItem && j == 0) {
                        continue;
                    }
                    // local messages that are pending or failed have no id yet
                    String localId = chatItems.get(j).getTicketChatContent().getId();
                    if (localId != null && localId.equals(itemTo.getTicketChatContent().getId())) {
                        bContain = true;
                        break;
                    }
                }

                if (bContain == false) {
                    if (!TextUtils.isEmpty(itemTo.getTicketChatContent().getContent())) {
                        chatItems.add(itemTo);
                    }
                    addPayItem(item);
                }
            }
        }
    }

    /**
     * Turns the submitted form into rows with id "0", appended in the order image rows first, then
     * one combined text row. A "file" field is split on commas and each part becomes its own image
     * row. Every other non-empty field adds a "title:value" line to the text row. Empty values are
     * skipped, and the text row is added only if at least one line was written.
     */
    private void addFormItems(ArrayList<FormItem> formItems, long date) {
        if (formItems != null && formItems.size() > 0) {

            LocalChatContent item = new LocalChatContent();
            item.setChatType(ChatMessageAdapter.CHAT_TYPE_SEND);
            item.setStatus(ChatMessageAdapter.STATUS_SENT);

            TicketChatContent tcc = new TicketChatContent();
            item.setTicketChatContent(tcc);
            tcc.setId("0");
            tcc.setContentType("text");
            tcc.setTime(date);
            for (FormItem formItem : formItems) {
                String formVal = formItem.getValue();
                if (!TextUtils.isEmpty(formVal)) {
                    if ("file".equals(formItem.getType())) {
                        String[] pics = formVal.split(",");
                        if (pics != null && pics.length > 0) {
                            for (int i = 0; i < pics.length; ++i) {
                                LocalChatContent itemSub = new LocalChatContent();
                                itemSub.setChatType(ChatMessageAdapter.CHAT_TYPE_SEND);
                                itemSub.setStatus(ChatMessageAdapter.STATUS_SENT);

                                TicketChatContent tccSub = new TicketChatContent();
                                itemSub.setTicketChatContent(tccSub);
                                tccSub.setId("0");
                                tccSub.setContentType("image");
                                tccSub.setContent(pics[i]);
                                tccSub.setTime(date);
                                chatItems.add(itemSub);
                            }
                        }
                    } else {
                        String type = formItem.getType();
                        if (type != null && type.equals("datetime")) {
                            // A datetime value is cut at its first "(", for example "X (Y)"
                            // becomes "X "; a "(" at index 0 or none at all leaves the value
                            // whole.
                            int index = formVal.indexOf("(");
                            if (index > 0) {
                                formVal = formVal.substring(0, index);
                            }
                        }
                        if (TextUtils.isEmpty(tcc.getContent())) {
                            tcc.setContent(formItem.getTitle() + ":" + formVal + "\n");
                        } else {
                            tcc.setContent(tcc.getContent() + formItem.getTitle() + ":" + formVal + "\n");
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(tcc.getContent())) {
                chatItems.add(item);
            }
        }
    }



    /**
     * Each poll blocks until its fetch finishes, and the next one is scheduled only after that.
     * The 15 s interval therefore counts from the end of the previous poll, not from its start.
     * A poll drops any other pending one, so the initial load and onResume keep a single chain.
     */
    private void initRefreshThread() {
        // The refresh work runs on its own Looper, so the blocking waits in the refresh methods
        // never stall the UI thread.
        refreshThread = new HandlerThread("refreshChat"); //$NON-NLS-1$
        refreshThread.start();
        refreshHandler = new Handler(refreshThread.getLooper());
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                pollLatestReplies();
                refreshHandler.removeCallbacks(refreshRunnable);
                refreshHandler.postDelayed(refreshRunnable, REFRESH_INTERVAL_MS);
            }
        };
    }

    /**
     * Called from onCreate so that a new fragment instance starts with no auto-response and an
     * unresolved ticket.
     */
    private void resetFlags() {
        autoResponseShown = false;
        hasAutoResponseItem = false;
        ticketResolved = false;
    }

    /**
     * Fetches newer replies and blocks the refresh thread until the UI-thread callback has merged
     * them. The method holds the fragment monitor until wait() releases it, so the callback's
     * synchronized notify cannot come before the wait starts. The next poll is therefore scheduled
     * only after this merge.
     */
    private synchronized void pollLatestReplies() {
        IGGLogUtils.printInfo(TAG, "doPeriodGetResponse");
        chatLock.lock();
        refreshChatThen("asc", new Runnable() {
            @Override
            public void run() {
                synchronized (TicketChatFragment.this) {
                    IGGLogUtils.printInfo(TAG, "doPeriodGetResponse notify");
                    TicketChatFragment.this.notify();
                }
            }
        });
        try {
            wait();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        chatLock.unlock();
    }

    /**
     * Same fetch-and-wait as pollLatestReplies, started by a support push instead of the timer;
     * both run on refreshThread, so they never overlap.
     */
    private synchronized void syncOnMessageReceived() {
        IGGLogUtils.printInfo(TAG, "doMessageRec");
        chatLock.lock();
        refreshChatThen("asc", new Runnable() {
            @Override
            public void run() {
                synchronized (TicketChatFragment.this) {
                    IGGLogUtils.printInfo(TAG, "doMessageRec notify");
                    TicketChatFragment.this.notify();
                }
            }
        });
        try {
            wait();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        chatLock.unlock();
    }

    /**
     * Loads one page of older messages for pull-to-refresh. The callback also ends the
     * pull-to-refresh animation before waking this thread.
     */
    private synchronized void refreshOlderChat() {
        IGGLogUtils.printInfo(TAG, "doRefreshChat");
        // Normal transcript mode keeps the list from jumping to the bottom while older rows are
        // inserted at the top.
        chatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        chatLock.lock();
        refreshChatThen("desc", new Runnable() {
            @Override
            public void run() {
                synchronized (TicketChatFragment.this) {
                    IGGLogUtils.printInfo(TAG, "doRefreshChat notify");
                    refreshListView.onRefreshComplete();
                    TicketChatFragment.this.notify();
                }
            }
        });
        try {
            wait();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        chatLock.unlock();
    }

    /**
     * Picks the tip text, then the panel. While no auto-response was shown and the ticket is not
     * resolved, the input bar stays visible. Otherwise confirmState chooses the help, evaluate or
     * finished panel. Any other value leaves the panels as they are.
     */
    private void updateHelpState() {
        if (autoResponseShown) {
            helpTipView.setText(R.string.is_help_tip);
        } else {
            helpTipView.setText(R.string.is_resolve_tip);
        }
        if (!autoResponseShown && !ticketResolved) {
            showChatLayout();
        } else {
            switch (confirmState) {
                case 0:
                    showHelpLayout();
                    break;
                case 1:
                    showEvaluateLayout();
                    break;
                case 2:
                    showFinishedLayout();
                    break;
                default:
                    break;
            }
        }
    }

    private void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                containerNavigator.dismissProgress(TicketChatFragment.this);
            }
        });
    }

    /**
     * Binds chatItems to the adapter and wires the retry action, the info click and the scroll
     * behaviour. Must run after chatListView is set in initViews.
     */
    private void initChatList() {
        chatAdapter = new ChatMessageAdapter(getActivity(), chatItems);
        chatAdapter.setItemActionListener(new ChatMessageAdapter.ItemActionListener() {
            @Override
            public void onItemAction(View v, Object o) {
                // A retry changes the row in place, so the list stays where it is instead of
                // scrolling.
                chatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                LocalChatContent lcc = (LocalChatContent) o;
                // The same row object is reused, so retrying never adds a second row; the send
                // then updates its id and status.
                lcc.setStatus(ChatMessageAdapter.STATUS_SENDING);
                lcc.getTicketChatContent().setTime(new Date().getTime() / 1000);
                notifyChatChanged();
                if ("text".equals(lcc.getTicketChatContent().getContentType())) {
                    sendChatMessage(lcc.getTicketChatContent().getContentType(), lcc.getTicketChatContent().getContent(), lcc);
                }
                if ("image".equals(lcc.getTicketChatContent().getContentType())) {
                    sendContentWithSize(lcc.getTicketChatContent().getContentType(), lcc.getTicketChatContent().getContent(), 2048, lcc);
                }
            }
        });

        chatAdapter.setInfoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the order brief through the container navigator.
                containerNavigator.openOrderBrief(TicketChatFragment.this);
            }
        });

        chatListView.setAdapter(chatAdapter);

        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Once the user drags the list, automatic scrolling to new rows stops; touching
                // the input or picking an image turns it back on.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    chatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Passes the ticket id under "ticket_id" to the evaluation screen.
     */
    private void openEvaluate() {
        Bundle bundle = new Bundle();
        bundle.putString("ticket_id", getArguments().getString(ARG_TICKET_ID));
        containerNavigator.openTicketEvaluation(TicketChatFragment.this, bundle);
    }

    private void showChatLayout() {
        chatLayout.setVisibility(View.VISIBLE);
        helpAndEvaluateLayout.setVisibility(View.GONE);
    }

    /**
     * Hides both the input bar and the help/evaluate panel, leaving only the conversation.
     */
    private void showFinishedLayout() {
        chatLayout.setVisibility(View.GONE);
        helpAndEvaluateLayout.setVisibility(View.GONE);
    }

    private void showEvaluateLayout() {
        // Recording state 1 here keeps later updateHelpState calls on the evaluate panel even
        // before the server reports it.
        confirmState = 1;
        chatLayout.setVisibility(View.GONE);
        helpAndEvaluateLayout.setVisibility(View.VISIBLE);
        evaluateLayout.setVisibility(View.VISIBLE);
        helpLayout.setVisibility(View.GONE);
    }

    private void showHelpLayout() {
        chatLayout.setVisibility(View.GONE);
        helpAndEvaluateLayout.setVisibility(View.VISIBLE);
        helpLayout.setVisibility(View.VISIBLE);
        evaluateLayout.setVisibility(View.GONE);
    }

    /**
     * Request code 0 is the one onActivityResult checks for returned photos.
     */
    private void openPhotoSelector() {
        Intent intent = new Intent(getTitleActivity(), PhotoSelectorActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * Posts the adapter refresh to the UI thread, so the network callbacks can call it.
     */
    private void notifyChatChanged() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Refreshes ticketResolved and confirmState from the ticket detail. On error or a null detail
     * the previous values stay. The callback always runs on the UI thread.
     */
    private void fetchTicketState(final Runnable callback) {
        String id = getArguments().getString(ARG_TICKET_ID);
        CrmModels.getInstance().getTicketModel().loadTicketDetail(10, id, new TicketDetailCallback() {
            @Override
            public void onResult(IGGException e, TicketDetail ticketDetail) {
                if (ticketDetail != null) {
                    String state = ticketDetail.getState();
                    if ("Resolved".equals(state)) {
                        IGGLogUtils.printInfo("state:" + state);
                        ticketResolved = true;
                    } else {
                        IGGLogUtils.printInfo("state:" + state);
                        ticketResolved = false;
                    }
                    confirmState = ticketDetail.getConfirmState();
                }
                runOnUiThread(callback);
            }

            @Override
            public void onError(IGGException e, Exception ioException) {
                runOnUiThread(callback);
            }
        });
    }

    /**
     * Initial load: shows the spinner, cancels any pending poll, builds the rows from the ticket
     * detail on the UI thread, then schedules the first poll 15 s later. The callback runs on
     * success and on error, and on success it is queued after the row work.
     */
    private void loadTicketDetail(final Runnable callback) {
        String id = getArguments().getString(ARG_TICKET_ID);
        loadingProgress.setVisibility(View.VISIBLE);
        refreshHandler.removeCallbacks(refreshRunnable);

        CrmModels.getInstance().getTicketModel().loadTicketDetail(10, id, new TicketDetailCallback() {
            @Override
            public void onResult(IGGException e, final TicketDetail ticketDetail) {
                // The rows are added on the UI thread, where the adapter reads them.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null detail still shows an auto-response passed in the arguments,
                        // timed at the current second, and marks pull-to-refresh as having no
                        // more.
                        if (ticketDetail != null) {
                            String state = ticketDetail.getState();
                            if ("Resolved".equals(state)) {
                                IGGLogUtils.printInfo("state:" + state);
                                ticketResolved = true;
                            } else {
                                IGGLogUtils.printInfo("state:" + state);
                                ticketResolved = false;
                            }

                            confirmState = ticketDetail.getConfirmState();
                            IGGLogUtils.printInfo("AutoResponse:" + ticketDetail.getAutoResponse());
                            // Order matters: form rows, then the auto-response row, then remote chats,
                            // because these rows are appended in that order.
                            addFormItems(ticketDetail.getFormFields(), ticketDetail.getTime());
                            handleAutoResponse(getArguments(), ticketDetail.getAutoResponse(), ticketDetail.getTime());
                            final ArrayList<TicketChatContent> chats = ticketDetail.getContext();
                            moreTipView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The first page is judged like later pages: fewer than 10
                                    // replies means there is nothing older.
                                    if (10 > chats.size()) {
                                        moreTipView.setText(R.string.no_more);
                                    } else {
                                        moreTipView.setText(R.string.pull_more);
                                    }
                                }
                            });
                            addRemoteChats(chats);
                            notifyChatChanged();
                        } else {
                            handleAutoResponseArgs(getArguments());
                            moreTipView.post(new Runnable() {
                                @Override
                                public void run() {
                                    moreTipView.setText(R.string.no_more);
                                }
                            });
                            notifyChatChanged();
                        }
                    }
                });
                // Rescheduled on both outcomes; onPause cancels it and onResume posts it again.
                refreshHandler.postDelayed(refreshRunnable, REFRESH_INTERVAL_MS);
                runOnUiThread(callback);
            }

            @Override
            public void onError(IGGException e, Exception ioException) {
                refreshHandler.postDelayed(refreshRunnable, REFRESH_INTERVAL_MS);
                runOnUiThread(callback);
            }
        });
    }

    /**
     * Adds the auto-response from the arguments and sets autoResponseShown; an empty or missing
     * value adds nothing.
     */
    private void handleAutoResponseArgs(Bundle args) {
        if (args != null) {
            String autoResponse = args.getString(TicketChatFragment.ARG_AUTO_RESPONSE);
            if (!TextUtils.isEmpty(autoResponse)) {
                addAutoResponseItem(autoResponse, new Date().getTime() / 1000);
                autoResponseShown = true;
            }
        }
    }

    /**
     * Subscribes to support pushes for this ticket id; each push queues one sync on refreshThread,
     * behind any poll already running.
     */
    public void registerMessageListener() {
        messageListener = new IGGMessageManager.IGGCRMExternalMessageListener() {

            @Override
            public int getId() {
                // The ticket id argument must be numeric here, or parseInt throws.
                return Integer.parseInt(getArguments().getString(ARG_TICKET_ID));
            }

            @Override
            public void onMessageReceive(boolean isStickEvent, IGGPushCommonMessageInfo pushInfo, Message message, Support support) {
                refreshHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        syncOnMessageReceived();
                    }
                });
            }
        };
        IGGMessageManager.sharedMessageManager().subscribeMessage(MessageType.SUPPORT, messageListener);
    }

    public void unregisterMessageListener() {
        IGGMessageManager.sharedMessageManager().unsubscribeMessage(MessageType.SUPPORT, messageListener);
    }

    /**
     * A result of 0 is PackageManager.PERMISSION_GRANTED, so the picker opens directly; otherwise
     * the answer arrives in onRequestPermissionsResult.
     */
    public void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            requestPermissions(
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                    REQUEST_CODE_STORAGE_PERMISSION
            );
        } else {
            openPhotoSelector();
        }
    }

    /**
     * Binds the views, sets up the transcript and stack-from-bottom behaviour, attaches the click
     * listeners and finally builds the list adapter, which needs chatListView.
     */
    protected void initViews(View rootView) {
        moreTipView = (TextView) rootView.findViewById(R.id.tv_more_tip);
        messageEditText = (PasteEditText) rootView.findViewById(R.id.pet_sendmessage);
        loadingProgress = (ProgressBar) rootView.findViewById(R.id.pb_load_chat_list);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.ptrlv_chat_content);
        sendPicButton = (ImageView) rootView.findViewById(R.id.iv_chat_send_pic);
        sendButton = (ImageButton) rootView.findViewById(R.id.bt_send);
        evaluateButton = (Button) rootView.findViewById(R.id.bt_evaluate);
        yesButton = (Button) rootView.findViewById(R.id.bt_yes);
        noButton = (Button) rootView.findViewById(R.id.bt_no);

        helpTipView = (TextView) rootView.findViewById(R.id.tv_ifhelp_tip);

        chatLayout = (LinearLayout) rootView.findViewById(R.id.ll_chat);
        helpLayout = (RelativeLayout) rootView.findViewById(R.id.rl_ifhelp);
        evaluateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_evaluate);
        helpAndEvaluateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_ifhelp_and_evalution);

        messageEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tapping the input makes new rows scroll the list to the bottom; returning false
                // lets the edit text handle the touch normally.
                chatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                return false;
            }
        });

        // Pull is allowed only from the top, which loads older messages.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(this);

        chatListView = refreshListView.getRefreshableView();
        ViewTreeObserver vto = chatListView.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Runs once: the listener removes itself on the first pre-draw.
                chatListView.getViewTreeObserver().removeOnPreDrawListener(this);
                int lastChildIndex = chatListView.getChildCount();
                int lastChildBottom = chatListView.getChildAt(lastChildIndex - 1).getBottom();
                IGGLogUtils.printInfo("lastChildBottom:" + lastChildBottom + ",Height:" + chatListView.getHeight());
                // Content that reaches within 12 px of the list's height is stacked from the
                // bottom, so the newest rows stay in view; shorter content stays anchored at the
                // top.
                if (lastChildBottom > chatListView.getHeight() - 12) {
                    chatListView.setStackFromBottom(true);
                } else {
                    chatListView.setStackFromBottom(false);
                }
                chatListView.requestLayout();
                return true;
            }
        });

        chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                IGGLogUtils.printInfo(TAG, "chatContentList onItemClickclick");
                // Tapping any row dismisses the keyboard.
                containerNavigator.hideKeyboard(TicketChatFragment.this, messageEditText);
            }
        });

        sendPicButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        evaluateButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);

        initChatList();
    }

    @Override
    public View getMenuView() {
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IGGLogUtils.printInfo("FAQChatFragment->onActivityCreated");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the picker, which was started with request code 0, are handled; each
        // returned photo is sent as its own image message using its original path.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
            if (photos != null && !photos.isEmpty()) {
                for (PhotoModel pm : photos) {
                    sendImageMessage(pm.getOriginalPath(), false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_send) {
            IGGLogUtils.printInfo("bt_send");
            // The field is cleared before the emptiness check, so an empty send also clears it.
            String strSendMsg = messageEditText.getText().toString();
            messageEditText.setText("");
            if (!StringUtils.isEmpty(strSendMsg)) {
                sendTextMessage(strSendMsg);
            } else {
                IGGToast.sharedInstance(getTitleActivity()).show(R.string.no_txt_send);
            }
        }
        if (id == R.id.iv_chat_send_pic) {
            IGGLogUtils.printInfo("iv_chat_send_pic");
            chatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            checkStoragePermission();
        }
        if (id == R.id.bt_evaluate) {
            openEvaluate();
        }

        if (id == R.id.bt_yes) {
            showLoadingTip(getString(R.string.commiting));
            // After an auto-response the answer is "useful", otherwise "solved".
            submitReply("confirmation", autoResponseShown ? "useful" : "solved", new ReplyCallback() {
                @Override
                public void onResult(IGGException e, ReplyId list) {
                }

                @Override
                public void onError(IGGException e, Exception ioException) {
                    hideLoading();
                }

                // On success without an auto-response the evaluate panel is shown and the
                // evaluation screen opened; after an auto-response the activity finishes with a
                // tip.
                @Override
                public void onResult(IGGException e, ArrayList<String> list) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!autoResponseShown) {
                                showEvaluateLayout();
                                openEvaluate();
                            } else {
                                getTitleActivity().finish();
                                containerNavigator.showTipFromResource(TicketChatFragment.this, R.string.useless_tip);
                            }
                        }
                    });
                    hideLoading();
                }
            });
        }

        if (id == R.id.bt_no) {
            showLoadingTip(getString(R.string.commiting));

            // After an auto-response the answer is "useless", otherwise "unsolved"; only the
            // latter shows the 4-second tip.
            String message = autoResponseShown ? "useless" : "unsolved";
            if (!autoResponseShown) {
                RepeatToast rt = new RepeatToast(getContext());
                rt.setText(getContext().getString(R.string.unhelp_tip));
                rt.show(4000);
            }
            submitReply("confirmation", message, new ReplyCallback() {
                @Override
                public void onResult(IGGException e, ReplyId list) {
                }

                @Override
                public void onError(IGGException e, Exception ioException) {
                    hideLoading();
                }

                @Override
                public void onResult(IGGException e, ArrayList<String> list) {
                    hideLoading();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Without an auto-response the input bar comes back so the user can
                            // keep chatting; after one, the screen is left either by finishing the
                            // activity or by popping two back-stack entries, depending on the
                            // container's goto-question way.
                            if (!autoResponseShown) {
                                showChatLayout();
                            } else {
                                int ways = containerNavigator.getGotoQuestionWay(TicketChatFragment.this);
                                if (ways == Constant.IGGCRMGotoQuestionWayTypes.GOTO_QUESTION_WAY_1) {
                                    getTitleActivity().finish();
                                } else {
                                    getTitleActivity().popBackStack();
                                    getTitleActivity().popBackStack();
                                }
                                containerNavigator.showTipFromResource(TicketChatFragment.this, R.string.finish_ticket_tip);
                            }
                            // Cleared on every successful "no" answer, so later state updates no
                            // longer treat the auto-response as pending.
                            autoResponseShown = false;
                        }
                    });
                }
            });
        }

    }

    /**
     * 处理ContextMenu长点击消息点击事件
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item id 1 is the delete entry added in onCreateContextMenu; it removes the pressed row
        // from chatItems, locally only.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        LocalChatContent chatContent = (LocalChatContent) ((ListView) chatListView).getAdapter().getItem(info.position);
        switch (item.getItemId()) {
            case 1:
                chatItems.remove(chatContent);
                chatAdapter.notifyDataSetChanged();
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        // Clears the pressed look set in onCreateContextMenu once the menu goes away.
        if (longPressLayout != null) {
            longPressLayout.setLongPressState(false);
            longPressLayout = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IGGLogUtils.printInfo("FAQChatFragment->onCreate");
        // The flags, the refresh thread and the push subscription are set up once per instance,
        // before onCreateView uses refreshHandler.
        resetFlags();
        initRefreshThread();
        registerMessageListener();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The row's content view is marked pressed while its menu is open.
        longPressLayout = ((ExtendRelativeLayout) ((AdapterView.AdapterContextMenuInfo) menuInfo).targetView.findViewById(R.id.rl_chat_content));
        longPressLayout.setLongPressState(true);
        menu.setHeaderTitle(R.string.context_menu_title);
        menu.add(0, 1, 0, R.string.delete);
        super.onCreateContextMenu(menu, v, menuInfo);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IGGLogUtils.printInfo("FAQChatFragment->onCreateView");

        // A cached view means the ticket was already loaded; returning it avoids a second load and
        // duplicate rows.
        if (this.rootView != null) {
            return this.rootView;
        }
        this.rootView = inflater.inflate(R.layout.fragment_faq_chat, container, false);
        initViews(this.rootView);
        loadTicketDetail(new Runnable() {
            @Override
            public void run() {
                // Runs after the detail load, successful or not: hides the spinner, chooses the
                // bottom panel and updates the CRM state.
                loadingProgress.setVisibility(View.GONE);
                updateHelpState();
                IGGMessageManager.sharedMessageManager().updateCRMState();
            }
        });
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops push-triggered syncs for this fragment.
        unregisterMessageListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        containerNavigator.hideKeyboard(this, messageEditText);
        // Stops the timer; onResume schedules it again.
        refreshHandler.removeCallbacks(refreshRunnable);
    }

    // ====================================== ↓事件回调====================================//

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Shows the time of this pull as the pull-to-refresh label.
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // The blocking load runs on refreshThread, so the UI thread is never held during the wait.
        refreshHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshOlderChat();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result of 0 means granted; a denial, or a result for any other request code, shows the
        // error toast.
        if (requestCode == REQUEST_CODE_STORAGE_PERMISSION && grantResults[0] == 0) {
            openPhotoSelector();
        } else {
            IGGToast.sharedInstance(getTitleActivity()).show("Error:10001");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IGGLogUtils.printInfo("FAQChatFragment->onResume");
        // Restarts polling 15 s after resuming; the first poll then drops any other one that is
        // pending.
        refreshHandler.postDelayed(refreshRunnable, REFRESH_INTERVAL_MS);
        Bundle bundle = getArguments();
        // Missing arguments count as false.
        boolean isFromCommit = bundle != null ? bundle.getBoolean(ARG_FROM_COMMIT_TICKET, false) : false;
        if (isFromCommit) {
            getTitleActivity().setClearExtraOnBack(true);
        } else {
            getTitleActivity().setClearExtraOnBack(false);
        }
    }


    @Override
    public String getTitle() {
        return getString(R.string.contact_service);
    }


}
