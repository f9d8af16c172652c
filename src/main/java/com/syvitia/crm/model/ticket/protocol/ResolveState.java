/*
 * Lowercase, underscore-joined values for seven resolve states, including
 * resolved_and_unevaluated, which is distinct from resolved.
 */
package com.syvitia.crm.model.ticket.protocol;

/**
 * 问题处理状态
 */
public interface ResolveState {

    String UNRESOLVED = "unresolved";
    String RESOLVED = "resolved";
    String UNCONFIRMED = "unconfirmed";
    String UNEVALUATED = "unevaluated";
    String UNFINISH = "unfinish";
    String RESOLVED_AND_UNEVALUATED = "resolved_and_unevaluated";
    String FINISH = "finish";


}
