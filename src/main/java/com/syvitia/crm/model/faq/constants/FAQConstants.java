/*
 * Two string constants naming a useful or useless verdict.
 */
package com.syvitia.crm.model.faq.constants;

public interface FAQConstants {
    String USEFUL = "useful";
    String USELESS = "useless";
}
