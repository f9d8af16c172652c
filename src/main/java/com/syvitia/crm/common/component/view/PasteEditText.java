/*
 * EditText whose two overrides only pass through to the superclass, so it behaves as a plain
 * EditText; it also keeps the context it was built with.
 */
package com.syvitia.crm.common.component.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class PasteEditText extends EditText {
    
    private Context context;

    public PasteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }
    
    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PasteEditText(Context context) {
        super(context);
        this.context = context;
    }
    
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore,
            int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTextContextMenuItem(int id) {
        // Returning the superclass result keeps the platform's cut, copy and paste handling
        // unchanged.
        return super.onTextContextMenuItem(id);
    }
}
