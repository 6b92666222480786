package com.brirolor.feedback;

public final class R {

    public static final class color {
        public static final int fb_color_46D8B9 = 2131099957;
        public static final int fb_color_66 = 2131099958;
        public static final int fb_color_99 = 2131099959;
        public static final int fb_color_black = 2131099960;
        public static final int fb_color_white = 2131099961;

        private color() {
        }
    }

    public static final class drawable {
        public static final int fb_button_selector = 2131230952;
        public static final int fb_dialog_bg_shape = 2131230953;
        public static final int fb_lable_bg_selector = 2131230954;
        public static final int fb_rect_check_selector = 2131230955;
        public static final int fb_rect_white_16dp_shape = 2131230956;
        public static final int green_circle_shape = 2131230964;
        public static final int red_circle_shape = 2131231186;

        private drawable() {
        }
    }

    public static final class id {
        public static final int email_edit = 2131296821;
        public static final int fb_add_iv = 2131296846;
        public static final int fb_agree_btn = 2131296847;
        public static final int fb_continue_btn = 2131296848;
        public static final int fb_dialog_cancel = 2131296849;
        public static final int fb_dialog_confirm = 2131296850;
        public static final int fb_issue = 2131296851;
        public static final int fb_log_cb = 2131296852;
        public static final int fb_log_des = 2131296853;
        public static final int fb_log_skip = 2131296854;
        public static final int fb_log_tip = 2131296855;
        public static final int fb_log_tv = 2131296856;
        public static final int fb_message_tv = 2131296857;
        public static final int fb_msg_title = 2131296858;
        public static final int fb_number_tv = 2131296859;
        public static final int fb_progress = 2131296860;
        public static final int fb_progress_tv = 2131296861;
        public static final int fb_question_tv = 2131296862;
        public static final int fb_replies_listView = 2131296863;
        public static final int fb_rest_btn = 2131296864;
        public static final int fb_shared_cb = 2131296865;
        public static final int fb_skip_btn = 2131296866;
        public static final int fb_sub_number_tv = 2131296867;
        public static final int fb_submit_btn = 2131296868;
        public static final int fb_suggestions_tv = 2131296869;
        public static final int fb_type_layout = 2131296870;
        public static final int fbimg_list_view = 2131296871;
        public static final int fbmine_list_view = 2131296872;
        public static final int input_text = 2131297161;
        public static final int issue_type_tv = 2131297165;
        public static final int iv_del = 2131297278;
        public static final int iv_image = 2131297287;
        public static final int load_more_load_complete_view = 2131297384;
        public static final int load_more_load_end_view = 2131297385;
        public static final int load_more_load_fail_view = 2131297386;
        public static final int load_more_loading_ll = 2131297387;
        public static final int new_notice_view = 2131297592;
        public static final int reply_detail_tv = 2131297799;
        public static final int role_tv = 2131297902;
        public static final int tab_layout = 2131298222;
        public static final int text_count_tv = 2131298257;
        public static final int tv_reply_time = 2131298358;

        private id() {
        }
    }

    public static final class layout {
        public static final int dialog_fb_log_model = 2131493040;
        public static final int dialog_fb_message = 2131493041;
        public static final int fb_add_img_footview = 2131493054;
        public static final int fb_image_item_view = 2131493055;
        public static final int fb_view_load_more = 2131493056;
        public static final int feedback_details_view = 2131493057;
        public static final int feedback_log_collect_fail_view = 2131493058;
        public static final int feedback_log_collect_view = 2131493059;
        public static final int feedback_log_view = 2131493060;
        public static final int feedback_mine_list_view = 2131493061;
        public static final int feedback_replies_item_view = 2131493062;
        public static final int feedback_reply_view = 2131493063;
        public static final int feedback_submit_success_view = 2131493064;
        public static final int feedback_submit_view = 2131493065;
        public static final int min_feedback_item_view = 2131493164;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int fb_add_img = 2131689596;
        public static final int fb_collect_fail_ic = 2131689597;
        public static final int fb_copy_ic = 2131689598;
        public static final int fb_def_img = 2131689599;
        public static final int fb_delect_icon = 2131689600;
        public static final int fb_history_icon = 2131689601;
        public static final int fb_main_img = 2131689602;
        public static final int fb_rect_check_icon = 2131689603;
        public static final int fb_rect_uncheck_icon = 2131689604;
        public static final int fb_submint_success_ic = 2131689605;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int fb_back_continue_text = 2131951894;
        public static final int fb_back_details_text = 2131951895;
        public static final int fb_back_number_text = 2131951896;
        public static final int fb_back_reply_text = 2131951897;
        public static final int fb_back_submitted_text = 2131951898;
        public static final int fb_cls_lable = 2131951899;
        public static final int fb_cls_lable_1 = 2131951900;
        public static final int fb_cls_lable_2 = 2131951901;
        public static final int fb_cls_lable_other = 2131951902;
        public static final int fb_copy_success = 2131951903;
        public static final int fb_dialog_agree = 2131951904;
        public static final int fb_dialog_cancel = 2131951905;
        public static final int fb_dialog_confirm = 2131951906;
        public static final int fb_dialog_des1 = 2131951907;
        public static final int fb_dialog_des2 = 2131951908;
        public static final int fb_dialog_des3 = 2131951909;
        public static final int fb_dialog_tip = 2131951910;
        public static final int fb_email_hit_text = 2131951911;
        public static final int fb_hit_text = 2131951912;
        public static final int fb_issue_type_text = 2131951913;
        public static final int fb_load_more_complete = 2131951914;
        public static final int fb_load_more_end = 2131951915;
        public static final int fb_load_more_fail = 2131951916;
        public static final int fb_load_more_loading = 2131951917;
        public static final int fb_log_cllect_fail_skip = 2131951918;
        public static final int fb_log_cllecting = 2131951919;
        public static final int fb_log_cllecting_fail_tip = 2131951920;
        public static final int fb_log_cllecting_skip = 2131951921;
        public static final int fb_log_cllecting_tip = 2131951922;
        public static final int fb_log_collect_fail = 2131951923;
        public static final int fb_log_recollect = 2131951924;
        public static final int fb_main_agree = 2131951926;
        public static final int fb_main_des = 2131951927;
        public static final int fb_main_issue = 2131951928;
        public static final int fb_main_log_mode = 2131951929;
        public static final int fb_main_tip = 2131951930;
        public static final int fb_maxtip_text = 2131951931;
        public static final int fb_mine_feed_back = 2131951932;
        public static final int fb_question_suggest = 2131951933;
        public static final int fb_shared_text = 2131951934;
        public static final int fb_submit_confir_tip = 2131951935;
        public static final int fb_submit_empty_tip1 = 2131951936;
        public static final int fb_submit_empty_tip2 = 2131951937;
        public static final int fb_submit_empty_tip3 = 2131951938;
        public static final int fb_submit_handle_tip = 2131951939;
        public static final int fb_submit_success_tip = 2131951940;
        public static final int fb_submit_text = 2131951941;
        public static final int fb_suggestions_text = 2131951942;

        private string() {
        }
    }

    private R() {
    }
}
