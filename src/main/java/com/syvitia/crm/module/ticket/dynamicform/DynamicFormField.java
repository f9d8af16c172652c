/*
 * Contract for one field of the dynamic ticket form: four boolean filter flags are set and read
 * alongside a single string result, and setTitle, setResults and setHintResult let the form
 * builder fill in the field.
 */
package com.syvitia.crm.module.ticket.dynamicform;

import java.util.List;

/**
 * A field of the dynamic ticket form: its title, hint, choices, filters and the value typed or
 * picked.
 */
public interface DynamicFormField {

    boolean getFilterRequired();

    boolean getFilterEmail();

    boolean getFilterPhone();

    boolean getFilterImage();

    String getResult();

    void setFilterRequired(boolean filterRequired);

    void setFilterEmail(boolean filterEmail);

    void setFilterPhone(boolean filterPhone);

    void setFilterImage(boolean filterImage);

    void setResult(String result);

    void setHintResult(String result);

    void setResults(List<String> results);

    void setTitle(String title);
}
