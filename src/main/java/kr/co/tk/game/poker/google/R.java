package kr.co.tk.game.poker.google;

public final class R {

    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int fungrep800 = 0x7f070094;
        public static int icon_72 = 0x7f070097;
    }

    public static final class id {
        private id() {}
        public static int bg = 0x7f080046;
        public static int bg2 = 0x7f080047;
        public static int button_cancel = 0x7f080052;
        public static int button_ok = 0x7f080053;
        public static int edit = 0x7f080074;
        public static int layout_main = 0x7f08008d;
        public static int ll_input = 0x7f080094;
        public static int progress_bar = 0x7f0800ac;
        public static int surface = 0x7f0800d2;
        public static int web = 0x7f0800f5;
    }

    public static final class layout {
        private layout() {}
        public static int gamelive = 0x7f0b0026;
        public static int main = 0x7f0b0027;
    }

    public static final class raw {
        private raw() {}
        public static int archive_zip = 0x7f0c0000;
    }

    public static final class string {
        private string() {}
        public static int android_test_purchased = 0x7f0d001b;
        public static int app_id = 0x7f0d001d;
        public static int app_name = 0x7f0d001e;
        public static int app_permission_cancle = 0x7f0d001f;
        public static int app_permission_message = 0x7f0d0020;
        public static int app_permission_ok = 0x7f0d0021;
        public static int app_permission_title = 0x7f0d0022;
        public static int app_title_bingo75 = 0x7f0d0023;
        public static int app_title_bingo90 = 0x7f0d0024;
        public static int app_title_enpoker = 0x7f0d0025;
        public static int app_title_gstop = 0x7f0d0026;
        public static int app_title_matgo = 0x7f0d0027;
        public static int app_title_poker = 0x7f0d0028;
        public static int app_title_pokerbadugi = 0x7f0d0029;
        public static int arm_content = 0x7f0d002a;
        public static int arm_ok = 0x7f0d002b;
        public static int arm_title = 0x7f0d002c;
        public static int bingo_1000 = 0x7f0d002d;
        public static int bingo_100000 = 0x7f0d002e;
        public static int bingo_2000 = 0x7f0d002f;
        public static int bingo_20000 = 0x7f0d0030;
        public static int bingo_40000 = 0x7f0d0031;
        public static int bingo_5000 = 0x7f0d0032;
        public static int default_web_client_id = 0x7f0d005e;
        public static int email_cc = 0x7f0d005f;
        public static int email_subject = 0x7f0d0060;
        public static int email_text = 0x7f0d0061;
        public static int enter_cancel = 0x7f0d0062;
        public static int enter_hint = 0x7f0d0063;
        public static int enter_ok = 0x7f0d0064;
        public static int facebook_client_token = 0x7f0d0065;
        public static int fb_login_protocol_scheme = 0x7f0d0069;
        public static int gcm_defaultSenderId = 0x7f0d006b;
        public static int google_api_key = 0x7f0d006c;
        public static int google_app_id = 0x7f0d006d;
        public static int google_crash_reporting_api_key = 0x7f0d006e;
        public static int google_storage_bucket = 0x7f0d006f;
        public static int kt_error = 0x7f0d0070;
        public static int kt_title = 0x7f0d0071;
        public static int kt_title_ok = 0x7f0d0072;
        public static int lgt_error = 0x7f0d0073;
        public static int lgt_error_network = 0x7f0d0074;
        public static int lgt_title = 0x7f0d0075;
        public static int lgt_title_ok = 0x7f0d0076;
        public static int market_error_btn = 0x7f0d0077;
        public static int market_error_title = 0x7f0d0078;
        public static int market_error_update_msg = 0x7f0d0079;
        public static int msg_quit = 0x7f0d007a;
        public static int network_content = 0x7f0d0086;
        public static int network_ok = 0x7f0d0087;
        public static int network_title = 0x7f0d0088;
        public static int project_id = 0x7f0d0094;
        public static int server_client_id = 0x7f0d009e;
        public static int skt_content = 0x7f0d009f;
        public static int skt_title = 0x7f0d00a0;
        public static int skt_title_ok = 0x7f0d00a1;
        public static int store_err_skt = 0x7f0d00a3;
    }

    public static final class style {
        private style() {}
        public static int NuriTheme = 0x7f0e00a7;
        public static int WebProgress = 0x7f0e011f;
    }
}
