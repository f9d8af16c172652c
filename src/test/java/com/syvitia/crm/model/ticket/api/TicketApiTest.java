/*
 * Drives the ticket model against the local CRM server once the game has started. It covers
 * category lists and their forms, commits with and without extra fields and pictures, lists by
 * filter, ticket details and chat pages, the confirmation and evaluation replies, refusal codes
 * and repayment lookups. Every call hands an Answer's callback to the model and then waits on that
 * Answer for the data or the code. Small helpers build the commit parameter, commit a ticket,
 * write a JPEG, list a filter's first page and send a reply, so each test spells out only its own
 * steps.
 */
package com.syvitia.crm.model.ticket.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvitia.clashoflords2.GameTest;
import com.syvitia.crm.CrmTestSupport.Answer;
import com.syvitia.crm.model.CrmModels;
import com.syvitia.crm.model.ticket.bean.Category;
import com.syvitia.crm.model.ticket.bean.CategoryInfo;
import com.syvitia.crm.model.ticket.bean.CommitTicketParam;
import com.syvitia.crm.model.ticket.bean.CommitTicketRepose;
import com.syvitia.crm.model.ticket.bean.RepaymentInfo;
import com.syvitia.crm.model.ticket.bean.ReplyId;
import com.syvitia.crm.model.ticket.bean.TicketBrief;
import com.syvitia.crm.model.ticket.bean.TicketChatContent;
import com.syvitia.crm.model.ticket.bean.TicketDetail;
import com.syvitia.crm.model.ticket.callback.CategoryInfoCallback;
import com.syvitia.crm.model.ticket.callback.CategoryListCallback;
import com.syvitia.crm.model.ticket.callback.ChatContentCallback;
import com.syvitia.crm.model.ticket.callback.CommitTicketCallback;
import com.syvitia.crm.model.ticket.callback.RepaymentCallback;
import com.syvitia.crm.model.ticket.callback.ReplyCallback;
import com.syvitia.crm.model.ticket.callback.TicketDetailCallback;
import com.syvitia.crm.model.ticket.callback.TicketListCallback;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import local.CrmServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tickets as the support screens work them, from the game's start. */
@RunWith(RobolectricTestRunner.class)
public class TicketApiTest {
    /**
     * The code the tests expect from Answer.code() when a call goes through, for example after a
     * plain text reply or after a commit whose extra maps are null.
     */
    private static final String NONE = "0000000000";
    /**
     * One text form field; its value GPA.1 comes back in the ticket detail's form fields. The same
     * string is sent as the parameter's form data and as the FORM_DATA entry of the extra form
     * map.
     */
    private static final String FORM = "[{\"id\":\"1\",\"title\":\"Order id\",\"type\":\"text\",\"value\":\"GPA.1\"}]";
    /**
     * Read again from CrmModels after each game start, so no test carries over the model of an
     * earlier one.
     */
    private TicketApi tickets;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test begins from the game's start and does not depend on
        // what an earlier test committed.
        GameTest.startGame();
        tickets = CrmModels.getInstance().getTicketModel();
    }

    /**
     * Builds the same commit for any category: server 7, FORM as form data, fixed device and game
     * JSON, an email and an empty IGG id. Only the category id changes between callers.
     */
    private CommitTicketParam param(int category) {
        CommitTicketParam param = new CommitTicketParam();
        param.setCategoryId(category);
        param.setServerId("7");
        param.setFormData(FORM);
        param.setDeviceInfo("{\"model\":\"robolectric\"}");
        param.setGameInfo("{\"serverId\":\"7\"}");
        param.setEmail("player@mail.example");
        param.setIggId("");
        return param;
    }

    /** Commits a ticket in the given category, with the given pictures; gives the answer. */
    private Answer<CommitTicketCallback> commit(int category, String... pictures) throws Exception {
        // Pictures are keyed image0, image1 and so on, in argument order. With no pictures the
        // file map is empty rather than null, unlike the commit with null maps in
        // ticketsAreCommittedListedAndRead.
        Map<String, String> form = new HashMap<>();
        form.put(TicketApi.FORM_DATA, FORM);
        Map<String, String> files = new HashMap<>();
        for (int i = 0; i < pictures.length; i++) {
            files.put("image" + i, pictures[i]);
        }
        Answer<CommitTicketCallback> answer = new Answer<>(CommitTicketCallback.class);
        // 2048 is the same value that the missing purchase category's file field reports as its
        // maxsize in categoriesAndAForm.
        tickets.commitTicketWithExtras(param(category), form, files, 2048, answer.callback);
        // The callback has answered before the Answer is returned, so callers can read code() or
        // await() on it straight away, and more than once.
        answer.await();
        return answer;
    }

    private String newTicket() throws Exception {
        // A ticket in category 21, whose auto response mentions Missing purchase. The id is read
        // from the first entry of the commit's answer list.
        ArrayList<CommitTicketRepose> created = commit(21).await();
        return created.get(0).getId();
    }

    /**
     * Writes a black 64 by 48 JPEG to a temp file and gives its path, so the upload path handles a
     * real image file.
     */
    private String picture() throws Exception {
        File file = File.createTempFile("screenshot", ".jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file.getPath();
    }

    /**
     * The first ten tickets of a filter from offset 0, in desc order, so index 0 is the newest
     * ticket in the list.
     */
    private ArrayList<TicketBrief> list(String filter) throws Exception {
        Answer<TicketListCallback> answer = new Answer<>(TicketListCallback.class);
        tickets.loadTicketList(null, filter, 0, 10, "desc", answer.callback);
        return answer.await();
    }

    /**
     * Sends one reply and gives only its code, which callers compare with NONE or with a refusal
     * code.
     */
    private String reply(String id, String type, String content) throws Exception {
        Answer<ReplyCallback> answer = new Answer<>(ReplyCallback.class);
        tickets.replyWithContent(id, type, content, answer.callback);
        return answer.code();
    }

    @Test
    public void categoriesAndAForm() throws Exception {
        Answer<CategoryListCallback> roots = new Answer<>(CategoryListCallback.class);
        // NO_PARENT_ID asks for the root categories; two come back.
        tickets.loadCategories(TicketApi.NO_PARENT_ID, null, roots.callback);
        assertEquals(2, roots.<ArrayList<Category>>await().size());

        Answer<CategoryListCallback> payment = new Answer<>(CategoryListCallback.class);
        // Category 1's children. The first is the missing purchase category, and its id is used to
        // load the form below.
        tickets.loadCategories(1, null, payment.callback);
        Category missing = payment.<ArrayList<Category>>await().get(0);
        assertEquals("missing_purchase", missing.getKey());

        Answer<CategoryInfoCallback> noForm = new Answer<>(CategoryInfoCallback.class);
        // Category 1 is the parent whose children were just listed. Asking for its info ends in a
        // code rather than data.
        tickets.loadCategoryInfo(1, noForm.callback);
        assertEquals("2051111017", noForm.code());

        Answer<CategoryInfoCallback> info = new Answer<>(CategoryInfoCallback.class);
        tickets.loadCategoryInfo(missing.getId(), info.callback);
        CategoryInfo form = info.await();
        // The missing purchase category relates to FAQ 201, the id whose ratings FAQScreensTest
        // reads. Its third form field is a file field with maxsize 2048.
        assertEquals(201, form.getFaqIds()[0]);
        assertEquals("file", form.getFormFields().get(2).getType());
        assertEquals(2048, form.getFormFields().get(2).getMaxsize());
    }

    @Test
    public void ticketsAreCommittedListedAndRead() throws Exception {
        Answer<CommitTicketCallback> plain = new Answer<>(CommitTicketCallback.class);
        // A plain commit in category 22 goes first, then a commit in 21 with a picture, so that
        // their order in the list can be checked.
        tickets.commitTicket(param(22), plain.callback);
        String first = plain.<ArrayList<CommitTicketRepose>>await().get(0).getId();
        ArrayList<CommitTicketRepose> created = commit(21, picture()).await();
        String second = created.get(0).getId();
        assertTrue(created.get(0).getAutoResponse().contains("Missing purchase"));

        Answer<CommitTicketCallback> noFields = new Answer<>(CommitTicketCallback.class);
        // Null form and file maps are still accepted and give NONE. This third ticket is the
        // newest, which is why the desc list below puts second at index 1 and first at index 2,
        // with this one at index 0.
        tickets.commitTicketWithExtras(param(22), null, null, 2048, noFields.callback);
        assertEquals(NONE, noFields.code());

        ArrayList<TicketBrief> open = list("unresolved");
        assertEquals(second, open.get(1).getId());
        assertEquals(first, open.get(2).getId());
        // A fresh ticket reads Pending, and the category 22 ticket shows the category name Lost
        // account.
        assertEquals("Pending", open.get(1).getState());
        assertEquals("Lost account", open.get(2).getCategoryName());

        Answer<TicketDetailCallback> last = new Answer<>(TicketDetailCallback.class);
        tickets.loadLastTicket(last.callback);
        // The last ticket is the one committed without extra fields, so it has no form fields.
        assertTrue(last.<TicketDetail>await().getFormFields().isEmpty());

        Answer<TicketDetailCallback> withPicture = new Answer<>(TicketDetailCallback.class);
        // The ticket sent with a picture keeps GPA.1 in its form. Its first chat entry is the
        // uploaded image, served under the local server's support image path.
        tickets.loadTicketDetail(10, second, withPicture.callback);
        TicketDetail detail = withPicture.await();
        assertEquals("GPA.1", detail.getFormFields().get(0).getValue());
        TicketChatContent picture = detail.getContext().get(0);
        assertEquals("image", picture.getContentType());
        assertTrue(picture.getContent().startsWith("http://" + CrmServer.HOST + "/v1/support/image/"));

        Answer<TicketDetailCallback> byId = new Answer<>(TicketDetailCallback.class);
        tickets.loadTicketDetail(10, first, byId.callback);
        // The plain commit carried no pictures, so its chat context is empty.
        assertTrue(byId.<TicketDetail>await().getContext().isEmpty());
    }

    @Test
    public void aTicketsChatRunsToItsEvaluation() throws Exception {
        String id = newTicket();
        // The text holds &, + and %, and it must come back unchanged in the chat context below.
        assertEquals(NONE, reply(id, "text", "Lost my castle & 500+ gems, 100%"));
        // An agent line sits between the player's text and the player's image, so paging in either
        // direction has entries to order.
        CrmServer.agentReply(id, "Which store did you buy from?");
        Answer<ReplyCallback> image = new Answer<>(ReplyCallback.class);
        tickets.replyWithImage(id, "image", picture(), 2048, image.callback);
        // The image reply's id becomes the anchor for paging back from it.
        long imageId = image.<ReplyId>await().getId();

        Answer<ChatContentCallback> older = new Answer<>(ChatContentCallback.class);
        // desc from the image id gives the older entries, newest first: the agent line at index 0
        // and the player's text at index 1. The image itself is not among them.
        tickets.loadChatContext((int) imageId, 10, "user", "desc", id, older.callback);
        ArrayList<TicketChatContent> before = older.await();
        assertEquals("Which store did you buy from?", before.get(0).getContent());
        assertEquals("cs", before.get(0).getType());
        assertEquals("Lost my castle & 500+ gems, 100%", before.get(1).getContent());

        Answer<ChatContentCallback> newer = new Answer<>(ChatContentCallback.class);
        // asc from the text's id gives two newer entries, the agent line and then the image. The
        // anchor is left out in this direction too.
        tickets.loadChatContext(Integer.parseInt(before.get(1).getId()), 10, "user", "asc", id, newer.callback);
        ArrayList<TicketChatContent> after = newer.await();
        assertEquals(2, after.size());
        assertEquals("image", after.get(1).getContentType());
        // The player's image, sent after the agent's line, leaves the ticket Unreplied.
        assertEquals("Unreplied", list("unresolved").get(0).getState());

        // An unsolved confirmation keeps the ticket unresolved with confirm state 2. A solved one
        // then moves it to resolved_and_unevaluated.
        assertEquals(NONE, reply(id, "confirmation", "unsolved"));
        assertEquals(2, list("unresolved").get(0).getConfirmState());
        assertEquals(NONE, reply(id, "confirmation", "solved"));
        assertEquals(id, list("resolved_and_unevaluated").get(0).getId());
        // An evaluation, as JSON holding service and solution marks and a suggestion, moves the
        // ticket to finish and leaves unfinish empty.
        assertEquals(NONE, reply(id, "evaluation", "{\"service\":5,\"solution\":4,\"suggestion\":\"quick\"}"));
        assertEquals(id, list("finish").get(0).getId());
        assertTrue(list("unfinish").isEmpty());
    }

    @Test
    public void refusalsComeWithTheirCodes() throws Exception {
        Answer<TicketDetailCallback> noTicket = new Answer<>(TicketDetailCallback.class);
        // Before any ticket exists, loading the last ticket is refused and the unresolved list is
        // empty.
        tickets.loadLastTicket(noTicket.callback);
        assertEquals("2051121022", noTicket.code());
        assertTrue(list("unresolved").isEmpty());

        // A commit in category 99 is refused.
        assertEquals("2051121013", commit(99).code());
        String id = newTicket();
        // On a fresh ticket, both an evaluation and an empty text reply give the same code.
        assertEquals("2051121004", reply(id, "evaluation", "{\"service\":5,\"solution\":4,\"suggestion\":\"\"}"));
        assertEquals("2051121004", reply(id, "text", ""));
        // Three open tickets now exist. The fourth commit is refused, gives no data, and the
        // unresolved count stays at three.
        newTicket();
        newTicket();
        Answer<CommitTicketCallback> tooMany = commit(21);
        assertEquals("2051121012", tooMany.code());
        assertNull(tooMany.await());
        assertEquals(3, list("unresolved").size());
    }

    @Test
    public void aRepaymentIsLookedUp() throws Exception {
        // The repayment the agent opens on a new ticket gives the rmid used by every lookup below.
        int rmid = CrmServer.agentRepayment(newTicket(), "4.99", "USD");
        Answer<RepaymentCallback> open = new Answer<>(RepaymentCallback.class);
        tickets.loadRepaymentInfo(rmid, open.callback);
        RepaymentInfo info = open.await();
        // The unpaid amount is the 4.99 just set, and the Android pay list has at least two items.
        assertEquals(4.99f, info.getUnpay(), 0.001f);
        assertEquals("3966", info.getPaylist().getAndroid().get(1).getId());

        // Once the repayment is marked completed, its lookup gives a code instead of info. An rmid
        // 100 past it gives another code.
        CrmServer.closeRepayment(rmid, RepaymentInfo.REPAYMENT_COMPLETED);
        Answer<RepaymentCallback> completed = new Answer<>(RepaymentCallback.class);
        tickets.loadRepaymentInfo(rmid, completed.callback);
        assertEquals("2053111006", completed.code());

        Answer<RepaymentCallback> unknown = new Answer<>(RepaymentCallback.class);
        tickets.loadRepaymentInfo(rmid + 100, unknown.callback);
        assertEquals("2053111004", unknown.code());
    }
}
