package com.zenranex.official.sdk;

public final class R {

    public static final class drawable {
        public static final int blue_shape_bg=0x7f020003;
        public static final int gray_shape_bg = 0x7f02003e;
        public static final int guest_login_button_bg_selector = 0x7f02003f;
        public static final int lj_zenranex = 0x7f020045;
        public static final int login_button_bg_selector = 0x7f020047;
        public static final int login_button_text_selector = 0x7f020048;
        public static final int module_login_bg = 0x7f020052;
        public static final int module_shape_bg = 0x7f020053;
    }

    public static final class id {
        public static final int module_login_facebook_bt = 0x7f0a003f;
        public static final int module_login_google_bt = 0x7f0a003e;
        public static final int module_login_guest_bt = 0x7f0a003d;
        public static final int module_login_token_bt = 0x7f0a0040;
    }

    public static final class layout {
        public static final int dialog_module_zenranex_login_and_bind = 0x7f030005;
        public static final int dialog_module_zenranex_token_login = 0x7f030006;
        public static final int dialog_progress_view = 0x7f030007;
    }

    public static final class string {
        public static final int bind_toast_text = 0x7f050004;
        public static final int bt_facebook_text = 0x7f050001;
        public static final int bt_google_text = 0x7f050000;
        public static final int bt_guest_text = 0x7f050002;
        public static final int bt_login_text = 0x7f050003;
    }
}
