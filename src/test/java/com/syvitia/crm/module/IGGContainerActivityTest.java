/*
 * Checks how the container activity answers its scene and its broadcasts. Hide moves its task back
 * and close finishes it. An error broadcast shows one dialog until that dialog is dismissed. The
 * ticket entrance picks its first screen by whether a ticket exists. Each container is built by
 * Robolectric from the intent the scene started, as a device would launch it.
 */
package com.syvitia.crm.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.syvitia.clashoflords2.GameTest;
import com.syvitia.clashoflords2.col;
import com.syvitia.crm.CrmTestSupport.Answer;
import com.syvitia.crm.IGGCRM;
import com.syvitia.crm.IGGSence;
import com.syvitia.crm.R;
import com.syvitia.crm.model.CrmModels;
import com.syvitia.crm.model.ticket.bean.CommitTicketParam;
import com.syvitia.crm.model.ticket.bean.CommitTicketRepose;
import com.syvitia.crm.model.ticket.callback.CommitTicketCallback;
import com.syvitia.crm.module.ticket.fragment.TicketChatFragment;
import com.syvitia.crm.module.ticket.fragment.TicketQuestionFormFragment;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The container's routes and the scene's hide, close and error broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class IGGContainerActivityTest {
    /**
     * The started game, on which the broadcasts are sent.
     */
    private col game;

    @Before
    public void setUp() throws Exception {
        game = GameTest.startGame().get();
    }

    @Test
    public void theSceneHidesAndClosesItsContainer() throws Exception {
        // The scene is built here rather than through SupportScreens.open, so the test keeps hold
        // of it for hide and close.
        IGGSence sence = IGGCRM.sharedInstance(game).createSence(IGGCRM.FAQ_SENCE, SupportScreens.delegate(null, -1));
        sence.open();
        IGGContainerActivity screen = Robolectric.buildActivity(IGGContainerActivity.class,
                shadowOf(game.getApplication()).getNextStartedActivity()).setup().get();
        // Hide only moves the task to the back; the activity is not finishing until close.
        sence.hide();
        GameTest.await(() -> shadowOf(screen).isTaskMovedToBack());
        assertFalse(screen.isFinishing());
        sence.close();
        GameTest.await(screen::isFinishing);
    }

    @Test
    public void aRefusedSessionShowsTheErrorDialogOnce() throws Exception {
        IGGContainerActivity screen = SupportScreens.open(game, IGGCRM.FAQ_SENCE, null, -1);
        // The first error's code 4003 is written into the dialog's message.
        game.sendBroadcast(new Intent(IGGContainerActivity.ACTION_SHOW_ERROR_DIALOG).putExtra(IGGContainerActivity.EXTRA_ERROR_CODE, 4003));
        GameTest.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.error_tip_content, 4003), ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // A second error while the dialog shows adds no second dialog.
        game.sendBroadcast(new Intent(IGGContainerActivity.ACTION_SHOW_ERROR_DIALOG).putExtra(IGGContainerActivity.EXTRA_ERROR_CODE, 4004));
        // Waits on a condition that is always true, so the second broadcast has its turn before
        // the dialogs are counted.
        GameTest.await(() -> true);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Closed, it shows the next error's code.
        dialog.findViewById(R.id.tv_ok).performClick();
        // After OK dismisses it, the same dialog object shows again for the next error, now with
        // 4004 in its text.
        game.sendBroadcast(new Intent(IGGContainerActivity.ACTION_SHOW_ERROR_DIALOG).putExtra(IGGContainerActivity.EXTRA_ERROR_CODE, 4004));
        GameTest.await(dialog::isShowing);
        assertEquals(screen.getString(R.string.error_tip_content, 4004), ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void wayOneOpensTheLatestTicketWhileUnconfirmedElseTheForm() throws Exception {
        // With no ticket yet, way 1 opens the question form.
        IGGContainerActivity first = SupportScreens.open(game, IGGCRM.FAILED_LOADING_SENCE, null, 1);
        SupportScreens.screen(first, TicketQuestionFormFragment.class);

        CommitTicketParam param = new CommitTicketParam();
        param.setCategoryId(22);
        param.setFormData("[]");
        Answer<CommitTicketCallback> answer = new Answer<>(CommitTicketCallback.class);
        // Category 22 with empty form data creates one ticket that has not been confirmed.
        CrmModels.getInstance().getTicketModel().commitTicket(param, answer.callback);
        String id = answer.<ArrayList<CommitTicketRepose>>await().get(0).getId();
        // Now that a ticket exists, way 1 opens that ticket's chat. The id is in the chat's
        // arguments, and at least one screen sits on the back stack.
        IGGContainerActivity second = SupportScreens.open(game, IGGCRM.TICKET_SENCE, null, 1);
        TicketChatFragment chat = SupportScreens.screen(second, TicketChatFragment.class);
        assertEquals(id, chat.getArguments().getString("ticketId"));
        assertTrue(second.getSupportFragmentManager().getBackStackEntryCount() >= 1);
    }
}
