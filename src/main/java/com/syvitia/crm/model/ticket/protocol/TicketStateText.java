/*
 * Turns a TicketState value into a localized label from string resources, falling back to the raw
 * state.
 */
package com.syvitia.crm.model.ticket.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.crm.R;

public class TicketStateText {

    /**
     * Tests the five known states in turn with TextUtils.equals, which is null-safe and
     * case-sensitive. For example, Replied maps to ticket_state_replied, while replied or null
     * falls through.
     */
    public static String localizeState(Context context, String state) {

        if (TextUtils.equals(state, TicketState.PENDING)) {
            return context.getString(R.string.ticket_state_pending);
        }
        if (TextUtils.equals(state, TicketState.PROCESSING)) {
            return context.getString(R.string.ticket_state_processing);
        }
        if (TextUtils.equals(state, TicketState.REPLIED)) {
            return context.getString(R.string.ticket_state_replied);
        }
        if (TextUtils.equals(state, TicketState.RESOLVED)) {
            return context.getString(R.string.ticket_state_resolved);
        }
        if (TextUtils.equals(state, TicketState.UNREPLIED)) {
            return context.getString(R.string.ticket_state_unreplied);
        }
        // Unknown states, including null, come back unchanged.
        return state;
    }

}
