/*
 * Adapts the picture-pick view to the DynamicFormField contract for the form factory. It always
 * reports the image filter as set and stores only the required flag. The title goes into the tip
 * via setTip, and getContent() is returned as the field result. The email, phone, value, hint and
 * option setters do nothing.
 */
package com.syvitia.crm.module.ticket.dynamicform;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.syvitia.crm.common.component.view.PicturePickView;
import com.syvitia.crm.common.utils.IGGColorSetKeyUtils;

import java.util.List;

public class DynamicFormPicturePicker extends PicturePickView implements DynamicFormField {

    private boolean isRequired;

    public DynamicFormPicturePicker(Context context) {
        super(context);
    }

    public DynamicFormPicturePicker(Context context, AttributeSet attrs) {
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
        // Returns true regardless of setFilterImage, so a file field counts as an image field even
        // without an "image" filter.
        return true;
    }

    @Override
    public String getResult() {
        return getContent();
    }

    @Override
    public void setFilterRequired(boolean filterRequired) {
        isRequired = filterRequired;
        // The star is appended to the tip view's current text, which setTitle filled through
        // setTip, so the title must be set first.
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
    }

    @Override
    public void setTitle(String title) {
        setTip(title);
    }
}
