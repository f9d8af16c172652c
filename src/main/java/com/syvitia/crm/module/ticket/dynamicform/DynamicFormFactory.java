/*
 * Builds a form field view from a FormItem. createView picks a concrete view class from the item's
 * type string and gives it the item's numeric id. bindItem then pushes the title, hint, options,
 * hidden value and filter flags through the DynamicFormField interface. getInstance hands out one
 * shared instance, and the class keeps no other state.
 */
package com.syvitia.crm.module.ticket.dynamicform;

import android.content.Context;
import android.view.View;

import com.syvitia.crm.common.utils.IGGLogUtils;
import com.syvitia.crm.model.ticket.bean.FormItem;

import java.util.Arrays;

public class DynamicFormFactory {

    /**
     * Type strings are compared with FormItem.getType() using equals, so matching is exact and
     * case-sensitive.
     */
    public final static String TEXT_TYPE = "text";
    public final static String TEXTAREA_TYPE = "textarea";
    public final static String HIDDEN_TYPE = "hidden";
    public final static String DATETIME_TYPE = "datetime";
    public final static String SELECT_TYPE = "select";
    public final static String FILE_TYPE = "file";

    /**
     * Filter names that may appear in FormItem.getFilter(); bindItem ignores any other name.
     */
    public final static String REQUIRED_FILTER = "required";
    public final static String EMAIL_FILTER = "email";
    public final static String PHONE_FILTER = "phone";
    public final static String IMAGE_FILTER = "image";

    private static DynamicFormFactory instance;

    /**
     * The title is set before the filters, so a required star is appended to the real title. A
     * null or empty options array becomes a one-element list holding "". A duplicated "required"
     * filter calls setFilterRequired twice and gives two stars.
     */
    private void bindItem(String type, String title, String tips, String[] filter, String[] options, DynamicFormField button) {
        button.setTitle(title);
        button.setHintResult(tips);
        if (options != null && options.length > 0) {
            button.setResults(Arrays.asList(options));
        } else {
            button.setResults(Arrays.asList(""));
        }
        // Hidden fields carry their fixed value in tips, so it is written as the result as well as
        // the hint.
        if (HIDDEN_TYPE.equals(type)) {
            button.setResult(tips);
        }
        if (filter != null && filter.length > 0) {
            IGGLogUtils.printInfo("filters != null && filters.length > 0 ");
            for (String filter1 : filter) {
                IGGLogUtils.printInfo("filter:" + filter1);
                if (REQUIRED_FILTER.equals(filter1)) {
                    button.setFilterRequired(true);
                }
                if (EMAIL_FILTER.equals(filter1)) {
                    button.setFilterEmail(true);
                }
                if (PHONE_FILTER.equals(filter1)) {
                    button.setFilterPhone(true);
                }
                if (IMAGE_FILTER.equals(filter1)) {
                    button.setFilterImage(true);
                }
            }
        }
    }

    /**
     * Creates the instance lazily. The second null check inside the lock stops two threads that
     * both saw null from each building one.
     */
    public static DynamicFormFactory getInstance() {
        if (instance == null) {
            synchronized (DynamicFormFactory.class) {
                if (instance == null) {
                    instance = new DynamicFormFactory();
                }
            }
        }
        return instance;
    }

    public View createView(Context context, FormItem formItem) {
        String type = formItem.getType();
        View view = null;
        // Types are tested by independent ifs. An unknown or null type leaves view null, and the
        // method returns null without binding.
        if (TEXT_TYPE.equals(type)) {
            view = new DynamicFormText(context, true);
        }
        if (TEXTAREA_TYPE.equals(type)) {
            view = new DynamicFormText(context, false);
        }
        if (HIDDEN_TYPE.equals(type)) {
            view = new DynamicFormText(context, true);
            view.setVisibility(View.GONE);
        }
        if (DATETIME_TYPE.equals(type)) {
            view = new DynamicFormDateTimePicker(context);
        }
        if (SELECT_TYPE.equals(type)) {
            view = new DynamicFormSelectView(context);
        }
        if (FILE_TYPE.equals(type)) {
            view = new DynamicFormPicturePicker(context);
        }
        if (view != null) {
            // The item id must be a decimal integer string, or Integer.parseInt throws
            // NumberFormatException. Every class built above implements DynamicFormField, which
            // the cast relies on.
            view.setId(Integer.parseInt(formItem.getId()));
            bindItem(type, formItem.getTitle(), formItem.getTips(), formItem.getFilter(), formItem.getOptions(), (DynamicFormField)view);
        }

        return view;
    }
}
