/*
 * Six lowercase string tags naming message kinds such as text, image and pay.
 */
package com.syvitia.crm.model.ticket.protocol;

public interface MessageType2 {
    String TEXT = "text";
    String IMAGE = "image";
    String PAY = "pay";
    String EMAIL = "email";
    String EVALUATION = "evaluation";
    String CONFIRMATION = "confirmation";
}
