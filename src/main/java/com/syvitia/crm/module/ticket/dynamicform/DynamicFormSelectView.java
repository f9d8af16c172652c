/*
 * Adapts the select view to the DynamicFormField contract so the form factory can bind it. The
 * options list from setResults feeds setContents, and the title goes to the tip. The required flag
 * is stored and marked with a red star, and getContent() supplies the chosen value. The email,
 * phone, image, value and hint setters are no-ops.
 */
package com.syvitia.crm.module.ticket.dynamicform;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.syvitia.crm.common.component.view.SelectView;
import com.syvitia.crm.common.utils.IGGColorSetKeyUtils;

import java.util.List;

public class DynamicFormSelectView extends SelectView implements DynamicFormField {

    /**
     * Written only by setFilterRequired; the other filter getters return a fixed false.
     */
    private boolean isRequired;

    public DynamicFormSelectView(Context context) {
        super(context);
    }

    public DynamicFormSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicFormSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
        // Appends "*" to the tip view text set by setTitle; calling this with true twice gives two
        // stars.
        if (isRequired) {
            StringBuilder stringBuilder = new StringBuilder(getTipView().getText().toString());
            stringBuilder.append("*");
            getTipView().setText(IGGColorSetKeyUtils.settext("*", stringBuilder.toString(), Color.RED));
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
        // The factory always passes at least one entry here: a single "" when the item has no
        // options.
        setContents(results);
    }

    @Override
    public void setTitle(String title) {
        setTip(title);
    }
}
