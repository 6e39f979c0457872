package com.example.sortlistview;

public final class R {
	public static final class drawable {
		public static final int emotionstore_progresscancelbtn=0x7f020019;
		public static final int ic_launcher=0x7f02002e;
		public static final int search_bar_edit_normal=0x7f0200bd;
		public static final int search_bar_edit_pressed=0x7f0200be;
		public static final int search_bar_edit_selector=0x7f0200bf;
		public static final int search_bar_icon_normal=0x7f0200c0;
		public static final int show_head_toast_bg=0x7f0200c1;
		public static final int sidebar_background=0x7f0200c2;
	}
	public static final class array {
	    public static final int date = 0x7f050000;
	}
	public static final class layout {
		public static final int activity_main=0x7f030000;
		public static final int item=0x7f030013;
	}
	public static final class menu {
		public static final int activity_main=0x7f0b0000;
	}
	public static final class id {
		public static final int catalog=0x7f080013;
		public static final int country_lvcountry=0x7f080016;
		public static final int dialog=0x7f080017;
		public static final int filter_edit=0x7f080015;
		public static final int menu_settings=0x7f0801eb;
		public static final int sidrbar=0x7f080018;
		public static final int title=0x7f080014;
	}
	public static final class string {
		public static final int app_name=0x7f060000;
		public static final int hello_world=0x7f060001;
		public static final int menu_settings=0x7f060002;
	}
	public static final class style {
		public static final int AppBaseTheme=0x7f070000;
		public static final int AppTheme=0x7f070001;
	}
}
