/*
 * Sends support-ticket requests for categories, tickets, replies, chat context and repayment
 * checks, and hands each result back through a callback. Public methods build their query or form
 * parameters and start an asynchronous call on the shared CrmHttpClient (or ExternalServiceClient
 * for repayment checks), passing headers from buildCommonHeaders for the CrmHttpClient calls. In
 * onSuccess the body is parsed with Gson into a ResultData envelope of the expected payload type;
 * if that throws JsonSyntaxException, a looser payload type is tried so the error code and status
 * can still be read. A private to...Error helper per request turns the envelope into an
 * IGGException, which reaches onResult together with the payload from handleResult, while
 * transport failures and a synchronous IOException go to onError. No state is kept between calls,
 * so methods may be called in any order.
 */
package com.syvitia.crm.model.ticket.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.syvitia.crm.common.utils.IGGLogUtils;
import com.syvitia.crm.model.CrmHttpClient;
import com.syvitia.crm.model.BaseModel;
import com.syvitia.crm.model.ExternalServiceClient;
import com.syvitia.crm.model.ResponseCallback;
import com.syvitia.crm.model.bean.ResultData;
import com.syvitia.crm.model.ticket.callback.ChatContentCallback;
import com.syvitia.crm.model.ticket.callback.CategoryInfoCallback;
import com.syvitia.crm.model.ticket.callback.CategoryListCallback;
import com.syvitia.crm.model.ticket.callback.CommitTicketCallback;
import com.syvitia.crm.model.ticket.callback.RepaymentCallback;
import com.syvitia.crm.model.ticket.callback.ReplyCallback;
import com.syvitia.crm.model.ticket.callback.TicketDetailCallback;
import com.syvitia.crm.model.ticket.callback.TicketListCallback;
import com.syvitia.crm.model.ticket.bean.Category;
import com.syvitia.crm.model.ticket.bean.CategoryInfo;
import com.syvitia.crm.model.ticket.bean.CommitTicketParam;
import com.syvitia.crm.model.ticket.bean.CommitTicketRepose;
import com.syvitia.crm.model.ticket.bean.RepaymentInfo;
import com.syvitia.crm.model.ticket.bean.ReplyId;
import com.syvitia.crm.model.ticket.bean.TicketBrief;
import com.syvitia.crm.model.ticket.bean.TicketChatContent;
import com.syvitia.crm.model.ticket.bean.TicketDetail;
import com.syvitia.crm.model.ticket.bean.TicketEvaluation;
import com.syvitia.sdk.error.IGGException;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 工单接口
 */
public class TicketApi extends BaseModel {
    /**
     * 提交工单参数类型 - 表单数据
     */
    public static final String FORM_DATA = "form_data";
    /**
     * 无父类别id
     */
    public static final int NO_PARENT_ID = -1;
    public static final String SERVICE_TYPE = "service";
    public static final String SOLUTION_TYPE = "solution";
    public static final String SUGGESTION_TYPE = "suggestion";
    private static final String API_KEY_NAME = "Key";
    private static final String FILTER_QUERY_KEY = "filter";
    private static final String CATEGORIES_PATH = "/support/categories";
    private static final String PARENT_ID_KEY = "parent_id";
    /**
     * Filled by loadCategoryInfo through String.format with Locale.ENGLISH, so the id is always
     * written with ASCII digits whatever the device locale, e.g. 7 gives "/support/category/7".
     */
    private static final String CATEGORY_PATH_FORMAT = "/support/category/%d";
    private static final String DEFAULT_CATEGORY_PATH = "/support/category/default";
    private static final String NEW_TICKET_PATH = "/support/ticket/new";
    //New Ticket param key
    private static final String CATEGORY_ID_KEY = "category_id";
    private static final String SERVER_ID_KEY = "server_id";

    private static final String VIP_LEVEL_KEY = "vip_level";
    private static final String AMOUNT_PARAM_KEY = "amount";
    private static final String SORT_PARAM_KEY = "sort";
    private static final String TYPE_PARAM_KEY = "type";

    private static final String TICKETS_PATH = "/support/tickets";
    private static final String LAST_TICKET_PATH = "/support/ticket/last";

    /**
     * The %s is replaced by the ticket id as given, e.g. "T100" gives "/support/ticket/T100";
     * loadTicketDetail passes the id without encoding it.
     */
    private static final String TICKET_DETAIL_PATH = "/support/ticket/%s";

    /**
     * loadChatContext formats an identical literal pattern rather than this constant, so editing
     * this value alone leaves that request's path unchanged.
     */
    private static final String CHAT_CONTEXT_PATH = "/support/ticket/%s/context";
    /**
     * Shared by replyWithImage and replyWithContent; both post to the path formed with the ticket
     * id, e.g. "T100" gives "/support/ticket/T100/reply".
     */
    private static final String REPLY_PATH_FORMAT = "/support/ticket/%s/reply";
    private static final String EMAIL_QUERY_KEY = "email";
    //Reply Ticket
    private static final String TYPE_KEY = "type";
    /**
     * Form field whose value is JSON text built from a JsonObject, e.g. {"content":"image"} for
     * image replies.
     */
    private static final String VALUES_KEY = "values";
    private static final String CONTENT_KEY = "content";
    /**
     * Used twice in replyWithImage: as the JSON value of "content" and as the name of the file
     * part that carries the image path.
     */
    private static final String IMAGE_KEY = "image";
    private static final String IGG_ID_KEY = "iggid";
    /**
     * AMOUNT_QUERY_KEY, AMOUNT_KEY and AMOUNT_PARAM_KEY all hold "amount", and TYPE_KEY and
     * TYPE_PARAM_KEY both hold "type", so whichever a method uses, the wire name is the same.
     */
    private static final String AMOUNT_QUERY_KEY = "amount";
    private static final String EMAIL_KEY = "email";
    private static final String FROM_QUERY_KEY = "from";

    private static final String SORT_KEY = "sort";
    private static final String AMOUNT_KEY = "amount";
    private static final String FROM_KEY = "from";
    private static final String CARD_MONEY_PATH = "/api/get_money_by_card.php";
    private static final String FILTER_KEY = "filter";
    /**
     * Requested through ExternalServiceClient rather than CrmHttpClient, with no "/v1" prefix
     * argument and no common headers.
     */
    private static final String REPAYMENT_VERIFY_PATH = "/api/repayment_verify.php";
    private static final String REPAYMENT_ID_KEY = "rmid";
    private static final String GAME_ID_KEY = "g_id";
    private static final String PRODUCT_NAME_KEY = "p_name";
    private static final String CURRENCY_KEY = "curr";
    private static final String PRICE_KEY = "price";
    private static final String GAME_INFO_KEY = "game_info";
    private static final String DEVICE_INFO_KEY = "device_info";



    /**
     * 拉取聊天内容
     *
     * @param from   开始索引
     * @param amount 获取聊天条数
     * @param sort   排序
     * @param type   类型
     */
    public void loadChatContext(int from, int amount, String type, String sort, String ticketId, final ChatContentCallback callback) {
        // Puts amount, from, sort and type into the query, e.g. from=0, amount=20 become "0" and
        // "20"; sort and type go in as given, including null.
        try {
            Map<String, String> params = new HashMap<>();
            params.put(AMOUNT_QUERY_KEY, String.valueOf(amount));
            params.put(FROM_QUERY_KEY, String.valueOf(from));
            params.put(SORT_KEY, sort);
            params.put(TYPE_KEY, type);
            String path = "/support/ticket/%s/context";
            String queryPath = String.format(Locale.ENGLISH, path, ticketId);
            // The request is asynchronous: one of these two callbacks runs later, and all body
            // parsing happens inside onSuccess.
            CrmHttpClient.getInstance().getRequest("/v1", queryPath, buildCommonHeaders(), params, new ResponseCallback() {
                @Override
                public void onError(Exception result) {
                    callback.onError(IGGException.exception("2051121015", "31"), result);
                }

                @Override
                public void onSuccess(String body) {
                    // data holds the typed envelope; data_list becomes non-null only when the
                    // typed parse threw, and a non-null data_list later makes the payload stay
                    // null.
                    ResultData<ArrayList<TicketChatContent>> data = null;
                    ResultData<ArrayList<String>> data_list = null;
                    IGGException error;

                    try {
                        // The anonymous TypeToken subclass keeps the full generic type, so Gson
                        // can build ResultData with an ArrayList of TicketChatContent instead of
                        // raw maps.
                        data = new Gson().fromJson(body, new TypeToken<ResultData<ArrayList<TicketChatContent>>>() {
                        }.getType());
                        // A null result, which Gson returns for an empty body, cannot be
                        // inspected, so it maps straight to code "2051121037".
                        error = data != null ? toChatContextError(data) : IGGException.exception("2051121037", "20");
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        try {
                            // Second attempt with the payload read as a string list, so an
                            // envelope whose payload does not fit the chat-content type can still
                            // give its error code and status to toChatContextError.
                            data_list = new Gson().fromJson(body, new TypeToken<ResultData<ArrayList<String>>>() {
                            }.getType());
                            error = data_list != null ? toChatContextError(data_list) : IGGException.exception("2051121037", "20");
                        } catch (JsonSyntaxException e2) {
                            e2.printStackTrace();
                            // Both parses threw, so no code or status is available; data and
                            // data_list are both null from here on.
                            error = IGGException.exception("2051121016", "20");
                        }
                    }

                    ArrayList<TicketChatContent> res = null;
                    // data_list is null both when the typed parse worked and when both parses
                    // failed; in the second case handleResult receives a null data.
                    if (null == data_list) {
                        res = handleResult(data);
                    } else {
                        // The fallback envelope is passed through handleResult, but its value is
                        // ignored, so res stays null.
                        handleResult(data_list);
                    }
                    // onResult gets the error even on success, where it holds
                    // IGGException.noneException() rather than null, so callers must tell outcomes
                    // apart by the error, not by a null result.
                    callback.onResult(error, res);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // getRequest can throw IOException before anything is sent; it is reported with the
            // same code as the asynchronous failure, so callers see one code for both.
            callback.onError(IGGException.exception("2051121015", "31"), e);
        }
    }

    /**
     * 根据ID请求指定类别信息
     *
     * @param categoryID 子类别id
     */
    public void loadCategoryInfo(int categoryID, final CategoryInfoCallback callback) {
        try {
            // No query parameters are sent; the id is only part of the path, and a negative id
            // such as -1 is formatted as "/support/category/-1" without any check here.
            String path = String.format(Locale.ENGLISH, CATEGORY_PATH_FORMAT, categoryID);
            CrmHttpClient.getInstance().getRequest("/v1", path, buildCommonHeaders(), null, new ResponseCallback() {
                @Override
                public void onError(Exception result) {
                    callback.onError(IGGException.exception("2051111015", "31"), result);
                }

                @Override
                public void onSuccess(String body) {
                    ResultData<CategoryInfo> data = null;
                    ResultData<ArrayList<String>> data_list = null;
                    IGGException error;
                    try {
                        data = new Gson().fromJson(body, new TypeToken<ResultData<CategoryInfo>>() {
                        }.getType());
                        // A null envelope maps to "2051111019"; a parsed one is classified by
                        // toCategoryInfoError from its error code and status.
                        error = data != null ? toCategoryInfoError(data) : IGGException.exception("2051111019", "20");
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        try {
                            data_list = new Gson().fromJson(body, new TypeToken<ResultData<ArrayList<String>>>() {
                            }.getType());
                            // The fallback here uses an if/else instead of the conditional form,
                            // but maps a null result to the same code "2051111019".
                            if (data_list != null) {
                                error = toCategoryInfoError(data_list);
                            } else {
                                error = IGGException.exception("2051111019", "20");
                            }
                        } catch (JsonSyntaxException e2) {
                            e2.printStackTrace();
                            // Code "2051111016" is also used by loadCategories when both of its
                            // parses fail.
                            error = IGGException.exception("2051111016", "20");
                        }
                    }
                    CategoryInfo res = null;

                    if (null == data_list) {
                        res = handleResult(data);
                    } else {
                        handleResult(data_list);
                    }

                    callback.onResult(error, res);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError(IGGException.exception("2051111015", "31"), e);
        }
    }

    /**
     * 查询储值订单校验信息
     *
     * @param repaymentID 订单流水号ID
     */
    public void loadRepaymentInfo(int repaymentID, final RepaymentCallback callback) {
        try {
            Map<String, String> params = new HashMap<>();
            // Concatenating with "" turns the int into its decimal text, e.g. 42 becomes "42",
            // sent under the key "rmid".
            params.put(REPAYMENT_ID_KEY, "" + repaymentID);
            // Headers are passed as null here, unlike the CrmHttpClient methods, which send
            // buildCommonHeaders.
            ExternalServiceClient.getInstance().getSupportRequest(REPAYMENT_VERIFY_PATH, null, params, new ResponseCallback() {
                @Override
                public void onError(Exception result) {
                    callback.onError(IGGException.exception("2053111002", "31"), result);
                }

                @Override
                public void onSuccess(String body) {
                    ResultData<RepaymentInfo> data = null;
                    IGGException error;
                    ResultData<String> errData = null;
                    try {
                        data = new Gson().fromJson(body, new TypeToken<ResultData<RepaymentInfo>>() {
                        }.getType());
                        // No null-to-code mapping is applied before this call, unlike the other
                        // methods.
                        error = toRepaymentError(data);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        try {
                            // The fallback reads the payload as a single string, not a string list
                            // as the ticket methods do.
                            errData = new Gson().fromJson(body, new TypeToken<ResultData<String>>() {
                            }.getType());
                            error = toRepaymentError(errData);
                        } catch (Exception e1) {
                            error = IGGException.exception("2053111003", "20");
                            e1.printStackTrace();
                        }
                    }
                    // handleResult always receives the typed envelope; after a fallback parse,
                    // data is still null here.
                    RepaymentInfo repayment = handleResult(data);
                    callback.onResult(error, repayment);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError(IGGException.exception("2053111002", "31"), e);
        }
    }

    /**
     * 请求类别列表
     *
     * @param parentID 父类别id
     * @param filter   过滤条件
     */

    public void loadCategories(int parentID, final String filter, final CategoryListCallback callback) {
        try {
            // The map is created lazily, so it stays null when there is neither a parent id nor a
            // filter, and then no query parameters are sent.
            Map<String, String> params = null;
            // NO_PARENT_ID (-1) means top-level categories: e.g. parentID 3 with filter "" gives
            // {parent_id=3}, while parentID -1 with filter "pay" gives {filter=pay}.
            if (NO_PARENT_ID != parentID) {
                params = new HashMap<>();
                params.put(PARENT_ID_KEY, String.valueOf(parentID));
            }

            // TextUtils.isEmpty is true for both null and "", so neither adds a filter parameter.
            if (!TextUtils.isEmpty(filter)) {
                if (null == params) {
                    params = new HashMap<>();
                }
                params.put(FILTER_QUERY_KEY, filter);
            }

            CrmHttpClient.getInstance().getRequest("/v1", CATEGORIES_PATH, buildCommonHeaders(), params, new ResponseCallback() {
                @Override
                public void onError(Exception result) {
                    callback.onError(IGGException.exception("2051111015", "31"), result);
                }

                @Override
                public void onSuccess(String body) {
                    ResultData<ArrayList<Category>> data = null;
                    ResultData<ArrayList<String>> dataList = null;
                    IGGException error;
                    try {
                        data = new Gson().fromJson(body, new TypeToken<ResultData<ArrayList<Category>>>() {
                        }.getType());
                        // Code "2051111019" for a null envelope is shared with loadCategoryInfo,
                        // and the same status codes result, because toCategoriesError and
                        // toCategoryInfoError map identically.
                        error = data != null ? toCategoriesError(data) : IGGException.exception("2051111019", "20");
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        try {
                            dataList = new Gson().fromJson(body, new TypeToken<ResultData<ArrayList<String>>>() {
                            }.getType());
                            if (null != dataList) {
                                error = toCategoriesError(dataList);
                            } else {
                                error = IGGException.exception("2051111019", "20");
                            }
                        } catch (JsonSyntaxException e2) {
                            e2.printStackTrace();
                            error = IGGException.exception("2051111016", "20");
                        }
                    }
                    ArrayList<Category> categories = null;
                    // When the fallback parse ran, categories stays null and only the error
                    // describes the answer.
                    if (null == dataList) {
                        categories = handleResult(data);
                    } else {
                        handleResult(dataList);
                    }
                    callback.onResult(error, categories);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError(IGGException.exception("2051111015", "31"), e);
        }
    }

    /**
     * 请求单据详细信息
     *
     * @param amount   查询数量
     * @param ticketId 要查询的工单id
     */

    public void loadTicketDetail(int amount, String ticketId, final TicketDetailCallback callback) {
        try {
            Map<String, String> params = new HashMap<>();
            // amount is sent as a query parameter on the ticket path, e.g. amount 10 for ticket
            // "T100" gives "/support/ticket/T100" with amount=10.
            params.put(AMOUNT_KEY, String.valueOf(amount));
            String queryPath = String.format(Locale.ENGLISH, TICKET_DETAIL_PATH, ticketId);
            CrmHttpClient.getInstance().getRequest("/v1", queryPath, buildCommonHeaders(), params, new ResponseCallback() {
                @Override
                public void onError(Exception result) {
                    callback.onError(IGGException.exception("2051121025", "31"), result);
                }

                @Override
                public void onSuccess(String body) {
                    ResultData<TicketDetail> data = null;
                    ResultData<ArrayList<String>> dataList = null;
                    // Starting from null does not change the outcome: the try block and each catch
                    // branch assign error before it is used.
                    IGGException error = null;

                    try {
                        data = new Gson().fromJson(body, new TypeToken<ResultData<TicketDetail>>() {
                        }.getType());
                        // Null maps to "2051121035"; a parsed envelope is classified by
                        // toTicketDetailError, whose status codes differ from those of
                        // loadLastTicket.
                        error = data != null ? toTicketDetailError(data) : IGGException.exception("2051121035", "20");
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        try {
                            dataList = new Gson().fromJson(body, new TypeToken<ResultData<ArrayList<String>>>() {
                            }.getType());
                            error = null != dataList ? toTicketDetailError(dataList) : IGGException.exception("2051121035", "20");
                        } catch (JsonSyntaxException e2) {
                            e2.printStackTrace();
                            error = IGGException.exception("2051121026", "20");
                        }
                    }
                    TicketDetail detail = null;

                    if (null == dataList) {
                        detail = handleResult(data);
                    } else {
                        handleResult(dataList);
                    }
                    callback.onResult(error, detail);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError(IGGException.exception("2051121025", "31"), e);
        }
    }

    /**
     * 加载最后一条工单
     */
    public void loadLastTicket(final TicketDetailCallback callback) {
        try {
            // No parameters and a fixed path; the body is parsed as the same TicketDetail envelope
            // as in loadTicketDetail, but with its own error mapper and codes.
            CrmHttpClient.getInstance().getRequest("/v1", LAST_TICKET_PATH, buildCommonHeaders(), null, new ResponseCallback() {
                @Override
                public void onError(Exception result) {
                    callback.onError(IGGException.exception("2051121020", "31"), result);
                }

                @Override
                public void onSuccess(String body) {
                    ResultData<TicketDetail> data = null;
                    ResultData<ArrayList<String>> dataList = null;
                    IGGException error;
                    try {
                        data = new Gson().fromJson(body, new TypeToken<ResultData<TicketDetail>>() {
                        }.getType());
                        error = data != null ? toLastTicketError(data) : IGGException.exception("2051121036", "20");
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        try {
                            dataList = new Gson().fromJson(body, new TypeToken<ResultData<ArrayList<String>>>() {
                            }.getType());
                            // A null fallback result maps to the same code as a null typed result,
                            // "2051121036".
                            error = null != dataList ? toLastTicketError(dataList) : IGGException.exception("2051121036", "20");
                        } catch (JsonSyntaxException e2) {
                            e2.printStackTrace();
                            // Reached only when the body fits neither payload type.
                            error = IGGException.exception("2051121021", "20");
                        }
                    }
                    TicketDetail detail = null;
                    if (null == dataList) {
                        detail = handleResult(data);
                    } else {
                        handleResult(dataList);
                    }
                    callback.onResult(error, detail);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError(IGGException.exception("2051121020", "31"), e);
        }
    }

    /**
     * 提交工单(普通)
     *
     * @param param 提交工单参数
     */
    public void commitTicket(CommitTicketParam param, final CommitTicketCallback callback) {
        try {
            Map<String, String> params = new HashMap<>();
            // The category id and VIP level become their decimal text, e.g. 12 and 3 give "12" and
            // "3"; the other getters' values are put in unchanged, including null.
            params.put(CATEGORY_ID_KEY, String.valueOf(param.getCategoryId()));
            params.put(SERVER_ID_KEY, param.getServerId());
            params.put(VIP_LEVEL_KEY, String.valueOf(param.getVipLevel()));
            // The whole form content goes as one value under "form_data"; commitTicketWithExtras
            // instead spreads the fields out as separate form entries.
            params.put(FORM_DATA, param.getFormData());
            params.put(DEVICE_INFO_KEY, param.getDeviceInfo());

            // Posted as a form without files or a timeout; commitTicketWithExtras uses
            // postFormWithTimeout for those.
            CrmHttpClient.getInstance().postForm("/v1", NEW_TICKET_PATH, buildCommonHeaders(), params, new ResponseCallback() {
                @Override
                public void onError(Exception result) {
                    callback.onError(IGGException.exception("2051121008", "31"), result);
                }

                @Override
                public void onSuccess(String body) {
                    ResultData<ArrayList<CommitTicketRepose>> data = null;
                    ResultData<ArrayList<String>> dataList = null;
                    IGGException error;
                    try {
                        data = new Gson().fromJson(body, new TypeToken<ResultData<ArrayList<CommitTicketRepose>>>() {
                        }.getType());
                        // toTicketCreateCodeError maps error code 5206 but not 5207, unlike
                        // toTicketCreateError used by commitTicketWithExtras; a 5207 here is
                        // classified by status instead.
                        error = data != null ? toTicketCreateCodeError(data) : IGGException.exception("2051121038", "20");
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        try {
                            dataList = new Gson().fromJson(body, new TypeToken<ResultData<ArrayList<String>>>() {
                            }.getType());
                            error = null != dataList ? toTicketCreateCodeError(dataList) : IGGException.exception("2051121038", "20");
                        } catch (JsonSyntaxException e2) {
                            e2.printStackTrace();
                            error = IGGException.exception("2051121009", "20");
                        }
                    }
                    ArrayList<CommitTicketRepose> detail = null;
                    if (null == dataList) {
                        detail = handleResult(data);
                    } else {
                        handleResult(dataList);
                    }
                    callback.onResult(error, detail);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError(IGGException.exception("2051121008", "31"), e);
        }
    }


    /**
     * 提交工单(附带表单与文件)
     */
    public void commitTicketWithExtras(CommitTicketParam param,Map<String,String> formData,
                                       Map<String,String> fileParments,
                                       int timeout, final CommitTicketCallback callback) {
        try {
            // formData is copied in first so that the fixed keys put below overwrite any entry of
            // the same name in it. A null formData (a form with no fields) adds nothing.
            HashMap<String, String> params = new HashMap<>();
            if (formData != null) {
                params.putAll(formData);
            }
            // The category and server ids are logged before they are put into the form.
            IGGLogUtils.printInfo("CategoryId:"+param.getCategoryId());
            IGGLogUtils.printInfo("ServerId:"+param.getServerId());
            // These seven keys are always put, so a null getter value still takes the key and
            // replaces any formData value under that name.
            params.put(CATEGORY_ID_KEY, String.valueOf(param.getCategoryId()));
            params.put(SERVER_ID_KEY, param.getServerId());
            params.put(VIP_LEVEL_KEY, String.valueOf(param.getVipLevel()));
            params.put(DEVICE_INFO_KEY, param.getDeviceInfo());
            params.put(GAME_INFO_KEY,param.getGameInfo());
            params.put(EMAIL_KEY,param.getEmail());
            params.put(IGG_ID_KEY,param.getIggId());
            // The cast expects buildCommonHeaders to return a HashMap; any other Map type would
            // throw ClassCastException here, outside the IOException catch.
            HashMap<String, String> headers = (HashMap<String, String>) buildCommonHeaders();
            // fileParments is passed as the file map and timeout unchanged; posting goes to the
            // same new-ticket path as commitTicket.
            CrmHttpClient.getInstance().postFormWithTimeout("/v1", NEW_TICKET_PATH, headers, params, fileParments,timeout, new ResponseCallback() {
                @Override
                public void onError(Exception result) {
                    callback.onError(IGGException.exception("2051121008", "31"), result);
                }

                @Override
                public void onSuccess(String body) {
                    ResultData<ArrayList<CommitTicketRepose>> data = null;
                    // With Object as the payload type, Gson accepts any JSON value there (object,
                    // array, string or number), so the fallback parse fails mainly when the body
                    // is not a well-formed envelope.
                    ResultData<Object> dataList = null;
                    IGGException error;
                    try {
                        data = new Gson().fromJson(body, new TypeToken<ResultData<ArrayList<CommitTicketRepose>>>() {
                        }.getType());
                        // toTicketCreateError checks error codes 5206 and 5207 before falling back
                        // to the status.
                        error = data != null ? toTicketCreateError(data) : IGGException.exception("2051121038", "20");
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        try {
                            dataList = new Gson().fromJson(body, new TypeToken<ResultData<Object>>() {
                            }.getType());
                            error = null != dataList ? toTicketCreateError(dataList) : IGGException.exception("2051121038", "20");
                        } catch (JsonSyntaxException e2) {
                            e2.printStackTrace();
                            // Same code as commitTicket uses when both of its parses fail.
                            error = IGGException.exception("2051121009", "20");
                        }
                    }
                    ArrayList<CommitTicketRepose> detail = null;
                    if (null == dataList) {
                        detail = handleResult(data);
                    } else {
                        handleResult(dataList);
                    }
                    callback.onResult(error, detail);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError(IGGException.exception("2051121008", "31"), e);
        }
    }



    /**
     * 加载工单列表
     */

    public void loadTicketList(String email, String filter, int from, int amount, String sort, final TicketListCallback callback) {
        try {
            Map<String, String> params = new HashMap<>();
            // from and amount become decimal text, e.g. from 20 and amount 10 give "20" and "10".
            params.put(FROM_KEY, String.valueOf(from));
            params.put(AMOUNT_KEY, String.valueOf(amount));
            // String.valueOf on a null sort yields the text "null", so a sort parameter is always
            // sent.
            params.put(SORT_KEY, String.valueOf(sort));
            if (!TextUtils.isEmpty(email)) {
                params.put(EMAIL_KEY, URLEncoder.encode(email, "UTF-8"));
            }
            if (!TextUtils.isEmpty(filter)) {
                // The filter is put in unencoded, unlike the email.
                params.put(FILTER_KEY, filter);
            }
            CrmHttpClient.getInstance().getRequest("/v1", TICKETS_PATH, buildCommonHeaders(), params, new ResponseCallback() {
                @Override
                public void onError(Exception result) {
                    callback.onError(IGGException.exception("2051121030", "31"), result);
                }

                @Override
                public void onSuccess(String body) {
                    ResultData<ArrayList<TicketBrief>> data = null;
                    ResultData<ArrayList<String>> dataList = null;
                    IGGException error;
                    try {
                        data = new Gson().fromJson(body, new TypeToken<ResultData<ArrayList<TicketBrief>>>() {
                        }.getType());
                        error = data != null ? toTicketListError(data) : IGGException.exception("2051121034", "20");
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        try {
                            dataList = new Gson().fromJson(body, new TypeToken<ResultData<ArrayList<String>>>() {
                            }.getType());
                            error = null != dataList ? toTicketListError(dataList) : IGGException.exception("2051121034", "20");
                        } catch (JsonSyntaxException e2) {
                            e2.printStackTrace();
                            error = IGGException.exception("2051121031", "20");
                        }
                    }
                    ArrayList<TicketBrief> ticketBriefs = null;
                    if (null == dataList) {
                        ticketBriefs = handleResult(data);
                    } else {
                        handleResult(dataList);
                    }
                    callback.onResult(error, ticketBriefs);
                }

            });
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError(IGGException.exception("2051121030", "31"), e);
        }
    }

    /**
     * 回复工单(回复内容是图片)
     *
     * @param ticketId  工单id
     * @param type      描述回复的类型
     * @param imagePath 图片路径
     */

    public void replyWithImage(String ticketId, final String type, String imagePath,int timeout, final ReplyCallback callback) {
        try {
            // Empty or null ticket id, type or image path ends the call at once with code
            // "2051121001" and no request; TextUtils.isEmpty rejects "" as well as null.
            if (TextUtils.isEmpty(ticketId) || TextUtils.isEmpty(type) || TextUtils.isEmpty(imagePath)) {
                // The cast picks the onError overload whose second parameter is an Exception,
                // since a bare null could match more than one overload.
                callback.onError(IGGException.exception("2051121001", "10"), (Exception) null);
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            HashMap<String, String> files = new HashMap<>();
            params.put(TYPE_KEY, type);
            JsonObject object = new JsonObject();
            // The values field is the JSON text {"content":"image"}; the image itself travels as
            // the file part named "image", mapped to the image path.
            object.addProperty(CONTENT_KEY, IMAGE_KEY);
            params.put(VALUES_KEY, object.toString());
            files.put(IMAGE_KEY,imagePath);
            HashMap<String, String> headers = (HashMap<String, String>) buildCommonHeaders();
            String path = String.format(Locale.ENGLISH, REPLY_PATH_FORMAT, ticketId);

            CrmHttpClient.getInstance().postFormWithTimeout("/v1", path, headers, params, files,timeout, new ResponseCallback() {
                @Override
                public void onSuccess(String body) {
                    ResultData<ReplyId> data = null;
                    IGGException error;
                    ResultData<ArrayList<String>> dataList = null;

                    // "image" and "text" replies expect a ReplyId payload and get a fallback
                    // parse; every other type is read straight as a string list with a single
                    // attempt.
                    if ("image".equals(type) || "text".equals(type)) {
                        try {
                            data = new Gson().fromJson(body, new TypeToken<ResultData<ReplyId>>() {
                            }.getType());
                            // A null envelope maps to "2051121006" in all three parse paths of
                            // this callback.
                            error = data != null ? toReplyError(data) : IGGException.exception("2051121006", "20");
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            try {
                                dataList = new Gson().fromJson(body, new TypeToken<ResultData<ArrayList<String>>>() {
                                }.getType());
                                error = dataList != null ? toReplyError(dataList) : IGGException.exception("2051121006", "20");
                            } catch (JsonSyntaxException e2) {
                                e2.printStackTrace();
                                error = IGGException.exception("2051121003", "20");
                            }
                        }

                        ReplyId id = null;
                        if (null == dataList) {
                            id = handleResult(data);
                        } else {
                            handleResult(dataList);
                        }
                        // ReplyId stays null when only the fallback parse worked, because
                        // handleResult's value for dataList is ignored.
                        callback.onResult(error, id);

                    } else {
                        ResultData<ArrayList<String>> dataResult = null;
                        try {
                            // There is no second attempt in this branch, so a syntax error maps
                            // directly to "2051121003".
                            dataResult = new Gson().fromJson(body, new TypeToken<ResultData<ArrayList<String>>>() {
                            }.getType());
                            error = dataResult != null ? toReplyError(dataResult) : IGGException.exception("2051121006", "20");
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            error = IGGException.exception("2051121003", "20");
                        }
                        ArrayList<String> reply = handleResult(dataResult);
                        // onResult receives a string list here rather than a ReplyId.
                        callback.onResult(error, reply);

                    }
                }

                @Override
                public void onError(Exception result) {
                    callback.onError(IGGException.exception("2051121002", "31"), result);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // Same code as the asynchronous onError above.
            callback.onError(IGGException.exception("2051121002", "31"), e);
        }
    }


    /**
     * 回复工单(文本内容)
     *
     * @param ticketId 工单id
     * @param type     描述回复的类型
     * @param content  回复内容
     */

    public void replyWithContent(String ticketId, final String type, String content, final ReplyCallback callback) {
        try {
            // Only null is rejected here, so empty strings are sent; content itself is not
            // checked.
            if (null == ticketId || null == type) {
                callback.onError(IGGException.exception("2051121001", "10"), (Exception) null);
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put(TYPE_KEY, type);
            // For evaluations, content must be JSON for a TicketEvaluation; it is parsed and
            // written back as a nested object, giving {"content":{...}} rather than a quoted
            // string. Malformed content throws JsonSyntaxException, which is unchecked and not
            // caught by the IOException catch.
            if ("evaluation".equals(type)/*是评价类型*/) {
                Gson gson = new Gson();
                TicketEvaluation evaluation = gson.fromJson(content, TicketEvaluation.class);
                JsonObject object = new JsonObject();
                object.add(CONTENT_KEY, gson.toJsonTree(evaluation));
                params.put(VALUES_KEY, object.toString());
            } else {
                JsonObject object = new JsonObject();
                // Other types store content as a JSON string, e.g. hi"x becomes
                // {"content":"hi\"x"} with the quote escaped by JsonObject.toString.
                object.addProperty(CONTENT_KEY, content);
                params.put(VALUES_KEY, object.toString());
            }
            String path = String.format(Locale.ENGLISH, REPLY_PATH_FORMAT, ticketId);
            CrmHttpClient.getInstance().postForm("/v1", path, buildCommonHeaders(), params, new ResponseCallback() {
                @Override
                public void onSuccess(String body) {
                    ResultData<ReplyId> data = null;
                    ResultData<ArrayList<String>> dataList = null;
                    IGGException error;
                    // Parsing branches on type just as in replyWithImage, but errors come from
                    // toReplyResultError, which has the same mapping as toReplyError.
                    if ("image".equals(type) || "text".equals(type)) {
                        try {
                            data = new Gson().fromJson(body, new TypeToken<ResultData<ReplyId>>() {
                            }.getType());
                            error = data != null ? toReplyResultError(data) : IGGException.exception("2051121006", "20");
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            try {
                                dataList = new Gson().fromJson(body, new TypeToken<ResultData<ArrayList<String>>>() {
                                }.getType());
                                // A null fallback result maps to "2051121006", as in replyWithImage.
                                error = null != dataList ? toReplyResultError(dataList) : IGGException.exception("2051121006", "20");
                            } catch (JsonSyntaxException e2) {
                                e2.printStackTrace();
                                error = IGGException.exception("2051121003", "20");
                            }
                        }

                        ReplyId id = null;
                        if (null == dataList) {
                            id = handleResult(data);
                        } else {
                            handleResult(dataList);
                        }
                        callback.onResult(error, id);
                    } else {
                        ResultData<ArrayList<String>> dataResult = null;
                        try {
                            // Non-image, non-text replies, including "evaluation", are parsed
                            // straight as a string list.
                            dataResult = new Gson().fromJson(body, new TypeToken<ResultData<ArrayList<String>>>() {
                            }.getType());
                            error = dataResult != null ? toReplyResultError(dataResult) : IGGException.exception("2051121006", "20");
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            error = IGGException.exception("2051121003", "20");
                        }

                        ArrayList<String> reply = handleResult(dataResult);
                        callback.onResult(error, reply);
                    }
                }

                @Override
                public void onError(Exception result) {
                    callback.onError(IGGException.exception("2051121002", "31"), result);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError(IGGException.exception("2051121002", "31"), e);
        }
    }

    private <T> IGGException toRepaymentError(ResultData<T> data) {
        // The envelope and its error object must be non-null, since getError().getCode() is read
        // first; an error code of 0 yields noneException.
        IGGException error;
        int errcode = data.getError().getCode();
        String errMsg = "" + errcode;
        IGGException subError = IGGException.exception(errMsg);
        // Codes 3 and 5 get their own results, wrapping the code as text, e.g. errcode 5 gives
        // "2053111007" with underlying "5".
        if (errcode == 0) {
            error = IGGException.noneException();
        } else if (errcode == 3) {
            error = IGGException.exception("2053111006",
                    "10").underlyingException(subError);
        } else if (errcode == 5) {
            error = IGGException.exception("2053111007",
                    "20").underlyingException(subError);
        } else if (errcode == 0) {
            error = IGGException.exception("2053111008",
                    "10").underlyingException(subError);
        } else {
            // For any other code the status decides, and the underlying exception now holds the
            // status, e.g. errcode 9 with status 400 gives "2053111004" wrapping "400"; any other
            // status gives "2053111000".
            int status = data.getStatus();
            errMsg = "" + status;
            subError = IGGException.exception(errMsg);
            if (status == 400) {
                error = IGGException
                        .exception(
                                "2053111004",
                                "20")
                        .underlyingException(subError);
            } else if (status == 500) {
                error = IGGException.exception("2053111005", "20")
                        .underlyingException(subError);
            } else {
                error = IGGException.exception("2053111000", "10")
                        .underlyingException(subError);
            }
        }
        return error;
    }


    private <T> IGGException toReplyError(ResultData<T> data) {
        // Maps the reply envelope: code 0 means no error; for any other code only the status
        // counts, e.g. errcode 1001 with status 500 gives "2051121005" wrapping "500".
        IGGException error;
        int errcode = data.getError().getCode();
        String desc = "" + errcode;
        IGGException subError = IGGException.exception(desc);
        if (errcode == 0) {
            error = IGGException.noneException();
        } else {
            int status = data.getStatus();
            desc = "" + status;
            subError = IGGException.exception(desc);
            if (status == 400) {
                error = IGGException.exception("2051121004", "20").underlyingException(subError);
            } else if (status == 500) {
                error = IGGException.exception("2051121005", "20").underlyingException(subError);
            } else {
                error = IGGException.exception("2051121000", "10").underlyingException(subError);
            }
        }

        return error;
    }

    private <T> IGGException toReplyResultError(ResultData<T> dataResult) {
        // Produces exactly the same mapping as toReplyError; each is used by one reply method, so
        // a change to one does not reach the other.
        IGGException error;
        int errCode = dataResult.getError().getCode();
        String desc = "" + errCode;
        IGGException subError = IGGException.exception(desc);
        if (errCode == 0) {
            error = IGGException.noneException();
        } else {
            int status = dataResult.getStatus();
            desc = "" + status;
            subError = IGGException.exception(desc);
            if (status == 400) {
                error = IGGException.exception("2051121004", "20").underlyingException(subError);
            } else if (status == 500) {
                error = IGGException.exception("2051121005", "20").underlyingException(subError);
            } else {
                error = IGGException.exception("2051121000", "10").underlyingException(subError);
            }
        }
        return error;
    }

    private <T> IGGException toTicketCreateError(ResultData<T> data) {
        // Code-specific cases come first: 5206 gives "2051121012" and 5207 gives "2051121013",
        // each wrapping the code as text.
        IGGException error;

        int errCode = data.getError().getCode();
        IGGException subError = IGGException.exception("" + errCode);
        if (errCode == 5206) {
            error = IGGException.exception("2051121012",
                    "10").underlyingException(subError);

        } else if (errCode == 5207) {
            error = IGGException.exception("2051121013",
                    "10").underlyingException(subError);
        } else if (errCode == 0) {
            error = IGGException.noneException();
        } else {
            // In this mapper the underlying exception is rebuilt from the error code, not the
            // status, e.g. errCode 9 with status 400 gives "2051121010" wrapping "9".
            int status = data.getStatus();
            subError = IGGException.exception(
                    "" + data.getError().getCode());
            if (status == 400) {
                error = IGGException.exception(
                        "2051121010", "20")
                        .underlyingException(subError);
            } else if (status == 500) {
                error = IGGException.exception(
                        "2051121011", "20")
                        .underlyingException(subError);
            } else {
                error = IGGException.exception("2051121000",
                        "10").underlyingException(subError);
            }

        }

        return error;
    }

    private <T> IGGException toTicketCreateCodeError(ResultData<T> data) {
        // Only 5206 has its own result; 5207 and other nonzero codes go by status, e.g. 5207 with
        // status 400 gives "2051121010" wrapping "400".
        IGGException error;
        int errCode = data.getError().getCode();
        IGGException subError = IGGException.exception("" + errCode);
        if (errCode == 5206) {
            error = IGGException.exception("2051121012",
                    "10").underlyingException(subError);

        } else if (errCode == 0) {
            error = IGGException.noneException();
        } else {
            int status = data.getStatus();
            subError = IGGException.exception("" + status);
            if (status == 400) {
                error = IGGException.exception(
                        "2051121010", "20")
                        .underlyingException(subError);
            } else if (status == 500) {
                error = IGGException.exception(
                        "2051121011", "20")
                        .underlyingException(subError);
            } else {
                error = IGGException.exception("2051121000",
                        "10").underlyingException(subError);
            }

        }

        return error;
    }
    private <T> IGGException toChatContextError(ResultData<T> data) {
        // Same shape as toReplyError with chat-context codes: status 400 gives "2051121017", 500
        // gives "2051121018", and others give the shared "2051121000".
        IGGException error;
        int errcode = data.getError().getCode();
        String desc = "" + errcode;
        IGGException subError = IGGException.exception(desc);
        if (errcode == 0) {
            error = IGGException.noneException();
        } else {
            int status = data.getStatus();
            desc = "" + status;
            subError = IGGException.exception(desc);
            if (status == 400) {
                error = IGGException.exception("2051121017", "20").underlyingException(subError);
            } else if (status == 500) {
                error = IGGException.exception("2051121018", "20").underlyingException(subError);
            } else {
                error = IGGException.exception("2051121000", "10").underlyingException(subError);
            }
        }

        return error;
    }
    private <T> IGGException toLastTicketError(ResultData<T> data) {
        // For last-ticket responses a nonzero code with status 400 gives "2051121022", 500 gives
        // "2051121023", and any other status gives "2051121000" wrapping that status.
        IGGException error;
        int errcode = data.getError().getCode();
        String desc = "" + errcode;
        IGGException subError = IGGException.exception(desc);
        if (errcode == 0) {
            error = IGGException.noneException();
        } else {
            int status = data.getStatus();
            desc = "" + status;
            subError = IGGException.exception(desc);
            if (status == 400) {
                error = IGGException.exception("2051121022", "20").underlyingException(subError);
            } else if (status == 500) {
                error = IGGException.exception("2051121023", "20").underlyingException(subError);
            } else {
                error = IGGException.exception("2051121000", "10").underlyingException(subError);
            }
        }

        return error;
    }
    private <T> IGGException toTicketDetailError(ResultData<T> data) {
        // Ticket-detail counterpart of toLastTicketError: status 400 gives "2051121027" and 500
        // gives "2051121028", each wrapping the status as text.
        IGGException error;
        int errcode = data.getError().getCode();
        String desc = "" + errcode;
        IGGException subError = IGGException.exception(desc);
        if (errcode == 0) {
            error = IGGException.noneException();
        } else {
            int status = data.getStatus();
            desc = "" + status;
            subError = IGGException.exception(desc);
            if (status == 400) {
                error = IGGException.exception("2051121027", "20").underlyingException(subError);
            } else if (status == 500) {
                error = IGGException.exception("2051121028", "20").underlyingException(subError);
            } else {
                error = IGGException.exception("2051121000", "10").underlyingException(subError);
            }
        }

        return error;
    }
    private <T> IGGException toTicketListError(ResultData<T> data) {
        // For ticket lists, status 400 gives "2051121032" and 500 gives "2051121033"; a code of 0
        // gives noneException whatever the status.
        IGGException error;
        int errcode = data.getError().getCode();
        String desc = "" + errcode;
        IGGException subError = IGGException.exception(desc);
        if (errcode == 0) {
            error = IGGException.noneException();
        } else {
            int status = data.getStatus();
            desc = "" + status;
            subError = IGGException.exception(desc);
            if (status == 400) {
                error = IGGException.exception("2051121032", "20").underlyingException(subError);
            } else if (status == 500) {
                error = IGGException.exception("2051121033", "20").underlyingException(subError);
            } else {
                error = IGGException.exception("2051121000", "10").underlyingException(subError);
            }
        }
        return error;
    }

    private <T> IGGException toCategoryInfoError(ResultData<T> data) {
        // Category mapping: status 400 gives "2051111017", 500 gives "2051111018", and others give
        // "2051111013", which is not the "2051121000" the ticket mappers use.
        IGGException error;
        int errcode = data.getError().getCode();
        String desc = "" + errcode;
        IGGException subError = IGGException.exception(desc);
        if (errcode == 0) {
            error = IGGException.noneException();
        } else {
            int status = data.getStatus();
            desc = "" + status;
            subError = IGGException.exception(desc);
            if (status == 400) {
                error = IGGException.exception("2051111017", "20").underlyingException(subError);
            } else if (status == 500) {
                error = IGGException.exception("2051111018", "20").underlyingException(subError);
            } else {
                error = IGGException.exception("2051111013", "10").underlyingException(subError);
            }
        }
        return error;
    }
    private <T> IGGException toCategoriesError(ResultData<T> data) {
        // Gives the same codes as toCategoryInfoError for every input, so loadCategories and
        // loadCategoryInfo report failures alike.
        IGGException error;
        int errcode = data.getError().getCode();
        String desc = "" + errcode;
        IGGException subError = IGGException.exception(desc);
        if (errcode == 0) {
            error = IGGException.noneException();
        } else {
            int status = data.getStatus();
            desc = "" + status;
            subError = IGGException.exception(desc);
            if (status == 400) {
                error = IGGException.exception("2051111017", "20").underlyingException(subError);
            } else if (status == 500) {
                error = IGGException.exception("2051111018", "20").underlyingException(subError);
            } else {
                error = IGGException.exception("2051111013", "10").underlyingException(subError);
            }
        }

        return error;
    }

}
