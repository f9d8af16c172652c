/*
 * Feeds a list of orders to an Android list view, one row per order, showing each order's price
 * prefixed by a currency symbol and styling the row as paid or unpaid. Rows are recycled: a holder
 * caching the row's views is stored in the view's tag when the row is first inflated and read back
 * afterwards. The currency code is fixed at construction and applies to every row.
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
import com.syvitia.crm.common.utils.IGGLocalUtils;
import com.syvitia.crm.model.ticket.bean.Order;

import java.util.List;

public class OrdersAdapter extends BaseAdapter {
    private Context context;
    private List<Order> orders;
    private String curr;

    public OrdersAdapter(Context context, List<Order> orders, String curr) {
        this.context = context;
        this.orders = orders;
        this.curr = curr;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return this.orders == null ? 0 : this.orders.size();
    }

    @Override
    public Object getItem(int i) {
        return this.orders == null ? null : this.orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View convertView = view;
        OrderViewHolder holder;
        // Only a freshly inflated row gets a new holder. A recycled view already carries one in
        // its tag, so the findViewById lookups run once per row view.
        if (view == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.pay_order_item, null);
            holder = new OrderViewHolder();
            holder.root = ((RelativeLayout) convertView.findViewById(R.id.rl_pay_item));
            holder.amount = ((TextView) convertView.findViewById(R.id.tv_amount));
            holder.tip = ((TextView) convertView.findViewById(R.id.tv_tip));
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        Order order = orders.get(i);
        // Both branches set the background, label and both colours, because a recycled view may
        // still carry the other state's styling.
        if (!order.isPay()) {
            holder.root.setBackgroundResource(R.drawable.unpaid);
            holder.tip.setText(R.string.unpay);
            holder.tip.setTextColor(this.context.getResources().getColor(R.color.primarily_color));
            holder.amount.setTextColor(this.context.getResources().getColor(R.color.primarily_color));
        } else {
            holder.root.setBackgroundResource(R.drawable.paid);
            holder.tip.setText(R.string.payed);
            holder.tip.setTextColor(this.context.getResources().getColor(R.color.gray_color));
            holder.amount.setTextColor(this.context.getResources().getColor(R.color.gray_color));
        }
        // The symbol looked up from curr is placed before the price, which is passed as a Float
        // into the format string from the sum resource.
        holder.amount.setText(IGGLocalUtils.currencySimpleNameToSymbol(curr) + String.format(this.context.getString(R.string.sum), Float.valueOf(order.getPayItem().getPrice())));
        return convertView;
    }

    /**
     * Holds the three views found in one row so that rebinding a recycled row skips the lookups.
     */
    private static final class OrderViewHolder {
        public RelativeLayout root;
        public TextView amount;
        public TextView tip;
    }
}
