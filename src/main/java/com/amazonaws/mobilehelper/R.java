package com.amazonaws.mobilehelper;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static int button_style = 2130968752;
        public static int text = 2130969796;
    }

    public static final class color {
        private color() {}

        public static int sign_in_separator_color = 2131100628;
    }

    public static final class dimen {
        private dimen() {}

        public static int sign_in_button_height = 2131166037;
        public static int sign_in_button_margin = 2131166038;
        public static int sign_in_button_width = 2131166039;
        public static int sign_in_separator_height = 2131166040;
        public static int user_pools_button_height = 2131166091;
        public static int user_pools_button_text_size = 2131166092;
        public static int user_pools_form_margin = 2131166093;
        public static int user_pools_intra_group_separation = 2131166094;
        public static int user_pools_sign_in_button_margin_top_bottom = 2131166095;
    }

    public static final class id {
        private id() {}

        public static int confirm_account_button = 2131296671;
        public static int confirm_account_message1 = 2131296672;
        public static int confirm_account_message2 = 2131296673;
        public static int confirm_account_title = 2131296674;
        public static int forgot_password_button = 2131296858;
        public static int forgot_password_form = 2131296859;
        public static int forgot_password_message = 2131296860;
        public static int forgot_password_title = 2131296861;
        public static int forgot_password_view = 2131296862;
        public static int large = 2131297002;
        public static int mfa_button = 2131297128;
        public static int mfa_form = 2131297129;
        public static int mfa_message = 2131297130;
        public static int mfa_title = 2131297131;
        public static int mfa_view = 2131297132;
        public static int signup_button = 2131297451;
        public static int signup_confirm_form = 2131297452;
        public static int signup_confirm_view = 2131297453;
        public static int signup_form = 2131297454;
        public static int signup_layout = 2131297455;
        public static int signup_message = 2131297456;
        public static int signup_view = 2131297457;
        public static int small = 2131297468;
        public static int user_pool_sign_in_view_id = 2131297793;
    }

    public static final class layout {
        private layout() {}

        public static int activity_forgot_password = 2131492897;
        public static int activity_mfa = 2131492898;
        public static int activity_sign_in = 2131492902;
        public static int activity_sign_up = 2131492903;
        public static int activity_sign_up_confirm = 2131492904;
        public static int horizontal_sign_in_divider = 2131492978;
    }

    public static final class string {
        private string() {}

        public static int email_address_text = 2131820967;
        public static int forgot_password_body = 2131821090;
        public static int forgot_password_button_hint = 2131821091;
        public static int forgot_password_header = 2131821093;
        public static int forgot_password_input_code_hint = 2131821094;
        public static int given_name_text = 2131821113;
        public static int login_failed = 2131821226;
        public static int login_success = 2131821227;
        public static int mfa_code_sent_message = 2131821288;
        public static int mfa_header = 2131821289;
        public static int password_change_failed = 2131821444;
        public static int password_change_success = 2131821445;
        public static int phone_number_text = 2131821473;
        public static int sign_in_button_text = 2131821757;
        public static int sign_in_canceled_message_format = 2131821758;
        public static int sign_in_email = 2131821759;
        public static int sign_in_failure_dialog_title = 2131821760;
        public static int sign_in_failure_message_format = 2131821761;
        public static int sign_in_forgot_password = 2131821762;
        public static int sign_in_hide_password = 2131821763;
        public static int sign_in_new_account = 2131821764;
        public static int sign_in_or = 2131821765;
        public static int sign_in_password = 2131821766;
        public static int sign_in_show_password = 2131821767;
        public static int sign_in_succeeded_message_format = 2131821768;
        public static int sign_in_username = 2131821769;
        public static int sign_up_confirm_code = 2131821770;
        public static int sign_up_confirm_code_sent = 2131821771;
        public static int sign_up_confirm_enter_code = 2131821772;
        public static int sign_up_confirm_failed = 2131821773;
        public static int sign_up_confirm_success = 2131821774;
        public static int sign_up_confirm_text = 2131821775;
        public static int sign_up_confirm_title = 2131821776;
        public static int sign_up_failed = 2131821777;
        public static int sign_up_header = 2131821778;
        public static int sign_up_success = 2131821779;
        public static int title_activity_forgot_password = 2131821894;
        public static int title_activity_mfa = 2131821895;
        public static int title_activity_sign_in = 2131821896;
        public static int title_activity_sign_up = 2131821897;
        public static int title_activity_sign_up_confirm = 2131821898;
        public static int title_dialog_sign_up_failed = 2131821899;
        public static int username_text = 2131821937;
        public static int verify_button_text = 2131821945;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] SignInButton = {2130968747, 2130968752, 2130968889, 2130969632, 2130969796};
        public static int SignInButton_buttonSize = 0;
        public static int SignInButton_button_style = 1;
        public static int SignInButton_colorScheme = 2;
        public static int SignInButton_scopeUris = 3;
        public static int SignInButton_text = 4;
    }
}
