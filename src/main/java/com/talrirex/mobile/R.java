package com.talrirex.mobile;

public final class R {
    public static final class id {
        public static final int images_remoteimageviewhelper = 0x7f060000;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f020079;
    }
    public static final class attr {
        public static final int dummy_attr = 0x7f010000;
    }
}
