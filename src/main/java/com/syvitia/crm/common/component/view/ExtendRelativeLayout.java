/*
 * RelativeLayout with an extra long-press drawable state that a caller switches through
 * setLongPressState, so selector drawables can give the long-pressed look its own style.
 */
package com.syvitia.crm.common.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.syvitia.crm.R;

/**
 * 支持长按状态的RelativeLayout
 *
 */
public class ExtendRelativeLayout extends RelativeLayout {
    
    private static final int[] LONG_PRESS_STATE = new int[] {
        R.attr.state_long_press
    };

    private boolean longPressed;

    public ExtendRelativeLayout(Context context) {
        super(context);
        init();
    }
    
    public ExtendRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public ExtendRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init() {
        
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState;
        if (longPressed) {
            // One extra slot is requested so that mergeDrawableStates has room to append
            // state_long_press after the standard states.
            final int[] states = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(states, LONG_PRESS_STATE);
            drawableState = states;
        } else {
            drawableState = super.onCreateDrawableState(extraSpace);
        }
        return drawableState;
    }
    
    /**
     * 设置长按状态
     */
    public void setLongPressState(boolean pressed) {
        // The state is refreshed only on a real change, so repeated calls with the same value do
        // not rebuild the drawable state.
        if (longPressed != pressed) {
            longPressed = pressed;
            refreshDrawableState();
        }
    }
}
