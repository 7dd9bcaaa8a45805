package com.alnevex.rentwallet;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int wallet_span_color = 2131099906;
        public static final int wallet_title_color = 2131099907;

        private color() {
        }
    }

    public static final class dimen {
        public static final int wallet_cell_height = 2131167672;
        public static final int wallet_cell_magin = 2131167673;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int wallet_button_bg = 2131231030;

        private drawable() {
        }
    }

    public static final class id {
        public static final int layout_panel = 2131296672;
        public static final int layout_select_pay = 2131296688;
        public static final int lv_method = 2131296762;
        public static final int tv_amount = 2131297070;
        public static final int tv_arrow = 2131297071;
        public static final int tv_arrow_s = 2131297072;
        public static final int tv_close = 2131297080;
        public static final int tv_icon = 2131297128;
        public static final int tv_method_text = 2131297144;
        public static final int tv_pay_btn = 2131297151;
        public static final int tv_pay_desc = 2131297152;
        public static final int tv_pay_subject = 2131297153;
        public static final int tv_select_btn = 2131297165;

        private id() {
        }
    }

    public static final class layout {
        public static final int item_method = 2131493035;
        public static final int view_pay = 2131493127;
        public static final int view_pay_method = 2131493128;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689500;
        public static final int icon_alipay;
        public static final int icon_close = 2131689531;
        public static final int icon_down_arrow = 2131689532;
        public static final int icon_more = 2131689533;
        public static final int icon_select = 2131689534;
        public static final int icon_unionpay;
        public static final int icon_wechatpay;

        static {
            icon_alipay = 2131689530;
            icon_unionpay = 2131689535;
            icon_wechatpay = 2131689536;
        }

        private string() {
        }
    }
}
