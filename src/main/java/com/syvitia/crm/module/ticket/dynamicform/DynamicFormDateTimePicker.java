/*
 * Adapts the date-time picker view to the DynamicFormField contract so the form factory can bind
 * it like any other field. Only the required flag is kept. The email, phone and image filters
 * report false, the value, hint and option setters do nothing, and the entered value comes back
 * from getContent().
 */
package com.syvitia.crm.module.ticket.dynamicform;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.syvitia.crm.common.component.view.DateTimePickerView;
import com.syvitia.crm.common.utils.IGGColorSetKeyUtils;

import java.util.List;

public class DynamicFormDateTimePicker extends DateTimePickerView implements DynamicFormField {

    /**
     * Written only by setFilterRequired and read back unchanged by getFilterRequired.
     */
    private boolean isRequired;

    public DynamicFormDateTimePicker(Context context) {
        super(context);
    }

    public DynamicFormDateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean getFilterRequired() {
        return isRequired;
    }

    @Override
    public boolean getFilterEmail() {
        return false;
    }

    @Override
    public boolean getFilterPhone() {
        return false;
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
        // When required, appends "*" to whatever the title view already shows, so the title must
        // be set first. A second true call appends another star, so "Date" becomes "Date**".
        if (isRequired) {
            StringBuilder stringBuilder = new StringBuilder(getTitleView().getText().toString());
            stringBuilder.append("*");
            getTitleView().setText(IGGColorSetKeyUtils.settext("*", stringBuilder.toString(), Color.RED));
        }
    }

    @Override
    public void setFilterEmail(boolean filterEmail) {
    }

    @Override
    public void setFilterPhone(boolean filterPhone) {
    }

    @Override
    public void setFilterImage(boolean filterImage) {
    }

    @Override
    public void setResult(String result) {
    }

    @Override
    public void setHintResult(String hintResult) {
    }

    @Override
    public void setResults(List<String> results) {
    }

    @Override
    public void setTitle(String title) {
        // The title is handed to setTimeItem; no separate title setter is used.
        setTimeItem(title);
    }
}
