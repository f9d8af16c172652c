/*
 * Turns a list of ticket chat messages into list rows built from one shared row layout, in which
 * the sent and received parts and the text, image and payment parts are shown or hidden per
 * message. getView picks the direction from the chat type and the kind from the content-type
 * string, asks ViewHolder to set visibilities, then hands the row to one bind method that fills
 * time, name or ID, content and send state. Image loads report back through one shared listener
 * that refreshes the whole list. Long presses on the content area open a copy menu, taps on the
 * send-state icon go to an ItemActionListener, and taps on a payment row open the payment dialog.
 */
package com.syvitia.crm.module.ticket.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitia.crm.IGGCRM;
import com.syvitia.crm.R;
import com.syvitia.crm.common.component.view.ExtendRelativeLayout;
import com.syvitia.crm.common.utils.CurrencyFormatter;
import com.syvitia.crm.common.utils.IGGLogUtils;
import com.syvitia.crm.common.utils.IGGToast;
import com.syvitia.crm.model.ticket.bean.LocalChatContent;
import com.syvitia.crm.module.ticket.pay.PayOrderDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.Date;
import java.util.List;

public class ChatMessageAdapter extends BaseAdapter implements
		View.OnLongClickListener {

	private static final String TAG = "ChatMessageAdapter";

	private Context context;
	private LayoutInflater inflater;
	private List<LocalChatContent> chatContents;
	/**
	 * Shared by every image load; only completion does anything, calling notifyDataSetChanged so
	 * rows are bound again once a bitmap is ready.
	 */
	private ImageLoadingListener imageLoadingListener;
	/**
	 * Attached to the info icon of payment rows during binding, so rows bound before
	 * setInfoClickListener is called keep the earlier value until they are bound again.
	 */
	private View.OnClickListener infoClickListener;
	private View.OnClickListener clickListener;
	private ItemActionListener itemActionListener;

	/**
	 * Values returned by contentTypeOf; any unrecognised content type falls back to TYPE_TEXT.
	 */
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_IMAGE = 2;
	public static final int TYPE_PAY = 3;

	/**
	 * Compared with LocalChatContent.getChatType in getView to choose sent or received styling.
	 */
	public static final int CHAT_TYPE_SEND = 1;
	public static final int CHAT_TYPE_RECEIVE = 2;

	/**
	 * Compared with LocalChatContent.getStatus to choose which send-state widget is visible; any
	 * other value leaves icon, tip and progress hidden as showSendLayout set them.
	 */
	public static final int STATUS_SENT = 1;
	public static final int STATUS_FAILED = 2;
	public static final int STATUS_SENDING = 3;

	public static final String IMAGE_PATH_PREFIX = "chat/image/";

	public ChatMessageAdapter(Context context, List<LocalChatContent> contents) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		chatContents = contents;
		imageLoadingListener = new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				notifyDataSetChanged();
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
		};
	}

	/**
	 * The argument is Unix time in seconds, multiplied by 1000 for Date, and 0 is taken as the
	 * current time. The pattern gives the month unpadded, a two-digit day and hours on a 12-hour
	 * clock with no AM/PM marker, so 14:30 on the 5th of March shows as 3/05 02:30.
	 */
	private static final String formatTime(long seconds) {
		Date date = null;
		if (seconds == 0) {
			date = new Date();
		} else {
			date = new Date(seconds * 1000);
		}
		String timeString = DateFormat.format("M/dd hh:mm", date).toString();
		return timeString;
	}

	private void bindPayMessage(LocalChatContent message, ViewHolder holder) {
		holder.setRecTime(formatTime(message.getTicketChatContent().getTime()));

		String name = !TextUtils.isEmpty(message.getTicketChatContent().getName()) ? message
				.getTicketChatContent().getName() : "";
		holder.setRecName(name);

		final String amount = message.getTicketChatContent().getAmount();
		final String currency = message.getTicketChatContent().getCurrency();
		final int rmid = message.getTicketChatContent().getRmid();
		holder.setAmount(amount, currency);

		holder.setInfoClickListener(infoClickListener);

		// The listener is set again on every bind so a recycled row opens the order of the message
		// it now shows.
		holder.payLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null amount or text that is not a number leaves sum at 0, so "abc" or "0" show
				// the error toast, while "12.50" opens the dialog with 12.5 and the currency and
				// rmid captured at bind time.
				float sum = 0;
				try {
					sum = amount == null ? 0 : Float.parseFloat(amount);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if (sum > 0) {
					// The cast requires the adapter's context to be an Activity.
					PayOrderDialog.create((Activity) context)
							.showPayOrder(sum, currency, rmid);
				} else {
					IGGToast.sharedInstance(context).show(
							R.string.pay_sum_error_tip);
				}
			}
		});
	}

	private void adjustTextWidth(ViewHolder viewHolder) {
		// Measures the text with the view's current paint and adds 50 pixels, then caps the result
		// at the view's maximum width; a measured 120 gives 170, while 600 against a maximum of
		// 400 gives 400. The width is set explicitly because a recycled row keeps the layout width
		// computed for its previous message.
		float len = viewHolder.chatTextView.getPaint().measureText(
				viewHolder.chatTextView.getText().toString()) + 50.0f;
		float maxLen = viewHolder.chatTextView.getMaxWidth();
		IGGLogUtils.printInfo("len:" + len + ",maxLen:" + maxLen);
		ViewGroup.LayoutParams layoutParams = viewHolder.chatTextView.getLayoutParams();
		IGGLogUtils.printInfo("pre width:" + layoutParams.width);
		// The cast truncates the fraction, so 170.7 becomes 170.
		layoutParams.width = (int) ((len < maxLen) ? len : maxLen);
		viewHolder.chatTextView.setLayoutParams(layoutParams);
		viewHolder.chatTextView.requestLayout();
	}

	private void bindReceivedText(LocalChatContent message, ViewHolder holder) {
		holder.setRecTime(formatTime(message.getTicketChatContent().getTime()));
		String name = !TextUtils.isEmpty(message.getTicketChatContent()
				.getName()) ? message.getTicketChatContent().getName() : "";
		holder.setRecName(name);
		holder.chatTextView.setTextColor(0xff000000);
		// Received text is parsed as HTML, so markup in the message content becomes styled spans;
		// the text is black on the received bubble.
		holder.chatTextView.setText(
				Html.fromHtml(message.getTicketChatContent().getContent()),
				TextView.BufferType.SPANNABLE);

		IGGLogUtils.printInfo("BOARD:" + Build.BOARD + ",BRAND:"
				+ Build.BRAND);

		adjustTextWidth(holder);
	}

	private void bindSentText(LocalChatContent message, ViewHolder holder) {
		holder.setSendTime(formatTime(message.getTicketChatContent().getTime()));

		holder.setSendIggId(IGGCRM.getIGGCRMDelegate().getIGGId());
		// Sent text is shown as typed, without HTML parsing, in white on the sent bubble.
		holder.chatTextView.setText(message.getTicketChatContent().getContent(),
				TextView.BufferType.SPANNABLE);
		holder.chatTextView.setTextColor(0xffffffff);
		// showSendLayout has already hidden icon, tip and progress, so this switch reveals at most
		// one of them.
		switch (message.getStatus()) {
		case STATUS_SENT:
			holder.showSentState();
			break;
		case STATUS_FAILED:
			holder.showSendFailedState();
			break;
		case STATUS_SENDING:
			holder.showSendProgressState();
			break;
		default:
			break;
		}

		IGGLogUtils.printInfo("BOARD:" + Build.BOARD + ",BRAND:"
				+ Build.BRAND);

		adjustTextWidth(holder);

	}

	private void bindSentImage(LocalChatContent message, ViewHolder holder) {
		holder.setSendTime(formatTime(message.getTicketChatContent().getTime()));
		holder.setSendIggId(IGGCRM.getIGGCRMDelegate().getIGGId());

		String content = message.getTicketChatContent().getContent();
		IGGLogUtils.printInfo("pic url:" + content);

		if (URLUtil.isHttpUrl(content) || URLUtil.isHttpsUrl(content)) {
			ImageLoader.getInstance().displayImage(
					message.getTicketChatContent().getContent(),
					holder.chatPicView, imageLoadingListener);
		} else if (content != null && new File(content).exists()) {
			String uri = "file://" + content;
			ImageLoader.getInstance().displayImage(uri, holder.chatPicView,
					imageLoadingListener);
		}

		switch (message.getStatus()) {
		case STATUS_SENT:
			holder.showSentState();
			break;
		case STATUS_FAILED:
			holder.showSendFailedState();
			break;
		case STATUS_SENDING:
			holder.showSendProgressState();
			break;
		default:
			break;
		}
	}

	private void bindReceivedImage(LocalChatContent message, ViewHolder holder) {
		holder.setRecTime(formatTime(message.getTicketChatContent().getTime()));
		String name = !TextUtils.isEmpty(message.getTicketChatContent()
				.getName()) ? message.getTicketChatContent().getName() : "";
		holder.setRecName(name);

		IGGLogUtils.printInfo("pic url:"
				+ message.getTicketChatContent().getContent());

		// Received content is handed to the image loader as it is.
		ImageLoader.getInstance().displayImage(
				message.getTicketChatContent().getContent(),
				holder.chatPicView, imageLoadingListener);
	}

	/**
	 * Each comparison is exact and case-sensitive, so "Image" or null falls through to TYPE_TEXT;
	 * the three strings are distinct, so at most one check matches.
	 */
	private static final int contentTypeOf(String contentType) {
		int type = TYPE_TEXT;
		if ("text".equals(contentType)) {
			type = TYPE_TEXT;
		}
		if ("image".equals(contentType)) {
			type = TYPE_IMAGE;
		}
		if ("pay".equals(contentType)) {
			type = TYPE_PAY;
		}
		return type;
	}

	@SuppressWarnings("deprecation")
	private void copyToClipboard(String text) {
		ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(text);
	}

	public void setInfoClickListener(View.OnClickListener listener) {
		infoClickListener = listener;
	}

	public void setItemActionListener(ItemActionListener listener) {
		itemActionListener = listener;
	}

	public void setClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	@Override
	public int getCount() {
		// A null list shows an empty chat.
		return chatContents == null ? 0 : chatContents.size();
	}

	@Override
	public Object getItem(int position) {
		return chatContents.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row ID.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		View row = null;
		// Read before the row is set up so the click listener below can capture it.
		final LocalChatContent chatContent = chatContents.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Every widget reference is looked up once per inflated row and stored in the holder;
			// recycled rows skip the lookups.
			row = inflater.inflate(R.layout.chat_item_layout, null);

			viewHolder.recTimeText = (TextView) row
					.findViewById(R.id.tv_rec_time);
			viewHolder.recStateLayout = (RelativeLayout) row
					.findViewById(R.id.rl_rec_state);
			viewHolder.recStateProgressLayout = (LinearLayout) row
					.findViewById(R.id.ll_rec_state_progress);
			viewHolder.recStateProgressValue = (TextView) row
					.findViewById(R.id.tv_rec_state_progress_value);
			viewHolder.recNameText = (TextView) row
					.findViewById(R.id.tv_rec_name);

			viewHolder.sendTimeText = (TextView) row
					.findViewById(R.id.tv_send_time);
			viewHolder.sendStateLayout = (RelativeLayout) row
					.findViewById(R.id.rl_send_state);
			viewHolder.sendStateIcon = (ImageView) row
					.findViewById(R.id.iv_send_state_icon);
			viewHolder.sendStateTipText = (TextView) row
					.findViewById(R.id.tv_send_state_tip);
			viewHolder.sendStateProgressLayout = (LinearLayout) row
					.findViewById(R.id.ll_send_state_progress);
			viewHolder.sendStateProgressValue = (TextView) row
					.findViewById(R.id.tv_send_state_progress_value);
			viewHolder.sendIggIdText = (TextView) row
					.findViewById(R.id.tv_send_iggid);

			viewHolder.contentLayout = (RelativeLayout) row
					.findViewById(R.id.rl_chat_content);
			viewHolder.chatTextView = (TextView) row
					.findViewById(R.id.tv_chat_text);
			viewHolder.chatPicView = (ImageView) row
					.findViewById(R.id.iv_chat_pic);
			viewHolder.payLayout = (RelativeLayout) row.findViewById(R.id.rl_pay);
			viewHolder.amountText = (TextView) row.findViewById(R.id.tv_amount);
			viewHolder.infoIcon = (ImageView) row.findViewById(R.id.iv_info);

			// The adapter itself handles long presses; the position it needs is put in the content
			// layout's tag on every bind.
			viewHolder.contentLayout.setOnLongClickListener(this);
			row.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			row = convertView;
		}

		final View itemView = row;
		// Replaced on every bind because the listener captures this position's message and row
		// view; a recycled row would otherwise report the message it showed before.
		viewHolder.sendStateIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (itemActionListener != null)
					itemActionListener.onItemAction(itemView, chatContent);
			}
		});

		// Read back by onLongClick to find the pressed message.
		viewHolder.contentLayout.setTag(position);
		int chatType = chatContent.getChatType();

		IGGLogUtils.printInfo("ContentType:"
				+ chatContent.getTicketChatContent().getContentType());

		int contentType = contentTypeOf(chatContent.getTicketChatContent()
				.getContentType());

		if (chatType == CHAT_TYPE_SEND) {
			((LinearLayout) row).setGravity(Gravity.RIGHT);
			if (contentType == TYPE_IMAGE) {
				viewHolder.showSendImage();
				bindSentImage(chatContent, viewHolder);
			} else if (contentType == TYPE_TEXT) {
				viewHolder.showSendText();
				bindSentText(chatContent, viewHolder);
			}

		} else if (chatType == CHAT_TYPE_RECEIVE) {
			((LinearLayout) row).setGravity(Gravity.LEFT);
			if (contentType == TYPE_IMAGE) {
				viewHolder.showRecImage();
				bindReceivedImage(chatContent, viewHolder);
			} else if (contentType == TYPE_TEXT) {
				viewHolder.showRecText();
				bindReceivedText(chatContent, viewHolder);
			} else if (contentType == TYPE_PAY) {
				// Payment rows are built only on the received side.
				viewHolder.showRecPay();
				bindPayMessage(chatContent, viewHolder);
			}

		}

		return row;
	}

	@Override
	public boolean onLongClick(final View view) {
		IGGLogUtils.printInfo(TAG, "onLongClick");
		// The tag set in getView gives the list position of the pressed message.
		final int position = ((Integer) view.getTag());
		int contentType = contentTypeOf(chatContents.get(position)
				.getTicketChatContent().getContentType());
		// Image messages get no menu; for the others the bubble is marked pressed while the dialog
		// is open and unmarked when an item is chosen or the dialog is cancelled.
		if (contentType != TYPE_IMAGE) {

			((ExtendRelativeLayout) view).setLongPressState(true);

			new AlertDialog.Builder(context)
					.setTitle(R.string.context_menu_title)
					.setItems(
							context.getResources().getStringArray(
									R.array.chat_list_content_menu_list),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									IGGLogUtils.printInfo(TAG, "which:" + which);
									((ExtendRelativeLayout) view)
											.setLongPressState(false);
									// Menu item 0 copies the raw message content, which for
									// received text is the HTML source rather than the displayed
									// text; other items do nothing.
									switch (which) {
									case 0:
										String content = chatContents.get(
												position).getTicketChatContent()
												.getContent();
										copyToClipboard(content);
										break;

									default:
										break;
									}
								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							((ExtendRelativeLayout) view)
									.setLongPressState(false);
						}
					}).show();
		}

		// Returning false leaves the long press unconsumed, so the framework treats it as not
		// handled.
		return false;
	}

	/**
	 * Holds the widgets of one inflated chat row. Its public show methods pair a direction layout
	 * with a content kind and set the widgets they toggle to visible or gone, because a recycled
	 * row may still carry the visibilities of a different message.
	 */
	private static class ViewHolder {
		// 接收到消息的文本控件
		public ImageView recAvatar;
		public TextView recTimeText;
		public RelativeLayout recStateLayout;
		public LinearLayout recStateProgressLayout;
		public TextView recStateProgressValue;
		public TextView recNameText;

		// 发送消息的文本控件
		public ImageView sendAvatar;
		public TextView sendTimeText;
		public RelativeLayout sendStateLayout;
		public ImageView sendStateIcon;
		public TextView sendStateTipText;
		public LinearLayout sendStateProgressLayout;
		public TextView sendStateProgressValue;
		public TextView sendIggIdText;

		// 聊天内容
		public RelativeLayout contentLayout;
		public TextView chatTextView;
		public ImageView chatPicView;
		public RelativeLayout payLayout;
		public TextView amountText;
		public ImageView infoIcon;

		/**
		 * Also hides the send progress value, which none of the show methods turns back on.
		 */
		private void showTextContent() {
			chatTextView.setVisibility(View.VISIBLE);
			chatPicView.setVisibility(View.GONE);
			payLayout.setVisibility(View.GONE);
			setSendProgressValueVisibility(View.GONE);
		}

		private void showPicContent() {
			chatTextView.setVisibility(View.GONE);
			chatPicView.setVisibility(View.VISIBLE);
			payLayout.setVisibility(View.GONE);
			setSendProgressValueVisibility(View.GONE);
		}

		private void showPayContent() {
			chatTextView.setVisibility(View.GONE);
			chatPicView.setVisibility(View.GONE);
			payLayout.setVisibility(View.VISIBLE);
			setSendProgressValueVisibility(View.GONE);
		}

		private void showRecLayout() {
			recTimeText.setVisibility(View.VISIBLE);
			recStateLayout.setVisibility(View.VISIBLE);
			recStateProgressLayout.setVisibility(View.GONE);
			recNameText.setVisibility(View.VISIBLE);
			sendTimeText.setVisibility(View.GONE);
			sendStateLayout.setVisibility(View.GONE);
			sendIggIdText.setVisibility(View.GONE);
			contentLayout.setBackgroundResource(R.drawable.chatfrom_bg);

		}

		/**
		 * Hides icon, tip and progress of the send state so the status switch in the bind methods
		 * can reveal just the one that applies.
		 */
		private void showSendLayout() {
			recTimeText.setVisibility(View.GONE);
			recStateLayout.setVisibility(View.GONE);
			recNameText.setVisibility(View.GONE);
			sendTimeText.setVisibility(View.VISIBLE);
			sendStateLayout.setVisibility(View.VISIBLE);
			sendIggIdText.setVisibility(View.VISIBLE);

			sendStateIcon.setVisibility(View.GONE);
			sendStateTipText.setVisibility(View.GONE);
			sendStateProgressLayout.setVisibility(View.GONE);
			contentLayout.setBackgroundResource(R.drawable.chatto_bg);
		}

		public void setSendStateTip(String info) {
			sendStateTipText.setText(info);
		}

		public void setSendProgressValue(String value) {
			sendStateProgressValue.setText(value);

		}

		public void setInfoClickListener(View.OnClickListener listener) {
			infoIcon.setOnClickListener(listener);
		}

		public void showSendText() {
			showSendLayout();
			showTextContent();

		}

		public void showSendImage() {
			showSendLayout();
			showPicContent();
		}

		/**
		 * A delivered message shows only the tip text, a failed one only the icon, whose tap
		 * reaches ItemActionListener, and a sending one only the progress layout.
		 */
		public void showSentState() {
			setSendIconVisibility(View.GONE);
			setSendStateTipVisibility(View.VISIBLE);
			setSendProgressVisibility(View.GONE);
		}

		public void showSendFailedState() {
			setSendIconVisibility(View.VISIBLE);
			setSendStateTipVisibility(View.GONE);
			setSendProgressVisibility(View.GONE);
		}

		public void showSendProgressState() {
			setSendIconVisibility(View.GONE);
			setSendStateTipVisibility(View.GONE);
			setSendProgressVisibility(View.VISIBLE);
		}

		public void showRecText() {
			showRecLayout();
			showTextContent();
		}

		public void showRecImage() {
			showRecLayout();
			showPicContent();
		}

		public void showRecPay() {
			showRecLayout();
			showPayContent();
		}

		/**
		 * The currency symbol is prefixed to the amount string as given, so if symbolOf returns
		 * "$", an amount of "9.99" shows as "$9.99".
		 */
		public void setAmount(String amount, String currency) {
			amountText.setText(CurrencyFormatter.symbolOf(currency) + amount);
		}

		public void setRecStateVisibility(int visibility) {
			recStateLayout.setVisibility(visibility);
		}

		public void setSendIconVisibility(int visibility) {
			sendStateIcon.setVisibility(visibility);
		}

		public void setSendStateTipVisibility(int visibility) {
			sendStateTipText.setVisibility(visibility);
		}

		public void setSendProgressVisibility(int visibility) {
			sendStateProgressLayout.setVisibility(visibility);
		}

		public void setSendProgressValueVisibility(int visibility) {
			sendStateProgressValue.setVisibility(visibility);
		}

		public void setRecTime(String time) {
			recTimeText.setText(time);
		}

		public void setRecName(String name) {
			recNameText.setText(name);
		}

		public void setRecProgressValue(String value) {
			recStateProgressValue.setText(value);
		}

		public void setSendTime(String time) {
			sendTimeText.setText(time);
		}

		public void setSendIggId(String iggId) {
			sendIggIdText.setText(iggId);
		}

	}

	/**
	 * Re-binds the visible rows after the caller changes the shared message list.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	/**
	 * Called with the row view and its LocalChatContent when the send-state icon of a row is
	 * tapped.
	 */
	public interface ItemActionListener {
		void onItemAction(View itemView, Object obj);
	}
}
