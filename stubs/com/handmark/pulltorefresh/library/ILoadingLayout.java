package com.handmark.pulltorefresh.library;

/**
 * Stand-in for the pull-to-refresh library's loading row: the label it shows.
 */
public interface ILoadingLayout {

    /**
     * Only this label; the library's interface also sets the pull, release and refreshing labels.
     */
    void setLastUpdatedLabel(CharSequence label);
}
