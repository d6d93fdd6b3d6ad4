package com.example.zenranex_activecode;

public final class R {

    public static final class drawable {
        public static final int dialog_background = 2130837561;
        public static final int dialog_btn_back = 2130837562;
        public static final int dialog_btn_blue_style = 2130837563;
        public static final int dialog_btn_clean = 2130837564;
        public static final int dialog_title_background = 2130837565;
    }

    public static final class id {
        public static final int dialog_active_code = 2131361849;
        public static final int dialog_active_error = 2131361851;
        public static final int dialog_active_ok = 2131361852;
        public static final int dialog_btn_back = 2131361848;
        public static final int dialog_btn_clear = 2131361850;
    }

    public static final class layout {
        public static final int dialog_active_code = 2130903044;
    }

    public static final class string {
        public static final int bt_facebook_text = 2131034113;
        public static final int bt_google_text = 2131034112;
        public static final int bt_guest_text = 2131034114;
        public static final int bt_login_text = 2131034115;
        public static final int dialog_active_content = 2131034187;
        public static final int dialog_active_name = 2131034186;
        public static final int dialog_btn_ok = 2131034188;
        public static final int dialog_error_tip = 2131034189;
        public static final int dialog_error_tip_01 = 2131034190;
        public static final int dialog_error_tip_02 = 2131034191;
        public static final int dialog_title = 2131034185;
        public static final int http_connection = 2131034184;
        public static final int http_connection_failed = 2131034183;
        public static final int http_connection_timed_out = 2131034182;
    }

    public static final class style {
        public static final int activecode_dialog = 2131296267;
    }
}
