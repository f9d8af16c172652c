/*
 * Hosts the FAQ and support-ticket screens in one activity, swapping fragments in and out through
 * replaceFragment. On creation it reads its settings from intent extras and registers a broadcast
 * receiver that can close the activity, send it to the back or show an error dialog. It then picks
 * the first screen from the entrance value and the question-way setting, sometimes after an
 * asynchronous ticket lookup. Fragments call back into the activity through the FragmentNavigator
 * singleton, which casts the fragment's host to this class and calls its show methods. A shared
 * progress dialog covers the asynchronous lookups.
 */
package com.syvitia.crm.module;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.syvitia.crm.R;
import com.syvitia.crm.common.component.activity.IGGTipActivity;
import com.syvitia.crm.common.component.activity.IGGTitleActivity;
import com.syvitia.crm.common.component.fragment.IGGBaseMenuFragment;
import com.syvitia.crm.common.utils.CurrencyFormatter;
import com.syvitia.crm.common.utils.IGGLogUtils;
import com.syvitia.crm.common.utils.IGGToast;
import com.syvitia.crm.common.utils.TipDialog;
import com.syvitia.crm.ext.compat.LowVersionCRMFragment;
import com.syvitia.crm.model.CrmModels;
import com.syvitia.crm.model.ticket.bean.TicketBrief;
import com.syvitia.crm.model.ticket.bean.TicketDetail;
import com.syvitia.crm.model.ticket.callback.TicketDetailCallback;
import com.syvitia.crm.model.ticket.callback.TicketListCallback;
import com.syvitia.crm.module.faq.fragment.FAQContentFragment;
import com.syvitia.crm.module.faq.fragment.FAQListFragment;
import com.syvitia.crm.module.faq.fragment.FAQPrimaryTypesFragment;
import com.syvitia.crm.module.faq.fragment.FAQSearchFragment;
import com.syvitia.crm.module.faq.fragment.FAQSubTypesFragment;
import com.syvitia.crm.module.ticket.fragment.OrderBriefFragment;
import com.syvitia.crm.module.ticket.fragment.RelatedFAQListFragment;
import com.syvitia.crm.module.ticket.fragment.TicketChatFragment;
import com.syvitia.crm.module.ticket.fragment.TicketEvaluationFragment;
import com.syvitia.crm.module.ticket.fragment.TicketQuestionFormFragment;
import com.syvitia.crm.module.ticket.fragment.TicketQuestionListFragment;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.google.IGGPayment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Locale;

/**
 *
 * @Description: 包含FAQ、工单的主容器Activity
 *
 */
public class IGGContainerActivity extends IGGTitleActivity {
    /**
     * Intent extra keys read by readIntentExtras and applyLocale; the value under KEY_ENTRANCE is
     * expected to be one of the ENTRANCE_ constants below.
     */
    public static final String SERVER_ID_KEY = "server_id";
    public static final String KEY_TICKET_ID = "ticket_id";
    public static final String KEY_VIP_LEVEL = "vip_level";
    public static final String KEY_GOTO_QUESTION_WAY = "goto_question_way";
    public static final String KEY_CATEGORY_SENCE = "category_sence";
    public static final String KEY_ENTRANCE = "entrance";
    /**
     * Broadcast actions handled by ActionReceiver while this activity is alive, from registration
     * in onCreate to unregistration in onDestroy.
     */
    public static final String ACTION_HIDE_FAQ_CONTAINER = "Action_Hide_FAQContainerActivity";
    public static final String ACTION_CLOSE_FAQ_CONTAINER = "Action_Close_FAQContainerActivity";
    public static final String ACTION_SHOW_ERROR_DIALOG = "Show_Error_Dialog_FAQContainerActivity";
    public static final String LOCALE = "locale";
    public static final String EXTRA_ERROR_CODE = "error_code";
    /**
     * Entrance values switched on in dispatchEntrance; any other value, including 0 when the extra
     * is missing, shows no initial fragment.
     */
    public static final int ENTRANCE_UNFINISHED_TICKETS = 1;
    public static final int ENTRANCE_FAQ = 2;
    public static final int ENTRANCE_TICKET_LIST = 3;
    public static final int ENTRANCE_TICKET_DETAIL = 4;
    /**
     * Field defaults apply only when the intent carries no extras at all; once extras exist, every
     * field below is overwritten from them.
     */
    private String serverId = "10110";
    private String ticketId = "";
    /**
     * Keeps this default only without extras; with extras, a missing vip_level reads as 0.
     */
    private int vipLevel = Constant.VIPType.PROFILE.ordinal();
    private int gotoQuestionWay = Constant.IGGCRMGotoQuestionWayTypes.GOTO_QUESTION_WAY_2;
    /**
     * Used as the preselected category when the flow falls back to the question form.
     */
    private String categorySence = "login";
    private ActionReceiver actionReceiver;
    /**
     * Set from outside through setPayment and read only in onActivityResult; while null, activity
     * results go only to the superclass.
     */
    private IGGPayment payment;
    private int entrance;
    /**
     * Created only on the SDK above 13 path of showInitialFragment; showProgress, dismissProgress
     * and routeTicketDetail depend on it being present.
     */
    private ProgressDialog progressDialog;
    /**
     * Created lazily on the first error broadcast and reused afterwards.
     */
    private TipDialog errorTipDialog;
    /**
     * Holds at most one listener; each call to the setter replaces the previous one.
     */
    private OnContextMenuClosedListener contextMenuClosedListener;

    public String getServerId() {
        return serverId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readIntentExtras must run before showInitialFragment, because dispatchEntrance reads
        // entrance, gotoQuestionWay, categorySence and ticketId from the fields it fills.
        super.onCreate(savedInstanceState);
        readIntentExtras();
        registerActionReceiver();
        showInitialFragment();
        applyLocale();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the unconditional registration made in onCreate.
        unregisterReceiver(actionReceiver);
    }

    /**
     * Applies a Locale passed as a Serializable extra under "locale" to CurrencyFormatter; when
     * the extra or the bundle is absent, nothing is changed.
     */
    private void applyLocale() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Locale locale = (Locale) extras.getSerializable(LOCALE);
            if (locale != null) {
                CurrencyFormatter.setLocale(this, locale);
            }
        }
    }

    /**
     * On SDK 13 and below only the compatibility fragment is shown, and neither the image loader
     * nor the progress dialog is set up; on newer platforms both are initialised before
     * dispatching, since the first screen may need them right away.
     */
    private void showInitialFragment() {
        if (Build.VERSION.SDK_INT <= 13) {
            replaceFragment(new LowVersionCRMFragment(), true);
        } else {
            // 初始化ImageLoader
            initImageLoader();
            initProgressDialog();
            dispatchEntrance(entrance);
        }
    }

    private void registerActionReceiver() {
        actionReceiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CLOSE_FAQ_CONTAINER);
        filter.addAction(ACTION_HIDE_FAQ_CONTAINER);
        filter.addAction(ACTION_SHOW_ERROR_DIALOG);
        // From Android 14 on, an app targeting it must say whether others may send to the receiver;
        // the actions come from this app only.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, filter);
        }
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing entrance reads as 0, which matches no case in dispatchEntrance.
            entrance = extras.getInt(KEY_ENTRANCE);
            // Null strings are normalised to empty so later checks such as
            // TextUtils.isEmpty(ticketId) and string use never see null.
            this.serverId = extras.getString(SERVER_ID_KEY);
            this.serverId = this.serverId == null ? "" : this.serverId;
            this.ticketId = extras.getString(KEY_TICKET_ID);
            this.ticketId = this.ticketId == null ? "" : this.ticketId;
            this.vipLevel = extras.getInt(KEY_VIP_LEVEL);
            // Unlike vip_level, these two extras fall back to the same values as the field
            // defaults when absent.
            this.gotoQuestionWay = extras.getInt(KEY_GOTO_QUESTION_WAY, Constant.IGGCRMGotoQuestionWayTypes.GOTO_QUESTION_WAY_2);
            this.categorySence = extras.getString(KEY_CATEGORY_SENCE, "login");
        }
    }

    /**
     * Non-cancelable, so only dismissProgress closes it.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
    }

    /**
     * 初始化ImageLoader
     */
    private void initImageLoader() {
        // Display options cache images in memory and on disk, honour EXIF orientation, and show
        // loading or failure placeholders with no delay before loading.
        DisplayImageOptions options = new DisplayImageOptions.Builder().considerExifParams(true)
                .cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(false)
                .showImageOnLoading(R.drawable.ic_picture_loading)
                .showImageOnFail(R.drawable.ic_picture_loadfailed).delayBeforeLoading(0).build();
        // The global ImageLoader singleton is configured here, so every fragment that loads images
        // relies on this call having run first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).defaultDisplayImageOptions(options)
                .memoryCacheExtraOptions(480, 800).threadPoolSize(5).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Chooses between the ticket list and the question form by asking the ticket model for
     * unfinished tickets of the cached email.
     */
    private void loadUnfinishedTickets() {
        SharedPreferences preferences = getSharedPreferences("cache_info", MODE_PRIVATE);
        // Without a cached email, null is passed to the ticket model.
        String email = preferences.getString("cache_email", null);
        CrmModels.getInstance().getTicketModel().loadTicketList(email, "unfinish", 0, 10, "asc", new TicketListCallback() {
            @Override
            public void onResult(IGGException e, final ArrayList<TicketBrief> arrayList) {
                // A null list is treated as empty. For example, 3 returned tickets show the
                // question list, while 0 tickets or null open the form with categorySence.
                int size = arrayList == null ? 0 : arrayList.size();
                Runnable runnable = size > 0 ? new Runnable() {

                    @Override
                    public void run() {
                        showTicketQuestionList();
                    }
                } : new Runnable() {

                    @Override
                    public void run() {
                        showTicketQuestionForm(categorySence);
                    }
                };
                // The callback may arrive off the main thread, so fragment changes are posted to
                // the UI thread.
                runOnUiThread(runnable);
            }

            @Override
            public void onError(IGGException e, Exception ex) {
                // A failed load falls back to the question form, the same as an empty result.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showTicketQuestionForm(categorySence);
                    }
                });
            }
        });
    }

    /**
     * Each intent carries one action, so at most one of the three branches runs per broadcast.
     */
    private class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_CLOSE_FAQ_CONTAINER.equals(action)) {
                finish();
            }
            if (ACTION_HIDE_FAQ_CONTAINER.equals(action)) {
                // Moves the whole task to the back without finishing, so the current fragment
                // stack survives.
                moveTaskToBack(true);
            }
            if (ACTION_SHOW_ERROR_DIALOG.equals(action)) {
                showErrorDialog(context, intent);
            }
        }
    }

    /**
     * Shows an error tip with the error code formatted into the content string; a missing code
     * formats as 0.
     */
    private void showErrorDialog(Context context, Intent intent) {
        if (errorTipDialog == null) {
            errorTipDialog = TipDialog.create(this);
        }
        // Skips the call while the dialog is already visible, so repeated error broadcasts don't
        // stack dialogs.
        if (!errorTipDialog.isShowing()) {
            errorTipDialog.showTip(context.getString(R.string.error_tip_title), String.format(
                    context.getString(R.string.error_tip_content),
                    intent.getIntExtra(EXTRA_ERROR_CODE, 0)), "");
        }
    }

    /**
     * Brief 根据入口分发Fragment
     *
     * @param entrance
     */
    private void dispatchEntrance(int entrance) {
        // Example: entrance 3 with question way 2 shows the ticket list, entrance 1 with way 2
        // first loads unfinished tickets, and either entrance with way 1 routes through the last
        // ticket. An unknown way shows nothing.
        switch (entrance) {
        case ENTRANCE_FAQ:
            showFaqPrimaryTypes();
            break;
        case ENTRANCE_TICKET_LIST:
            switch (gotoQuestionWay) {
            case Constant.IGGCRMGotoQuestionWayTypes.GOTO_QUESTION_WAY_1:
                routeTicketDetail(categorySence);
                break;
            case Constant.IGGCRMGotoQuestionWayTypes.GOTO_QUESTION_WAY_2:
                showTicketQuestionList();
                break;
            default:
                break;
            }
            break;
        case ENTRANCE_UNFINISHED_TICKETS:
            switch (gotoQuestionWay) {
            case Constant.IGGCRMGotoQuestionWayTypes.GOTO_QUESTION_WAY_1:
                routeTicketDetail(categorySence);
                break;
            case Constant.IGGCRMGotoQuestionWayTypes.GOTO_QUESTION_WAY_2:
                loadUnfinishedTickets();
                break;
            default:
                break;
            }
            break;
        case ENTRANCE_TICKET_DETAIL:
            // A ticket-detail entrance without a ticket id shows no fragment.
            if (!TextUtils.isEmpty(ticketId))
                showTicketDetail(ticketId);
            break;
        }
    }

    /**
     * &lt;&lt;开发者不应该调用的。&gt;&gt;
     */
    public void dismissProgress() {
        // Throws if progressDialog was never created, which happens on the low SDK path.
        progressDialog.dismiss();
    }

    /**
     * &lt;&lt;开发者不应该调用的。&gt;&gt;
     */
    public int getVipLevel() {
        return vipLevel;
    }

    /**
     * &lt;&lt;开发者不应该调用的。&gt;&gt;
     */
    public int getGotoQuestionWay() {
        return gotoQuestionWay;
    }

    /**
     * &lt;&lt;开发者不应该调用的。&gt;&gt;
     */
    public void showFaqPrimaryTypes() {
        replaceFragment(new FAQPrimaryTypesFragment(), true);
    }

    /**
     * &lt;&lt;开发者不应该调用的。&gt;&gt;
     */
    public void showFaqSearch() {
        replaceFragment(new FAQSearchFragment(), true);
    }

    /**
     * &lt;&lt;开发者不应该调用的。&gt;&gt;
     */
    public void showTicketQuestionList() {
        replaceFragment(new TicketQuestionListFragment(), true);
    }

    /**
     * &lt;&lt;开发者不应该调用的。&gt;&gt;
     */
    public void showOrderBrief() {
        replaceFragment(new OrderBriefFragment(), true);
    }

    /**
     * &lt;&lt;开发者不应该调用的。&gt;&gt;
     */
    public void showFaqSubTypes(Bundle args) {
        // The caller's bundle is passed through unchanged as the fragment arguments; showFaqList,
        // showFaqContent, showTicketChat and showTicketEvaluation follow the same pattern.
        FAQSubTypesFragment fragment = new FAQSubTypesFragment();
        fragment.setArguments(args);
        replaceFragment(fragment, true);
    }

    /**
     * &lt;&lt;开发者不应该调用的。&gt;&gt;
     */
    public void setContextMenuClosedListener(OnContextMenuClosedListener contextMenuClosedListener) {
        this.contextMenuClosedListener = contextMenuClosedListener;
    }

    /**
     * &lt;&lt;开发者不应该调用的。&gt;&gt;
     */
    public void setPayment(IGGPayment payment) {
        this.payment = payment;
    }

    /**
     * &lt;&lt;开发者不应该调用的。&gt;&gt;
     */
    public void showRelatedFaq(int[] faqIds) {
        // Wraps the ids under "related_faq_ids", the key RelatedFAQListFragment is given its ids
        // with.
        RelatedFAQListFragment fragment = new RelatedFAQListFragment();
        Bundle arguments = new Bundle();
        arguments.putIntArray("related_faq_ids", faqIds);
        fragment.setArguments(arguments);
        replaceFragment(fragment, true);
    }

    /**
     * &lt;&lt;开发者不应该调用的。&gt;&gt;
     */
    public void showFaqList(Bundle args) {
        FAQListFragment fragment = new FAQListFragment();
        fragment.setArguments(args);
        replaceFragment(fragment, true);
    }

    /**
     * &lt;&lt;开发者不应该调用的。&gt;&gt;
     */
    public void showFaqContent(Bundle args) {
        FAQContentFragment fragment = new FAQContentFragment();
        fragment.setArguments(args);
        replaceFragment(fragment, true);
    }

    /**
     * &lt;&lt;开发者不应该调用的。&gt;&gt;
     */
    public void showTicketChat(Bundle args) {
        TicketChatFragment fragment = new TicketChatFragment();
        fragment.setArguments(args);
        replaceFragment(fragment, true);
    }

    /**
     * &lt;&lt;开发者不应该调用的。&gt;&gt;
     */
    public void showTicketEvaluation(Bundle args) {
        TicketEvaluationFragment fragment = new TicketEvaluationFragment();
        fragment.setArguments(args);
        replaceFragment(fragment, true);
    }

    /**
     * &lt;&lt;开发者不应该调用的。&gt;&gt;
     */
    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * &lt;&lt;开发者不应该调用的。&gt;&gt;
     */
    public void showProgress(String message) {
        // Reuses the single dialog, so a second call replaces the message of one already showing.
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * &lt;&lt;开发者不应该调用的。&gt;&gt;
     */
    public void showTip(String message) {
        // Shows the message in a separate IGGTipActivity, passed under "tip_info", instead of in a
        // fragment of this container.
        Intent intent = new Intent(this, IGGTipActivity.class);
        intent.putExtra("tip_info", message);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only when a payment object is set, and its helper exists and is available, does the
        // result go to the payment helper.
        if (payment != null) {
            Log.d("PayActivity", "onActivityResult(" + requestCode + "," + resultCode + ","
                    + (data != null ? data.getExtras() : null));
            if (payment.getIABHelper() != null && payment.isAvailable()) {
                // When the helper reports that it did not handle the result, the result is passed
                // to the superclass once more.
                if (!payment.getIABHelper().handleActivityResult(requestCode, resultCode, data)) {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        IGGLogUtils.printInfo("onContextMenuClosed");
        super.onContextMenuClosed(menu);
        if (contextMenuClosedListener != null) {
            contextMenuClosedListener.onContextMenuClosed(menu);
        }
    }

    /**
     * 单例，供Fragment调用所在容器Activity的方法。
     */
    public static final class FragmentNavigator {
        /**
         * Lazily created singleton holding no state; each method takes the calling fragment and
         * acts on the activity hosting it. The casts require that host to be an
         * IGGContainerActivity, otherwise they throw ClassCastException.
         */
        private static FragmentNavigator instance;

        private FragmentNavigator() {
        }

        public static FragmentNavigator getInstance() {
            if (instance == null) {
                synchronized (FragmentNavigator.class) {
                    if (instance == null) {
                        // The second null check inside the lock stops two threads that both saw
                        // null from creating two instances.
                        instance = new FragmentNavigator();
                    }
                }
            }
            return instance;
        }

        /**
         * Opens the question form with an empty category name, so no category is preselected.
         */
        public void openEmptyTicketForm(IGGBaseMenuFragment fragment) {
            ((IGGContainerActivity) fragment.getTitleActivity()).showTicketQuestionForm("");
        }

        public void showTipFromResource(IGGBaseMenuFragment fragment, int resId) {
            ((IGGContainerActivity) fragment.getTitleActivity()).showTip(fragment
                    .getString(resId));
        }

        /**
         * Reaches the host through getActivity rather than getTitleActivity, unlike the other
         * methods here.
         */
        public void openTicketChat(IGGBaseMenuFragment fragment, Bundle args) {
            ((IGGContainerActivity) fragment.getActivity()).showTicketChat(args);
        }

        public void hideKeyboard(IGGBaseMenuFragment fragment, EditText editText) {
            InputMethodManager imm = (InputMethodManager) fragment.getTitleActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 hides the keyboard regardless of how it was shown.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }

        public void openTicketDetail(IGGBaseMenuFragment fragment, String ticketId) {
            ((IGGContainerActivity) fragment.getTitleActivity()).showTicketDetail(ticketId);
        }

        /**
         * Uses the same "ticketId" key as showTicketDetail, and also passes the auto response and
         * a flag saying the chat was opened right after a ticket was committed.
         */
        public void openTicketChatAfterCommit(IGGBaseMenuFragment fragment, String ticketId,
                String autoResponse) {
            Bundle args = new Bundle();
            args.putString("ticketId", ticketId);
            args.putString("auto_response", autoResponse);
            args.putBoolean("is_from_commit_ticket", true);
            ((IGGContainerActivity) fragment.getTitleActivity()).showTicketChat(args);
        }

        public void openRelatedFaq(IGGBaseMenuFragment fragment, int[] faqIds) {
            ((IGGContainerActivity) fragment.getTitleActivity()).showRelatedFaq(faqIds);
        }

        public void openFaqSearch(IGGBaseMenuFragment fragment) {
            ((IGGContainerActivity) fragment.getTitleActivity()).showFaqSearch();
        }

        public void openFaqContent(IGGBaseMenuFragment fragment, Bundle args) {
            ((IGGContainerActivity) fragment.getTitleActivity()).showFaqContent(args);
        }

        public void showKeyboard(IGGBaseMenuFragment fragment, EditText editText) {
            InputMethodManager imm = (InputMethodManager) fragment.getTitleActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }

        public void showProgressMessage(IGGBaseMenuFragment fragment, String message) {
            ((IGGContainerActivity) fragment.getTitleActivity()).showProgress(message);
        }

        public void showProgressFromResource(IGGBaseMenuFragment fragment, int resId) {
            ((IGGContainerActivity) fragment.getTitleActivity()).showProgress(fragment
                    .getString(resId));
        }

        public void openTicketList(IGGBaseMenuFragment fragment) {
            ((IGGContainerActivity) fragment.getTitleActivity()).showTicketQuestionList();
        }

        public void openFaqList(IGGBaseMenuFragment fragment, Bundle args) {
            ((IGGContainerActivity) fragment.getTitleActivity()).showFaqList(args);
        }

        public void openOrderBrief(IGGBaseMenuFragment fragment) {
            ((IGGContainerActivity) fragment.getTitleActivity()).showOrderBrief();
        }

        public void openTicketEvaluation(IGGBaseMenuFragment fragment, Bundle args) {
            ((IGGContainerActivity) fragment.getTitleActivity()).showTicketEvaluation(args);
        }

        public void routeEmptyTicketDetail(IGGBaseMenuFragment fragment) {
            ((IGGContainerActivity) fragment.getTitleActivity()).routeTicketDetail("");
        }

        /**
         * The three getters expose the activity's intent-derived settings to fragments without
         * them holding a reference to the activity.
         */
        public int getGotoQuestionWay(IGGBaseMenuFragment fragment) {
            return ((IGGContainerActivity) fragment.getTitleActivity()).getGotoQuestionWay();
        }

        public int getVipLevel(IGGBaseMenuFragment fragment) {
            return ((IGGContainerActivity) fragment.getTitleActivity()).getVipLevel();
        }

        public String getServerId(IGGBaseMenuFragment fragment) {
            return ((IGGContainerActivity) fragment.getTitleActivity()).getServerId();
        }

        public void dismissProgress(IGGBaseMenuFragment fragment) {
            ((IGGContainerActivity) fragment.getTitleActivity()).dismissProgress();
        }

        /**
         * Hides the keyboard only when a focused view with a window token exists; HIDE_NOT_ALWAYS
         * leaves a keyboard that was explicitly shown open.
         */
        public void hideCurrentKeyboard(IGGBaseMenuFragment fragment) {
            InputMethodManager imm = (InputMethodManager) fragment.getTitleActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // 隐藏软键盘
            if (fragment.getActivity().getCurrentFocus() != null
                    && fragment.getActivity().getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        /**
         * Shows the keyboard implicitly if hidden, or hides it only if it was shown implicitly.
         */
        public void toggleKeyboard(IGGBaseMenuFragment fragment) {
            InputMethodManager imm = (InputMethodManager) fragment.getTitleActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // 切换软键盘显示状态
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * A ticket's detail is the chat fragment given only the ticket id, without the commit flags
     * openTicketChatAfterCommit adds.
     */
    public void showTicketDetail(String ticketId) {
        Bundle args = new Bundle();
        args.putString("ticketId", ticketId);
        showTicketChat(args);
    }

    /**
     * An empty name, as passed by openEmptyTicketForm, leaves the category unselected;
     * categorySence is passed on the entrance paths.
     */
    public void showTicketQuestionForm(String selectCategoryName) {
        TicketQuestionFormFragment fragment = new TicketQuestionFormFragment();
        Bundle args = new Bundle();
        args.putString("select_category_name", selectCategoryName);
        fragment.setArguments(args);
        replaceFragment(fragment, true);
    }

    /**
     * Shows progress, loads the last ticket, and opens its chat when its confirm state is 0 or 1.
     * For example, state 1 with id 42 opens the chat for "42", while state 2 or a null ticket
     * opens the question form with the given category.
     */
    public void routeTicketDetail(final String selectCategoryName) {
        showProgress(getString(R.string.more));
        CrmModels.getInstance().getTicketModel().loadLastTicket(new TicketDetailCallback() {
            @Override
            public void onResult(final IGGException e, final TicketDetail ticketBean) {
                if (ticketBean != null && (ticketBean.getConfirmState() == 1 || ticketBean.getConfirmState() == 0)) {
                    showTicketDetail("" + ticketBean.getId());
                } else {
                    showTicketQuestionForm(selectCategoryName);
                }
                // The progress dialog is dismissed after either branch, so it never stays up after
                // a result.
                dismissProgress();
            }

            @Override
            public void onError(final IGGException e, Exception ex) {
                // The toast text is the network error string followed by the readable code in
                // parentheses.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IGGToast.sharedInstance(IGGContainerActivity.this).show(
                                getString(R.string.net_error) + "(" + e.getReadableUniqueCode()
                                        + ")");
                    }
                });
                dismissProgress();
            }
        });
    }

    /**
     * 在屏幕外点击或者按menu键关闭所有弹层，回调。
     *
     *
     */
    public interface OnContextMenuClosedListener {
        /**
         * Called from onContextMenuClosed after the superclass has handled the close.
         */
        void onContextMenuClosed(Menu menu);
    }

    /**
     * &lt;&lt;开发者不应该调用的。&gt;&gt;
     */
    public void setServerId(String serverId) {
        // Unlike readIntentExtras, this setter does not turn null into an empty string.
        this.serverId = serverId;
    }
}
