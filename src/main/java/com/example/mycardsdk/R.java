package com.example.mycardsdk;

public final class R {

    public static final class array {
        public static final int planets_array = 2131230720;
    }

    public static final class attr {
        public static final int leftText = 2130771968;
        public static final int middleText = 2130771969;
        public static final int rightText = 2130771970;
        public static final int values = 2130771971;
    }

    public static final class color {
        public static final int red = 2131099648;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
    }

    public static final class drawable {
        public static final int blue_shape_bg = 2130837507;
        public static final int button_not_pressed = 2130837508;
        public static final int button_pressed = 2130837509;
        public static final int button_section_shape = 2130837510;
        public static final int button_states = 2130837511;
        public static final int gray_shape_bg = 2130837566;
        public static final int guest_login_button_bg_selector = 2130837567;
        public static final int ic_launcher = 2130837568;
        public static final int lj_zenranex = 2130837573;
        public static final int login_button_bg_selector = 2130837575;
        public static final int login_button_text_selector = 2130837576;
        public static final int module_login_bg = 2130837586;
        public static final int module_shape_bg = 2130837587;
    }

    public static final class id {
        public static final int module_login_facebook_bt = 2131361855;
        public static final int module_login_google_bt = 2131361854;
        public static final int module_login_guest_bt = 2131361853;
        public static final int module_login_token_bt = 2131361856;
        public static final int mstb_button_view = 2131361858;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int dialog_module_zenranex_login_and_bind = 2130903045;
        public static final int dialog_module_zenranex_token_login = 2130903046;
        public static final int dialog_progress_view = 2130903047;
        public static final int view_center_toggle_button = 2130903055;
        public static final int view_left_toggle_button = 2130903056;
        public static final int view_multi_state_toggle_button = 2130903057;
        public static final int view_right_toggle_button = 2130903058;
        public static final int view_single_toggle_button = 2130903059;
    }

    public static final class menu {
        public static final int main = 2131492864;
    }

    public static final class string {
        public static final int Amount_HINT = 2131034135;
        public static final int Currency_HINT = 2131034123;
        public static final int FacServiceId_HINT = 2131034125;
        public static final int ItemCode_HINT = 2131034130;
        public static final int Key_HINT = 2131034133;
        public static final int PaymentType_HINT = 2131034132;
        public static final int ProductName_HINT = 2131034128;
        public static final int amount = 2131034134;
        public static final int app_name = 2131034117;
        public static final int bind_toast_text = 2131034116;
        public static final int bt_facebook_text = 2131034113;
        public static final int bt_google_text = 2131034112;
        public static final int bt_guest_text = 2131034114;
        public static final int bt_login_text = 2131034115;
        public static final int currency = 2131034122;
        public static final int customerId = 2131034121;
        public static final int facServiceId = 2131034124;
        public static final int facTradeSeq = 2131034126;
        public static final int itemCode = 2131034129;
        public static final int options = 2131034119;
        public static final int paybtn = 2131034137;
        public static final int paymentType = 2131034131;
        public static final int productName = 2131034127;
        public static final int purc_Title = 2131034136;
        public static final int sandBoxMode = 2131034120;
        public static final int title = 2131034118;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
        public static final int BlackNormalText = 2131296261;
        public static final int WhiteBoldText = 2131296260;
        public static final int inputview_edittext_style = 2131296259;
        public static final int textview_style = 2131296258;
    }

    public static final class styleable {
        public static final int[] MultiStateToggleButton = {attr.values};
        public static final int MultiStateToggleButton_values = 0;
        public static final int[] ThreeStateToggleButton = {attr.leftText, attr.middleText, attr.rightText};
        public static final int ThreeStateToggleButton_leftText = 0;
        public static final int ThreeStateToggleButton_middleText = 1;
        public static final int ThreeStateToggleButton_rightText = 2;
    }
}
