/*
 * Adapts the same Item list as GeneralListAdapter to a simpler row layout that shows
 * HTML-formatted text and an optional link icon. Views are inflated only when no recycled row is
 * given and are then reused through a holder kept in the view tag. It has no line limit or height
 * adjustment, and showLink is fixed per adapter by its constructor.
 */
package com.syvitia.crm.common.component.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitia.crm.R;

import java.util.List;

public class SimpleGeneralListAdapter extends BaseAdapter {
    
    private static final class SimpleViewHolder {
        public TextView text;
        public ImageView link;
    }
    
    private Context context;
    private List<GeneralListAdapter.Item> items;
    /**
     * True by default; when false the link icon is hidden on every row.
     */
    private boolean showLink;
    
    public SimpleGeneralListAdapter(Context context, List<GeneralListAdapter.Item> items) {
        this.context = context;
        this.items = items;
        this.showLink = true;
    }
    
    public SimpleGeneralListAdapter(Context context, List<GeneralListAdapter.Item> items, boolean showLink) {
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
        // Every row reports id 0.
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.igg_simple_general_list_item, null);
            viewHolder = new SimpleViewHolder();
            viewHolder.text = (TextView) convertView.findViewById(R.id.tv_info_text);
            viewHolder.link = (ImageView) convertView.findViewById(R.id.iv_link);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder from the inflation branch, so only text
            // and icon visibility are updated.
            viewHolder = (SimpleViewHolder) convertView.getTag();
        }
        
        if (showLink) {
            viewHolder.link.setVisibility(View.VISIBLE);
        } else {
            viewHolder.link.setVisibility(View.GONE);
        }
        // Item text is parsed as HTML, so markup in it is rendered, not shown literally.
        viewHolder.text.setText(Html.fromHtml(items.get(position).getTextContent()));
        return convertView;
    }
    
}
