package com.galderex.SQU.You;

public final class R {
    public static final class array {
        public static final int bundled_in_assets=2131099648;
        public static final int bundled_in_lib=2131099649;
        public static final int bundled_libs=2131099650;
        public static final int qt_libs=2131099651;
        public static final int qt_sources=2131099652;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int ic_launcher_background=2131165184;
    }
    public static final class drawable {
        public static final int ah_logosplash=2130837504;
        public static final int gradientsplash=2130837505;
        public static final int ic_launcher_background=2130837506;
        public static final int ic_launcher_foreground=2130837507;
        public static final int ic_launcher_foreground_1=2130837513;
        public static final int ic_launcher_foreground_2=2130837514;
        public static final int ic_launcher_foreground_3=2130837515;
        public static final int ic_stat_ic_notification=2130837508;
        public static final int icon_status=2130837509;
        public static final int splash=2130837510;
        public static final int splashscreen=2130837511;
        public static final int sq4youlogosplash=2130837512;
    }
    public static final class layout {
        public static final int splash=2130968576;
    }
    public static final class mipmap {
        public static final int ic_launcher=2130903040;
        public static final int ic_launcher_round=2130903041;
    }
    public static final class string {
        public static final int fatal_error_msg=2131034112;
        public static final int ministro_needed_msg=2131034113;
        public static final int ministro_not_found_msg=2131034114;
        public static final int unsupported_android_version=2131034115;
    }
}
