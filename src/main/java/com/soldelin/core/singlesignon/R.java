package com.soldelin.core.singlesignon;

public final class R {
    private R() {}

    public static final class style {
        public static final int AppTheme = 0x7f0b0000;

        private style() {}
    }

    public static final class string {
        public static final int app_name = 0x7f0a0000;

        private string() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f090002;

        private mipmap() {}
    }
}
