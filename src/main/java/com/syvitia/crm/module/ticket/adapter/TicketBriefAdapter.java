/*
 * Lists ticket summaries as rows showing category name, localized state, ticket ID, send date and
 * a marker for new state changes. getView fills a recycled or newly inflated row through a view
 * holder and sets every shown field on each call, so recycled rows carry nothing over from their
 * previous ticket.
 */
package com.syvitia.crm.module.ticket.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitia.crm.R;
import com.syvitia.crm.model.ticket.bean.TicketBrief;
import com.syvitia.crm.model.ticket.protocol.TicketStateText;

import java.util.Date;
import java.util.List;

public class TicketBriefAdapter extends BaseAdapter {
	private Context context;
	private List<TicketBrief> briefs;

	public TicketBriefAdapter(Context context,
			List<TicketBrief> briefs) {
		super();
		this.context = context;
		this.briefs = briefs;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return briefs == null ? 0 : briefs.size();
	}

	@Override
	public Object getItem(int i) {
		return briefs == null ? null : briefs.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	private static final class TicketViewHolder{
		public TextView infoText;
		public ImageView pointIcon;
		public TextView stateText;
		public TextView ticketIdText;
		public TextView sendTimeText;
	}
	
	@Override
	public View getView(int i, View view, ViewGroup parent) {
		TicketViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.question_info,
					null);
			holder = new TicketViewHolder();
			holder.sendTimeText = (TextView) view.findViewById(R.id.tv_sendtime);
			holder.stateText = (TextView) view.findViewById(R.id.tv_state);
			holder.ticketIdText = (TextView) view.findViewById(R.id.tv_ticket_id);
			holder.pointIcon = (ImageView) view.findViewById(R.id.iv_point);
			holder.infoText = (TextView) view.findViewById(R.id.tv_info_text);
			view.setTag(holder);
		} else {
			holder = (TicketViewHolder) view.getTag();
		}
		
		// info text
		holder.infoText.setText(briefs.get(i).getCategoryName());
		
		//stateText
		String state = briefs.get(i).getState();
		// "Processing" and "Resolved" get the other_state color; every other value, including
		// null, gets the processing_state color. Both comparisons are case-sensitive.
		if (!"Processing".equals(state) && !"Resolved".equals(state)) {
			holder.stateText.setTextColor(context.getResources().getColor(
					R.color.processing_state));
		} else {
			holder.stateText.setTextColor(context.getResources().getColor(
					R.color.other_state));
		}
		holder.stateText.setText(TicketStateText.localizeState(
				context, state));
		
		//point
		if (!briefs.get(i).isHasNewState()) {
			holder.pointIcon.setVisibility(View.GONE);
		} else {
			holder.pointIcon.setVisibility(View.VISIBLE);
		}
		
		//ticketIdText
		holder.ticketIdText.setText(briefs.get(i).getId());
		
		//sendTimeText
		Date date = new Date(briefs.get(i).getTime() * 1000L);
		holder.sendTimeText.setText(DateFormat.format("yy/MM/dd", date));

		return view;
	}

}
