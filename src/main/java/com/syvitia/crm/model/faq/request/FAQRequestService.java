/*
 * Wraps the FAQ endpoints: submitting an evaluation of a question, listing categories, listing a
 * category's questions page by page, fetching one question by id, and searching by keywords. Each
 * method builds its path and parameters and sends them with the common dynamic headers through the
 * shared IGGCRMRequestService under "/v1". It then adapts the reply to its own callback. The four
 * read methods parse the reply in two steps: first as the expected ResultData type, and only after
 * a JsonSyntaxException as a ResultData of string list, which they treat as an error reply.
 * Transport failures and IOExceptions reach onFailure, while every parsed or unparsed reply
 * reaches onResponse.
 */
package com.syvitia.crm.model.faq.request;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.syvitia.crm.model.IGGCRMRequestService;
import com.syvitia.crm.model.IGGHttpCallback;
import com.syvitia.crm.model.IGGModuleBaseRequest;
import com.syvitia.crm.model.bean.ResultData;
import com.syvitia.crm.model.faq.bean.FAQInfo;
import com.syvitia.crm.model.faq.bean.FAQKeywordSearchResult;
import com.syvitia.crm.model.faq.bean.FAQType;
import com.syvitia.crm.model.faq.response.CommitEvaluationCallback;
import com.syvitia.crm.model.faq.response.FAQCategoriesCallback;
import com.syvitia.crm.model.faq.response.FAQListCallback;
import com.syvitia.crm.model.faq.response.FAQSearchByIdCallback;
import com.syvitia.crm.model.faq.response.FAQSearchCallback;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * FAQ相关请求
 */
public class FAQRequestService extends IGGModuleBaseRequest {

    //FAQ分类根节点，不带parent_id参数
    public static final int INVALID_PARENT_ID = -1;

    /**
     * Category list endpoint; which level is listed depends on the optional parent_id query
     * parameter.
     */
    private static final String API_FAQ_CATEGORIES = "/faq/categories";
    /**
     * Templates with %d are filled by String.format with Locale.ENGLISH so the id is written in
     * ASCII digits, e.g. question 42 gives "/faq/question/42/reply".
     */
    private static final String API_FAQ_EVALUATION = "/faq/question/%d/reply";
    private static final String API_FAQ = "/faq/category/%d/questions";
    /**
     * Keyword search endpoint; nothing goes in its path.
     */
    private static final String API_FAQ_SEARCH = "/faq/questions";
    private static final String API_FAQ_SEARCH_BY_ID = "/faq/question/%d";

    private static final String API_FAQ_CATEGORIES_PARENT_ID_PARAM = "parent_id";
    private static final String API_FAQ_EVALUATION_TYPE_PARAM = "type";
    private static final String API_FAQ_EVALUATION_VALUES_PARAM = "values";
    /**
     * Key inside the JSON object that is sent as the "values" form parameter.
     */
    private static final String API_FAQ_EVALUATION_VALUES_PARAM_JSON_CONTENT_KEY = "content";
    private static final String API_FAQ_FROM_PARAM = "from";
    private static final String API_FAQ_AMOUNT_PARAM = "amount";
    private static final String API_FAQ_SEARCH_KEYWORDS_PARAM = "keywords";
    private static final String API_FAQ_SEARCH_QUESTION_IDS_PARAM = "question_ids";

    /**
     * 提交问题评价，type或content为空时不请求
     *
     * @param questionId
     * @param type
     * @param content
     */
    public void commitEvaluationByQuestionId(final int questionId, final String type, final String content, final CommitEvaluationCallback callback) {
        // Returns without calling the callback, so a caller passing a null type or content gets
        // neither onResponse nor onFailure.
        if (type == null || content == null)
            return;
        try {
            Map<String, String> params = new HashMap<>();
            params.put(API_FAQ_EVALUATION_TYPE_PARAM, type);
            // The content is wrapped in a JSON object and sent as a string, e.g. content "ok"
            // becomes values={"content":"ok"} next to the type parameter.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(API_FAQ_EVALUATION_VALUES_PARAM_JSON_CONTENT_KEY, content);
            params.put(API_FAQ_EVALUATION_VALUES_PARAM, jsonObject.toString());
            // Posts a parameter map rather than a JSON body, so the common headers are used
            // without an added content type.
            IGGCRMRequestService.getInstance().postRequestByURLConnection("/v1", String.format(Locale.ENGLISH, API_FAQ_EVALUATION, questionId),
                    getDynamicCommonHeadParam(), params, new IGGHttpCallback() {
                        @Override
                        public void onFailure(final Exception e) {
                            callback.onFailure(e);
                        }

                        @Override
                        public void onResponse(String responseString) {
                            Gson gson = new Gson();
                            ResultData<ArrayList<String>> result = null;
                            try {
                                // Only one shape is tried here; on a parse error result stays null
                                // and is still passed to getResultDataContent.
                                result = gson.fromJson(responseString, new TypeToken<ResultData<ArrayList<String>>>() {
                                }.getType());
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            // The extracted content is cast to a string list and handed to
                            // onResponse as is.
                            ArrayList<String> content = (ArrayList<String>) getResultDataContent(result);
                            callback.onResponse(content);
                        }
                    });
        } catch (IOException e) {
            // An IOException is printed and passed to the callback's onFailure, as in the other FAQ
            // requests.
            e.printStackTrace();
            callback.onFailure(e);
        }
    }

    /**
     * 获取FAQ根节点除外的分类
     */
    public void requestFAQCategories(int parentId, final FAQCategoriesCallback callback) {
        try {
            // A null map sends no query parameters. Passing INVALID_PARENT_ID (-1) omits
            // parent_id, while parentId 7 sends parent_id=7.
            Map<String, String> params = null;
            if (INVALID_PARENT_ID != parentId) {
                params = new HashMap<>();
                params.put(API_FAQ_CATEGORIES_PARENT_ID_PARAM, String.valueOf(parentId));
            }
            IGGCRMRequestService.getInstance().getRequestByURLConnection("/v1", API_FAQ_CATEGORIES, getDynamicCommonHeadParam(), params, new IGGHttpCallback() {
                @Override
                public void onFailure(Exception e) {
                    callback.onFailure(e);
                }

                @Override
                public void onResponse(String responseString) {
                    ArrayList<FAQType> allFAQType = null;
                    Gson gson = new Gson();
                    ResultData<ArrayList<FAQType>> resultFAQType = null;
                    ResultData<ArrayList<String>> resultError = null;

                    try {
                        // First try the success shape: a ResultData wrapping a list of FAQType.
                        resultFAQType = gson.fromJson(responseString, new TypeToken<ResultData<ArrayList<FAQType>>>() {
                        }.getType());
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        try {
                            // Fallback: a body that did not fit the success shape is read as a
                            // ResultData of string list and treated as an error reply.
                            resultError = gson.fromJson(responseString, new TypeToken<ResultData<ArrayList<String>>>() {
                            }.getType());
                        } catch (JsonSyntaxException e1) {
                            e1.printStackTrace();
                        }
                    }
                    // resultError is non-null only when the first parse failed and the second
                    // succeeded. If both parses fail, both are null and the null resultFAQType is
                    // the one passed to getResultDataContent.
                    if (null == resultError) {
                        allFAQType = (ArrayList<FAQType>) getResultDataContent(resultFAQType);
                    } else {
                        // The return value from the error result is discarded, so the callback
                        // receives a null list in this branch.
                        getResultDataContent(resultError);
                    }
                    // Called in every parse outcome, so a null list here means the reply could not
                    // be read as categories, not that the request failed to send.
                    callback.onResponse(allFAQType);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailure(e);
        }
    }

    /**
     * 获取FAQ根节点除外的分类具体的条目内容
     */
    public void requestFAQListByCategoriesId(int from, int amount, int categoriesId, final FAQListCallback callback) {
        try {
            // from and amount are sent unchecked as paging query values, e.g. from 0 and amount 20
            // become the strings "0" and "20".
            Map<String, String> params = new HashMap<>();
            params.put(API_FAQ_FROM_PARAM, String.valueOf(from));
            params.put(API_FAQ_AMOUNT_PARAM, String.valueOf(amount));
            // The category id fills the path, e.g. 5 gives "/faq/category/5/questions".
            IGGCRMRequestService.getInstance().getRequestByURLConnection("/v1", String.format(Locale.ENGLISH, API_FAQ, categoriesId), getDynamicCommonHeadParam(), params, new IGGHttpCallback() {
                @Override
                public void onFailure(Exception e) {
                    callback.onFailure(e);
                }

                @Override
                public void onResponse(String responseString) {
                    ArrayList<FAQInfo> faqInfo = null;
                    Gson gson = new Gson();
                    ResultData<ArrayList<FAQInfo>> resultListFAQInfo = null;
                    ResultData<ArrayList<String>> resultError = null;
                    try {
                        resultListFAQInfo = gson.fromJson(responseString, new TypeToken<ResultData<ArrayList<FAQInfo>>>() {
                        }.getType());
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        try {
                            resultError = gson.fromJson(responseString, new TypeToken<ResultData<ArrayList<String>>>() {
                            }.getType());
                        } catch (JsonSyntaxException e1) {
                            e1.printStackTrace();
                        }
                    }
                    // Same two-step decision as for categories: a failed first parse followed by a
                    // readable error shape leaves faqInfo null.
                    if (null == resultError) {
                        faqInfo = (ArrayList<FAQInfo>) getResultDataContent(resultListFAQInfo);
                    } else {
                        getResultDataContent(resultError);
                    }
                    callback.onResponse(faqInfo);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailure(e);
        }
    }

    /**
     * 根据问题id找到问题和答案
     */
    public void requestSearchFAQById(int questionId, final FAQSearchByIdCallback callback) {
        try {
            // No query parameters are sent; the id travels only in the path, e.g. 42 gives
            // "/faq/question/42".
            IGGCRMRequestService.getInstance().getRequestByURLConnection("/v1", String.format(Locale.ENGLISH, API_FAQ_SEARCH_BY_ID, questionId), getDynamicCommonHeadParam(), null, new IGGHttpCallback() {
                @Override
                public void onFailure(Exception e) {
                    callback.onFailure(e);
                }

                @Override
                public void onResponse(String responseString) {
                    FAQInfo faqInfo = null;
                    Gson gson = new Gson();
                    ResultData<FAQInfo> resultFAQInfo = null;
                    ResultData<ArrayList<String>> resultError = null;

                    try {
                        // The success shape here is a single FAQInfo object rather than a list.
                        resultFAQInfo = gson.fromJson(responseString, new TypeToken<ResultData<FAQInfo>>() {
                        }.getType());
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        try {
                            resultError = gson.fromJson(responseString, new TypeToken<ResultData<ArrayList<String>>>() {
                            }.getType());
                        } catch (JsonSyntaxException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (null == resultError) {
                        // The extracted content is cast to one FAQInfo; in the error branch
                        // faqInfo stays null.
                        faqInfo = (FAQInfo) getResultDataContent(resultFAQInfo);
                    } else {
                        getResultDataContent(resultError);
                    }
                    callback.onResponse(faqInfo);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailure(e);
        }
    }

    /**
     * 根据关键字找到问题列表
     */
    public void requestSearchFAQByKeywords(String keyword, final FAQSearchCallback callback) {
        try {
            Map<String, String> params = new HashMap<>();
            // The keyword is URL-encoded as UTF-8 before going into the map, e.g. "log in" becomes
            // "log+in". A null keyword makes URLEncoder.encode throw a NullPointerException, which
            // is not caught here.
            params.put(API_FAQ_SEARCH_KEYWORDS_PARAM, URLEncoder.encode(keyword,"UTF-8"));
            IGGCRMRequestService.getInstance().getRequestByURLConnection("/v1", API_FAQ_SEARCH, getDynamicCommonHeadParam(), params, new IGGHttpCallback() {
                @Override
                public void onFailure(Exception e) {
                    callback.onFailure(e);
                }

                @Override
                public void onResponse(String responseString) {
                    FAQKeywordSearchResult faqKeywordSearchResult = null;
                    Gson gson = new Gson();
                    ResultData<FAQKeywordSearchResult> resultFAQKeywordSearchResult = null;
                    ResultData<ArrayList<String>> resultError = null;
                    try {
                        // The success shape is a single FAQKeywordSearchResult object.
                        resultFAQKeywordSearchResult = gson.fromJson(responseString, new TypeToken<ResultData<FAQKeywordSearchResult>>() {
                        }.getType());
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        try {
                            resultError = gson.fromJson(responseString, new TypeToken<ResultData<ArrayList<String>>>() {
                            }.getType());
                        } catch (JsonSyntaxException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (null == resultError) {
                        // The extracted content is cast to FAQKeywordSearchResult; after an error
                        // reply the callback gets null instead.
                        faqKeywordSearchResult = (FAQKeywordSearchResult) getResultDataContent(resultFAQKeywordSearchResult);
                    } else {
                        getResultDataContent(resultError);
                    }
                    callback.onResponse(faqKeywordSearchResult);
                }
            });
        } catch (IOException e) {
            // Here the catch also receives an UnsupportedEncodingException from the encoding step,
            // since that is an IOException.
            e.printStackTrace();
            callback.onFailure(e);
        }
    }
}
