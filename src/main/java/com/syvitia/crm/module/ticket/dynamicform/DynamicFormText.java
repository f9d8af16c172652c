/*
 * Adapts the tip edit text to the DynamicFormField contract and serves text, textarea and hidden
 * form items. The required, email and phone filters are kept as flags, and email and phone also
 * switch the keyboard input type. A required flag adds a red star to the title. setResult,
 * setHintResult and getResult map to the edit text's content and hint.
 */
package com.syvitia.crm.module.ticket.dynamicform;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.syvitia.crm.common.component.view.TipEditText;
import com.syvitia.crm.common.utils.IGGColorSetKeyUtils;

import java.util.List;

public class DynamicFormText extends TipEditText implements DynamicFormField {

    /**
     * Flags read back by the filter getters. The image filter is not stored and always reads
     * false.
     */
    private boolean isRequired;
    private boolean isEmail;
    private boolean isPhone;

    public DynamicFormText(Context context, AttributeSet attrs, boolean isSingle) {
        super(context, attrs, isSingle);
    }

    /**
     * isSingle is passed to the parent. The factory uses true for text and hidden items and false
     * for textarea.
     */
    public DynamicFormText(Context context, boolean isSingle) {
        super(context, isSingle);
    }

    @Override
    public boolean getFilterRequired() {
        return isRequired;
    }

    @Override
    public boolean getFilterEmail() {
        return isEmail;
    }

    @Override
    public boolean getFilterPhone() {
        return isPhone;
    }

    @Override
    public boolean getFilterImage() {
        return false;
    }

    @Override
    public String getResult() {
        return getContent();
    }

    @Override
    public void setFilterRequired(boolean filterRequired) {
        isRequired = filterRequired;
        if (isRequired) {
            StringBuilder stringBuilder = new StringBuilder(getTitleView().getText().toString());
            stringBuilder.append("*");
            getTitleView().setText(IGGColorSetKeyUtils.settext("*", stringBuilder.toString(), Color.RED));
        }
    }

    @Override
    public void setFilterEmail(boolean filterEmail) {
        isEmail = filterEmail;
        if (isEmail) {
            // Email and phone each replace the input type, so the later call wins. Filters
            // ["email", "phone"] leave a phone keyboard while both flags read true.
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
    }

    @Override
    public void setFilterPhone(boolean filterPhone) {
        isPhone = filterPhone;
        if (isPhone) {
            setInputType(InputType.TYPE_CLASS_PHONE);
        }
    }

    @Override
    public void setFilterImage(boolean filterImage) {
    }

    @Override
    public void setResult(String result) {
        setContent(result);
    }

    @Override
    public void setHintResult(String result) {
        setHintContent(result);
    }

    @Override
    public void setResults(List<String> results) {
    }

    @Override
    public void setTitle(String title) {
        // An empty or null title leaves the existing tip untouched.
        if (!TextUtils.isEmpty(title)) {
            setTip(title);
        }
    }
}
