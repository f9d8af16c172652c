/*
 * Supplies a spinner with a leading prompt row followed by one row per category name. Position 0
 * shows the text of the resource id given at construction, and position n shows category n−1, so
 * every position lookup is shifted by one. The closed spinner and its dropdown share one binding
 * routine and differ only in the layout they inflate.
 */
package com.syvitia.crm.module.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvitia.crm.R;
import com.syvitia.crm.model.ticket.bean.Category;

import java.util.List;

public class QuestionFormTypeAdapter extends BaseAdapter {
    private final static int NORMAL_VIEW = 1;
    private final static int DROPDOWN_VIEW = 2;
    private Context context;
    private List<Category> categories;
    private int tipTextResId;

    public QuestionFormTypeAdapter(Context context, List<Category> categories, int tipTextResId) {
        this.context = context;
        this.categories = categories;
        this.tipTextResId = tipTextResId;
    }

    /**
     * Inflates the platform spinner item for the closed view and the app's dropdown layout
     * otherwise. Either way the text is bound through the view with id android.R.id.text1, and a
     * recycled view reuses the holder stored in its tag.
     */
    private View createViewByViewType(int viewType, int position, View convertView, ViewGroup parent) {
        TypeViewHolder typeViewHolder;
        if (convertView == null) {
            if (viewType == NORMAL_VIEW) {
                convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.custom_spinner_dropdown_item_view, null);
            }
            typeViewHolder = new TypeViewHolder();
            typeViewHolder.mInfo = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(typeViewHolder);
        } else {
            typeViewHolder = (TypeViewHolder) convertView.getTag();
        }
        // Position 0 is the prompt; any other position is shifted down by one, so position 3 shows
        // categories.get(2).
        if (position == 0) {
            typeViewHolder.mInfo.setText(context.getString(tipTextResId));
        } else {
            Category category = categories.get(position - 1);
            typeViewHolder.mInfo.setText(category.getName());
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // The extra row is the prompt, so a null list still yields the prompt on its own.
        return categories == null ? 1 : categories.size() + 1;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createViewByViewType(DROPDOWN_VIEW, position, convertView, parent);
    }

    @Override
    public Object getItem(int position) {
        // position 0 is the tip row and has no category
        return categories == null || position == 0 ? null : categories.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewByViewType(NORMAL_VIEW, position, convertView, parent);
    }

    /**
     * Caches the single text view of a row.
     */
    private static final class TypeViewHolder {
        public TextView mInfo;
    }
}
