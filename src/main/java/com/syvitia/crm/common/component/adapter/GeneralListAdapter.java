/*
 * Adapts a list of Item objects to list rows that show each item's HTML-formatted text and an
 * optional link icon. getView inflates a row only when no recycled view is given, caches its views
 * in a ViewHolder stored as the view tag, and applies the line limit at that point. A one-shot
 * pre-draw check then compares the text's laid-out height with DEFAULT_CONTENT_HEIGHT and switches
 * the text view to wrap content when it is taller. showLink is fixed per adapter by its
 * constructor.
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
import com.syvitia.crm.common.utils.DimensionUtils;
import com.syvitia.crm.common.utils.IGGLogUtils;

import java.util.List;

public class GeneralListAdapter extends BaseAdapter {
    
    public static final String ITEM_TITLE = "ItemTitle";
    public static final int DEFAULT_LINES = 2;
    /**
     * Instance setting despite its constant-style name; it is read only when a row is first
     * inflated.
     */
    private int DEFAULT_MAX_LINES = 2;
    public final static int DEFAULT_CONTENT_HEIGHT;
    
    private static final class ViewHolder {
        public TextView text;
        public ImageView link;
    }
    
    static {
        // Converted once at class load by DimensionUtils.dpToPx and shared by all instances.
        DEFAULT_CONTENT_HEIGHT = DimensionUtils.dpToPx(75);
    }
    
    private Context context;
    private List<Item> items;
    /**
     * Chosen at construction, true by default; hides the link icon on every row when false.
     */
    private boolean showLink;
    
    public GeneralListAdapter(Context context, List<Item> items) {
        this.context = context;
        this.items = items;
        this.showLink = true;
    }
    
    public GeneralListAdapter(Context context, List<Item> items, boolean showLink) {
        this.context = context;
        this.items = items;
        this.showLink = showLink;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0, so ids cannot tell rows apart.
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.igg_general_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.text = (TextView) convertView.findViewById(R.id.tv_info_text);
            viewHolder.text.setMaxLines(DEFAULT_MAX_LINES);
            viewHolder.link = (ImageView) convertView.findViewById(R.id.iv_link);
            final TextView textView = viewHolder.text;
            // The listener removes itself on its first pass, so each inflated text view is
            // measured once, not on every redraw.
            viewHolder.text.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                
                @Override
                public boolean onPreDraw() {
                    textView.getViewTreeObserver().removeOnPreDrawListener(this);
                    int lineCount = textView.getLineCount();
                    int lineHeight = textView.getLineHeight();
                    // For example, if the 75 dp limit comes to 150 px, 4 lines of 40 px (160)
                    // switch to wrap content while 3 lines (120) keep the layout's height.
                    int sumHeight = lineCount * lineHeight;
                    
                    // Let tall text wrap its content instead of keeping the fixed height
                    if (sumHeight > DEFAULT_CONTENT_HEIGHT) {
                        ViewGroup.LayoutParams params = textView.getLayoutParams();
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        textView.setLayoutParams(params);
                        textView.requestLayout();
                    }
                    
                    IGGLogUtils.printInfo("lineCount:" + lineCount + ",lineHeight:" + lineHeight);
                    IGGLogUtils.printInfo("DEFAULT_CONTENT_HEIGHT:" + DEFAULT_CONTENT_HEIGHT + ",sumHeight:" + sumHeight);
                    
                    // Returning false cancels this draw pass so the view can be drawn again after
                    // the layout change.
                    return false;
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        if (showLink) {
            viewHolder.link.setVisibility(View.VISIBLE);
        } else {
            viewHolder.link.setVisibility(View.GONE);
        }
        // Only called for positions below getCount, which is 0 for a null list, so the list is
        // non-null here.
        viewHolder.text.setText(Html.fromHtml(items.get(position).getTextContent()));
        return convertView;
    }
    
    /**
     * Rows already inflated keep their old limit; only rows inflated after this call use the new
     * value.
     */
    public void setLines(int num){
        this.DEFAULT_MAX_LINES = num;
    }
    
    public static class Item {

        /**
         * The base item yields empty text, so every row text comes from getTextContent.
         */
        public String getTextContent() {
            return "";
        }
    }
}
