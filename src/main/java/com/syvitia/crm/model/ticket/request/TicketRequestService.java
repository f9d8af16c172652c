/*
 * Builds the ticket-support HTTP requests and the payment and repayment lookups, and turns each
 * JSON reply into typed beans for a callback. Each public method fills a string-to-string
 * parameter map from the constants below and formats any ticket number or category id into the
 * path. Ticket calls go to the IGGCRMRequestService singleton under the "/v1" prefix, with the
 * header map from getDynamicCommonHeadParam. Replies are parsed with Gson, first as the expected
 * ResultData shape and then, on JsonSyntaxException, as an error-shaped ResultData. Transport
 * failures and IOExceptions raised while sending both reach the callback's onFailure.
 */
package com.syvitia.crm.model.ticket.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.syvitia.crm.common.utils.IGGLogUtils;
import com.syvitia.crm.model.IGGCRMRequestService;
import com.syvitia.crm.model.IGGHttpCallback;
import com.syvitia.crm.model.IGGModuleBaseRequest;
import com.syvitia.crm.model.IGGPayRequestService;
import com.syvitia.crm.model.bean.ResultData;
import com.syvitia.crm.model.ticket.bean.Category;
import com.syvitia.crm.model.ticket.bean.CategoryInfo;
import com.syvitia.crm.model.ticket.bean.CommitTicketParam;
import com.syvitia.crm.model.ticket.bean.CommitTicketRepose;
import com.syvitia.crm.model.ticket.bean.PayItem;
import com.syvitia.crm.model.ticket.bean.RepaymentInfo;
import com.syvitia.crm.model.ticket.bean.ReplyId;
import com.syvitia.crm.model.ticket.bean.TicketBrief;
import com.syvitia.crm.model.ticket.bean.TicketChatContent;
import com.syvitia.crm.model.ticket.bean.TicketDetail;
import com.syvitia.crm.model.ticket.bean.TicketEvaluation;
import com.syvitia.crm.model.ticket.response.CategorieInfoCallback;
import com.syvitia.crm.model.ticket.response.CategoriesCallback;
import com.syvitia.crm.model.ticket.response.CommitReplyCallback;
import com.syvitia.crm.model.ticket.response.CommitTicketCallback;
import com.syvitia.crm.model.ticket.response.PayItemCallback;
import com.syvitia.crm.model.ticket.response.RepaymentCallback;
import com.syvitia.crm.model.ticket.response.TicketBriefCallback;
import com.syvitia.crm.model.ticket.response.TicketChatContentCallback;
import com.syvitia.crm.model.ticket.response.TicketDetailCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Declares no fields except constants, so calls share no state. getDynamicCommonHeadParam and
 * getResultDataContent are called unqualified and come from IGGModuleBaseRequest.
 */
public class TicketRequestService extends IGGModuleBaseRequest {

    /**
     * Endpoint paths and query keys for the category listing. These are joined to the "/v1" prefix
     * by the request service, not here.
     */
    private static final String API_CATEGORIES = "/support/categories";
    private static final String API_CATEGORIES_PARENT_ID_PARAM = "parent_id";
    private static final String API_CATEGORIES_FILTER_PARAM = "filter";
    /**
     * Path and key for a default-category lookup; no method of this class builds a request with
     * them.
     */
    private static final String API_CATEGORY_DEFAULT = "/support/category/default";
    private static final String API_CATEGORY_DEFAULT_KEY_PARAM = "Key";


    /**
     * Path template filled by requestCategorieInfo; for example, categoryId 42 becomes
     * "/support/category/42".
     */
    private static final String API_CATEGORIE_INFO = "/support/category/%d";
    /**
     * Sentinel for requestCategories. Passing -1 as parentId leaves "parent_id" out of the query
     * instead of sending "-1".
     */
    public static final int INVALID_PARENT_ID = -1;


    /**
     * Ticket-scoped templates take the ticket number through %s, so a null ticket number would
     * format as the text "null".
     */
    private static final String API_TICKET_CHAT_CONTENT = "/support/ticket/%s/context";
    private static final String API_TICKET_BRIEF_EMAIL_PARAM = "email";
    private static final String API_TICKET_BRIEF_LIST = "/support/tickets";
    private static final String API_TICKET_BRIEF_FILTER_PARAM = "filter";
    private static final String API_TICKET_BRIEF_FROM_PARAM = "from";
    private static final String API_TICKET_BRIEF_AMOUNT_PARAM = "amount";
    private static final String API_TICKET_BRIEF_SORT_PARAM = "sort";
    /**
     * The chat-content keys share their spelling with the brief-list keys but are kept as separate
     * constants per endpoint.
     */
    private static final String API_TICKET_CHAT_CONTENT_FROM_PARAM = "from";
    private static final String API_TICKET_CHAT_CONTENT_AMOUNT_PARAM = "amount";
    private static final String API_TICKET_CHAT_CONTENT_SORT_PARAM = "sort";
    private static final String API_TICKET_CHAT_CONTENT_TYPE_PARAM = "type";
    private static final String API_TICKET_DETAIL = "/support/ticket/%s";
    private static final String API_TICKET_DETAIL_AMOUNT_PARAM = "amount";
    private static final String API_LAST_UNCOMPLETED_TICKET = "/support/ticket/last";

    /**
     * Reply path and body keys. The "values" field is itself a JSON object string whose "content"
     * member carries the reply payload.
     */
    private static final String API_COMMIT_REPLY = "/support/ticket/%s/reply";
    private static final String API_COMMIT_REPLY_TYPE_PARAM = "type";
    private static final String API_COMMIT_REPLY_VALUES_PARAM = "values";
    private static final String API_COMMIT_REPLY_VALUES_PARAM_PIC_NAME_KEY = "image";
    private static final String API_COMMIT_REPLY_VALUES_PARAM_JSON_CONTENT_KEY = "content";
    /**
     * Public keys naming the parts of an evaluation reply; this class itself never reads them.
     */
    public static final String API_COMMIT_REPLY_EVALUATION_RESOLVED_KEY = "solution";
    public static final String API_COMMIT_REPLY_EVALUATION_SERVICE_KEY = "service";
    public static final String API_COMMIT_REPLY_EVALUATION_SUGGESTINFO_KEY = "suggestion";

    private static final String API_COMMIT_TICKET = "/support/ticket/new";
    private static final String API_COMMIT_TICKET_CATEGORY_ID_PARAM = "category_id";
    private static final String API_COMMIT_TICKET_VIP_LEVEL_PARAM = "vip_level";
    private static final String API_COMMIT_TICKET_SERVER_ID_PARAM = "server_id";
    private static final String API_COMMIT_TICKET_GAME_INFO_PARAM = "game_info";
    /**
     * Public key for the form payload. Only commitTicket sends it; commitTicketWithCustomBody
     * leaves it out.
     */
    public static final String API_COMMIT_TICKET_FORM_DATA_PARAM = "form_data";
    private static final String API_COMMIT_TICKET_DEVICE_INFO_PARAM = "device_info";
    private static final String API_COMMIT_TICKET_EMAIL_PARAM = "email";
    private static final String API_COMMIT_TICKET_IGGID_PARAM = "iggid";


    /**
     * Payment endpoints are PHP paths sent through IGGPayRequestService, without the "/v1" prefix
     * or the common header map.
     */
    private static final String API_PAY = "/api/get_money_by_card.php";
    private static final String API_PAY_G_ID_PARAM = "g_id";
    private static final String API_PAY_PRICE_PARAM = "price";
    private static final String API_PAY_CURR_PARAM = "curr";
    private static final String API_PAY_P_NAME_PARAM = "p_name";

    private static final String API_VERIFY_PAY = "/api/repayment_verify.php";
    private static final String API_VERIFY_PAY_RMID_PARAM = "rmid";

    /**
     * Fetches categories under parentId, optionally filtered. The parameter map is created lazily,
     * so it stays null when neither argument applies. For example, (-1, "") sends null params,
     * while (5, null) sends only parent_id=5.
     */
    public void requestCategories(int parentId,String filter,final CategoriesCallback callback){
        Map<String, String> param = null;
        try {
            if (parentId != INVALID_PARENT_ID){
                param = new HashMap<String,String>();
                param.put(API_CATEGORIES_PARENT_ID_PARAM,String.valueOf(parentId));
            }

            // TextUtils.isEmpty treats both null and "" as absent, so an empty filter is never
            // sent.
            if (!TextUtils.isEmpty(filter)){
                if (param == null){
                    param = new HashMap<String,String>();
                }
                param.put(API_CATEGORIES_FILTER_PARAM,filter);
            }


            // The request service may throw IOException before any callback runs; the outer catch
            // routes that to onFailure.
            IGGCRMRequestService.getInstance().getRequestByURLConnection("/v1",API_CATEGORIES,getDynamicCommonHeadParam(), param, new IGGHttpCallback() {
                @Override
                public void onResponse(String httpClientResponse) {
                    ArrayList<Category> result = null;
                    ResultData<ArrayList<Category>> responseData = null;
                    ResultData<ArrayList<String>> errorResult = null;
                    Gson gson = new Gson();
                    try {
                        // The anonymous TypeToken subclass keeps the generic type at runtime, so
                        // Gson can build Category objects rather than untyped maps inside the
                        // list.
                        responseData = gson.fromJson(httpClientResponse, new TypeToken<ResultData<ArrayList<Category>>>() {
                        }.getType());

                    } catch (JsonSyntaxException exception) {
                        exception.printStackTrace();
                        try {
                            // Runs only when the first parse throws. The reply is retried as a
                            // ResultData of string list, the shape this class treats as an error
                            // reply.
                            errorResult = gson.fromJson(httpClientResponse, new TypeToken<ResultData<ArrayList<String>>>() {
                            }.getType());
                        } catch (JsonSyntaxException exception1) {
                            exception1.printStackTrace();
                        }
                    }
                    // When the error shape parsed, getResultDataContent is still called on it but
                    // its value is discarded, so result stays null. If both parses failed, both
                    // holders are null and responseData (null) is passed on.
                    if (errorResult == null) {
                        result =  getResultDataContent(responseData);
                    } else {
                        getResultDataContent(errorResult);
                    }
                    // Every HTTP response reaches onResponse, never onFailure. A null result
                    // therefore means an error reply or an unparsable body, not a transport
                    // failure.
                    callback.onResponse(result);
                }

                @Override
                public void onFailure(Exception e) {
                    callback.onFailure(e);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailure(e);
        }
    }

    /**
     * Fetches one category's details. It follows the same parse-then-fallback path as
     * requestCategories, but with a single CategoryInfo payload and no query parameters.
     */
    public void requestCategorieInfo(int categoryId, final CategorieInfoCallback callback){

        try {
            // Locale.ENGLISH keeps %d as ASCII digits on devices whose default locale formats
            // numbers with other digit sets.
            String api = String.format(Locale.ENGLISH, API_CATEGORIE_INFO, categoryId);
            // Null params: the category is identified only by the path.
            IGGCRMRequestService.getInstance().getRequestByURLConnection("/v1",api,getDynamicCommonHeadParam(), null, new IGGHttpCallback() {
                @Override
                public void onResponse(String httpClientResponse) {
                    CategoryInfo result = null;
                    ResultData<CategoryInfo> responseData = null;
                    ResultData<ArrayList<String>> errorResult = null;
                    Gson gson = new Gson();
                    try {
                        responseData = gson.fromJson(httpClientResponse, new TypeToken<ResultData<CategoryInfo>>() {
                        }.getType());

                    } catch (JsonSyntaxException exception) {
                        exception.printStackTrace();
                        try {
                            errorResult = gson.fromJson(httpClientResponse, new TypeToken<ResultData<ArrayList<String>>>() {
                            }.getType());
                        } catch (JsonSyntaxException exception1) {
                            exception1.printStackTrace();
                        }
                    }
                    if (errorResult == null) {
                        result =  getResultDataContent(responseData);
                    } else {
                        getResultDataContent(errorResult);
                    }
                    callback.onResponse(result);
                }

                @Override
                public void onFailure(Exception e) {
                    callback.onFailure(e);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailure(e);
        }
    }

    /**
     * Pages through a ticket's conversation. All four query keys are always put, so a null sort or
     * type is stored as a null map value; HashMap accepts that.
     */
    public void requestTicketChatContent(int from, int amount, String type,String sort, String ticketNumber,final TicketChatContentCallback callback){
        try {
            Map<String, String> param = new HashMap<>();
            // Numbers are sent as decimal strings; for example, from 0 and amount 20 become "0"
            // and "20".
            param.put(API_TICKET_CHAT_CONTENT_AMOUNT_PARAM,String.valueOf(amount));
            param.put(API_TICKET_CHAT_CONTENT_FROM_PARAM,String.valueOf(from));
            param.put(API_TICKET_CHAT_CONTENT_SORT_PARAM,sort);
            param.put(API_TICKET_CHAT_CONTENT_TYPE_PARAM,type);
            // ticketNumber is inserted as-is into "/support/ticket/%s/context", with no encoding.
            String api = String.format(Locale.ENGLISH, API_TICKET_CHAT_CONTENT, ticketNumber);
            IGGCRMRequestService.getInstance().getRequestByURLConnection("/v1",api,getDynamicCommonHeadParam(), param, new IGGHttpCallback() {
                @Override
                public void onResponse(String httpClientResponse) {
                    ArrayList<TicketChatContent> result = null;
                    ResultData<ArrayList<TicketChatContent>> responseData = null;
                    ResultData<ArrayList<String>> errorResult = null;
                    Gson gson = new Gson();
                    try {
                        responseData = gson.fromJson(httpClientResponse, new TypeToken<ResultData<ArrayList<TicketChatContent>>>() {
                        }.getType());

                    } catch (JsonSyntaxException exception) {
                        exception.printStackTrace();
                        try {
                            errorResult = gson.fromJson(httpClientResponse, new TypeToken<ResultData<ArrayList<String>>>() {
                            }.getType());
                        } catch (JsonSyntaxException exception1) {
                            exception1.printStackTrace();
                        }
                    }
                    if (errorResult == null) {
                        result =  getResultDataContent(responseData);
                    } else {
                        getResultDataContent(errorResult);
                    }
                    callback.onResponse(result);
                }

                @Override
                public void onFailure(Exception e) {
                    callback.onFailure(e);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailure(e);
        }
    }



    /**
     * Lists ticket summaries with paging. from, amount and sort are always sent, while email and
     * filter are added only when non-empty.
     */
    public void requestTicketBriefList(String email, String filter, int from, int amount, String sort,final TicketBriefCallback callback){
        try {
            Map<String, String> param = new HashMap<>();
            param.put(API_TICKET_BRIEF_FROM_PARAM,String.valueOf(from));
            param.put(API_TICKET_BRIEF_AMOUNT_PARAM,String.valueOf(amount));
            // String.valueOf turns a null sort into the four-letter text "null". This differs from
            // requestTicketChatContent, which stores null itself.
            param.put(API_TICKET_BRIEF_SORT_PARAM,String.valueOf(sort));


            // Leaving email out lets the request go without an address filter instead of sending
            // an empty value.
            if (!TextUtils.isEmpty(email)){
                param.put(API_TICKET_BRIEF_EMAIL_PARAM,email);
            }

            if (!TextUtils.isEmpty(filter)){
                param.put(API_TICKET_BRIEF_FILTER_PARAM,filter);
            }
            // The response handling matches the other list requests: a typed parse, then an
            // error-shape fallback, with null delivered on error.
            IGGCRMRequestService.getInstance().getRequestByURLConnection("/v1",API_TICKET_BRIEF_LIST,getDynamicCommonHeadParam(), param, new IGGHttpCallback() {
                @Override
                public void onResponse(String httpClientResponse) {
                    ArrayList<TicketBrief> result = null;
                    ResultData<ArrayList<TicketBrief>> responseData = null;
                    ResultData<ArrayList<String>> errorResult = null;
                    Gson gson = new Gson();
                    try {
                        responseData = gson.fromJson(httpClientResponse, new TypeToken<ResultData<ArrayList<TicketBrief>>>() {
                        }.getType());

                    } catch (JsonSyntaxException exception) {
                        exception.printStackTrace();
                        try {
                            errorResult = gson.fromJson(httpClientResponse, new TypeToken<ResultData<ArrayList<String>>>() {
                            }.getType());
                        } catch (JsonSyntaxException exception1) {
                            exception1.printStackTrace();
                        }
                    }
                    if (errorResult == null) {
                        result =  getResultDataContent(responseData);
                    } else {
                        getResultDataContent(errorResult);
                    }
                    callback.onResponse(result);
                }

                @Override
                public void onFailure(Exception e) {
                    callback.onFailure(e);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailure(e);
        }
    }

    /**
     * Fetches one ticket with an "amount" query value. The ticket number is put in the path and
     * the reply is parsed as a single TicketDetail.
     */
    public void requestTicketDetail(int amount,String ticketNumber,final TicketDetailCallback callback){
        try {
            Map<String, String> param = new HashMap<>();
            param.put(API_TICKET_DETAIL_AMOUNT_PARAM,String.valueOf(amount));
            String api = String.format(Locale.ENGLISH, API_TICKET_DETAIL, ticketNumber);
            IGGCRMRequestService.getInstance().getRequestByURLConnection("/v1",api,getDynamicCommonHeadParam(), param, new IGGHttpCallback() {
                @Override
                public void onResponse(String httpClientResponse) {
                    TicketDetail result = null;
                    ResultData<TicketDetail> responseData = null;
                    ResultData<ArrayList<String>> errorResult = null;
                    Gson gson = new Gson();
                    try {
                        responseData = gson.fromJson(httpClientResponse, new TypeToken<ResultData<TicketDetail>>() {
                        }.getType());

                    } catch (JsonSyntaxException exception) {
                        exception.printStackTrace();
                        try {
                            errorResult = gson.fromJson(httpClientResponse, new TypeToken<ResultData<ArrayList<String>>>() {
                            }.getType());
                        } catch (JsonSyntaxException exception1) {
                            exception1.printStackTrace();
                        }
                    }
                    if (errorResult == null) {
                        result =  getResultDataContent(responseData);
                    } else {
                        getResultDataContent(errorResult);
                    }
                    callback.onResponse(result);
                }

                @Override
                public void onFailure(Exception e) {
                    callback.onFailure(e);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailure(e);
        }
    }

    /**
     * Asks for the last uncompleted ticket, with no parameters. The reply is parsed exactly as in
     * requestTicketDetail, so the same callback type serves both.
     */
    public void requestLastUncompletedTicket(final TicketDetailCallback callback){
        try {
            IGGCRMRequestService.getInstance().getRequestByURLConnection("/v1",API_LAST_UNCOMPLETED_TICKET,getDynamicCommonHeadParam(), null, new IGGHttpCallback() {
                @Override
                public void onResponse(String httpClientResponse) {
                    TicketDetail result = null;
                    ResultData<TicketDetail> responseData = null;
                    ResultData<ArrayList<String>> errorResult = null;
                    Gson gson = new Gson();
                    try {
                        responseData = gson.fromJson(httpClientResponse, new TypeToken<ResultData<TicketDetail>>() {
                        }.getType());

                    } catch (JsonSyntaxException exception) {
                        exception.printStackTrace();
                        try {
                            errorResult = gson.fromJson(httpClientResponse, new TypeToken<ResultData<ArrayList<String>>>() {
                            }.getType());
                        } catch (JsonSyntaxException exception1) {
                            exception1.printStackTrace();
                        }
                    }
                    if (errorResult == null) {
                        result =  getResultDataContent(responseData);
                    } else {
                        getResultDataContent(errorResult);
                    }
                    callback.onResponse(result);
                }

                @Override
                public void onFailure(Exception e) {
                    callback.onFailure(e);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailure(e);
        }
    }


    /**
     * Posts a reply to a ticket. If ticketNumber or type is null it returns before sending
     * anything, and the callback is not called at all.
     */
    public void commitReply(String ticketNumber, final String type, String content,final CommitReplyCallback callback){
        if (ticketNumber == null || type == null) {
            return;
        }
        try {
            Map<String, String> param = new HashMap<>();
            param.put(API_COMMIT_REPLY_TYPE_PARAM,type);
            // For "evaluation", content must be JSON for TicketEvaluation. Gson reads it into the
            // bean and writes it back as a nested object, so values becomes {"content":{...}}. Any
            // field the bean does not declare is dropped on the way.
            if ("evaluation".equals(type)){
                Gson gson = new Gson();
                TicketEvaluation ticketEvaluation = gson.fromJson(content,TicketEvaluation.class);
                JsonObject commitReplyContent = new JsonObject();
                JsonElement contentElement = gson.toJsonTree(ticketEvaluation);
                commitReplyContent.add(API_COMMIT_REPLY_VALUES_PARAM_JSON_CONTENT_KEY,contentElement);
                param.put(API_COMMIT_REPLY_VALUES_PARAM,commitReplyContent.toString());
            } else {
                // For any other type, content is stored as a JSON string member; for example, "hi"
                // gives values={"content":"hi"}.
                JsonObject commitReplyContent = new JsonObject();
                commitReplyContent.addProperty(API_COMMIT_REPLY_VALUES_PARAM_JSON_CONTENT_KEY, content);
                param.put(API_COMMIT_REPLY_VALUES_PARAM, commitReplyContent.toString());
            }
            String api = String.format(Locale.ENGLISH, API_COMMIT_REPLY, ticketNumber);
            // Sent as a POST with the map as form fields, unlike the GET requests above.
            IGGCRMRequestService.getInstance().postRequestByURLConnection("/v1",api,getDynamicCommonHeadParam(), param, new IGGHttpCallback() {
                @Override
                public void onResponse(String httpClientResponse) {
                    Gson gson = new Gson();
                    // The reply shape depends on type. "image" and "text" expect a ReplyId payload
                    // with an error fallback; any other type, such as "evaluation", is parsed only
                    // as a string list.
                    if (!"image".equals(type) && !"text".equals(type)) {
                        ArrayList<String> result = null;
                        ResultData<ArrayList<String>> listResult = null;
                        try {
                            listResult = gson.fromJson(httpClientResponse, new TypeToken<ResultData<ArrayList<String>>>() {
                            }.getType());
                        } catch (JsonSyntaxException exception) {
                            exception.printStackTrace();
                        }
                        // listResult is null if that single parse threw, and it is passed on
                        // unchanged.
                        result = getResultDataContent(listResult);
                        callback.onResponse(result);
                    } else {
                        ResultData<ReplyId> responseData = null;
                        ResultData<ArrayList<String>> errorResult = null;
                        try {
                            responseData = gson.fromJson(httpClientResponse, new TypeToken<ResultData<ReplyId>>() {
                            }.getType());

                        } catch (JsonSyntaxException exception) {
                            exception.printStackTrace();
                            try {
                                errorResult = gson.fromJson(httpClientResponse, new TypeToken<ResultData<ArrayList<String>>>() {
                                }.getType());
                            } catch (JsonSyntaxException exception1) {
                                exception1.printStackTrace();
                            }

                        }
                        // Holds the ReplyId only when the typed parse succeeded; after an
                        // error-shaped reply it stays null.
                        ReplyId replyId = null;
                        if (errorResult == null) {
                            replyId = getResultDataContent(responseData);
                        } else {
                            getResultDataContent(errorResult);
                        }
                        // The callback receives a ReplyId or null here, while the other branch
                        // hands it an ArrayList of strings.
                        callback.onResponse(replyId);
                    }

                }

                @Override
                public void onFailure(Exception e) {
                    callback.onFailure(e);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailure(e);
        }


    }

    /**
     * Uploads a file as a reply. ticketNumber, type and filePath must all be non-empty, or it
     * returns without sending and without a callback.
     */
    public void commitReplyWithCustomBody(String ticketNumber, final String type, String filePath, int connectTimeOut, final CommitReplyCallback callback){
        if (TextUtils.isEmpty(ticketNumber) || TextUtils.isEmpty(type) || TextUtils.isEmpty(filePath)) {
            return;
        }
        try {
            Map<String, String> param = new HashMap<>();
            Map<String,String> files = new HashMap<>();
            param.put(API_COMMIT_REPLY_TYPE_PARAM,type);


            // The "content" member holds the literal "image", which is the same key used for the
            // file entry below. That gives values={"content":"image"} alongside files={"image":
            // filePath}.
            JsonObject commitReplyContent = new JsonObject();
            commitReplyContent.addProperty(API_COMMIT_REPLY_VALUES_PARAM_JSON_CONTENT_KEY,API_COMMIT_REPLY_VALUES_PARAM_PIC_NAME_KEY);
            param.put(API_COMMIT_REPLY_VALUES_PARAM,commitReplyContent.toString());
            files.put(API_COMMIT_REPLY_VALUES_PARAM_PIC_NAME_KEY,filePath);
            // The cast requires getDynamicCommonHeadParam to return a HashMap; any other Map type
            // would throw ClassCastException here.
            HashMap<String,String> commonHeadParam = (HashMap<String, String>) getDynamicCommonHeadParam();

            String api = String.format(Locale.ENGLISH, API_COMMIT_REPLY, ticketNumber);
            // This overload takes the files map and the connectTimeOut value, which is passed
            // through unchanged. Reply parsing then follows commitReply.
            IGGCRMRequestService.getInstance().postRequestByURLConnection("/v1",api,commonHeadParam, param,files,connectTimeOut ,new IGGHttpCallback() {
                @Override
                public void onResponse(String httpClientResponse) {
                    Gson gson = new Gson();
                    if (!"image".equals(type) && !"text".equals(type)) {
                        ArrayList<String> result = null;
                        ResultData<ArrayList<String>> listResult = null;
                        try {
                            listResult = gson.fromJson(httpClientResponse, new TypeToken<ResultData<ArrayList<String>>>() {
                            }.getType());
                        } catch (JsonSyntaxException exception) {
                            exception.printStackTrace();
                        }
                        result = getResultDataContent(listResult);
                        callback.onResponse(result);
                    } else {
                        ResultData<ReplyId> responseData = null;
                        ResultData<ArrayList<String>> errorResult = null;
                        try {
                            responseData = gson.fromJson(httpClientResponse, new TypeToken<ResultData<ReplyId>>() {
                            }.getType());

                        } catch (JsonSyntaxException exception) {
                            exception.printStackTrace();
                            try {
                                errorResult = gson.fromJson(httpClientResponse, new TypeToken<ResultData<ArrayList<String>>>() {
                                }.getType());
                            } catch (JsonSyntaxException exception1) {
                                exception1.printStackTrace();
                            }

                        }
                        ReplyId replyId = null;
                        if (errorResult == null) {
                            replyId = getResultDataContent(responseData);
                        } else {
                            getResultDataContent(errorResult);
                        }
                        callback.onResponse(replyId);
                    }

                }

                @Override
                public void onFailure(Exception e) {
                    callback.onFailure(e);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailure(e);
        }


    }

    /**
     * Creates a ticket with attachments. Caller attributes are copied first and the fixed fields
     * are put afterwards, so a caller entry under "email", "server_id" or another fixed key is
     * overwritten.
     */
    public void commitTicketWithCustomBody(CommitTicketParam commitTicketParam, Map<String, String> attrParam, Map<String, String> files, int connectTimeOut, final CommitTicketCallback callback){
        try {
            Map<String, String> param = new HashMap<>();
            param.putAll(attrParam);
            // Writes the category and server ids to the log before they are added to the request.
            IGGLogUtils.printInfo("CategoryId:" + commitTicketParam.getCategoryId());
            IGGLogUtils.printInfo("ServerId:" + commitTicketParam.getServerId());
            param.put(API_COMMIT_TICKET_CATEGORY_ID_PARAM,String.valueOf(commitTicketParam.getCategoryId()));
            param.put(API_COMMIT_TICKET_SERVER_ID_PARAM,commitTicketParam.getServerId());
            param.put(API_COMMIT_TICKET_VIP_LEVEL_PARAM,String.valueOf(commitTicketParam.getVipLevel()));
            param.put(API_COMMIT_TICKET_DEVICE_INFO_PARAM,commitTicketParam.getDeviceInfo());
            param.put(API_COMMIT_TICKET_GAME_INFO_PARAM,commitTicketParam.getGameInfo());
            param.put(API_COMMIT_TICKET_EMAIL_PARAM,commitTicketParam.getEmail());
            param.put(API_COMMIT_TICKET_IGGID_PARAM,commitTicketParam.getIggId());
            // Same HashMap cast precondition as in commitReplyWithCustomBody, required by the
            // overload that takes files and a timeout.
            HashMap<String,String> commonHeadParam = (HashMap<String, String>) getDynamicCommonHeadParam();
            IGGCRMRequestService.getInstance().postRequestByURLConnection("/v1",API_COMMIT_TICKET,commonHeadParam, param,files,connectTimeOut, new IGGHttpCallback(){

                @Override
                public void onResponse(String httpClientResponse) {
                    // A success reply is expected as a list of CommitTicketRepose, parsed the same
                    // way as the other list requests.
                    ArrayList<CommitTicketRepose> result = null;
                    ResultData<ArrayList<CommitTicketRepose>> responseData = null;
                    ResultData<ArrayList<String>> errorResult = null;
                    Gson gson = new Gson();
                    try {
                        responseData = gson.fromJson(httpClientResponse, new TypeToken<ResultData<ArrayList<CommitTicketRepose>>>() {
                        }.getType());

                    } catch (JsonSyntaxException exception) {
                        exception.printStackTrace();
                        try {
                            errorResult = gson.fromJson(httpClientResponse, new TypeToken<ResultData<ArrayList<String>>>() {
                            }.getType());
                        } catch (JsonSyntaxException exception1) {
                            exception1.printStackTrace();
                        }
                    }
                    if (errorResult == null) {
                        result =  getResultDataContent(responseData);
                    } else {
                        getResultDataContent(errorResult);
                    }
                    // an error-shaped response only parses into errorResult
                    ResultData<?> codeSource = errorResult == null ? responseData : errorResult;
                    // The callback receives the parsed list, which is null after an error-shaped
                    // reply, plus the error code from whichever ResultData was parsed.
                    callback.onResponse(result,codeSource.getError().getCode());
                }

                @Override
                public void onFailure(Exception e) {
                    callback.onFailure(e);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailure(e);
        }
    }


    /**
     * Creates a ticket without attachments. It sends form_data but not email or iggid, and it uses
     * the POST overload without files or a timeout.
     */
    public void commitTicket(CommitTicketParam commitTicketParam, final CommitTicketCallback callback){
        try {
            Map<String, String> param = new HashMap<>();
            param.put(API_COMMIT_TICKET_CATEGORY_ID_PARAM,String.valueOf(commitTicketParam.getCategoryId()));
            param.put(API_COMMIT_TICKET_SERVER_ID_PARAM,commitTicketParam.getServerId());
            param.put(API_COMMIT_TICKET_VIP_LEVEL_PARAM,String.valueOf(commitTicketParam.getVipLevel()));
            param.put(API_COMMIT_TICKET_FORM_DATA_PARAM,commitTicketParam.getFormData());
            param.put(API_COMMIT_TICKET_DEVICE_INFO_PARAM,commitTicketParam.getDeviceInfo());
            IGGCRMRequestService.getInstance().postRequestByURLConnection("/v1",API_COMMIT_TICKET,getDynamicCommonHeadParam(), param, new IGGHttpCallback() {
                @Override
                public void onResponse(String httpClientResponse) {

                    // Raw types let one variable hold either the CommitTicketRepose list or the
                    // error-shaped string list.
                    ArrayList result = null;
                    ResultData responseData = null;
                    Gson gson = new Gson();
                    try {
                        responseData = gson.fromJson(httpClientResponse, new TypeToken<ResultData<ArrayList<CommitTicketRepose>>>() {
                        }.getType());

                    } catch (JsonSyntaxException exception) {
                        exception.printStackTrace();
                        // the error-shaped response replaces the regular one
                        try {
                            responseData = gson.fromJson(httpClientResponse, new TypeToken<ResultData<ArrayList<String>>>() {
                            }.getType());
                        } catch (JsonSyntaxException exception1) {
                            exception1.printStackTrace();
                        }
                    }
                    // getResultDataContent gets whichever shape parsed, so after the fallback the
                    // raw list may contain strings instead of CommitTicketRepose objects.
                    result = (ArrayList) getResultDataContent(responseData);
                    // The error code is read from the same ResultData that supplied the content.
                    callback.onResponse(result,responseData.getError().getCode());
                }

                @Override
                public void onFailure(Exception e) {
                    callback.onFailure(e);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailure(e);
        }
    }


    /**
     * Fetches payment options for a price and currency. The product name is always "android", and
     * the float price is written with String.valueOf, so 4.99f becomes "4.99" and 9f becomes
     * "9.0".
     */
    public void requestPayList(String gId,float amount, String curr,final PayItemCallback callback){
        try {
            Map<String, String> param = new HashMap<>();
            param.put(API_PAY_G_ID_PARAM,gId);
            param.put(API_PAY_PRICE_PARAM,String.valueOf(amount));
            param.put(API_PAY_CURR_PARAM,curr);
            param.put(API_PAY_P_NAME_PARAM,"android");
            // Uses the pay service's ForPay GET variant, with null headers.
            IGGPayRequestService.getInstance().getRequestByURLConnectionForPay(API_PAY,null,param,new IGGHttpCallback(){

                @Override
                public void onResponse(String httpClientResponse) {
                    ArrayList<PayItem> result = null;
                    Gson gson = new Gson();
                    try {
                        // Unlike the ticket calls, the reply is parsed as a bare PayItem array
                        // rather than a ResultData wrapper. A syntax error leaves result null and
                        // there is no error-shape fallback.
                        result = gson.fromJson(httpClientResponse, new TypeToken<ArrayList<PayItem>>() {
                        }.getType());

                    } catch (JsonSyntaxException exception) {
                        exception.printStackTrace();
                    }
                    callback.onResponse(result);
                }

                @Override
                public void onFailure(Exception e) {
                    callback.onFailure(e);
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailure(e);
        }
    }

    /**
     * Checks a repayment by id. The id goes out as the decimal string under "rmid"; for example,
     * 17 becomes "17".
     */
    public void requestVerifyPay(int verifyId, final RepaymentCallback callback){
        try {
            Map<String, String> param = new HashMap<>();
            param.put(API_VERIFY_PAY_RMID_PARAM,""+verifyId);

            // This uses the pay service's plain getRequestByURLConnection, not the ForPay variant
            // used by requestPayList.
            IGGPayRequestService.getInstance().getRequestByURLConnection(API_VERIFY_PAY,null,param,new IGGHttpCallback(){

                @Override
                public void onResponse(String httpClientResponse) {

                    RepaymentInfo result = null;
                    ResultData<RepaymentInfo> responseData = null;
                    ResultData<String> errorResult = null;
                    // -1 stays as the code whenever neither parse produced a readable error code.
                    int errCode = -1;
                    Gson gson = new Gson();
                    try {

                        responseData = gson.fromJson(httpClientResponse, new TypeToken<ResultData<RepaymentInfo>>() {
                        }.getType());
                        errCode = responseData.getError().getCode();
                    } catch (JsonSyntaxException exception) {
                        exception.printStackTrace();
                        try {
                            // The error fallback here expects a single string payload, not the
                            // string list used by the ticket calls.
                            errorResult = gson.fromJson(httpClientResponse, new TypeToken<ResultData<String>>() {
                            }.getType());
                            errCode = errorResult.getError().getCode();
                        } catch (Exception exception1) {
                            exception1.printStackTrace();
                        }
                    }
                    // Content always comes from responseData; on the fallback path that variable
                    // is still null, and it is passed to getResultDataContent as such.
                    result = getResultDataContent(responseData);
                    callback.onResponse(result,errCode);
                }

                @Override
                public void onFailure(Exception e) {
                    callback.onFailure(e);
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailure(e);
        }
    }


}
