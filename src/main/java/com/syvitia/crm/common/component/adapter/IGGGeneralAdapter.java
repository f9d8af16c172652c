/*
 * Backs a list view of HTML-formatted text rows, each with an optional link icon. getView inflates
 * a row layout only when no recycled view is offered, caches its text and icon views in a holder
 * stored as the view's tag, and rebinds text and icon visibility on every call. Newly inflated
 * rows cap the text at the current line count and, just before their first draw, switch the text
 * view to wrap its content when the measured lines would be taller than a fixed pixel height.
 */
package com.syvitia.crm.common.component.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitia.crm.R;
import com.syvitia.crm.common.utils.IGGDisplayUtils;
import com.syvitia.crm.common.utils.IGGLogUtils;

import java.util.List;

/**
 * FAQ的一级类容
 */
public class IGGGeneralAdapter extends BaseAdapter {

    /**
     * title key
     */
    public static final String ITEM_TITLE_KEY = "ItemTitle";

    /**
     * 内容默认显示高度
     */
    public static final int DEFAULT_CONTENT_HEIGHT = IGGDisplayUtils.dpToPx(75);

    /**
     * 默认行数
     */
    public static final int DEFAULT_LINE_COUNT = 2;

    /**
     * Context
     */
    private Context context;

    /**
     * 数据集
     */
    private List<IGGGeneralAdapterData> generalData;
    /**
     * When true every row shows the link icon, when false every row hides it; the two-argument
     * constructor sets it to true.
     */
    private boolean isShowGoAction;

    /**
     * 行数
     */
    private int lineCount = DEFAULT_LINE_COUNT;

    /**
     * 构造方法
     * @param context 上下文
     * @param generalData 数据
     */
    public IGGGeneralAdapter(Context context, List<IGGGeneralAdapterData> generalData) {
        this.context = context;
        this.generalData = generalData;

        this.isShowGoAction = true;
    }

    public IGGGeneralAdapter(Context context, List<IGGGeneralAdapterData> generalData, boolean isShowGoAction) {
        this.context = context;
        this.generalData = generalData;
        this.isShowGoAction = isShowGoAction;
    }

    @Override
    public int getCount() {
        // A null data list counts as empty, so the list asks for no rows and getView is never
        // reached with it.
        return (generalData == null) ? 0 : generalData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list; otherwise the position must lie within the list or
        // List.get throws.
        return (generalData == null) ? null : generalData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PrimaryFAQTypeViewHolder viewHold;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.igg_general_list_item, null);

            viewHold = new PrimaryFAQTypeViewHolder();
            viewHold.content = (TextView) convertView.findViewById(R.id.tv_info_text);
            // The limit is read only when a row is inflated; recycled rows keep the value they
            // were built with.
            viewHold.content.setMaxLines(lineCount);
            viewHold.goAction = (ImageView) convertView.findViewById(R.id.iv_link);

            final TextView contentView = viewHold.content;
            viewHold.content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first so the height check runs at most once per
                    // inflated row, not on every redraw.
                    contentView.getViewTreeObserver().removeOnPreDrawListener(this);

                    int lineCount = contentView.getLineCount();
                    int lineHeight = contentView.getLineHeight();
                    // Example: 3 lines of 40 px give 120 px; if DEFAULT_CONTENT_HEIGHT is 112 px
                    // the text view is switched to wrap content, while 2 such lines (80 px) leave
                    // the layout alone.
                    int sumHeight = lineCount * lineHeight;

                    if(sumHeight > DEFAULT_CONTENT_HEIGHT) {
                        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        contentView.setLayoutParams(layoutParams);
                        contentView.requestLayout();
                    }

                    IGGLogUtils.printInfo("lineCount:" + lineCount + ",lineHeight:" + lineHeight);
                    IGGLogUtils.printInfo("DEFAULT_CONTENT_HEIGHT:" + DEFAULT_CONTENT_HEIGHT + ",sumHeight:" + sumHeight);
                    // Returning false cancels the current draw pass, so the frame is drawn again
                    // after the possible layout change.
                    return false;
                }
            });

            // Storing the holder as the tag lets the else branch recover the cached views from a
            // recycled row without another lookup.
            convertView.setTag(viewHold);
        } else {
            viewHold = (PrimaryFAQTypeViewHolder) convertView.getTag();
        }

        if(isShowGoAction) {
            viewHold.goAction.setVisibility(View.VISIBLE);
        } else {
            viewHold.goAction.setVisibility(View.GONE);
        }

        // The text is parsed as HTML on each bind, so recycled rows never keep stale content.
        viewHold.content.setText(Html.fromHtml(generalData.get(position).getTextContent()));

        return convertView;
    }


    /**
     * Stores the maximum line count used by rows inflated after this call.
     */
    public void setLines(int lineCount) {
        this.lineCount =  lineCount;
    }


    /**
     * 数据
     */
    public static class IGGGeneralAdapterData {

        /**
         * Returns empty text, which getView renders as a blank row.
         */
        public String getTextContent() {
            return "";
        }

    }


    /**
     * Holds a row's text and icon views so findViewById runs only when a row is first inflated.
     */
    private static final class PrimaryFAQTypeViewHolder {
        public TextView content;
        public ImageView goAction;
    }

}
