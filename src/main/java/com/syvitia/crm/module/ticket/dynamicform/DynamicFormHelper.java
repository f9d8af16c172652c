/*
 * Validates the items of a dynamic form shown on screen and builds the body of the form's submit
 * request. For each FormItem, the single static method finds the matching view, reads its answer
 * through IDynamicFormItem, and checks the required and email filters. It then writes the answer
 * back into the item and adds the item to a JSON array. The result is a Pair: false with a message
 * for the first failing item, or true with a map of three inner maps (extra params, file keys to
 * paths, max size).
 */
package com.syvitia.crm.module.ticket.dynamicform;

import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.syvitia.crm.R;
import com.syvitia.crm.common.utils.IGGStringUtils;
import com.syvitia.crm.model.ticket.bean.FormItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态表单辅助工具类(提供静态方法输出相应的格式)
 */
public class DynamicFormHelper {

    /** 表单上图片Key前缀 */
    public static final String PREFIX_DYNAMIC_FORM_PIC_ITEM_NAME = "image";

    /** 表单上上传文件key */
    public static final String FILES_KEY = "files";

    /** 表单上extra_params key */
    public static final String EXTRA_PARAMS_KEY = "extra_parmas";

    /** 表单上maxsize key */
    public static final String FILES_MAX_SIZE_KEY = "maxsize";

    /** 表单上email key，EMAIL为我接口上EMAIL的定义形式 */
    public static final String EXTRA_EMAIL_KEY = "email";

    /** 表单提交的分隔符 */
    public static final String BOUNDARY = "-----igg---crm";

    /**
     * 表单的的数据格式化(不包括上传的图片文件)
     * @return 是否校验VIEW内的数据正确，当错误的时候显示错误消息，正确的时候，显示{@link HashMap}
     */
    public static Pair<Boolean,? extends Object> formatDynamicFormDataToCustomBody(View view, List<FormItem> formItems){
        // The outer map keeps references to the inner maps, so puts made to jsonBody,
        // imageKeyValue and maxSize later in the loop show up in the returned result.
        Map<String,Map<String,String>> jsonBodyMap = new HashMap<>();
        if(view != null && formItems != null && formItems.size() > 0){
            // 额外参数的body
            Map<String,String> jsonBody = new HashMap<>();
            // Seeding an empty email keeps the key present even when no item carries a valid
            // email.
            jsonBody.put(EXTRA_EMAIL_KEY,"");

            // 图片类型的key和value
            Map<String,String> imageKeyValue = new HashMap<>();
            Map<String,String> maxSize = new HashMap<>();

            jsonBodyMap.put(EXTRA_PARAMS_KEY,jsonBody);
            jsonBodyMap.put(FILES_KEY,imageKeyValue);

            // 图片最大限制的key和value
            jsonBodyMap.put(FILES_MAX_SIZE_KEY,maxSize);


            Gson gson = new Gson();
            JsonArray formDataArray = new JsonArray();
            for(FormItem item : formItems){
                // The item id must be a decimal integer view id, or parseInt throws
                // NumberFormatException. Items whose view is not found are skipped entirely, so
                // they are neither validated nor sent.
                IDynamicFormItem formItem = (IDynamicFormItem) view.findViewById(Integer.parseInt(item.getId()));
                if(formItem == null) continue;

                String filters[] = item.getFilter();

                boolean isRequired = false;
                if(filters != null && filters.length > 0){
                    for(String filter : filters){
                        if(DynamicFormFactory.REQUIRED_FILTER.equals(filter)){
                            isRequired = true;
                        }
                    }
                }

                String result = formItem.getResult();
                // The required check runs before the type handling, so the first blank required
                // item ends the whole method with its title in the message.
                if(isRequired && IGGStringUtils.isBlankString(result)){

                    return new Pair<>(false,String.format(view.getContext().getString(R.string.form_uncomplete_tip),item.getTitle()));
                }

                String type = item.getType();
                if(DynamicFormFactory.TEXT_TYPE.equals(type) || DynamicFormFactory.TEXTAREA_TYPE.equals(type) || DynamicFormFactory.HIDDEN_TYPE.equals(type) || DynamicFormFactory.DATETIME_TYPE.equals(type)){
                    // 过滤器验证数据有效性
                    if(filters != null && filters.length > 0){
                        for(String filter : filters){
                            // An empty value skips the email check. Each valid email overwrites
                            // the previous one, so the last valid email item wins.
                            if(DynamicFormFactory.EMAIL_FILTER.equals(filter) && !TextUtils.isEmpty(result)){
                                if(!IGGStringUtils.checkEmail(result)){
                                    return new Pair<>(false,String.format(view.getContext().getString(R.string.email_format_error),item.getTitle()));
                                }else{
                                    jsonBody.put(EXTRA_EMAIL_KEY,result);
                                }
                            }
                        }
                    }
                    item.setValue(result);
                    formDataArray.add(gson.toJsonTree(item));
                }
                // Select values are stored without any filter check.
                if(DynamicFormFactory.SELECT_TYPE.equals(type)){
                    item.setValue(result);
                    formDataArray.add(gson.toJsonTree(item));
                }

                if(DynamicFormFactory.FILE_TYPE.equals(type)){
                    // maxSize has a single key, so each file item overwrites it and the last one's
                    // limit is sent.
                    maxSize.put(FILES_MAX_SIZE_KEY,String.valueOf(item.getMaxsize()));
                    String imagePaths[] = result.split(",");
                    StringBuilder valueBuilder = new StringBuilder("");
                    if(imagePaths != null && imagePaths.length > 0){
                        for(int i = 0;i<imagePaths.length;i++){
                            // Keys keep the original index, so gaps are possible. For example,
                            // "a.jpg,,b.jpg" gives image0 and image2, and the value becomes
                            // "image0,image2".
                            if(!TextUtils.isEmpty((imagePaths[i]))){
                                imageKeyValue.put(PREFIX_DYNAMIC_FORM_PIC_ITEM_NAME + i,imagePaths[i]);
                                valueBuilder.append(PREFIX_DYNAMIC_FORM_PIC_ITEM_NAME + i + ",");
                            }
                        }
                    }
                    // Drops the trailing comma; any appended key is at least "image0," so the
                    // length test passes whenever a path was added.
                    if(valueBuilder.length() > 1){
                        valueBuilder.deleteCharAt(valueBuilder.length() - 1);
                    }
                    item.setValue(valueBuilder.toString());
                    formDataArray.add(gson.toJsonTree(item));
                }

            }

            // The array is stored as a JSON string inside the string map, and only when every item
            // has passed.
            jsonBody.put("form_data",formDataArray.toString());
        }else{
            // Reached when the view is null or the list is null or empty.
            return new Pair<>(false,"formItems is null");
        }

        return new Pair<>(true,jsonBodyMap);
    }

}
