/*
 * Calls the FAQ endpoints of the CRM API: category lists, the questions in a category, keyword
 * search, a single question, and posting a reply to a question. Each public method builds its path
 * and params and sends them through CrmHttpClient with the common headers from BaseModel. It then
 * parses the JSON reply with Gson into a ResultData and reports an IGGException, together with the
 * data or the cause, through its callback. Each endpoint has a private builder that turns a parsed
 * reply's error code and HTTP status into that endpoint's IGGException. The data comes only from
 * handleResult, so it is null unless the reply's status is 200, whatever exception is reported.
 */
package com.syvitia.crm.model.faq.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.syvitia.crm.model.BaseModel;
import com.syvitia.crm.model.CrmHttpClient;
import com.syvitia.crm.model.ResponseCallback;
import com.syvitia.crm.model.bean.ResultData;
import com.syvitia.crm.model.faq.bean.FAQInfo;
import com.syvitia.crm.model.faq.bean.FAQKeywordSearchResult;
import com.syvitia.crm.model.faq.bean.FAQType;
import com.syvitia.crm.model.faq.callback.CategoriesCallback;
import com.syvitia.crm.model.faq.callback.FAQEvaluationCallback;
import com.syvitia.crm.model.faq.callback.FAQInfoCallback;
import com.syvitia.crm.model.faq.callback.FAQInfoListCallback;
import com.syvitia.crm.model.faq.callback.FAQSearchCallback;
import com.syvitia.sdk.error.IGGException;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 *  API 实现： FAQ 分类，问题，提交评价
 */

public class FAQModel extends BaseModel {

    /**
     * ROOT_PARENT_ID (-1) is never sent: passing it leaves out the parent_id param altogether.
     */
    private static final String CATEGORIES_PATH = "/faq/categories";
    private static final String PARENT_ID_KEY = "parent_id";
    public static final int ROOT_PARENT_ID = -1;

    /**
     * Path templates take the id through String.format with %d. The category-questions request
     * also adds from and amount as query params.
     */
    private static final String CATEGORY_QUESTIONS_PATH = "/faq/category/%d/questions";
    private static final String FROM_KEY = "from";
    private static final String AMOUNT_KEY = "amount";

    /**
     * The search endpoint, queried with the keywords param.
     */
    private static final String QUESTIONS_PATH = "/faq/questions";
    private static final String QUESTION_IDS_KEY = "question_ids";
    private static final String KEYWORDS_KEY = "keywords";

    /**
     * Template for one question: id 42 gives "/faq/question/42".
     */
    private static final String QUESTION_PATH = "/faq/question/%d";

    /**
     * 错误码末位说明：
     * 2 请求失败
     * 3 返回的数据解析失败
     * 4 错误（http 400）
     * 5 错误（http 500）
     * 6 返回的数据为空
     */
    public void getCategories(int parentId, final CategoriesCallback callback) {
        // For example, parentId 7 sends parent_id=7, while parentId -1 leaves params null, so
        // getRequest adds no query.
        Map<String, String> params = null;
        try {
            if (parentId != ROOT_PARENT_ID) {
                params = new HashMap<>();
                params.put(PARENT_ID_KEY, String.valueOf(parentId));
            }
            CrmHttpClient.getInstance().getRequest(API_VERSION_PREFIX, CATEGORIES_PATH, buildCommonHeaders(), params, new ResponseCallback() {
                @Override
                public void onError(Exception e) {
                    // On a transport failure the code ends in 2, and the cause goes in the second
                    // argument through the onResult overload that takes an Exception rather than
                    // data.
                    callback.onResult(IGGException.exception("2052111002", "31"), e);
                }

                @Override
                public void onSuccess(String response) {
                    ResultData<ArrayList<FAQType>> resultData = null;
                    ResultData<ArrayList<String>> resultError = null;
                    IGGException iggException;
                    Gson gson = new Gson();
                    // The reply is first parsed with its data read as a category list. If the body
                    // does not fit that shape, Gson throws, and the catch reparses it with the
                    // data read as a string list, so the status and error fields can still be read
                    // when the data field holds something else.
                    try {
                        resultData = gson.fromJson(response, new TypeToken<ResultData<ArrayList<FAQType>>>() { }.getType());
                        // A null parse result gives the code ending in 6, and any other result is
                        // judged by buildCategoryException.
                        iggException = resultData != null ? buildCategoryException(resultData): IGGException.exception("2052111006", "20");
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        try {
                            resultError = gson.fromJson(response, new TypeToken<ResultData<ArrayList<String>>>() { }.getType());
                            iggException = resultError != null ? buildCategoryException(resultError): IGGException.exception("2052111006", "20");
                        } catch (JsonSyntaxException e1) {
                            e1.printStackTrace();
                            // When neither shape parses, the code ends in 3 and both results stay
                            // null.
                            iggException = IGGException.exception("2052111003", "20");
                        }

                    }
                    ArrayList<FAQType> data;
                    // resultError is set only when the first parse failed and the fallback worked.
                    // In that case data is forced to null, but handleResult still runs, so the
                    // error is logged and code 4003 still broadcasts. When both parses fail,
                    // handleResult gets null and returns null.
                    if (resultError == null) {
                        data = handleResult(resultData);
                    } else {
                        handleResult(resultError);
                        data = null;
                    }
                    callback.onResult(iggException, data);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // A failure thrown while the request is issued gets the same code as a transport
            // error.
            callback.onResult(IGGException.exception("2052111002", "31"), e);
        }
    }

    /**
     * Checks the body's error code before the HTTP status, so error code 0 gives noneException
     * even when the status is 500. Otherwise status 400 gives the code ending in 4, status 500 the
     * code ending in 5, and any other status the code ending in 0. Each of these wraps an
     * underlying exception whose code is the status as text, for example "400".
     */
    private <T> IGGException buildCategoryException(ResultData<T> result) {
        IGGException iggException = null;
        int status = result.getError().getCode();
        int httpcode = result.getStatus();
        if (status == 0) {
            iggException = IGGException.noneException();
        } else if (httpcode == 400) {
            iggException = IGGException.exception("2052111004", "20").underlyingException(IGGException.exception(String.valueOf(httpcode)));
        } else if (httpcode == 500) {
            iggException = IGGException.exception("2052111005", "20").underlyingException(IGGException.exception(String.valueOf(httpcode)));
        } else {
            // For example, status 200 with a nonzero error code lands here. The callback then gets
            // this exception, wrapping "200", while handleResult still returns the data.
            iggException = IGGException.exception("2052111000", "10").underlyingException(IGGException.exception(String.valueOf(httpcode)));

        }
        return iggException;
    }

    /**
     * For example, from 0, amount 20 and categoryId 5 request "/faq/category/5/questions" with
     * from=0 and amount=20 in the query. The values are sent as given, with no range check.
     */
    public void getQuestionsByCategory(int from, int amount, int categoryId, final FAQInfoListCallback callback) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put(FROM_KEY, String.valueOf(from));
            params.put(AMOUNT_KEY, String.valueOf(amount));
            // Locale.ENGLISH keeps %d in ASCII digits. Under some device locales, default
            // formatting would put other digit characters into the path.
            String path = String.format(Locale.ENGLISH, CATEGORY_QUESTIONS_PATH, categoryId);
            CrmHttpClient.getInstance().getRequest(API_VERSION_PREFIX, path, buildCommonHeaders(), params, new ResponseCallback() {
                @Override
                public void onError(Exception e) {
                    callback.onResult(IGGException.exception("2052141002", "31"), e);
                }

                @Override
                public void onSuccess(String response) {
                    ResultData<ArrayList<FAQInfo>> resultData = null;
                    ResultData<ArrayList<String>> resultError = null;
                    IGGException iggException;
                    Gson gson = new Gson();
                    // Uses the same two-stage parse as getCategories, first reading the data as a
                    // list of FAQInfo, and reports with this endpoint's own codes.
                    try {
                        resultData = gson.fromJson(response, new TypeToken<ResultData<ArrayList<FAQInfo>>>() { }.getType());
                        // A parsed reply is judged by buildQuestionListException, and a null one
                        // gets the code ending in 6.
                        iggException = resultData != null ? buildQuestionListException(resultData): IGGException.exception("2052141006", "20");
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        try {
                            resultError = gson.fromJson(response, new TypeToken<ResultData<ArrayList<String>>>() { }.getType());
                            iggException = resultError != null ? buildQuestionListException(resultError): IGGException.exception("2052141006", "20");
                        } catch (JsonSyntaxException e1) {
                            e1.printStackTrace();
                            iggException = IGGException.exception("2052141003", "20");
                        }
                    }
                    ArrayList<FAQInfo> data;
                    if (resultError == null) {
                        data = handleResult(resultData);
                    } else {
                        handleResult(resultError);
                        data = null;
                    }
                    callback.onResult(iggException, data);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // A failure thrown while the request is issued reuses the transport-failure code.
            callback.onResult(IGGException.exception("2052141002", "31"), e);
        }
    }

    /**
     * Uses the same decision order as buildCategoryException with the question-list codes: error
     * code 0 first, then HTTP 400, then 500, then any other status.
     */
    private <T> IGGException buildQuestionListException(ResultData<T> result) {
        IGGException iggException = null;
        int status = result.getError().getCode();
        int httpcode = result.getStatus();
        if (status == 0) {
            iggException = IGGException.noneException();
        } else if (httpcode == 400) {
            iggException = IGGException.exception("2052141004", "20").underlyingException(IGGException.exception(String.valueOf(httpcode)));
        } else if (httpcode == 500) {
            iggException = IGGException.exception("2052141005", "20").underlyingException(IGGException.exception(String.valueOf(httpcode)));
        } else {
            iggException = IGGException.exception("2052141000", "10").underlyingException(IGGException.exception(String.valueOf(httpcode)));
        }
        return iggException;
    }

    /**
     * Form keys and the path template for posting a reply. The values field carries a JSON object
     * as text rather than a plain string.
     */
    private static final String TYPE_KEY = "type";
    private static final String VALUES_KEY = "values";
    private static final String CONTENT_KEY = "content";
    private static final String QUESTION_REPLY_PATH = "/faq/question/%d/reply";

    public void replyToQuestion(int questionId, String evaluateType, String content, final FAQEvaluationCallback callback) {
        try {
            // Both evaluateType and content must be non-null. Otherwise no request is sent, and
            // the callback at once gets the code ending in 1.
            if (evaluateType != null && content != null) {
                Map<String, String> params = new HashMap<>();
                params.put(TYPE_KEY, evaluateType);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty(CONTENT_KEY, content);
                // For example, content "thanks" gives values = {"content":"thanks"}.
                // JsonObject.toString escapes any quotes inside content.
                params.put(FAQModel.VALUES_KEY, jsonObject.toString());
                String path = String.format(Locale.ENGLISH, QUESTION_REPLY_PATH, questionId);
                CrmHttpClient.getInstance().postForm(API_VERSION_PREFIX, path, buildCommonHeaders(), params, new ResponseCallback() {
                    @Override
                    public void onError(Exception e) {
                        callback.onResult(IGGException.exception("2052131002", "31"), e);
                    }

                    @Override
                    public void onSuccess(String response) {
                        ResultData<ArrayList<String>> resultData = null;
                        IGGException iggException;
                        Gson gson = new Gson();
                        // Only one parse is tried here: a body whose data does not fit a string
                        // list gives the code ending in 3, with no fallback shape.
                        try {
                            resultData = gson.fromJson(response, new TypeToken<ResultData<ArrayList<String>>>() { }.getType());
                            iggException = resultData != null ? buildReplyException(resultData): IGGException.exception("2052131006", "20");
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            iggException = IGGException.exception("2052131003", "20");
                        }
                        // Runs even when parsing failed. A null resultData makes handleResult
                        // return null without logging.
                        ArrayList<String> data = handleResult(resultData);
                        callback.onResult(iggException, data);
                    }
                });
            } else {
                // The cast picks the Exception overload of onResult, because a bare null would
                // match both that overload and the data overload.
                callback.onResult(IGGException.exception("2052131001", "10"), (Exception) null);
            }
        } catch (IOException e) {
            e.printStackTrace();
            callback.onResult(IGGException.exception("2052131002", "31"), e);
        }
    }

    /**
     * Applies the same rules as the other builders, using the reply codes.
     */
    private <T> IGGException buildReplyException(ResultData<T> result) {
        IGGException iggException = null;
        int status = result.getError().getCode();
        int httpcode = result.getStatus();
        if (status == 0) {
            iggException = IGGException.noneException();
        } else if (httpcode == 400) {
            iggException = IGGException.exception("2052131004", "20").underlyingException(IGGException.exception(String.valueOf(httpcode)));
        } else if (httpcode == 500) {
            iggException = IGGException.exception("2052131005", "20").underlyingException(IGGException.exception(String.valueOf(httpcode)));
        } else {
            iggException = IGGException.exception("2052131000", "10").underlyingException(IGGException.exception(String.valueOf(httpcode)));
        }
        return iggException;
    }

    /**
     * The keyword is URL-encoded as UTF-8 before it goes into params. UnsupportedEncodingException
     * is an IOException, so it would land in the catch below.
     */
    public void searchQuestions(String  keyword, final FAQSearchCallback callback) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put(KEYWORDS_KEY, URLEncoder.encode(keyword, "UTF-8"));
            CrmHttpClient.getInstance().getRequest(API_VERSION_PREFIX, QUESTIONS_PATH, buildCommonHeaders(), params, new ResponseCallback() {
                @Override
                public void onError(Exception e) {
                    callback.onResult(IGGException.exception("2052151002", "31"), e);
                }

                @Override
                public void onSuccess(String response) {
                    ResultData<FAQKeywordSearchResult> resultData = null;
                    ResultData<ArrayList<String>> resultError = null;
                    IGGException iggException;
                    Gson gson = new Gson();
                    try {
                        // First reads the data as one FAQKeywordSearchResult object, then falls
                        // back to a string list as getCategories does.
                        resultData = gson.fromJson(response, new TypeToken<ResultData<FAQKeywordSearchResult>>() { }.getType());
                        iggException = resultData != null ? buildKeywordException(resultData): IGGException.exception("2052151006", "20");
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        try {
                            resultError = gson.fromJson(response, new TypeToken<ResultData<ArrayList<String>>>() { }.getType());
                            iggException = resultError != null ? buildKeywordException(resultError): IGGException.exception("2052151006", "20");
                        } catch (JsonSyntaxException e1) {
                            e1.printStackTrace();
                            iggException = IGGException.exception("2052151003", "20");
                        }
                    }
                    FAQKeywordSearchResult data;
                    if (resultError == null) {
                        data = handleResult(resultData);
                    } else {
                        handleResult(resultError);
                        data = null;
                    }
                    callback.onResult(iggException, data);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            callback.onResult(IGGException.exception("2052151002", "31"), e);
        }
    }

    /**
     * Uses the same decision order as the other builders, but here any status other than 400 or
     * 500 gives the code ending in 1.
     */
    private <T> IGGException buildKeywordException(ResultData<T> result) {
        IGGException iggException = null;
        int status = result.getError().getCode();
        int httpcode = result.getStatus();
        if (status == 0) {
            iggException = IGGException.noneException();
        } else if (httpcode == 400) {
            iggException = IGGException.exception("2052151004", "20").underlyingException(IGGException.exception(String.valueOf(httpcode)));
        } else if (httpcode == 500) {
            iggException = IGGException.exception("2052151005", "20").underlyingException(IGGException.exception(String.valueOf(httpcode)));
        } else {
            iggException = IGGException.exception("2052151001", "10").underlyingException(IGGException.exception(String.valueOf(httpcode)));
        }
        return iggException;
    }

    /**
     * Requests one question by id with no query params and reads the reply's data as a single
     * FAQInfo. It reports with the same codes that searchQuestions uses.
     */
    public void getQuestion(int questionId, final FAQInfoCallback callback) {
        try {
            String path = String.format(Locale.ENGLISH, QUESTION_PATH, questionId);
            CrmHttpClient.getInstance().getRequest(API_VERSION_PREFIX, path, buildCommonHeaders(), null, new ResponseCallback() {
                @Override
                public void onError(Exception e) {
                    callback.onResult(IGGException.exception("2052151002", "31"), e);
                }

                @Override
                public void onSuccess(String response) {
                    ResultData<FAQInfo> resultData = null;
                    ResultData<ArrayList<String>> resultError = null;
                    IGGException iggException;
                    Gson gson = new Gson();
                    try {
                        resultData = gson.fromJson(response, new TypeToken<ResultData<FAQInfo>>() { }.getType());
                        iggException = resultData != null ? buildQuestionException(resultData): IGGException.exception("2052151006", "20");
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        try {
                            resultError = gson.fromJson(response, new TypeToken<ResultData<ArrayList<String>>>() { }.getType());
                            iggException = resultError != null ? buildQuestionException(resultError): IGGException.exception("2052151006", "20");
                        } catch (JsonSyntaxException e1) {
                            e1.printStackTrace();
                            iggException = IGGException.exception("2052151003", "20");
                        }
                    }
                    FAQInfo data;
                    if (resultError == null) {
                        // Null whenever the status is not 200, even if the reply parsed as a
                        // FAQInfo.
                        data = handleResult(resultData);
                    } else {
                        handleResult(resultError);
                        data = null;
                    }
                    callback.onResult(iggException, data);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            callback.onResult(IGGException.exception("2052151002", "31"), e);
        }
    }

    /**
     * Uses the same decision order as buildKeywordException, except that other statuses give the
     * code ending in 0.
     */
    private <T> IGGException buildQuestionException(ResultData<T> result) {
        IGGException iggException = null;
        int status = result.getError().getCode();
        int httpcode = result.getStatus();
        if (status == 0) {
            iggException = IGGException.noneException();
        } else if (httpcode == 400) {
            iggException = IGGException.exception("2052151004", "20").underlyingException(IGGException.exception(String.valueOf(httpcode)));
        } else if (httpcode == 500) {
            iggException = IGGException.exception("2052151005", "20").underlyingException(IGGException.exception(String.valueOf(httpcode)));
        } else {
            iggException = IGGException.exception("2052151000", "10").underlyingException(IGGException.exception(String.valueOf(httpcode)));

        }
        return iggException;
    }
}
