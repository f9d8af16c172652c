/*
 * Feeds a spinner with a list of categories behind a leading hint row, so each adapter position is
 * one more than the matching list index. getView and getDropDownView both go through bindView,
 * which differs only in the layout it inflates for a fresh row and then fills the same text1 label
 * with the hint or a category name.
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

public class CategoryAdapter extends BaseAdapter {
	private static final int VIEW_TYPE_SELECTED = 1;
	private static final int VIEW_TYPE_DROPDOWN = 2;
	private Context context;
	private List<Category> categories;
    private int hintResId;

	private static final class CategoryViewHolder{
		public TextView nameText;
	}

	public CategoryAdapter(Context context, List<Category> categories, int hintResId) {
		super();
		this.context = context;
		this.categories = categories;
        this.hintResId = hintResId;
	}

	@Override
	public int getCount() {
		// The extra row is the hint, so a null list still yields one row and the spinner shows
		// only the hint; with two categories the count is 3.
		return categories == null ? 1 : categories.size() + 1;
	}

	@Override
	public Object getItem(int i) {
		// Position 0 and a null list both give null; with categories [A, B], position 2 returns B.
		return categories == null || i == 0 ? null : categories.get(i-1);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(VIEW_TYPE_SELECTED, position, convertView, parent);
	}
	
	private View bindView(int viewType, int i, View convertView,
			ViewGroup viewGroup) {
		View view = null;
		CategoryViewHolder holder = null;
		// A fresh row is inflated from the closed-spinner layout or the dropdown layout depending
		// on viewType; a recycled row reuses the holder stored in its tag.
		if (convertView == null) {
			if(viewType == VIEW_TYPE_SELECTED){
				view = LayoutInflater.from(context).inflate(
						android.R.layout.simple_spinner_item, null);
			} else {
				view = LayoutInflater.from(context).inflate(
						R.layout.custom_spinner_dropdown_item_view, null);
			}
			holder = new CategoryViewHolder();
			holder.nameText = (TextView) view.findViewById(android.R.id.text1);
			view.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
			view = convertView;
		}
		// position 0 is the hint row, categories start at 1
		if (i == 0) {
            holder.nameText.setText(context.getString(hintResId));
		} else { 
			holder.nameText.setText(categories.get(i-1).getName());
		}

		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup viewGroup) {
		return bindView(VIEW_TYPE_DROPDOWN, position, convertView, viewGroup);
	}

}
