/*
 * Bundles a chat message with how it is shown on the device; the caller sets all three fields,
 * since nothing here parses or defaults them.
 */
package com.syvitia.crm.model.ticket.bean;

/**
 * A chat row as the device holds it: chatType 1 sent, 2 received, its sending status, and the
 * message.
 */
public class LocalChatContent {
    private int chatType;
    /**
     * No range is enforced here; it stays 0 until setStatus is called.
     */
    private int status;
    /**
     * Held by reference, so edits to the message show through this row too.
     */
    private TicketChatContent ticketChatContent;

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public TicketChatContent getTicketChatContent() {
        return ticketChatContent;
    }

    public void setTicketChatContent(TicketChatContent ticketChatContent) {
        this.ticketChatContent = ticketChatContent;
    }
}
