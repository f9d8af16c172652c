/*
 * Binds a list of ticket summaries to list rows, reusing inflated rows through a holder kept in
 * each view's tag. Each row shows the category name, a coloured state label, a new-state marker,
 * the ticket id and a send date built from a seconds timestamp.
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

import java.util.Date;
import java.util.List;

/**
 * Description: 用于显示工单简要的适配器 <br>
 */
public class TicketBreifsAdapter extends BaseAdapter {

    private Context           context;
    private List<TicketBrief> ticketBriefs;

    public TicketBreifsAdapter(Context context, List<TicketBrief> ticketBriefs) {
        this.context = context;
        this.ticketBriefs = ticketBriefs;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows.
        return ticketBriefs == null ? 0 : ticketBriefs.size();
    }

    @Override
    public Object getItem(int i) {
        return ticketBriefs == null ? null : ticketBriefs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        QuestionViewHolder holder = null;
        if (view == null) {
            // The row is inflated with no parent. The holder caches the child lookups so that
            // recycled rows skip findViewById.
            view = LayoutInflater.from(context).inflate(R.layout.question_info, null);
            holder = new QuestionViewHolder();
            holder.sendTime = (TextView) view.findViewById(R.id.tv_sendtime);
            holder.state = (TextView) view.findViewById(R.id.tv_state);
            holder.ticketId = (TextView) view.findViewById(R.id.tv_ticket_id);
            holder.hasResolved = (ImageView) view.findViewById(R.id.iv_point);
            holder.questionInfo = (TextView) view.findViewById(R.id.tv_info_text);
            view.setTag(holder);
        } else {
            holder = (QuestionViewHolder) view.getTag();
        }

        holder.questionInfo.setText(ticketBriefs.get(i).getCategoryName());
        String state = ticketBriefs.get(i).getState();
        // Only the two literal states get the other_state colour. Any other value, including null,
        // gets processing_state. Both branches set a colour, so a recycled row never keeps its old
        // one.
        if ("Processing".equals(state) || "Resolved".equals(state)) {
            holder.state.setTextColor(context.getResources().getColor(R.color.other_state));
        } else {
            holder.state.setTextColor(context.getResources().getColor(R.color.processing_state));
        }
        holder.state.setText(state);
        // The marker shows only for briefs flagged with a new state. Otherwise it is set to GONE
        // and takes no space, and a recycled row never keeps a stale marker.
        if (!ticketBriefs.get(i).isHasNewState()) {
            holder.hasResolved.setVisibility(View.GONE);
        } else {
            holder.hasResolved.setVisibility(View.VISIBLE);
        }

        holder.ticketId.setText(ticketBriefs.get(i).getId());

        // The timestamp is in seconds, and multiplying by 1000L in long arithmetic gives the
        // milliseconds Date expects. For example, 1500000000 becomes 1500000000000, which is then
        // shown as two-digit year, month and day.
        long time = ticketBriefs.get(i).getTime() * 1000L;
        Date date = new Date(time);
        CharSequence charSequence = DateFormat.format("yy/MM/dd", date);
        holder.sendTime.setText(charSequence);

        return view;
    }

    /**
     * Holds the child views of one inflated row; it is stored with setTag and read back when the
     * row is recycled.
     */
    private final static class QuestionViewHolder {
        public TextView  sendTime;
        public TextView  state;
        public ImageView hasResolved;
        public TextView  questionInfo;
        public TextView  ticketId;
    }
}
