/*
 * Turns a list of form item descriptions, and the matching field views under a root view, into
 * upload parameters. buildFormData finds each item's view by its numeric id and checks the
 * "required" and "email" filters. It then writes the field's result back into the item and
 * serializes the item into a JSON array, while file fields also register their comma-separated
 * paths as numbered image entries. On success it returns (true, map), where the map holds the
 * extra params, the files map and the max-size map under the three key constants; a failed check
 * returns (false, message).
 */
package com.syvitia.crm.module.ticket.dynamicform;

import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.syvitia.crm.R;
import com.syvitia.crm.common.utils.StringUtils;
import com.syvitia.crm.model.ticket.bean.FormItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态表单工具类，实现一些通用方法和属性等
 */
public class FormDataCollector {

    /**
     * Prefix for keys in the files map; a running counter is appended, giving image0, image1 and
     * so on.
     */
    public final static String IMAGE_KEY = "image";
    public final static String EXTRA_PARAMS_KEY = "extra_parmas";
    public final static String FILES_KEY = "files";
    public final static String MAX_SIZE_KEY = "maxsize";
    public final static String EMAIL_KEY = "email";
    public final static String BOUNDARY = "-----demo---crm";

    /**
     * The Pair's second value is either the parameter map or an error string, so callers must
     * branch on the Boolean before casting. Items are handled in list order, and the first failing
     * check returns at once, discarding everything gathered so far.
     */
    public static Pair<Boolean, ? extends Object> buildFormData(View rootView, List<FormItem> formItems) {
        final HashMap<String, Object> paramMap = new HashMap<>();
        String error = "";

        if (rootView != null && formItems != null && formItems.size() > 0) {
            Map<String, String> params = new HashMap<>();
            // Seeded with an empty string so the email key is present even when no email-filtered
            // field has a value; each valid email overwrites it, so with several the last one
            // wins.
            params.put(EMAIL_KEY, "");
            Map<String, String> files = new HashMap<>();
            Map<String, String> maxSize = new HashMap<>();
            paramMap.put(EXTRA_PARAMS_KEY, params);
            paramMap.put(FILES_KEY, files);
            paramMap.put(MAX_SIZE_KEY, maxSize);

            Gson gson = new Gson();
            JsonArray array = new JsonArray();
            // Counts images across every file field rather than per field, so keys stay unique in
            // the shared files map.
            int i = 0;

            for (FormItem item : formItems) {
                // The item id must be a decimal integer string equal to the view id, or parseInt
                // throws; an item whose view isn't found under rootView is skipped with no
                // validation and no output.
                DynamicFormField field = (DynamicFormField) rootView.findViewById(Integer.parseInt(item.getId()));
                if (field == null) {
                    continue;
                }

                String[] validates = item.getFilter();
                boolean require = false;
                if (validates != null && validates.length > 0) {
                    for (String v : validates) {
                        if ("required".equals(v)) {
                            require = true;
                        }
                    }
                }
                String result = field.getResult();
                // A required field with an empty result stops the whole build and returns the
                // localized incomplete-field message, formatted with the item's title.
                if (require && StringUtils.isEmpty(result)) {
                    return new Pair<Boolean, String>(false, String.format(rootView.getContext().getString(R.string.form_uncomplete_tip), item.getTitle()));
                }

                String type = item.getType();

                // Only these four text-like types, plus select and file, reach the JSON array; an
                // item of any other type is checked for required but left out of form_data.
                if ("text".equals(type) || "textarea".equals(type)
                        || "hidden".equals(type) || "datetime".equals(type)) {
                    if (validates != null && validates.length > 0) {
                        for (String v : validates) {
                            // Email format is checked only when a value is present, so an empty
                            // optional email field passes.
                            if ("email".equals(v) && !StringUtils.isEmpty(result)) {
                                if (!StringUtils.isEmail(result)) {
                                    return new Pair<Boolean, String>(false, String.format(rootView.getContext().getString(R.string.email_format_error), item.getTitle()));
                                } else {
                                    params.put(EMAIL_KEY, result);
                                }
                            }
                        }
                    }
                    item.setValue(result);
                    array.add(gson.toJsonTree(item));
                }

                if ("select".equals(type)) {
                    item.setValue(result);
                    array.add(gson.toJsonTree(item));
                }

                if ("file".equals(type)) {
                    // Every file item writes the same key, so the map ends up holding the last
                    // file field's limit.
                    maxSize.put(MAX_SIZE_KEY, "" + item.getMaxsize());
                    String[] paths = result.split(",");
                    StringBuilder value = new StringBuilder("");
                    if (paths != null && paths.length > 0) {
                        for (int m = 0; m < paths.length; m++) {
                            if (!TextUtils.isEmpty(paths[m])) {
                                // Example: with i at 0 and result "a.jpg,,b.jpg", the empty middle
                                // entry is skipped, the files map gets image0=a.jpg and
                                // image1=b.jpg, and the value becomes "image0,image1" once the
                                // trailing comma is cut.
                                files.put(IMAGE_KEY + i, paths[m]);
                                value.append(IMAGE_KEY + i + ",");
                                ++i;
                            }
                        }
                    }
                    //去掉最后一个逗号
                    if (value.length() > 1) {
                        // Runs only when at least one key was appended; with no non-empty paths
                        // the value stays an empty string.
                        value.deleteCharAt(value.length() - 1);
                    }
                    //需要传参的字段
                    item.setValue(value.toString());
                    array.add(gson.toJsonTree(item));
                }
            }
            params.put("form_data", array.toString());//form_data json数组
            return new Pair<Boolean, HashMap<String, Object>>(true, paramMap);
        } else {
            // Reached when rootView is null or the list is null or empty, not only when the list
            // is null.
            error = "formItems is null";
            return new Pair<Boolean, String>(false, error);
        }
    }
}
