package com.syvitia.sdk;

public final class R {
	public static final class attr {
		/** 扫描区域，框内的图片是否要被拉伸。 */
		public static final int shouldScaleToFill = 0x7f010004;
	}
	public static final class color {
		public static final int transparent = 0x7f0b0036;
		/**  二维码框线条颜色  */
		public static final int viewfinder_border = 0x7f0b0039;
		/** 二维码扫描线颜色 */
		public static final int viewfinder_laser = 0x7f0b003a;
		/** 二维码遮罩颜色 */
		public static final int viewfinder_mask = 0x7f0b003b;
		/** 二维码提示文字颜色 */
		public static final int viewfinder_tip_text = 0x7f0b003c;
	}
	public static final class dimen {
		public static final int qrcode_tip = 0x7f0a003e;
	}
	public static final class drawable {
		public static final int album = 0x7f020000;
		public static final int close = 0x7f02001b;
		public static final int close_light = 0x7f02001c;
		/** 加载图片失败时的提示图片 */
		public static final int ic_picture_loadfailed = 0x7f020061;
		/** 加载图片中的提示图片 */
		public static final int ic_picture_loading = 0x7f020062;
		public static final int ic_stat_gcm = 0x7f020068;
		public static final int icon_back = 0x7f02006c;
		public static final int push = 0x7f0200a1;
		public static final int push_small = 0x7f0200a2;
		public static final int scan_light = 0x7f0200a4;
		public static final int turn_off_bg = 0x7f0200af;
		public static final int turn_on = 0x7f0200b0;
		public static final int webviewer_close = 0x7f0200b2;
	}
	public static final class id {
		public static final int content_frame = 0x7f0d0051;
		public static final int getui_big_bigtext_defaultView = 0x7f0d00f3;
		public static final int getui_big_bigview_defaultView = 0x7f0d00f2;
		public static final int getui_big_defaultView = 0x7f0d00ea;
		public static final int getui_big_default_Content = 0x7f0d00e9;
		public static final int getui_big_imageView_headsup = 0x7f0d00e7;
		public static final int getui_big_imageView_headsup2 = 0x7f0d00e2;
		public static final int getui_big_notification = 0x7f0d00ee;
		public static final int getui_big_notification_content = 0x7f0d00f1;
		public static final int getui_big_notification_date = 0x7f0d00ec;
		public static final int getui_big_notification_icon = 0x7f0d00eb;
		public static final int getui_big_notification_icon2 = 0x7f0d00ed;
		public static final int getui_big_notification_title = 0x7f0d00ef;
		public static final int getui_big_notification_title_center = 0x7f0d00f0;
		public static final int getui_big_text_headsup = 0x7f0d00e8;
		public static final int getui_bigview_banner = 0x7f0d00df;
		public static final int getui_bigview_expanded = 0x7f0d00de;
		public static final int getui_headsup_banner = 0x7f0d00e1;
		public static final int getui_icon_headsup = 0x7f0d00e3;
		public static final int getui_message_headsup = 0x7f0d00e6;
		public static final int getui_notification_L = 0x7f0d00fc;
		public static final int getui_notification_L_context = 0x7f0d0101;
		public static final int getui_notification_L_icon = 0x7f0d00f5;
		public static final int getui_notification_L_line1 = 0x7f0d00f9;
		public static final int getui_notification_L_line2 = 0x7f0d00fd;
		public static final int getui_notification_L_line3 = 0x7f0d0100;
		public static final int getui_notification_L_right_icon = 0x7f0d0102;
		public static final int getui_notification_L_time = 0x7f0d00ff;
		public static final int getui_notification__style2_title = 0x7f0d00d8;
		public static final int getui_notification_bg = 0x7f0d00d0;
		public static final int getui_notification_date = 0x7f0d00d2;
		public static final int getui_notification_download_L = 0x7f0d00f6;
		public static final int getui_notification_download_content = 0x7f0d00dc;
		public static final int getui_notification_download_content_L = 0x7f0d00fa;
		public static final int getui_notification_download_info_L = 0x7f0d00fb;
		public static final int getui_notification_download_progressBar_L = 0x7f0d00f8;
		public static final int getui_notification_download_progressbar = 0x7f0d00dd;
		public static final int getui_notification_download_title_L = 0x7f0d00f7;
		public static final int getui_notification_headsup = 0x7f0d00e0;
		public static final int getui_notification_icon = 0x7f0d00d1;
		public static final int getui_notification_icon2 = 0x7f0d00d3;
		public static final int getui_notification_l_layout = 0x7f0d00f4;
		public static final int getui_notification_style1 = 0x7f0d00d4;
		public static final int getui_notification_style1_content = 0x7f0d00d6;
		public static final int getui_notification_style1_title = 0x7f0d00d5;
		public static final int getui_notification_style2 = 0x7f0d00d7;
		public static final int getui_notification_style3 = 0x7f0d00d9;
		public static final int getui_notification_style3_content = 0x7f0d00da;
		public static final int getui_notification_style4 = 0x7f0d00db;
		public static final int getui_notification_title_L = 0x7f0d00fe;
		public static final int getui_root_view = 0x7f0d00cf;
		public static final int getui_time_headsup = 0x7f0d00e5;
		public static final int getui_title_headsup = 0x7f0d00e4;
		public static final int iv_back = 0x7f0d0037;
		public static final int rl_back = 0x7f0d014b;
		public static final int rl_content = 0x7f0d014d;
		public static final int rl_operation_panel = 0x7f0d0052;
		public static final int rl_title = 0x7f0d0036;
		public static final int tv_close = 0x7f0d0053;
		public static final int tv_open_photo_picker = 0x7f0d0054;
		public static final int tv_toggle_flash = 0x7f0d0055;
		public static final int tv_back = 0x7f0d014c;
		public static final int pb_web_content_load_progress = 0x7f0d014e;
		public static final int wv_auth_content = 0x7f0d014f;
	}
	public static final class integer {
		public static final int viewfinder_border_length = 0x7f070000;
		public static final int viewfinder_border_width = 0x7f070001;
	}
	public static final class layout {
		public static final int activity_qrcode_scanner = 0x7f030005;
		public static final int getui_notification = 0x7f030019;
		public static final int notification_layout_big = 0x7f03002b;
		public static final int real_name_verification_panel = 0x7f030040;
		public static final int web_viewer = 0x7f030047;
	}
	public static final class raw {
		public static final int keep = 0x7f050000;
	}
	public static final class string {
		public static final int igg_sdk_services_version = 0x7f0600a0;
		public static final int qrcode_tip = 0x7f0600ab;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f090000;
		public static final int AppTheme = 0x7f09000f;
		public static final int NoTitleDialog = 0x7f090024;
	}
	public static final class styleable {
		/** Attributes that can be used with a BarcodeScannerView.
           @see #BarcodeScannerView_shouldScaleToFill
         */
		public static final int[] BarcodeScannerView = {
			0x7f010004
		};
		/** Offset of the shouldScaleToFill attribute in the {@link #BarcodeScannerView} array. */
		public static final int BarcodeScannerView_shouldScaleToFill = 0;
	}
}
