package com.nordevex.activity;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static int app_icon=0x7f020000;
        public static int btm_left01_s=0x7f020001;
        public static int btm_left02_s=0x7f020002;
        public static int btm_right01_s=0x7f020003;
        public static int btm_right02_s=0x7f020004;
        public static int overlay_close=0x7f020005;
        public static int overlay_close_2x=0x7f020006;
        public static int overlay_frame=0x7f020007;
        public static int overlay_frame_2x=0x7f020008;
        public static int overlay_frame_2x_portrait=0x7f020009;
        public static int swaves_logo_iphone=0x7f02000a;
        public static int swaves_logo_iphone_bak=0x7f02000b;
        public static int top_left01_s=0x7f02000c;
        public static int top_left02_s=0x7f02000d;
        public static int top_right01_s=0x7f02000e;
        public static int top_right02_s=0x7f02000f;
    }
    public static final class id {
        public static int image=0x7f060002;
        public static int layout=0x7f060001;
        public static int text=0x7f060004;
        public static int title=0x7f060003;
        public static int webView=0x7f060000;
    }
    public static final class layout {
        public static int activity_webview=0x7f030000;
        public static int view_notification=0x7f030001;
    }
    public static final class raw {
        public static int sw_config=0x7f040000;
    }
    public static final class string {
        public static int app_name=0x7f050000;
        public static int billing_type=0x7f050001;
        public static int command_object_name=0x7f050003;
        public static int gplay_secret_id=0x7f050005;
        public static int gplay_secret_url=0x7f050006;
        public static int samsung_group_id=0x7f050002;
        public static int storekit_object_name=0x7f050004;
    }
}
