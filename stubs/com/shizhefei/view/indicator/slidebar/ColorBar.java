package com.shizhefei.view.indicator.slidebar;

import android.content.Context;

/**
 * Stand-in for the tab indicator library's plain bar: one colour, a height in pixels.
 */
public class ColorBar implements ScrollBar {

    private final int color;
    private final int height;

    public ColorBar(Context context, int color, int height) {
        this.color = color;
        this.height = height;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public int getHeight(int tabHeight) {
        return Math.min(height, tabHeight);
    }
}
