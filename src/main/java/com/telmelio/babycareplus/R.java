package com.telmelio.babycareplus;

public final class R {

    public static final class dimen {

        public static int activity_button_border=0x7f070051;

        public static int activity_button_radius=0x7f070052;

        public static int activity_inter_group_separation=0x7f070053;

        public static int activity_intra_group_separation=0x7f070054;

        public static int activity_text_border=0x7f070055;

        public static int activity_text_padding=0x7f070056;

        public static int activity_text_radius=0x7f070057;

        public static int activity_text_size_small=0x7f070058;

        public static int double_density=0x7f0700a8;

        public static int edit_btn_height=0x7f0700a9;

        public static int eighteen_sp=0x7f0700aa;

        public static int fifty_dip=0x7f0700ae;

        public static int fifty_one_dip=0x7f0700af;

        public static int fifty_two_sp=0x7f0700b0;

        public static int five_dip=0x7f0700b1;

        public static int forty_dip=0x7f0700b2;

        public static int forty_eight=0x7f0700b3;

        public static int forty_two_dip=0x7f0700b4;

        public static int four_dip=0x7f0700b5;

        public static int fourteen_dip=0x7f0700b6;

        public static int fourteen_sp=0x7f0700b7;

        public static int imageAvatar_height_land=0x7f0700bf;

        public static int imageAvatar_height_port=0x7f0700c0;

        public static int imageAvatar_width_land=0x7f0700c1;

        public static int imageAvatar_width_port=0x7f0700c2;

        public static int material_icon_size=0x7f070262;

        public static int material_list_item_height=0x7f070264;

        public static int material_list_item_padding=0x7f070265;

        public static int note_picker_textsize=0x7f070331;

        public static int one_dip=0x7f070341;

        public static int one_hundred_nighty_dip=0x7f070342;

        public static int one_hunred_fifty_dip=0x7f070343;

        public static int one_pixel=0x7f070344;

        public static int preference_category_padding_bottom=0x7f070345;

        public static int preference_category_padding_top=0x7f070346;

        public static int radio_button_conner_radius=0x7f07034e;

        public static int settings_content_padding=0x7f07034f;

        public static int settings_icon_size=0x7f070350;

        public static int settings_item_padding=0x7f070351;

        public static int settings_summary_text_size=0x7f070352;

        public static int settings_text_size=0x7f070353;

        public static int seventeen_dip=0x7f070354;

        public static int sixteen_sp=0x7f070359;

        public static int sixty_dip=0x7f07035a;

        public static int sixty_five_dip=0x7f07035b;

        public static int status_bar_action_bar_height=0x7f07035c;

        public static int teeth_index_size=0x7f070361;

        public static int teeth_text_size=0x7f070362;

        public static int ten_dip=0x7f070363;

        public static int text_info_marginbottom=0x7f070364;

        public static int text_info_marginleft=0x7f070365;

        public static int text_info_margintop=0x7f070366;

        public static int text_info_margintop_land=0x7f070367;

        public static int text_info_margintop_port=0x7f070368;

        public static int text_name_marginleft=0x7f070369;

        public static int text_name_margintop=0x7f07036a;

        public static int text_name_margintop_land=0x7f07036b;

        public static int text_name_margintop_port=0x7f07036c;

        public static int thirty_dip=0x7f07036d;

        public static int thirty_five_dip=0x7f07036e;

        public static int thirty_sp=0x7f07036f;

        public static int three_dip=0x7f070370;

        public static int tv_baby_info_text_size=0x7f070379;

        public static int tv_baby_info_text_size_land=0x7f07037a;

        public static int tv_baby_info_text_size_port=0x7f07037b;

        public static int tv_baby_name_text_size=0x7f07037c;

        public static int tv_baby_name_text_size_land=0x7f07037d;

        public static int tv_baby_name_text_size_port=0x7f07037e;

        public static int twelve_dip=0x7f07037f;

        public static int twelve_sp=0x7f070380;

        public static int twenty_dip=0x7f070381;

        public static int twenty_eight_dip=0x7f070382;

        public static int twenty_five_dip=0x7f070383;

        public static int twenty_two_dip=0x7f070384;

        public static int twentyfive_sp=0x7f070385;

        public static int twentytwo_sp=0x7f070386;

        public static int two_hundred_dip=0x7f070387;

        public static int two_hunered_five_dip=0x7f070388;

        public static int two_hunered_ten_dip=0x7f070389;

        public static int two_px=0x7f07038a;

        private dimen() {
        }
    }


    public static final class drawable {

        public static int ab_bg_black=0x7f080028;

        public static int ab_bottom_solid_actionbarstyle=0x7f080029;

        public static int ab_bottom_solid_black=0x7f08002a;

        public static int ab_bottom_solid_green=0x7f08002b;

        public static int ab_bottom_solid_pink=0x7f08002c;

        public static int ab_solid_actionbarstyle=0x7f08002d;

        public static int ab_solid_black=0x7f08002e;

        public static int ab_stacked_solid_actionbarstyle=0x7f08002f;

        public static int ab_stacked_solid_black=0x7f080030;

        public static int ab_texture_tile_actionbarstyle=0x7f080031;

        public static int ab_texture_tile_black=0x7f080032;

        public static int ab_transparent_black=0x7f080033;

        public static int action_bar_divider=0x7f080084;

        public static int actionbar_background_black=0x7f080085;

        public static int actionbar_background_blue=0x7f080086;

        public static int actionbar_background_green=0x7f080087;

        public static int actionbar_background_pink=0x7f080088;

        public static int actionbar_item_background=0x7f080089;

        public static int activated_background_black=0x7f08008a;

        public static int activated_background_blue=0x7f08008b;

        public static int activated_background_pink=0x7f08008c;

        public static int ad_background_border=0x7f08008d;

        public static int baby_black_bg=0x7f080092;

        public static int baby_blue_bg=0x7f080093;

        public static int baby_green_bg=0x7f080094;

        public static int baby_info_black=0x7f080095;

        public static int baby_info_blue=0x7f080096;

        public static int baby_info_green=0x7f080097;

        public static int baby_info_pink=0x7f080098;

        public static int baby_photobg_sprite=0x7f080099;

        public static int baby_pink_bg=0x7f08009a;

        public static int baby_splash_sprite=0x7f08009b;

        public static int baby_teeth_map=0x7f08009c;

        public static int babycare=0x7f08009d;

        public static int babyinfo_bg_widget_black=0x7f08009e;

        public static int babyinfo_bg_widget_blue=0x7f08009f;

        public static int babyinfo_bg_widget_green=0x7f0800a0;

        public static int babyinfo_bg_widget_pink=0x7f0800a1;

        public static int babyinfo_bg_widget_white=0x7f0800a2;

        public static int background_card=0x7f0800a3;

        public static int background_tab=0x7f0800a4;

        public static int bg_actionbar_counters=0x7f0800a5;

        public static int bg_line_dotted=0x7f0800a6;

        public static int bottom_bar=0x7f0800a7;

        public static int bottom_bar_highlight=0x7f0800a8;

        public static int breast_text_color=0x7f0800a9;

        public static int btn_cab_done_default_black=0x7f0800aa;

        public static int btn_cab_done_focused_black=0x7f0800ab;

        public static int btn_cab_done_pressed_black=0x7f0800ac;

        public static int btn_check_black=0x7f0800ad;

        public static int btn_check_blue=0x7f0800ae;

        public static int btn_check_green=0x7f0800af;

        public static int btn_check_holo_light=0x7f0800b0;

        public static int btn_check_off_black=0x7f0800b1;

        public static int btn_check_off_blue=0x7f0800b2;

        public static int btn_check_off_disabled_black=0x7f0800b3;

        public static int btn_check_off_disabled_blue=0x7f0800b4;

        public static int btn_check_off_disabled_focused_black=0x7f0800b5;

        public static int btn_check_off_disabled_focused_blue=0x7f0800b6;

        public static int btn_check_off_disabled_focused_green=0x7f0800b7;

        public static int btn_check_off_disabled_focused_holo_dark=0x7f0800b8;

        public static int btn_check_off_disabled_focused_holo_light=0x7f0800b9;

        public static int btn_check_off_disabled_focused_pink=0x7f0800ba;

        public static int btn_check_off_disabled_green=0x7f0800bb;

        public static int btn_check_off_disabled_holo_dark=0x7f0800bc;

        public static int btn_check_off_disabled_holo_light=0x7f0800bd;

        public static int btn_check_off_disabled_pink=0x7f0800be;

        public static int btn_check_off_focused_black=0x7f0800bf;

        public static int btn_check_off_focused_blue=0x7f0800c0;

        public static int btn_check_off_focused_green=0x7f0800c1;

        public static int btn_check_off_focused_holo_dark=0x7f0800c2;

        public static int btn_check_off_focused_holo_light=0x7f0800c3;

        public static int btn_check_off_focused_pink=0x7f0800c4;

        public static int btn_check_off_green=0x7f0800c5;

        public static int btn_check_off_holo_dark=0x7f0800c6;

        public static int btn_check_off_holo_light=0x7f0800c7;

        public static int btn_check_off_pink=0x7f0800c8;

        public static int btn_check_off_pressed_black=0x7f0800c9;

        public static int btn_check_off_pressed_blue=0x7f0800ca;

        public static int btn_check_off_pressed_green=0x7f0800cb;

        public static int btn_check_off_pressed_holo_dark=0x7f0800cc;

        public static int btn_check_off_pressed_holo_light=0x7f0800cd;

        public static int btn_check_off_pressed_pink=0x7f0800ce;

        public static int btn_check_on_black=0x7f0800cf;

        public static int btn_check_on_blue=0x7f0800d0;

        public static int btn_check_on_disabled_black=0x7f0800d1;

        public static int btn_check_on_disabled_blue=0x7f0800d2;

        public static int btn_check_on_disabled_focused_black=0x7f0800d3;

        public static int btn_check_on_disabled_focused_blue=0x7f0800d4;

        public static int btn_check_on_disabled_focused_green=0x7f0800d5;

        public static int btn_check_on_disabled_focused_holo_dark=0x7f0800d6;

        public static int btn_check_on_disabled_focused_holo_light=0x7f0800d7;

        public static int btn_check_on_disabled_focused_pink=0x7f0800d8;

        public static int btn_check_on_disabled_green=0x7f0800d9;

        public static int btn_check_on_disabled_holo_dark=0x7f0800da;

        public static int btn_check_on_disabled_holo_light=0x7f0800db;

        public static int btn_check_on_disabled_pink=0x7f0800dc;

        public static int btn_check_on_focused_black=0x7f0800dd;

        public static int btn_check_on_focused_blue=0x7f0800de;

        public static int btn_check_on_focused_green=0x7f0800df;

        public static int btn_check_on_focused_holo_dark=0x7f0800e0;

        public static int btn_check_on_focused_holo_light=0x7f0800e1;

        public static int btn_check_on_focused_pink=0x7f0800e2;

        public static int btn_check_on_green=0x7f0800e3;

        public static int btn_check_on_holo_dark=0x7f0800e4;

        public static int btn_check_on_holo_light=0x7f0800e5;

        public static int btn_check_on_pink=0x7f0800e6;

        public static int btn_check_on_pressed_black=0x7f0800e7;

        public static int btn_check_on_pressed_blue=0x7f0800e8;

        public static int btn_check_on_pressed_green=0x7f0800e9;

        public static int btn_check_on_pressed_holo_dark=0x7f0800ea;

        public static int btn_check_on_pressed_holo_light=0x7f0800eb;

        public static int btn_check_on_pressed_pink=0x7f0800ec;

        public static int btn_check_pink=0x7f0800ed;

        public static int btn_custom=0x7f0800f2;

        public static int btn_default_black=0x7f0800f3;

        public static int btn_default_blue=0x7f0800f4;

        public static int btn_default_disabled_black=0x7f0800f5;

        public static int btn_default_disabled_blue=0x7f0800f6;

        public static int btn_default_disabled_focused_black=0x7f0800f7;

        public static int btn_default_disabled_focused_blue=0x7f0800f8;

        public static int btn_default_disabled_focused_green=0x7f0800f9;

        public static int btn_default_disabled_focused_holo_dark=0x7f0800fa;

        public static int btn_default_disabled_focused_holo_light=0x7f0800fb;

        public static int btn_default_disabled_focused_pink=0x7f0800fc;

        public static int btn_default_disabled_green=0x7f0800fd;

        public static int btn_default_disabled_holo_dark=0x7f0800fe;

        public static int btn_default_disabled_holo_light=0x7f0800ff;

        public static int btn_default_disabled_pink=0x7f080100;

        public static int btn_default_focused_black=0x7f080101;

        public static int btn_default_focused_blue=0x7f080102;

        public static int btn_default_focused_green=0x7f080103;

        public static int btn_default_focused_holo_dark=0x7f080104;

        public static int btn_default_focused_holo_light=0x7f080105;

        public static int btn_default_focused_pink=0x7f080106;

        public static int btn_default_green=0x7f080107;

        public static int btn_default_holo_light=0x7f080108;

        public static int btn_default_normal=0x7f080109;

        public static int btn_default_normal_black=0x7f08010a;

        public static int btn_default_normal_blue=0x7f08010b;

        public static int btn_default_normal_green=0x7f08010c;

        public static int btn_default_normal_holo_dark=0x7f08010d;

        public static int btn_default_normal_holo_light=0x7f08010e;

        public static int btn_default_normal_pink=0x7f08010f;

        public static int btn_default_pink=0x7f080110;

        public static int btn_default_pressed_black=0x7f080111;

        public static int btn_default_pressed_blue=0x7f080112;

        public static int btn_default_pressed_green=0x7f080113;

        public static int btn_default_pressed_holo_dark=0x7f080114;

        public static int btn_default_pressed_holo_light=0x7f080115;

        public static int btn_default_pressed_pink=0x7f080116;

        public static int btn_default_save_cancel_holo_dark=0x7f080117;

        public static int btn_finish_ok_cancel_bg=0x7f080118;

        public static int btn_login_amazon=0x7f080119;

        public static int btn_login_amazon_pressed=0x7f08011a;

        public static int btn_login_google=0x7f08011b;

        public static int btn_login_google_pressed=0x7f08011c;

        public static int btn_pause_time=0x7f08011d;

        public static int btn_pausepad_bg=0x7f08011e;

        public static int btn_radio_black=0x7f08011f;

        public static int btn_radio_blue=0x7f080120;

        public static int btn_radio_green=0x7f080121;

        public static int btn_radio_off_black=0x7f080122;

        public static int btn_radio_off_blue=0x7f080123;

        public static int btn_radio_off_disabled_black=0x7f080124;

        public static int btn_radio_off_disabled_blue=0x7f080125;

        public static int btn_radio_off_disabled_focused_black=0x7f080126;

        public static int btn_radio_off_disabled_focused_blue=0x7f080127;

        public static int btn_radio_off_disabled_focused_green=0x7f080128;

        public static int btn_radio_off_disabled_focused_pink=0x7f080129;

        public static int btn_radio_off_disabled_green=0x7f08012a;

        public static int btn_radio_off_disabled_pink=0x7f08012b;

        public static int btn_radio_off_focused_black=0x7f08012c;

        public static int btn_radio_off_focused_blue=0x7f08012d;

        public static int btn_radio_off_focused_green=0x7f08012e;

        public static int btn_radio_off_focused_pink=0x7f08012f;

        public static int btn_radio_off_green=0x7f080130;

        public static int btn_radio_off_pink=0x7f080132;

        public static int btn_radio_off_pressed_black=0x7f080133;

        public static int btn_radio_off_pressed_blue=0x7f080134;

        public static int btn_radio_off_pressed_green=0x7f080135;

        public static int btn_radio_off_pressed_pink=0x7f080136;

        public static int btn_radio_on_black=0x7f080138;

        public static int btn_radio_on_blue=0x7f080139;

        public static int btn_radio_on_disabled_black=0x7f08013a;

        public static int btn_radio_on_disabled_blue=0x7f08013b;

        public static int btn_radio_on_disabled_focused_black=0x7f08013c;

        public static int btn_radio_on_disabled_focused_blue=0x7f08013d;

        public static int btn_radio_on_disabled_focused_green=0x7f08013e;

        public static int btn_radio_on_disabled_focused_pink=0x7f08013f;

        public static int btn_radio_on_disabled_green=0x7f080140;

        public static int btn_radio_on_disabled_pink=0x7f080141;

        public static int btn_radio_on_focused_black=0x7f080142;

        public static int btn_radio_on_focused_blue=0x7f080143;

        public static int btn_radio_on_focused_green=0x7f080144;

        public static int btn_radio_on_focused_pink=0x7f080145;

        public static int btn_radio_on_green=0x7f080146;

        public static int btn_radio_on_pink=0x7f080148;

        public static int btn_radio_on_pressed_black=0x7f080149;

        public static int btn_radio_on_pressed_blackt=0x7f08014a;

        public static int btn_radio_on_pressed_blue=0x7f08014b;

        public static int btn_radio_on_pressed_green=0x7f08014c;

        public static int btn_radio_on_pressed_pink=0x7f08014d;

        public static int btn_radio_pink=0x7f08014f;

        public static int btn_selected_off=0x7f080150;

        public static int btn_selected_on=0x7f080151;

        public static int btn_strip_trans_middle=0x7f080152;

        public static int btn_timepad_bg=0x7f080153;

        public static int btn_totalpad_bg=0x7f080154;

        public static int btn_write_note=0x7f080155;

        public static int button_text_color=0x7f080156;

        public static int cab_background_bottom_black=0x7f080157;

        public static int cab_background_top_black=0x7f080158;

        public static int calc_custom_button=0x7f080159;

        public static int calc_green_button=0x7f08015a;

        public static int camera_crop_height=0x7f08015b;

        public static int camera_crop_width=0x7f08015c;

        public static int card_background=0x7f08015d;

        public static int card_background_black=0x7f08015e;

        public static int card_background_black_press=0x7f08015f;

        public static int card_background_blue_press=0x7f080160;

        public static int card_background_green_press=0x7f080161;

        public static int card_background_pink_press=0x7f080162;

        public static int checkbox_layout_bg=0x7f080163;

        public static int circle_background=0x7f080164;

        public static int colors=0x7f080165;

        public static int count_button=0x7f080179;

        public static int custom_tab_indicator=0x7f08017a;

        public static int custom_tab_indicator_focused=0x7f08017b;

        public static int custom_tab_indicator_selected=0x7f08017c;

        public static int custom_tab_indicator_selected_focused=0x7f08017d;

        public static int custom_tab_indicator_selected_pressed=0x7f08017e;

        public static int custom_tab_indicator_unselected=0x7f08017f;

        public static int custom_tab_indicator_unselected_focused=0x7f080180;

        public static int custom_tab_indicator_unselected_pressed=0x7f080181;

        public static int dialog_bg=0x7f080187;

        public static int dialog_bg_orange=0x7f080188;

        public static int dialog_bg_selector=0x7f080189;

        public static int diary_layout_bg=0x7f08018a;

        public static int diver_line_black=0x7f08018b;

        public static int diver_line_blue=0x7f08018c;

        public static int diver_line_green=0x7f08018d;

        public static int diver_line_pink=0x7f08018e;

        public static int dot_bg=0x7f08018f;

        public static int drag=0x7f080190;

        public static int drawer_shadow=0x7f080191;

        public static int edit_text_black=0x7f080192;

        public static int edit_text_blue=0x7f080193;

        public static int edit_text_green=0x7f080194;

        public static int edit_text_holo_dark=0x7f080195;

        public static int edit_text_pink=0x7f080196;

        public static int features_btn_bg=0x7f080197;

        public static int file=0x7f080198;

        public static int gallery_card_dividing_line=0x7f080199;

        public static int gd_action_bar_export=0x7f08019a;

        public static int ic_about=0x7f08019d;

        public static int ic_action_custom_tab_indicator_unselected=0x7f08019e;

        public static int ic_actionbar_black_background=0x7f08019f;

        public static int ic_actionbar_blue_background=0x7f0801a0;

        public static int ic_actionbar_green_background=0x7f0801a1;

        public static int ic_actionbar_pause=0x7f0801a2;

        public static int ic_actionbar_pink_background=0x7f0801a3;

        public static int ic_actionbar_play=0x7f0801a4;

        public static int ic_actionbar_resume=0x7f0801a5;

        public static int ic_actionbar_stop=0x7f0801a6;

        public static int ic_actionbar_up_arrow_dark=0x7f0801a7;

        public static int ic_actionbar_up_arrow_light=0x7f0801a8;

        public static int ic_add_selector=0x7f0801a9;

        public static int ic_arrow_left_white=0x7f0801ac;

        public static int ic_auto_backup=0x7f0801ad;

        public static int ic_auto_snooze_24dp=0x7f0801ae;

        public static int ic_avatar=0x7f0801af;

        public static int ic_babyinfo_button_black=0x7f0801b0;

        public static int ic_babyinfo_button_blue=0x7f0801b1;

        public static int ic_babyinfo_button_green=0x7f0801b2;

        public static int ic_babyinfo_button_pink=0x7f0801b3;

        public static int ic_babyinfo_focused=0x7f0801b4;

        public static int ic_babyinfo_normal_black=0x7f0801b5;

        public static int ic_babyinfo_normal_blue=0x7f0801b6;

        public static int ic_babyinfo_normal_green=0x7f0801b7;

        public static int ic_babyinfo_normal_pink=0x7f0801b8;

        public static int ic_babyinfo_pressed=0x7f0801b9;

        public static int ic_backup_cloud=0x7f0801ba;

        public static int ic_backup_local=0x7f0801bb;

        public static int ic_bottle=0x7f0801bc;

        public static int ic_bottle_bullet=0x7f0801bd;

        public static int ic_breastfeed=0x7f0801be;

        public static int ic_breastfeed_bullet=0x7f0801bf;

        public static int ic_btn=0x7f0801c0;

        public static int ic_btn_bottle=0x7f0801c1;

        public static int ic_btn_bread=0x7f0801c2;

        public static int ic_btn_breast=0x7f0801c3;

        public static int ic_btn_calculator=0x7f0801c4;

        public static int ic_btn_camera=0x7f0801c5;

        public static int ic_btn_cereal=0x7f0801c6;

        public static int ic_btn_dairy=0x7f0801c7;

        public static int ic_btn_date=0x7f0801c8;

        public static int ic_btn_diaper=0x7f0801c9;

        public static int ic_btn_edit=0x7f0801ca;

        public static int ic_btn_egg=0x7f0801cb;

        public static int ic_btn_fish=0x7f0801cc;

        public static int ic_btn_fruit=0x7f0801cd;
    }
}
