package de.prinomex.picturechooser;

public final class R {
    public static final class anim {
        public static final int scale_in = 0x7f040006;
        public static final int scale_out = 0x7f040007;
        public static final int slide_in = 0x7f040008;
        public static final int slide_out = 0x7f04000d;
    }
    public static final class color {
        public static final int kayou_title_word_color_selector = 0x7f0a0039;
        public static final int kayou_title_word_normal = 0x7f0a0003;
        public static final int kayou_title_word_press = 0x7f0a0004;
        public static final int pickpic_title_color_selector = 0x7f0a003d;
        public static final int pickpic_title_font = 0x7f0a0000;
        public static final int pickpic_title_font_press = 0x7f0a0001;
        public static final int transparent = 0x7f0a0002;
    }
    public static final class dimen {
        public static final int custom_dialog_corners = 0x7f090005;
        public static final int font_normal_size = 0x7f090007;
        public static final int font_title_size = 0x7f090006;
        public static final int margin_bit_small_size = 0x7f090008;
    }
    public static final class drawable {
        public static final int bbs_detail_share_qq = 0x7f020000;
        public static final int dialog_corners_bottom_white = 0x7f02000a;
        public static final int dialog_corners_bottom_white_dark = 0x7f02000b;
        public static final int dialog_corners_bottom_white_selector = 0x7f02000c;
        public static final int dialog_corners_center_white = 0x7f02000d;
        public static final int dialog_corners_center_white_dark = 0x7f02000e;
        public static final int dialog_corners_center_white_selector = 0x7f02000f;
        public static final int dialog_corners_top_white = 0x7f020010;
        public static final int dialog_corners_top_white_dark = 0x7f020011;
        public static final int dialog_corners_top_white_selector = 0x7f020012;
        public static final int dialog_corners_white = 0x7f020013;
        public static final int dialog_corners_white_dark = 0x7f020014;
        public static final int dialog_corners_white_selector = 0x7f020015;
        public static final int dir_choose = 0x7f020017;
        public static final int ic_menu_gallery = 0x7f02002f;
        public static final int kayou_title_back = 0x7f02008c;
        public static final int kayou_title_bg = 0x7f02008d;
        public static final int pic_dir = 0x7f0200b4;
        public static final int pickpic_corner_btn_bg_normal = 0x7f0200b5;
        public static final int pickpic_corner_btn_bg_press = 0x7f0200b6;
        public static final int pickpic_corner_btn_bg_selector = 0x7f0200b7;
        public static final int pickpic_title_turnback = 0x7f0200b8;
        public static final int pickpic_title_turnback_bg = 0x7f0200b9;
        public static final int pickpic_title_turnback_press = 0x7f0200ba;
        public static final int preview_swicher_focus = 0x7f0200bb;
        public static final int preview_swicher_normal = 0x7f0200bc;
    }
    public static final class id {
        public static final int bbs_detail_share_pyq = 0x7f08001a;
        public static final int bbs_detail_share_sina = 0x7f08001c;
        public static final int bbs_detail_share_wx = 0x7f08001b;
        public static final int chk = 0x7f08004b;
        public static final int content = 0x7f080084;
        public static final int crop = 0x7f080020;
        public static final int custom_dialog_cancel = 0x7f080019;
        public static final int custom_dialog_content = 0x7f080024;
        public static final int custom_dialog_item_line = 0x7f080023;
        public static final int custom_dialog_item_text = 0x7f080022;
        public static final int grid = 0x7f08004a;
        public static final int icon = 0x7f08001d;
        public static final int id_bottom_ly = 0x7f0801d1;
        public static final int id_choose_dir = 0x7f0801d2;
        public static final int id_dir_item_chk = 0x7f0801db;
        public static final int id_list_dir = 0x7f0801d7;
        public static final int id_preview_tv = 0x7f0801d3;
        public static final int image = 0x7f08001f;
        /**
         * pick pic 
         */
        public static final int pick_pic_dialog_camera = 0x7f0801d4;
        public static final int pick_pic_dialog_cancel = 0x7f0801d6;
        public static final int pick_pic_dialog_gallery = 0x7f0801d5;
        public static final int pickpic_id_dir_item_count = 0x7f0801da;
        public static final int pickpic_id_dir_item_image = 0x7f0801d8;
        public static final int pickpic_id_dir_item_name = 0x7f0801d9;
        public static final int pickpic_title_center_tv = 0x7f080112;
        public static final int pickpic_title_content = 0x7f080110;
        public static final int pickpic_title_left_btn = 0x7f080111;
        public static final int pickpic_title_right_btn = 0x7f080113;
        public static final int preview_bottom = 0x7f0801dd;
        public static final int preview_chk = 0x7f0801de;
        public static final int preview_title = 0x7f0801dc;
        public static final int save = 0x7f080021;
        public static final int text = 0x7f08001e;
        public static final int title_content = 0x7f0800ac;
        public static final int zoomViewPager = 0x7f0801cc;
    }
    public static final class layout {
        public static final int bbs_share_dialog_pop = 0x7f030001;
        public static final int bucketitem = 0x7f030002;
        public static final int crop = 0x7f030003;
        public static final int custom_dialog_item = 0x7f030004;
        public static final int custom_dialog_pop = 0x7f030005;
        public static final int gallery = 0x7f030010;
        public static final int imageitem = 0x7f030011;
        public static final int kayou_include_pic_select_title = 0x7f030039;
        public static final int pickpic_base = 0x7f030063;
        public static final int pickpic_dialog_pop = 0x7f030064;
        public static final int pickpic_include_title = 0x7f030065;
        public static final int pickpic_list_dir = 0x7f030066;
        public static final int pickpic_list_dir_item = 0x7f030067;
        public static final int preview_view_pager = 0x7f030068;
    }
    public static final class string {
        public static final int error = 0x7f06000a;
        public static final int external_not_available = 0x7f06000d;
        public static final int images = 0x7f060009;
        public static final int no_images = 0x7f06000e;
        public static final int save = 0x7f06000b;
        public static final int saving = 0x7f06000c;
    }
    public static final class style {
        public static final int AppTheme = 0x7f070001;
        public static final int anim_dialog = 0x7f070004;
        public static final int anim_popup_dir = 0x7f070003;
        public static final int main = 0x7f070002;
        public static final int custom_dialog = 0x7f070005;
    }
}
