/*
 * Shows payment orders as list rows, each with a price prefixed by the symbol of the one currency
 * passed at construction, and styled as paid or unpaid. getView reuses recycled rows through a
 * view holder and restyles them from the order's paid flag.
 */
package com.syvitia.crm.module.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitia.crm.R;
import com.syvitia.crm.common.utils.CurrencyFormatter;
import com.syvitia.crm.model.ticket.bean.Order;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
	private Context context;
	private List<Order> orders;
	private String currency;
	
	private static final class OrderViewHolder {
		public RelativeLayout itemLayout;
		public TextView amountText;
		public TextView tipText;
	}
	
	public OrderAdapter(Context context, List<Order> orders, String currency) {
		super();
		this.context = context;
		this.orders = orders;
		this.currency = currency;
	}

	@Override
	public int getCount() {
		// A null list gives an empty list.
		return orders == null ? 0 : orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders == null ? null : orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.pay_order_item, null);
			holder = new OrderViewHolder();
			holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.rl_pay_item);
			holder.amountText = (TextView)convertView.findViewById(R.id.tv_amount);
			holder.tipText = (TextView)convertView.findViewById(R.id.tv_tip);
			convertView.setTag(holder);
		}else{
			holder = (OrderViewHolder)convertView.getTag();
		}
		// Both branches set background, tip text and both text colors, since a recycled row keeps
		// the styling of the order it showed last.
		Order order = orders.get(position);
		if(!order.isPay()){
			holder.itemLayout.setBackgroundResource(R.drawable.unpaid);
			holder.tipText.setText(R.string.unpay);
			holder.tipText.setTextColor(context.getResources().getColor(R.color.primarily_color));
			holder.amountText.setTextColor(context.getResources().getColor(R.color.primarily_color));
		}else{
			holder.itemLayout.setBackgroundResource(R.drawable.paid);;
			holder.tipText.setText(R.string.payed);
			holder.tipText.setTextColor(context.getResources().getColor(R.color.gray_color));
			holder.amountText.setTextColor(context.getResources().getColor(R.color.gray_color));
		}
		// The price is formatted with the R.string.sum pattern and prefixed with the currency
		// symbol; the same currency is used for every row.
		holder.amountText.setText(CurrencyFormatter.symbolOf(currency) + String.format(context.getString(R.string.sum), order.getPayItem().getPrice()));
		return convertView;
	}


}
