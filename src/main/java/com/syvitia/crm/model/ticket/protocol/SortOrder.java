/*
 * Sort direction values, given as the lowercase strings desc and asc.
 */
package com.syvitia.crm.model.ticket.protocol;

/**
 * 排序选择
 */
public interface SortOrder {
    String DESC = "desc";
    String ASC = "asc";
}
