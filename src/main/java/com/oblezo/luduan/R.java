package com.oblezo.luduan;

public final class R {
    private R() {
    }

    public static final class color {
        public static int ic_launcher_bg;

        static {
            ic_launcher_bg = 2130968620;
        }

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_next_word;
        public static int launch_bg;
        public static int launch_window_bg;
        public static int splash_beast;
        public static int splash_icon_transparent = 2131099702;

        static {
            ic_next_word = 2131099685;
            launch_window_bg = 2131099687;
            launch_bg = 2131099686;
            splash_beast = 2131099701;
        }

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher;
        public static int ic_launcher_round;

        static {
            ic_launcher = 2131427328;
            ic_launcher_round = 2131427329;
        }

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name;

        static {
            app_name = 2131558401;
        }

        private string() {
        }
    }

    public static final class style {
        public static int Theme_LuDuan;
        public static int Theme_LuDuan_Splash;
        public static int Theme_LuDuan_Trampoline;

        static {
            Theme_LuDuan = 2131623976;
            Theme_LuDuan_Splash = 2131623977;
            Theme_LuDuan_Trampoline = 2131623978;
        }

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 2131755008;
        public static int idiom_widget_info = 2131755009;

        private xml() {
        }
    }
}
