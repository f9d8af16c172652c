/*
 * TextView that runs the normal touch handling but reports every touch as not handled.
 */
package com.syvitia.crm.common.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class ChatTextView extends TextView {

    public ChatTextView(Context context) {
        super(context);
    }

    public ChatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        
        // Returning false lets the parent handle the touch as well; because ACTION_DOWN is
        // refused, later events of that gesture are not delivered to this view.
        return false;
    }
}
