/*
 * Named integer error codes, with zero meaning no error.
 */
package com.syvitia.crm.model;

public interface ErrorCodes {
    int NO_ERROR = 0;
    int ERROR_CODE_5206 = 5206;
    int ERROR_CODE_5207 = 5207;

}
