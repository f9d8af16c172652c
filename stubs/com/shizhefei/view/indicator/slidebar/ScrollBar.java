package com.shizhefei.view.indicator.slidebar;

/**
 * Stand-in for the tab indicator library's bar under the selected tab.
 */
public interface ScrollBar {

    int getColor();

    int getHeight(int tabHeight);
}
