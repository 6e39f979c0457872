package kankan.wheel.demo;

public final class R {
    public static final class drawable {
        public static final int icon=0x7f020030;
        public static final int layout_bg=0x7f0200a6;
        public static final int wheel_bg;
        public static final int wheel_val;
        static {
            wheel_bg = 0x7f0200d6;
            wheel_val = 0x7f0200d7;
        }
    }
    public static final class id {
        public static final int day=0x7f080025;
        public static final int hour=0x7f080026;
        public static final int mins=0x7f080027;
        public static final int text=0x7f08001e;
        public static final int time2_monthday=0x7f0801ea;
    }
    public static final class layout {
        public static final int date_time_wheel=0x7f030006;
        public static final int time2_day=0x7f03006d;
        public static final int time2_layout=0x7f03006e;
        public static final int wheel_text_item=0x7f03006f;
    }
}
