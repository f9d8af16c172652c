/*
 * Opens the ticket scenes from the started game and plays them as a player would. It covers the
 * new ticket form with a picture, the form's checks, and the auto reply's helpful and not helpful
 * buttons. It also covers the chat with agent replies, polling, pictures and paging, the repayment
 * row and its pay dialogs, the rating screen, and the question list's tabs. Tickets and agent
 * actions are set up directly through the ticket model and the local CRM server; results are read
 * back the same way. setUp gives the device a battery level, storage permission and a named Wi-Fi
 * network.
 */
package com.syvitia.crm.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.trivialdrives.util.IabHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.syvitia.clashoflords2.GameTest;
import com.syvitia.clashoflords2.col;
import com.syvitia.crm.CrmTestSupport.Answer;
import com.syvitia.crm.IGGCRM;
import com.syvitia.crm.R;
import com.syvitia.crm.model.CrmModels;
import com.syvitia.crm.model.ticket.bean.CommitTicketParam;
import com.syvitia.crm.model.ticket.bean.CommitTicketRepose;
import com.syvitia.crm.model.ticket.bean.TicketBrief;
import com.syvitia.crm.model.ticket.bean.TicketDetail;
import com.syvitia.crm.model.ticket.callback.CommitTicketCallback;
import com.syvitia.crm.model.ticket.callback.ReplyCallback;
import com.syvitia.crm.model.ticket.callback.TicketDetailCallback;
import com.syvitia.crm.model.ticket.callback.TicketListCallback;
import com.syvitia.crm.common.component.activity.IGGTipActivity;
import com.syvitia.crm.module.ticket.fragment.OrderBriefFragment;
import com.syvitia.crm.module.ticket.fragment.TicketChatFragment;
import com.syvitia.crm.module.ticket.fragment.TicketEvaluationFragment;
import com.syvitia.crm.module.ticket.fragment.TicketQuestionFormFragment;
import com.syvitia.crm.module.ticket.fragment.TicketQuestionListFragment;
import com.syvitia.crm.module.ticket.pay.PayOrderDialog;
import com.syvitia.sdk.account.IGGAccountLoginTest;
import com.syvitia.sdk.payment.google.IGGPayment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import local.CrmServer;
import local.SdkPayServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The ticket scenes (entrances 1, 3, 4) from the game's start: the form, the chat, the list. */
@RunWith(RobolectricTestRunner.class)
public class TicketScreensTest {
    private col game;

    @Before
    public void setUp() throws Exception {
        game = GameTest.startGame().get();
        // The device's battery, which the form reports with the ticket.
        game.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Storage is granted up front; tapPickerGrantingStorage denies it only for its own tap.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The device's Wi-Fi network has its name, as a device's has.
        NetworkInfo wifi = ((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
    }

    /**
     * Renders each chat row as a string. A shown text view gives its text; otherwise a shown
     * picture gives <picture>; otherwise the row gives <pay amount>, for example <pay $1.99>.
     */
    private static List<String> chatTexts(ListView chat) {
        List<String> texts = new ArrayList<>();
        for (int i = chat.getHeaderViewsCount(); i < chat.getCount() - chat.getFooterViewsCount(); i++) {
            View row = chat.getAdapter().getView(i, null, chat);
            TextView text = row.findViewById(R.id.tv_chat_text);
            texts.add(text.getVisibility() == View.VISIBLE ? text.getText().toString()
                    : row.findViewById(R.id.iv_chat_pic).getVisibility() == View.VISIBLE ? "<picture>" : "<pay " + ((TextView) row.findViewById(R.id.tv_amount)).getText() + ">");
        }
        return texts;
    }

    /**
     * Finds the first EditText in a form field's view tree, depth first, and gives null if there
     * is none. A field that is itself an EditText is returned as it is.
     */
    private static EditText input(View field) {
        if (field instanceof EditText) {
            return (EditText) field;
        }
        for (int i = 0; i < ((ViewGroup) field).getChildCount(); i++) {
            View child = ((ViewGroup) field).getChildAt(i);
            // A child group is entered only when an EditText lies somewhere inside it, so the
            // search moves past groups that hold none.
            if (child instanceof EditText || child instanceof ViewGroup && input(child) != null) {
                return input(child);
            }
        }
        return null;
    }

    /** The form of a new ticket, its category "Payment / Missing purchase" chosen. */
    private View missingPurchaseForm(IGGContainerActivity screen) throws Exception {
        // The primary spinner is waited on until it has three entries, and selection 2 - 1 = 1
        // picks the second. The form counts as loaded once the sub spinner has two entries and
        // three dynamic fields exist.
        View form = SupportScreens.screen(screen, TicketQuestionFormFragment.class).getView();
        Spinner primary = form.findViewById(R.id.s_faq_primary_type);
        GameTest.await(() -> primary.getAdapter().getCount() == 3);
        primary.setSelection(2 - 1);
        Spinner sub = form.findViewById(R.id.s_faq_sub_type);
        GameTest.await(() -> sub.getAdapter().getCount() == 2 && ((ViewGroup) form.findViewById(R.id.ll_dynamic_info)).getChildCount() == 3);
        return form;
    }

    /** Taps a picture picker without the storage permission, then grants it when asked. */
    private void tapPickerGrantingStorage(IGGContainerActivity screen, View picker) {
        // Denying first makes the tap ask for the permission. The grant and the matching result
        // then let the picker start.
        shadowOf(game.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        picker.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The request's own code and permissions are handed back, so the screen sees the answer to
        // the request it made.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    private static String picture() throws Exception {
        File file = File.createTempFile("receipt", ".jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file.getPath();
    }

    @Test
    public void aPlayerSendsANewTicketWithAPictureAndLandsInItsChat() throws Exception {
        // Way 2 with no ticket opens the form.
        IGGContainerActivity screen = SupportScreens.open(game, IGGCRM.FAILED_LOADING_SENCE, null, 2);
        View form = missingPurchaseForm(screen);
        ListView related = form.findViewById(R.id.lvisv_faq_content);
        // The related FAQ list follows the chosen category and shows one question.
        GameTest.await(() -> SupportScreens.rows(related, R.id.tv_info_text).size() == 1);
        assertEquals("A purchase did not arrive", SupportScreens.rows(related, R.id.tv_info_text).get(0));

        ((EditText) form.findViewById(R.id.et_email)).setText("player@example.com");
        ViewGroup fields = form.findViewById(R.id.ll_dynamic_info);
        input(fields.getChildAt(0)).setText("GPA.3301");
        // The third dynamic field holds the picture picker.
        tapPickerGrantingStorage(screen, fields.getChildAt(2).findViewById(100000));
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PhotoSelectorActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<PhotoModel> photos = new ArrayList<>();
        photos.add(new PhotoModel(picture()));
        // The picker's result carries the chosen photos as a list under the photos extra.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
        form.findViewById(R.id.bt_submit).performClick();

        // Submitting lands in the new ticket's chat. Its first three rows are the picture, the
        // form text and the auto reply.
        TicketChatFragment chat = SupportScreens.screen(screen, TicketChatFragment.class);
        ListView rows = ((PullToRefreshListView) chat.getView().findViewById(R.id.ptrlv_chat_content)).getRefreshableView();
        GameTest.await(() -> chatTexts(rows).size() >= 3);
        List<String> texts = chatTexts(rows);
        assertEquals("<picture>", texts.get(0));
        // The form's fields come back as one text, with one label:value pair per line.
        assertTrue(texts.toString(), texts.get(1).startsWith("Order id:GPA.3301\nDate of purchase:"));
        assertTrue(texts.toString(), texts.get(2).endsWith("received; we answer within a day."));

        // The auto reply helped: the ticket is solved, the container closes on the tip screen.
        View page = chat.getView();
        GameTest.await(() -> page.findViewById(R.id.rl_ifhelp).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.rl_ifhelp_and_evalution).getVisibility() == View.VISIBLE);
        // Yes on the auto reply finishes the container and starts the tip activity. The test
        // builds that activity from the started intent, and its OK button closes it.
        page.findViewById(R.id.bt_yes).performClick();
        GameTest.await(screen::isFinishing);
        Intent tip = shadowOf(screen).getNextStartedActivity();
        IGGTipActivity tipScreen = Robolectric.buildActivity(IGGTipActivity.class, tip).setup().get();
        assertEquals(screen.getString(R.string.useless_tip), ((TextView) tipScreen.findViewById(R.id.tv_finish_tip)).getText().toString());
        tipScreen.findViewById(R.id.bt_ok).performClick();
        assertTrue(tipScreen.isFinishing());
    }


    @Test
    public void theFormChecksTheEmailAndTheRequiredFields() throws Exception {
        IGGContainerActivity screen = SupportScreens.open(game, IGGCRM.FAILED_LOADING_SENCE, null, 2);
        View form = missingPurchaseForm(screen);
        ((EditText) form.findViewById(R.id.et_email)).setText("player@");
        // An email with nothing after the @ is refused by a toast naming it.
        form.findViewById(R.id.bt_submit).performClick();
        assertEquals(screen.getString(R.string.email_format_error, "player@"), ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.et_email)).setText("player@example.com");
        form.findViewById(R.id.bt_submit).performClick();
        // A valid email still fails while the required Order id field is empty, and the form stays
        // on screen.
        GameTest.await(() -> ShadowToast.getTextOfLatestToast().equals(screen.getString(R.string.form_uncomplete_tip, "Order id")));
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof TicketQuestionFormFragment);
    }

    @Test
    public void anAutoReplyThatDidNotHelpLeavesTheTicketOpen() throws Exception {
        IGGContainerActivity screen = SupportScreens.open(game, IGGCRM.FAILED_LOADING_SENCE, null, 2);
        View form = missingPurchaseForm(screen);
        ((EditText) form.findViewById(R.id.et_email)).setText("player@example.com");
        // Only the order id is filled; the picture field is left empty.
        input(((ViewGroup) form.findViewById(R.id.ll_dynamic_info)).getChildAt(0)).setText("GPA.3302");
        form.findViewById(R.id.bt_submit).performClick();
        TicketChatFragment fragment = SupportScreens.screen(screen, TicketChatFragment.class);
        View chat = fragment.getView();
        GameTest.await(() -> chat.findViewById(R.id.rl_ifhelp).getVisibility() == View.VISIBLE
                && chat.findViewById(R.id.rl_ifhelp_and_evalution).getVisibility() == View.VISIBLE);
        // No keeps the ticket open. The container finishes, and the next activity's tip_info extra
        // holds the finish tip.
        chat.findViewById(R.id.bt_no).performClick();
        GameTest.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        GameTest.await(screen::isFinishing);
        assertEquals(screen.getString(R.string.finish_ticket_tip), shadowOf(screen).getNextStartedActivity().getStringExtra("tip_info"));

        Answer<TicketDetailCallback> detail = new Answer<>(TicketDetailCallback.class);
        // The chat fragment's ticketId argument names the created ticket. On the server its
        // confirm state is 2 and its state is Unreplied.
        CrmModels.getInstance().getTicketModel().loadTicketDetail(10, fragment.getArguments().getString("ticketId"), detail.callback);
        TicketDetail reopened = detail.await();
        assertEquals(2, reopened.getConfirmState());
        assertEquals("Unreplied", reopened.getState());
    }

    /**
     * A ticket in category 22 with empty form data, created directly through the model.
     */
    private static String newTicket() throws Exception {
        CommitTicketParam param = new CommitTicketParam();
        param.setCategoryId(22);
        param.setFormData("[]");
        Answer<CommitTicketCallback> answer = new Answer<>(CommitTicketCallback.class);
        CrmModels.getInstance().getTicketModel().commitTicket(param, answer.callback);
        ArrayList<CommitTicketRepose> created = answer.await();
        return created.get(0).getId();
    }

    /**
     * Marks a ticket solved through the model, without any screen.
     */
    private static void confirmSolved(String id) throws Exception {
        Answer<ReplyCallback> confirmed = new Answer<>(ReplyCallback.class);
        CrmModels.getInstance().getTicketModel().replyWithContent(id, "confirmation", "solved", confirmed.callback);
        confirmed.await();
    }

    @Test
    public void aPlayerAnswersTheAgentInATicketsChat() throws Exception {
        // The agent's reply and repayment exist before the chat opens, so the first load must show
        // both.
        String id = newTicket();
        CrmServer.agentReply(id, "Which order is missing?");
        CrmServer.agentRepayment(id, "1.99", "USD");
        IGGContainerActivity screen = SupportScreens.open(game, IGGCRM.CHAT_SENCE, id, 2);
        TicketChatFragment fragment = SupportScreens.screen(screen, TicketChatFragment.class);
        ListView chat = ((PullToRefreshListView) fragment.getView().findViewById(R.id.ptrlv_chat_content)).getRefreshableView();
        GameTest.await(() -> chatTexts(chat).contains("Which order is missing?"));
        // The progress bar being gone means the first load has ended.
        GameTest.await(() -> chatTexts(chat).contains("<pay $1.99>") && fragment.getView().findViewById(R.id.pb_load_chat_list).getVisibility() == View.GONE);
        // After a pause (the picker, the rating screen, hide()) the chat still polls for replies.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pauses and resumes the screen as another screen would. A reply sent afterwards must
        // still arrive.
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnResume(screen);
        CrmServer.agentReply(id, "Was it yesterday?");
        // Sixteen seconds of main looper time give the chat's polling room to fetch the new reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        GameTest.await(() -> chatTexts(chat).contains("Was it yesterday?"));

        EditText message = screen.findViewById(R.id.pet_sendmessage);
        // Text made only of blanks is refused with a toast and is not sent.
        message.setText("  ");
        screen.findViewById(R.id.bt_send).performClick();
        assertEquals(screen.getString(R.string.no_txt_send), ShadowToast.getTextOfLatestToast());

        message.setText("GPA.3301, yesterday");
        screen.findViewById(R.id.bt_send).performClick();
        GameTest.await(() -> chatTexts(chat).contains("GPA.3301, yesterday"));
        Answer<TicketDetailCallback> detail = new Answer<>(TicketDetailCallback.class);
        // On the server, the sent text is the ticket's last entry and the ticket reads Unreplied.
        CrmModels.getInstance().getTicketModel().loadTicketDetail(10, id, detail.callback);
        TicketDetail sent = detail.await();
        assertEquals("GPA.3301, yesterday", sent.getContext().get(sent.getContext().size() - 1).getContent());
        assertEquals("Unreplied", sent.getState());

        // The chat's picture button goes through the same permission and picker steps as the
        // form's picker.
        tapPickerGrantingStorage(screen, screen.findViewById(R.id.iv_chat_send_pic));
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        ArrayList<PhotoModel> photos = new ArrayList<>();
        photos.add(new PhotoModel(picture()));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
        Answer<TicketDetailCallback> withPicture = new Answer<>(TicketDetailCallback.class);
        // The detail is loaded again on each poll until its last entry is an image. The same
        // Answer is reused, and its method field is cleared after each read.
        GameTest.await(() -> {
            CrmModels.getInstance().getTicketModel().loadTicketDetail(10, id, withPicture.callback);
            try {
                TicketDetail now = withPicture.await();
                withPicture.method = null;
                return "image".equals(now.getContext().get(now.getContext().size() - 1).getContentType());
            } catch (InterruptedException e) {
                // An interrupt while waiting fails the test.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aPullLoadsOlderMessagesAboveTheChat() throws Exception {
        String id = newTicket();
        List<String> messages = new ArrayList<>();
        // Fifteen agent replies, m1 to m15, are sent before the chat opens.
        for (int i = 1; i <= 15; i++) {
            messages.add("m" + i);
            CrmServer.agentReply(id, "m" + i);
        }
        IGGContainerActivity screen = SupportScreens.open(game, IGGCRM.CHAT_SENCE, id, 2);
        TicketChatFragment fragment = SupportScreens.screen(screen, TicketChatFragment.class);
        PullToRefreshListView pull = fragment.getView().findViewById(R.id.ptrlv_chat_content);
        ListView chat = pull.getRefreshableView();
        GameTest.await(() -> chatTexts(chat).contains("m15"));
        // The first load shows only the last ten, m6 to m15 (subList 5 to 15). A pull then loads
        // the older five above them, which gives all fifteen in order.
        assertEquals(messages.subList(5, 15), chatTexts(chat).stream().filter(t -> t.matches("m\\d+")).collect(Collectors.toList()));

        pull.setRefreshing();
        GameTest.await(() -> chatTexts(chat).contains("m1"));
        assertEquals(messages, chatTexts(chat).stream().filter(t -> t.matches("m\\d+")).collect(Collectors.toList()));
    }

    @Test
    public void aPayRowShowsTheRepaymentUntilItIsSettled() throws Exception {
        // Logs in as a guest before any payment is made.
        IGGAccountLoginTest.guestLogin();
        String id = newTicket();
        int rmid = CrmServer.agentRepayment(id, "1.99", "USD");
        IGGContainerActivity screen = SupportScreens.open(game, IGGCRM.CHAT_SENCE, id, 2);
        TicketChatFragment fragment = SupportScreens.screen(screen, TicketChatFragment.class);
        ListView chat = ((PullToRefreshListView) fragment.getView().findViewById(R.id.ptrlv_chat_content)).getRefreshableView();
        // The repayment shows as exactly one pay row. Its adapter position is found by adding the
        // header rows to its index.
        GameTest.await(() -> chatTexts(chat).contains("<pay $1.99>"));
        assertEquals(1, Collections.frequency(chatTexts(chat), "<pay $1.99>"));
        int payRow = chat.getHeaderViewsCount() + chatTexts(chat).indexOf("<pay $1.99>");

        // Each click goes to a row view built fresh from the adapter.
        chat.getAdapter().getView(payRow, null, chat).findViewById(R.id.rl_pay).performClick();
        Dialog order = ShadowDialog.getLatestDialog();
        TextView tip = order.findViewById(R.id.tv_tip);
        // The tip shows the amount, the unpaid amount and the currency, and the order grid lists
        // two items.
        GameTest.await(() -> tip.getText().toString().equals(screen.getString(R.string.pay_order_tip, 1.99f, 1.99f, "USD")));
        GridView items = order.findViewById(R.id.sahgv_orders);
        assertEquals(2, items.getAdapter().getCount());
        // Cancel on the order dialog leads to an unpaid tip. Cancel on that tip goes back to
        // paying in a new PayOrderDialog.
        order.findViewById(R.id.tv_cancel).performClick();
        // Back to paying, from the unpaid tip: a new dialog with a live payment.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof PayOrderDialog && again != order && again.isShowing());
        // Once the tip shows, the test waits for the dialog's payReady field before tapping the
        // grid's first item.
        GameTest.await(() -> ((TextView) again.findViewById(R.id.tv_tip)).getText().toString().equals(screen.getString(R.string.pay_order_tip, 1.99f, 1.99f, "USD")));
        // An item paid at the store is delivered at the gateway as this repayment's.
        GameTest.await(() -> ReflectionHelpers.<Boolean>getField(again, "payReady"));
        ((GridView) again.findViewById(R.id.sahgv_orders)).performItemClick(null, 0, 0);
        // The store intent is answered as a purchase: response code 0, order GPA.801, and the sku
        // and developer payload that the store intent was started with.
        GameTest.await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent store = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(store, Activity.RESULT_OK, new Intent().putExtra(IabHelper.RESPONSE_CODE, 0)
                .putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA, new JSONObject().put("orderId", "GPA.801").put("productId", store.getStringExtra("sku"))
                        .put("purchaseToken", "tok").put("developerPayload", store.getStringExtra("developerPayload")).toString())
                .putExtra(IabHelper.RESPONSE_INAPP_SIGNATURE, "c2lnbmVk"));
        // The order that reached the pay server carries this repayment's rmid.
        GameTest.await(() -> SdkPayServer.order("GPA.801") != null);
        assertEquals(String.valueOf(rmid), SdkPayServer.order("GPA.801").get("rmid"));
        again.findViewById(R.id.tv_cancel).performClick();

        // After the repayment is closed on the server with state 3, tapping the row gives the
        // completed toast.
        CrmServer.closeRepayment(rmid, 3);
        chat.getAdapter().getView(payRow, null, chat).findViewById(R.id.rl_pay).performClick();
        GameTest.await(() -> screen.getString(R.string.repayment_completed).equals(ShadowToast.getTextOfLatestToast()));
        // That dialog finalized its payment as it closed; else the payment would go on polling the store.
        IGGPayment payment = ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "payment");
        assertTrue(ReflectionHelpers.<Boolean>getField(ReflectionHelpers.getField(payment, "payment"), "destroyed"));

        // The row's info icon opens the order brief screen.
        chat.getAdapter().getView(payRow, null, chat).findViewById(R.id.iv_info).performClick();
        SupportScreens.screen(screen, OrderBriefFragment.class);
    }

    @Test
    public void aSolvedTicketIsRatedFromItsChat() throws Exception {
        // Marked solved before the chat opens, so the chat offers the rating.
        String id = newTicket();
        confirmSolved(id);
        IGGContainerActivity screen = SupportScreens.open(game, IGGCRM.CHAT_SENCE, id, 2);
        View chat = SupportScreens.screen(screen, TicketChatFragment.class).getView();
        GameTest.await(() -> chat.findViewById(R.id.rl_evaluate).getVisibility() == View.VISIBLE);
        chat.findViewById(R.id.bt_evaluate).performClick();
        View rating = SupportScreens.screen(screen, TicketEvaluationFragment.class).getView();

        ((RadioButton) rating.findViewById(R.id.rb_service_2)).setChecked(true);
        // A service mark alone is refused, because the suggestion text is required.
        rating.findViewById(R.id.bt_submit).performClick();
        assertEquals(screen.getString(R.string.suggest_info_is_null), ShadowToast.getTextOfLatestToast());

        ((EditText) rating.findViewById(R.id.et_suggest_info)).setText("It took three days");
        // With a suggestion the rating is sent, the container finishes, and the ticket is listed
        // under finish.
        rating.findViewById(R.id.bt_submit).performClick();
        GameTest.await(screen::isFinishing);
        Answer<TicketListCallback> finished = new Answer<>(TicketListCallback.class);
        CrmModels.getInstance().getTicketModel().loadTicketList(null, "finish", 0, 10, "desc", finished.callback);
        ArrayList<TicketBrief> list = finished.await();
        assertEquals(id, list.get(0).getId());
    }

    @Test
    public void theQuestionListShowsEachTabsTicketsAndBadgesASolvedOne() throws Exception {
        // One open ticket and one solved ticket.
        String open = newTicket();
        confirmSolved(newTicket());
        IGGContainerActivity screen = SupportScreens.open(game, IGGCRM.TICKET_SENCE, null, 2);
        TicketQuestionListFragment questions = SupportScreens.screen(screen, TicketQuestionListFragment.class);
        ViewGroup tabs = questions.getView().findViewById(R.id.siv_questions);
        // Three tabs. The first is the unresolved one, and the second carries a badge until it is
        // opened.
        GameTest.await(() -> tabs.getChildCount() == 3);
        assertEquals(screen.getString(R.string.unresolved_problem), ((TextView) tabs.getChildAt(0)).getText().toString());
        GameTest.await(() -> (Boolean) ReflectionHelpers.getField(tabs.getChildAt(1), "drawBadge"));

        // Each tab's list is a child fragment. The first lists only the open ticket.
        GameTest.await(() -> questions.getChildFragmentManager().getFragments().size() == 3);
        ListView openTickets = ((PullToRefreshListView) questions.getChildFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.ptrlv_questions)).getRefreshableView();
        GameTest.await(() -> SupportScreens.rows(openTickets, R.id.tv_ticket_id).size() == 1);
        assertTrue(SupportScreens.rows(openTickets, R.id.tv_ticket_id).get(0).contains(open));

        // Opening the second tab clears its badge. Tapping the open ticket's row in the first list
        // then opens that ticket's chat.
        tabs.getChildAt(1).performClick();
        GameTest.await(() -> !(Boolean) ReflectionHelpers.getField(tabs.getChildAt(1), "drawBadge"));
        SupportScreens.tapRow(openTickets, 0);
        SupportScreens.screen(screen, TicketChatFragment.class);
    }
}
