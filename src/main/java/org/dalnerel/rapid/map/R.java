package org.dalnerel.rapid.map;

public final class R {
    public static final class drawable {
        public static final int icon_marka=0x7f020031;
        public static final int icon_myloc=0x7f020032;
        public static final int map_info_bubble=0x7f0200a7;
        public static final int map_info_bubble_selector=0x7f0200a8;
        public static final int map_info_bubble_touch=0x7f0200a9;
        public static final int map_info_route=0x7f0200aa;
        public static final int map_info_route_selector=0x7f0200ab;
        public static final int map_info_route_touch=0x7f0200ac;
        public static final int mappoint=0x7f0200ad;
        public static final int vertical_line=0x7f0200d5;
    }
    public static final class id {
        public static final int map_address=0x7f0801cf;
        public static final int map_address_layout=0x7f0801cd;
        public static final int map_name=0x7f0801ce;
        public static final int map_route=0x7f0801d0;
    }
    public static final class layout {
        public static final int map_pop_view_normal=0x7f030060;
        public static final int map_pop_view_route=0x7f030061;
    }
}
