package com.syvitia.android.wegamers.auth;

public final class R {
    public static final class id {
        public static final int ll_top=0x7f0d0030;
        public static final int tv_igg_id=0x7f0d0031;
        public static final int tv_label=0x7f0d0032;
        public static final int tv_content=0x7f0d0033;
        public static final int btn_auth=0x7f0d0034;
        public static final int btn_cancel=0x7f0d0035;
    }
    public static final class drawable {
        public static final int ic_auth=0x7f020058;
        public static final int btn_general_level_1_selector=0x7f02000f;
        public static final int circle=0x7f02001a;
        public static final int btn_general_level_2_selector=0x7f020010;
    }
    public static final class layout {
        public static final int activity_auth=0x7f030000;
    }
    public static final class color {
        public static final int btn_level_1_text_color_selector=0x7f0b003d;
    }   
}
