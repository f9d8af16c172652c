/*
 * Backs a list view of HTML-formatted text rows with an optional link icon, using the same data
 * type as the general adapter but its own row layout and no line limit or height adjustment. Each
 * inflated row keeps its views in a holder held by the view's tag, and every getView call rebinds
 * the text and the icon's visibility.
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

/**
 * FAQ的一级类容
 */
public class IGGSimpleGeneralAdapter extends BaseAdapter {

    /**
     * Context
     */
    private Context context;

    /**
     * 数据集
     */
    private List<IGGGeneralAdapter.IGGGeneralAdapterData> generalData;
    /**
     * Shows the link icon on every row when true and hides it when false; the two-argument
     * constructor sets it to true.
     */
    private boolean isShowGoAction;

    /**
     * 构造方法
     * @param context 上下文
     * @param generalData 数据
     */
    public IGGSimpleGeneralAdapter(Context context, List<IGGGeneralAdapter.IGGGeneralAdapterData> generalData) {
        this.context = context;
        this.generalData = generalData;

        this.isShowGoAction = true;
    }

    public IGGSimpleGeneralAdapter(Context context, List<IGGGeneralAdapter.IGGGeneralAdapterData> generalData, boolean isShowGoAction) {
        this.context = context;
        this.generalData = generalData;
        this.isShowGoAction = isShowGoAction;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is not called with it.
        return (generalData == null) ? 0 : generalData.size();
    }

    @Override
    public Object getItem(int position) {
        return (generalData == null) ? null : generalData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0, so ids carry no row identity.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PrimaryFAQTypeViewHolder viewHold;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.igg_simple_general_list_item, null);

            viewHold = new PrimaryFAQTypeViewHolder();
            viewHold.content = (TextView) convertView.findViewById(R.id.tv_info_text);
            viewHold.goAction = (ImageView) convertView.findViewById(R.id.iv_link);

            // The tag lets recycled views skip the view lookups in the else branch.
            convertView.setTag(viewHold);
        } else {
            viewHold = (PrimaryFAQTypeViewHolder) convertView.getTag();
        }

        if(isShowGoAction) {
            viewHold.goAction.setVisibility(View.VISIBLE);
        } else {
            viewHold.goAction.setVisibility(View.GONE);
        }

        // Parsed as HTML on each bind; the list is read directly, relying on getCount having
        // returned zero for a null list.
        viewHold.content.setText(Html.fromHtml(generalData.get(position).getTextContent()));

        return convertView;
    }


    private static final class PrimaryFAQTypeViewHolder {
        public TextView content;
        public ImageView goAction;
    }

}
