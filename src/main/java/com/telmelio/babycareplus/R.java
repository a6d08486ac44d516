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

    public final static class string {
        public static int auto_backup_disabled=2131820630;
        public static int auto_backup_enabled=2131820631;
        public static int auto_backup_monthly=2131820632;
        public static int auto_backup_summary=2131820633;
        public static int auto_backup_weekly=2131820634;
        public static int auto_cloud_sync_declaration=2131820635;
        public static int auto_cloud_sync_help=2131820636;
        public static int auto_cloud_sync_last_sync_operate=2131820637;
        public static int auto_cloud_sync_last_sync_result=2131820638;
        public static int auto_cloud_sync_last_sync_time=2131820639;
        public static int auto_cloud_sync_next_sync_time=2131820640;
        public static int auto_cloud_sync_not_enable=2131820641;
        public static int auto_save_events_summary=2131820642;
        public static int auto_save_events_title=2131820643;
        public static int auto_snooze=2131820644;
        public static int auto_snooze_after_alarm=2131820645;
        public static int auto_snooze_time=2131820646;
        public static int auto_start=2131820647;
        public static int auto_sync=2131820648;
        public static int auto_sync_complete=2131820649;
        public static int auto_sync_error_msg_account=2131820650;
        public static int auto_sync_error_msg_net=2131820651;
        public static int auto_sync_error_msg_other_manually=2131820652;
        public static int auto_sync_no_match=2131820653;
        public static int auto_sync_success_msg=2131820654;
        public static int auto_syncing=2131820655;
        public static int avarage_feed_times_introduction=2131820656;
        public static int average_time=2131820657;
        public static int average_times_feed_per_day=2131820658;
        public static int baby_activities=2131820659;
        public static int baby_birth=2131820660;
        public static int baby_born=2131820661;
        public static int baby_born_today=2131820662;
        public static int baby_born_tomorrow=2131820663;
        public static int baby_current_day=2131820664;
        public static int baby_event_statistical_comparison=2131820665;
        public static int baby_grow_up=2131820666;
        public static int baby_icon=2131820667;
        public static int baby_name=2131820668;
        public static int baby_photo=2131820669;
        public static int baby_record=2131820670;
        public static int back=2131820671;
        public static int background_service_stop=2131820672;
        public static int backup_category=2131820673;
        public static int backup_completed=2131820674;
        public static int backup_failed=2131820675;
        public static int backup_finish=2131820676;
        public static int backup_in_progress=2131820677;
        public static int backup_succefully=2131820678;
        public static int backup_to=2131820679;
        public static int based_on_local_timezone=2131820680;
        public static int based_on_native_timezone=2131820681;
        public static int bashful=2131820682;
        public static int basic_mode=2131820683;
        public static int bath=2131820684;
        public static int bath_current_day=2131820685;
        public static int bath_last_day=2131820686;
        public static int bath_rate=2131820687;
        public static int bath_statistics=2131820688;
        public static int bf_actual_time_hour=2131820689;
        public static int bf_actual_time_statistics_diagram=2131820690;
        public static int bf_count=2131820691;
        public static int bf_count_statistics_diagram=2131820692;
        public static int bf_count_times=2131820693;
        public static int bf_latest=2131820694;
        public static int bf_time=2131820695;
        public static int bf_time_hour=2131820696;
        public static int bf_time_statistics_diagram=2131820697;
        public static int bf_today=2131820698;
        public static int bgg=2131820699;
        public static int birth_date=2131820700;
        public static int birthday=2131820701;
        public static int black_skin=2131820702;
        public static int blue_skin=2131820703;
        public static int both=2131820704;
        public static int bottle=2131820705;
        public static int bottle_amount_text=2131820706;
        public static int bottle_amount_title_ml=2131820707;
        public static int bottle_amount_title_oz_us=2131820708;
        public static int bottle_amount_title_oz_uz=2131820709;
        public static int bottle_chart=2131820710;
        public static int bottle_count=2131820711;
        public static int bottle_count_statistics_diagram=2131820712;
        public static int bottle_count_title=2131820713;
        public static int bottle_latest=2131820714;
        public static int bottle_statistics_diagram=2131820715;
        public static int bottle_today=2131820716;
        public static int boy_standard_headSize=2131820723;
        public static int boy_standard_height=2131820724;
        public static int boy_standard_weight=2131820725;
        public static int bread=2131820726;
        public static int breast=2131820727;
        public static int breast_chart=2131820728;
        public static int breast_milk=2131820729;
        public static int browse=2131820730;
        public static int calculate=2131820731;
        public static int calculate_when_finish=2131820732;
        public static int calculate_when_start=2131820733;
        public static int calculator=2131820734;
        public static int calendar=2131820735;
        public static int camera=2131820736;
        public static int can_not_duplicate_events=2131820737;
        public static int can_not_duplicate_running_event=2131820738;
        public static int can_not_edit_running_event=2131820739;
        public static int can_not_find_file=2131820740;
        public static int can_not_share_running_event=2131820741;
        public static int cancel=2131820742;
        public static int cannot_be_empty=2131820743;
        public static int cannot_use_notice=2131820744;
        public static int caregiver_name=2131820745;
        public static int category=2131820746;
        public static int celsius=2131820747;
        public static int cereal=2131820748;
        public static int change_baby_icon=2131820749;
        public static int change_img=2131820750;
        public static int change_password=2131820751;
        public static int change_side=2131820752;
        public static int change_vibrate_pattern=2131820753;
        public static int chart_current_value=2131820757;
        public static int chatting=2131820758;
        public static int check_output_mail=2131820759;
        public static int choose_a_baby=2131820760;
        public static int choose_a_folder=2131820761;
        public static int choose_categories=2131820762;
        public static int choose_file_error=2131820763;
        public static int choose_snooze_time=2131820764;
        public static int clear=2131820765;
        public static int click_to_add_event=2131820767;
        public static int click_to_pause=2131820768;
        public static int click_to_start=2131820769;
        public static int click_write_diary=2131820770;
        public static int clingy=2131820771;
        public static int clip_nails=2131820772;
        public static int close=2131820773;
        public static int cloud_backup_disabled=2131820774;
        public static int cloud_backup_enabled=2131820775;
        public static int cloud_data_backup=2131820776;
        public static int cloud_data_backup_summary=2131820777;
        public static int cloud_data_management=2131820778;
        public static int cloud_data_recovery=2131820779;
        public static int cloud_data_recovery_summary=2131820780;
        public static int cloud_no_data=2131820781;
        public static int cloud_restore_available=2131820782;
        public static int cloud_restore_unavailable=2131820783;
        public static int cloud_restore_warning_info=2131820784;
        public static int cloud_service_not_available=2131820785;
        public static int cloud_synchronize=2131820786;
        public static int cloud_synchronize_no_support=2131820787;
        public static int cloud_trial_autosync_unavailable=2131820788;
        public static int cloud_trial_button_backup=2131820789;
        public static int cloud_trial_button_backup_locked=2131820790;
        public static int cloud_trial_button_restore=2131820791;
        public static int cloud_trial_button_restore_locked=2131820792;
        public static int cloud_trial_dialog_message=2131820793;
        public static int cloud_trial_dialog_title=2131820794;
        public static int cloud_trial_exhausted_summary=2131820795;
        public static int cloud_trial_summary=2131820796;
        public static int cloud_trial_use_button=2131820797;
        public static int cloud_trial_use_toast=2131820798;
        public static int cloud_upgrade_required_message=2131820799;
        public static int cm=2131820800;
        public static int code_sent_to=2131820801;
        public static int code_to_set_new_password_was_sent_to=2131820802;
        public static int common_model=2131820818;
        public static int composite_unit=2131820822;
        public static int confirm=2131820823;
        public static int confirm_account=2131820824;
        public static int confirm_account_prompt=2131820825;
        public static int confirm_account_tip=2131820826;
        public static int confirm_account_title=2131820827;
        public static int confirm_backup_message=2131820828;
        public static int confirm_backup_title=2131820829;
        public static int confirm_code=2131820830;
        public static int confirm_event_deletion_summary=2131820831;
        public static int confirm_event_deletion_title=2131820832;
        public static int confirm_export_message=2131820833;
        public static int confirm_export_title=2131820834;
        public static int confirm_failed=2131820835;
        public static int confirm_restore_message=2131820836;
        public static int confirm_restore_title=2131820837;
        public static int confirm_success=2131820838;
        public static int confirm_to_delete=2131820839;
        public static int confirmation_code_error=2131820840;
        public static int confirmation_code_request_failed=2131820841;
        public static int confirmation_code_resend_failed=2131820842;
        public static int confirmation_code_sent=2131820843;
        public static int contact=2131820844;
        public static int continue_pause_event=2131820845;
        public static int continue_to_next=2131820846;
        public static int count_in_chart=2131820849;
        public static int count_type=2131820850;
        public static int cover_back=2131820851;
        public static int cover_data=2131820852;
        public static int crop_save_text=2131820853;
        public static int cry=2131820854;
        public static int current_volume=2131820855;
        public static int custom=2131820856;
        public static int d=2131820857;

        public static int dairy=2131820858;
        public static int data=2131820859;
        public static int data_backup=2131820860;
        public static int data_backup_recovery=2131820861;
        public static int data_export=2131820862;
        public static int data_export_management=2131820863;
        public static int data_manage=2131820864;
        public static int data_manage_settings_placeholder=2131820865;
        public static int data_manage_settings_placeholder_summary=2131820866;
        public static int data_manage_settings_summary=2131820867;
        public static int data_manage_settings_title=2131820868;
        public static int data_recovery=2131820869;
        public static int data_sync=2131820870;
        public static int database=2131820871;
        public static int database_size=2131820872;
        public static int date=2131820873;
        public static int date_format=2131820874;
        public static int date_should_later_than_brith_date=2131820875;
        public static int day=2131820876;
        public static int day_ago=2131820877;
        public static int day_for_segment_button=2131820878;
        public static int day_format=2131820879;
        public static int day_later=2131820880;
        public static int de=2131820881;
        public static int default_bottle_type_summary=2131820882;
        public static int default_bottle_type_title=2131820883;
        public static int default_event_setting=2131820884;
        public static int default_event_types_category=2131820885;
        public static int default_growth=2131820886;
        public static int default_health_type_summary=2131820887;
        public static int default_health_type_title=2131820888;
        public static int default_hygiene_type_summary=2131820889;
        public static int default_hygiene_type_title=2131820890;
        public static int default_medcine_value=2131820891;
        public static int default_medicine_type_summary=2131820892;
        public static int default_medicine_type_title=2131820893;
        public static int default_mood_type_summary=2131820894;
        public static int default_mood_type_title=2131820895;
        public static int default_other_type=2131820896;
        public static int default_other_type_summary=2131820897;
        public static int default_other_type_title=2131820898;
        public static int default_pumping_milk_type_summary=2131820899;
        public static int default_pumping_milk_type_title=2131820900;
        public static int default_pumpingmilk_type=2131820901;
        public static int default_ringtone_length=2131820902;
        public static int default_setting=2131820903;
        public static int default_solid_type_summary=2131820904;
        public static int default_solid_type_title=2131820905;
        public static int default_vaccination_type_summary=2131820906;
        public static int default_vaccination_type_title=2131820907;
        public static int default_vaccination_value=2131820908;
        public static int default_value=2131820909;
        public static int delete=2131820911;
        public static int detail=2131820912;
        public static int dha=2131820913;
        public static int diaper=2131820914;
        public static int diaper_chart=2131820915;
        public static int diaper_statistics=2131820916;
        public static int diaper_statistics_diagram=2131820917;
        public static int diaper_statistics_last=2131820918;
        public static int diaper_statistics_today=2131820919;
        public static int diaper_times=2131820920;
        public static int diarrhea=2131820921;
        public static int diary=2131820922;
        public static int diary_book=2131820923;
        public static int display_daily_statistics=2131820924;
        public static int display_daily_statistics_summary=2131820925;
        public static int do_nothing=2131820926;
        public static int donnot_have_account=2131820927;
        public static int dose=2131820928;
        public static int dose_unit_dose=2131820929;
        public static int dose_unit_drop=2131820930;
        public static int dose_unit_iu=2131820931;
        public static int dose_unit_mg=2131820932;
        public static int dose_unit_tbsp=2131820933;
        public static int dose_unit_tsp=2131820934;
        public static int download_database_failed=2131820935;
        public static int download_fail=2131820936;
        public static int dtap=2131820937;
        public static int due_date=2131820938;
        public static int duplicate=2131820939;
        public static int duplicated_from_the_last_record=2131820940;
        public static int duration=2131820941;
        public static int duration_bottle_setting_summary=2131820942;
        public static int duration_bottle_setting_title=2131820943;
        public static int duration_breast_setting_summary=2131820944;
        public static int duration_breast_setting_title=2131820945;
        public static int duration_default=2131820946;
        public static int duration_eat_setting_summary=2131820947;
        public static int duration_eat_setting_title=2131820948;
        public static int duration_hygiene_setting_summary=2131820949;
        public static int duration_hygiene_setting_title=2131820950;
        public static int duration_pumping_setting_summary=2131820951;
        public static int duration_pumping_setting_title=2131820952;
        public static int duration_should_be_less_24=2131820953;
        public static int duration_sleep_setting_summary=2131820954;
        public static int duration_sleep_setting_title=2131820955;
        public static int duration_summary_minutes=2131820956;
        public static int earlier=2131820957;
        public static int edit=2131820958;
        public static int edit_baby_info=2131820959;
        public static int edit_event=2131820960;
        public static int edit_reminder=2131820961;
        public static int egg=2131820962;
        public static int eighteenth_teeth=2131820963;
        public static int eighth_teeth=2131820964;
        public static int eleventh_teeth=2131820965;
        public static int email=2131820966;
        public static int email_value=2131820968;
        public static int enable_disable_event=2131820969;
        public static int enable_event_type_summary=2131820970;
        public static int enable_event_type_title=2131820971;
        public static int enable_or_disable_event_type_summary=2131820972;
        public static int end_date=2131820973;
        public static int end_time=2131820974;
        public static int end_time_earlier_than_now=2131820975;
        public static int end_time_later_than_start_time=2131820976;
        public static int english_d=2131820977;
        public static int english_h=2131820978;
        public static int english_m=2131820979;

        public static int error_backup_permission=2131820981;
        public static int error_backup_storage=2131820982;
        public static int error_export_no_data=2131820983;
        public static int error_export_permission=2131820984;
        public static int error_restore_file_not_found=2131820986;
        public static int error_restore_permission=2131820987;
        public static int event=2131820988;
        public static int event_behavior_category=2131820989;
        public static int event_delete=2131820990;
        public static int event_duration_category=2131820991;
        public static int event_duration_setting=2131820992;
        public static int event_duration_summary=2131820993;
        public static int event_end_time_asc=2131820994;
        public static int event_end_time_dsc=2131820995;
        public static int event_pause=2131820996;
        public static int event_settings=2131820997;
        public static int event_settings_placeholder=2131820998;
        public static int event_settings_placeholder_summary=2131820999;
        public static int event_start_time_asc=2131821000;
        public static int event_start_time_dsc=2131821001;
        public static int event_subtype=2131821002;
        public static int event_time_validation_summary=2131821003;
        public static int event_time_validation_title=2131821004;
        public static int event_tpye_asc=2131821005;
        public static int event_tracker=2131821006;
        public static int event_type=2131821007;
        public static int event_type_display_category=2131821008;
        public static int event_type_display_summary=2131821009;
        public static int event_type_display_title=2131821010;
        public static int every_12_hours=2131821011;
        public static int every_24_hours=2131821012;
        public static int every_48_hours=2131821013;
        public static int every_6_hours=2131821014;
        public static int exit=2131821015;
        public static int exit_system=2131821016;
        public static int exit_system_alert_message=2131821017;
        public static int export=2131821019;
        public static int export_age_title=2131821020;
        public static int export_category=2131821021;
        public static int export_chk_diary=2131821022;
        public static int export_chk_event=2131821023;
        public static int export_chk_growth=2131821024;
        public static int export_completed=2131821025;
        public static int export_content=2131821026;
        public static int export_date=2131821027;
        public static int export_diary_summary=2131821028;
        public static int export_diary_title=2131821029;
        public static int export_events_summary=2131821030;
        public static int export_events_title=2131821031;
        public static int export_failed=2131821032;
        public static int export_growth_summary=2131821033;
        public static int export_growth_title=2131821034;
        public static int export_in_progress=2131821035;
        public static int export_note=2131821036;
        public static int export_summary=2131821037;
        public static int export_unit=2131821038;
        public static int fahrenheit=2131821042;
        public static int failed=2131821043;
        public static int favorites=2131821047;
        public static int feature_photos=2131821048;
        public static int feature_reminders=2131821049;
        public static int features=2131821050;
        public static int featuresettings=2131821051;
        public static int feed=2131821052;
        public static int feed_amount=2131821053;
        public static int feed_amount_title_ml=2131821054;
        public static int feed_amount_title_oz_uk=2131821055;
        public static int feed_amount_title_oz_us=2131821056;
        public static int feed_calculate_method_summary=2131821057;
        public static int feed_calculate_method_title=2131821058;
        public static int feed_calculation_category=2131821059;
        public static int feed_calculation_method=2131821060;
        public static int feed_chart=2131821061;
        public static int feed_statistics=2131821062;
        public static int feed_statistics_diagram=2131821063;
        public static int feed_unit=2131821064;
        public static int feeding_amount=2131821065;
        public static int feeding_count=2131821066;
        public static int feeding_count_statistics_diagram=2131821067;
        public static int feeding_count_title=2131821068;
        public static int feeding_statistics_last=2131821069;
        public static int feeding_statistics_today=2131821070;
        public static int fever=2131821071;
        public static int fifteenth_teeth=2131821072;
        public static int fifth_teeth=2131821073;
        public static int file_not_exist=2131821074;
        public static int filter=2131821075;
        public static int finish=2131821076;
        public static int finish_feeding=2131821077;
        public static int finish_now=2131821078;
        public static int finish_time=2131821079;
        public static int first_teeth=2131821080;
        public static int first_use_prompt=2131821081;
        public static int fish=2131821082;
        public static int flu_vaccine=2131821083;
        public static int follow_us_to_facebook=2131821084;
        public static int forget_password=2131821085;
        public static int forget_password_button=2131821086;
        public static int forget_password_error=2131821087;
        public static int forget_password_layout_title=2131821088;
        public static int forget_password_prompt=2131821089;
        public static int forgot_password_failed=2131821092;
        public static int formula=2131821095;
        public static int forth_teeth=2131821096;
        public static int fourteenth_teeth=2131821097;
        public static int fri=2131821098;
        public static int friday=2131821099;
        public static int from=2131821100;
        public static int from_date_of_birth=2131821101;
        public static int fruit=2131821102;
        public static int fussy=2131821103;
        public static int g=2131821104;
        public static int gallery=2131821105;
        public static int gas_relief=2131821106;
        public static int gender=2131821107;
        public static int gender_boy=2131821108;
        public static int gender_girl=2131821109;
        public static int girl_standard_headSize=2131821110;
        public static int girl_standard_height=2131821111;
        public static int girl_standard_weight=2131821112;
        public static int goto_photo_widget_set=2131821114;
        public static int green_skin=2131821115;
        public static int gripe_water=2131821116;
        public static int grow_up_diagram=2131821117;
        public static int grow_up_history=2131821118;
        public static int grow_up_note=2131821119;
        public static int grow_up_record=2131821120;
        public static int growth=2131821121;
        public static int growth_chart=2131821122;
        public static int growth_end_time_asc=2131821123;
        public static int growth_end_time_dsc=2131821124;
    }
}
