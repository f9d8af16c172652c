package com.shizhefei.view.indicator.transition;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

/**
 * Stand-in for the tab indicator library's text colouring: the selected tab's text in one colour,
 * the others in another.
 */
public class OnTransitionTextListener implements Indicator.OnTransitionListener {

    private int selectColor;
    private int unSelectColor;

    public OnTransitionTextListener setColorId(Context context, int selectColorId, int unSelectColorId) {
        selectColor = context.getResources().getColor(selectColorId);
        unSelectColor = context.getResources().getColor(unSelectColorId);
        return this;
    }

    @Override
    public void onTransition(View view, int position, float selectPercent) {
        // Switches colour at 0.5, whereas the library blends the two colours by selectPercent.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(selectPercent >= 0.5f ? selectColor : unSelectColor);
        }
    }
}
