/*
 * Groups shared constants: two codes for ways to go to a question, three HTTP status codes, and a
 * VIP type enum with three values.
 */
package com.syvitia.crm.module;

public class Constant {
	
	
	public interface IGGCRMGotoQuestionWayTypes {
		int GOTO_QUESTION_WAY_1 = 1;
		int GOTO_QUESTION_WAY_2 = 2;
	}

	public interface ResponseCode {
		int STATUS_OK = 200;
		int STATUS_BAD_REQUEST = 400;
		int STATUS_SERVER_ERROR = 500;
	}

    public enum VIPType {

        VIP,
        NO_VIP,
        PROFILE
    }
}
