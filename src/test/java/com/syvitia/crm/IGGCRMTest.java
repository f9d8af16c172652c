/*
 * Tests the support library as the game's startup sets it up, against the local support server. A
 * ticket is created through the ticket model, and the message manager's SUPPORT listener is then
 * checked two ways. One is the state poll that comes due when the main looper advances more than a
 * minute; the other is a push broadcast carrying an m_crm payload. Further tests check that a
 * session the server does not accept makes calls fail with a code and broadcast an error-dialog
 * request. They also check that tap events reach the server with their names and timestamps.
 */
package com.syvitia.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.syvitia.clashoflords2.GameTest;
import com.syvitia.clashoflords2.col;
import com.syvitia.crm.CrmTestSupport.Answer;
import com.syvitia.crm.ext.analytics.TapEventReporter;
import com.syvitia.crm.ext.message.MessageType;
import com.syvitia.crm.model.CrmModels;
import com.syvitia.crm.model.message.bean.Message;
import com.syvitia.crm.model.message.bean.Support;
import com.syvitia.crm.model.message.callback.MessageStateCallback;
import com.syvitia.crm.model.ticket.bean.CommitTicketParam;
import com.syvitia.crm.model.ticket.bean.CommitTicketRepose;
import com.syvitia.crm.model.ticket.callback.CommitTicketCallback;
import com.syvitia.crm.model.ticket.callback.TicketListCallback;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.bean.IGGPushCommonMessageInfo;
import com.syvitia.sdk.push.IGGNotificationMessageCenter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import local.CrmServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Customer support as the game starts it: the message manager's state, pushes, tap events. */
@RunWith(RobolectricTestRunner.class)
public class IGGCRMTest {
    private col game;
    /**
     * Each Support state the listener received, oldest first; pushes holds the matching Message at
     * the same index, and both are guarded by the states lock.
     */
    private final List<Support> states = new ArrayList<>();
    private final List<Message> pushes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        game = GameTest.startGame().get();
    }

    /**
     * Adds to both lists under one lock, so they stay the same length and aligned even when
     * deliveries come from another thread.
     */
    private final IGGMessageManager.IGGCRMExternalMessageListener listener = new IGGMessageManager.IGGCRMExternalMessageListener() {
        @Override
        public void onMessageReceive(boolean isInitMessage, IGGPushCommonMessageInfo info, Message message, Support support) {
            synchronized (states) {
                states.add(support);
                pushes.add(message);
            }
        }
    };

    private String newTicket() throws Exception {
        CommitTicketParam param = new CommitTicketParam();
        // A category and an empty form list are all this request sets.
        param.setCategoryId(22);
        param.setFormData("[]");
        Answer<CommitTicketCallback> answer = new Answer<>(CommitTicketCallback.class);
        CrmModels.getInstance().getTicketModel().commitTicket(param, answer.callback);
        // The first entry of the created list holds the new id as text; the push test also parses
        // it as an int.
        ArrayList<CommitTicketRepose> created = answer.await();
        return created.get(0).getId();
    }

    /**
     * Null until the first delivery, so awaits can poll on it.
     */
    private Support lastState() {
        synchronized (states) {
            return states.isEmpty() ? null : states.get(states.size() - 1);
        }
    }

    @Test
    public void theTicketsStateIsPolledUntilDestroyed() throws Exception {
        String id = newTicket();
        // Subscribes before the agent replies, so the next poll reports the changed state.
        IGGMessageManager.sharedMessageManager().subscribeMessage(MessageType.SUPPORT, listener);
        CrmServer.agentReply(id, "We found your purchase.");
        // Advancing the main looper's clock by 61 seconds runs the delayed tasks due within that
        // span, so a state poll scheduled within the first minute comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        GameTest.await(() -> lastState() != null);
        assertEquals(id, lastState().getTickets().get(0).getId());
        assertEquals("Replied", lastState().getTickets().get(0).getState());

        // Spelled destory as declared; afterwards the manager refuses subscriptions with a
        // RuntimeException whose message contains "not init".
        IGGCRM.sharedInstance(game).destory();
        try {
            IGGMessageManager.sharedMessageManager().subscribeMessage(MessageType.SUPPORT, listener);
            fail("subscribed after destory");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("not init"));
        }
    }

    @Test
    public void aSupportPushReachesItsTicketsListener() throws Exception {
        String id = newTicket();
        IGGMessageManager.sharedMessageManager().subscribeMessage(MessageType.SUPPORT, listener);
        // A broadcast with no m_crm extra must not reach the listener; only the second one, which
        // carries the ticket id, does.
        game.sendBroadcast(new Intent(IGGNotificationMessageCenter.ACTION_CODE_RECEIVER)
                .putExtra("msg", "no support part"));
        game.sendBroadcast(new Intent(IGGNotificationMessageCenter.ACTION_CODE_RECEIVER)
                .putExtra("msg", "Support answered").putExtra("m_crm", "{\"code\":101,\"id\":" + id + "}"));
        GameTest.await(() -> lastState() != null);
        assertEquals(Integer.parseInt(id), pushes.get(0).getId());
        // The state is "Pending" here and not "Replied", because no agent has answered this
        // ticket.
        assertEquals("Pending", lastState().getTickets().get(0).getState());

        IGGMessageManager.sharedMessageManager().unsubscribeMessage(MessageType.SUPPORT, listener);
        List<Support> later = Collections.synchronizedList(new ArrayList<>());
        IGGMessageManager.sharedMessageManager().subscribeMessage(MessageType.SUPPORT, new IGGMessageManager.IGGCRMExternalMessageListener() {
            @Override
            public void onMessageReceive(boolean isInitMessage, IGGPushCommonMessageInfo info, Message message, Support support) {
                later.add(support);
            }
        });
        // The refresh must reach only the new listener; the first one was unsubscribed.
        IGGMessageManager.sharedMessageManager().updateCRMState();
        GameTest.await(() -> !later.isEmpty());
        // Exactly one entry: the broadcast without m_crm added nothing, and the unsubscribed
        // listener missed the refresh.
        assertEquals(1, states.size());
    }

    @Test
    public void anUnknownSessionIsRefusedAndTheErrorDialogAsked() throws Exception {
        // Writes a session id and access key into the SDK's session preferences and restores them
        // as current, so calls go out with a session the local server does not know.
        game.getSharedPreferences("IGGSDK_session_file", 0).edit().putString("iggId", "1").putString("accessKey", "forged").commit();
        IGGAccountSession.restoreAsCurrent();
        Answer<TicketListCallback> tickets = new Answer<>(TicketListCallback.class);
        CrmModels.getInstance().getTicketModel().loadTicketList(null, null, 0, 10, "desc", tickets.callback);
        // code() waits for the answer, and the refused call delivers null data alongside its
        // failure.
        assertEquals("2051121032", tickets.code());
        assertNull(tickets.await());
        // The refusal also broadcasts a request for the FAQ container's error dialog, with
        // error_code 4003.
        Intent dialog = shadowOf(game.getApplication()).getBroadcastIntents().get(0);
        assertEquals("Show_Error_Dialog_FAQContainerActivity", dialog.getAction());
        assertEquals(4003, dialog.getIntExtra("error_code", 0));
        Answer<MessageStateCallback> ping = new Answer<>(MessageStateCallback.class);
        CrmModels.getInstance().getMessageModel().fetchState(ping.callback);
        assertNull(ping.await());
        // A second refused call adds a second broadcast, at index 1, with the same code.
        assertEquals(4003, shadowOf(game.getApplication()).getBroadcastIntents().get(1).getIntExtra("error_code", 0));
    }

    @Test
    public void tapsAreReported() throws Exception {
        TapEventReporter.reportHelp();
        TapEventReporter.reportContactUs();
        TapEventReporter.reportNewTicket();
        // The upload is asynchronous, so the test waits for all three events before reading them.
        GameTest.await(() -> CrmServer.events().size() == 3);
        Set<String> names = new HashSet<>();
        for (JsonObject event : CrmServer.events()) {
            names.add(event.get("name").getAsString());
            // Timestamps arrive as strings; the check is only that one parses to a number above a
            // fixed bound.
            assertTrue(Long.parseLong(event.get("timestamp").getAsString()) > 1700000000L);
        }
        // Compared as a set, so arrival order is not checked; the size check above rules out a
        // missing event.
        assertEquals(Set.of("tap.help", "tap.contact_us", "tap.new_ticket"), names);
    }
}
