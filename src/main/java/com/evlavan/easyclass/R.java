package com.evlavan.easyclass;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int btn_clock_selector = 2131165290;
        public static final int btn_next = 2131165291;
        public static final int btn_previous = 2131165292;
        public static final int circle_green = 2131165306;
        public static final int circle_red = 2131165307;
        public static final int circle_white = 2131165308;
        public static final int dialog_bg = 2131165316;
        public static final int dialog_bg_ios = 2131165317;
        public static final int ic_launcher = 2131165326;
        public static final int input = 2131165359;
        public static final int none = 2131165385;
        public static final int round_corner = 2131165422;
        public static final int round_corner_button = 2131165423;
        public static final int round_corner_button_normal = 2131165424;
        public static final int round_corner_button_press = 2131165425;
        public static final int round_top_orange_background = 2131165438;
        public static final int round_top_red_background = 2131165439;
        public static final int round_white_background = 2131165440;
        public static final int round_white_border_red_background = 2131165441;
    }

    public static final class id {
        private id() {
        }

        public static final int cursor_edit = 2131230832;
    }

    public static final class layout {
        private layout() {
        }

        public static final int edit_text = 2131427372;
    }

    public static final class style {
        private style() {
        }

        public static final int dialog = 2131690165;
    }
}
