package com.brirolor.sportmodule;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int app_skin_common_title_text_color = 0x7f040054;

        private attr() {
        }
    }

    public static final class color {
        public static final int colorPrimary = 0x7f06005c;
        public static final int colorPrimaryDark = 0x7f06005d;
        public static final int colorAccent = 0x7f06005a;
        public static final int text_light = 0x7f060492;

        //直线颜色kind
        public static final int poly_line = 0x7f060400;
        public static final int colorTheme = 0x7f06005e;
        public static final int color_sport_unit = 0x7f0600c5;
        public static final int color_blue1 = 0x7f060074;
        public static final int color_gradient_start = 0x7f060089;
        public static final int color_gradient_end = 0x7f060088;

        private color() {
        }
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ic_launcher_background = 0x7f080101;
        public static final int ic_launcher_foreground = 0x7f080102;
        public static final int bg_card_black = 0x7f08008a;
        public static final int shape_sport_yellow_btn = 0x7f0802df;
        public static final int sport_white_round = 0x7f0803fd;
        public static final int shape_sport_gps = 0x7f0802d6;
        public static final int shape_sport_green_btn = 0x7f0802d7;

        public static final int shape_summary_fastest_green = 0x7f0802e1;
        public static final int shape_summary_slowest_red = 0x7f0802e2;
        public static final int shape_summary_stride = 0x7f0802e3;


        public static final int shape_sport_red_btn = 0x7f0802dc;

        public static final int bg_summary_pace_item = 0x7f080090;
        //快的
        public static final int bg_summary_pace_item_fastest = 0x7f080091;
        public static final int bg_summary_pace_item_normal = 0x7f080092;
        public static final int bg_summary_pace_item_slowest = 0x7f080093;

        public static final int shape_white_corner20 = 0x7f0803f1;
        public static final int shape_white_corners20 = 0x7f0803f7;

        public static final int shape_gradient_divide_line = 0x7f0802a3;

        public static final int shape_summary_btn = 0x7f0802e0;

    }

    public static final class id {
        private id() {
        }

        public static final int mapview = 0x7f090493;
        public static final int map_fragment = 0x7f090492;

        //开始运动状态bar
        public static final int sport_status_view = 0x7f09075e;
        //开始运动title
        public static final int sport_title_tv = 0x7f09077f;
        public static final int sport_title_rl = 0x7f09077e;

        //锁屏按钮
        public static final int sport_lock_iv = 0x7f0906ef;
        //解锁
        public static final int sport_unlock_iv = 0x7f090781;

        public static final int sport_gps_tv = 0x7f0906e8;
        public static final int sport_gps_ll = 0x7f0906e7;
        public static final int sport_gps_img = 0x7f0906e6;

        //准备开始
        public static final int sport_about_to_start = 0x7f0906d6;

        //准备开始
        public static final int sport_count_down_fl = 0x7f0906db;
        public static final int sport_count_down_tv = 0x7f0906dc;

        public static final int sport_data_right_description_tv = 0x7f0906dd;
        //首页公里数
        public static final int sport_data_right_tv = 0x7f0906de;
        //首页总数据layout
        public static final int sport_data_rl = 0x7f0906df;

        public static final int sport_keep_on_rl = 0x7f0906ee;

        public static final int sport_home_bottom_rl = 0x7f0906ed;
        //消耗卡路里
        public static final int sport_burned_tv = 0x7f0906d8;
        //距离
        public static final int sport_distance_tv = 0x7f0906e1;
        //距离单位
        public static final int sport_distance_unit_tv = 0x7f0906e2;
        //平均速度
        public static final int sport_average_speed_tv = 0x7f0906d7;
        //运动时长
        public static final int sport_duration_tv = 0x7f0906e3;
        //距离和公里单位
        public static final int sport_distance_data_ll = 0x7f0906e0;
        public static final int text = 0x7f0907ca;

        //继续运动
        public static final int sport_continue_iv = 0x7f0906d9;
        //继续运动
        public static final int sport_continue_tv = 0x7f0906da;
        //结束
        public static final int sport_end_iv = 0x7f0906e4;
        //结束运动
        public static final int sport_end_tv = 0x7f0906e5;
        //暂停
        public static final int sport_pause_iv = 0x7f090708;

        public static final int sport_pause_tv = 0x7f090709;
        public static final int sport_pause_view_ll = 0x7f09070a;

        //显示地图
        public static final int sport_show_map_iv = 0x7f090737;

        public static final int sport_show_map_tv = 0x7f090738;
        public static final int sport_show_map_back_iv = 0x7f090736;


        //运动摘要页面
        public static final int sport_summary_back_img = 0x7f090764;
        //头像
        public static final int sport_summary_head_img = 0x7f09076c;

        //锻炼记录大日期
        public static final int sport_summary_date_tv = 0x7f090768;

        //锻炼记录大距离
        public static final int sport_summary_distance_tv = 0x7f090769;
        //锻炼记录距离单位
        public static final int sport_summary_distance_unit_tv = 0x7f09076a;

        public static final int sport_summary_user_info_ll = 0x7f09077c;
        public static final int sport_summary_user_name_tv = 0x7f09077d;

        //锻炼记录时长
        public static final int sport_summary_duration_tv = 0x7f09076b;

        //锻炼记录千卡
        public static final int sport_summary_kcal_tv = 0x7f09076d;
        public static final int sport_summary_speed_ll = 0x7f090776;
        public static final int sport_summary_speed_line_chart = 0x7f090775;

        public static final int sport_summary_cadence_stride_ll = 0x7f090766;
        public static final int sport_summary_cadence_stride_line = 0x7f090765;

        public static final int sport_summary_altitude_ll = 0x7f09075f;

        public static final int sport_summary_total_climb_chart_tv = 0x7f09077a;

        public static final int sport_summary_total_climb_tv = 0x7f09077b;

        public static final int sport_summary_climb_line = 0x7f090767;


        public static final int sport_summary_speed_fastest_tv = 0x7f090773;
        public static final int sport_summary_speed_fastest_unit_tv = 0x7f090774;
        public static final int sport_summary_aver_speed_tv = 0x7f090762;

        //平均节奏
        public static final int sport_summary_aver_pace_tv = 0x7f090761;

        public static final int sport_summary_aver_stride_tv = 0x7f090763;
        //平均步频
        public static final int sport_summary_aver_cadence_tv = 0x7f090760;
        public static final int sport_summary_step_tv = 0x7f090779;
        public static final int sport_summary_step_des_tv = 0x7f090778;
        public static final int sport_summary_sport_mode_tv = 0x7f090777;

        //节奏相关
        public static final int sport_summary_pace_list = 0x7f090771;

        public static final int item_summary_pace_tv = 0x7f0903e5;
        public static final int item_summary_pace_time_tv = 0x7f0903e4;
        public static final int item_summary_pace_km_tv = 0x7f0903e2;
        public static final int item_summary_pace_progress_view = 0x7f0903e3;
        public static final int sport_summary_pace_info_km_tv = 0x7f090770;
        public static final int sport_summary_pace_aver_tv = 0x7f09076e;
        public static final int sport_summary_pace_slowest_tv = 0x7f090772;
        public static final int sport_summary_pace_fastest_tv = 0x7f09076f;


        public static final int bottom_sheet = 0x7f0900cc;

        //bottom_sheet_sport_summary
        public static final int summary_every_info_tv = 0x7f0907a0;
        public static final int summary_pace_item_progress_view = 0x7f0907a1;


        public static final int rl_map = 0x7f090638;


        public static final int history_status_view = 0x7f090326;
        public static final int history_list = 0x7f090324;
        public static final int history_start_sport_tv = 0x7f090325;

        public static final int llVersion = 0x7f09045a;

        //地图相关id
        public static final int sport_map_burned_tv = 0x7f0906f1;
        public static final int sport_map_average_speed_tv = 0x7f0906f0;
        public static final int sport_map_distance_tv = 0x7f0906f3;
        public static final int sport_map_distance_unit_tv = 0x7f0906f4;
        public static final int sport_map_data_rl = 0x7f0906f2;

        public static final int sport_map_duration_tv = 0x7f0906f5;

        //隐藏地图
        public static final int sport_hide_map_img = 0x7f0906e9;

        public static final int sport_map_frame = 0x7f0906f6;


        //历史页面
        public static final int sport_history_date_tv = 0x7f0906ea;
        public static final int sport_history_distance_tv = 0x7f0906eb;
        public static final int sport_history_duration_tv = 0x7f0906ec;

    }

    public static final class layout {
        private layout() {
        }

        public static final int simple_list_item = 0x7f0c0190;

        //运动布局
        public static final int activity_sport = 0x7f0c0067;
        public static final int activity_sport_google = 0x7f0c0068;
        //显示摘要的activity
        public static final int activity_sport_summary = 0x7f0c006d;

        public static final int item_summary_pace_info = 0x7f0c0107;

        public static final int activity_test_map = 0x7f0c0071;
        //bottom_sheet_sport_summary



        public static final int bottom_sheet_sport_summary = 0x7f0c0086;

        public static final int layout_summary_pace = 0x7f0c010f;

        //历史页面
        public static final int activity_history = 0x7f0c0038;
        public static final int item_sport_history = 0x7f0c0105;



    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int ico_white_next = 0x7f0f00cc;
        public static final int ic_launcher = 0x7f0f00a5;
        public static final int ic_launcher_round = 0x7f0f00a6;


        public static final int icon_arrow_right = 0x7f0f00da;

        public static final int icon_sport_burned = 0x7f0f0206;
        public static final int icon_sport_gps_normal = 0x7f0f020f;
        public static final int icon_sport_gps_good = 0x7f0f020e;
        public static final int icon_sport_gps_bad = 0x7f0f020d;
        public static final int icon_sport_home_bg = 0x7f0f0210;
        public static final int icon_sport_home_bottom_bg = 0x7f0f0211;

        //继续运动
        public static final int icon_sport_continue = 0x7f0f0207;
        public static final int icon_sport_cycling = 0x7f0f0208;
        public static final int icon_sport_indoor = 0x7f0f0212;
        //结束
        public static final int icon_sport_end = 0x7f0f020b;
        //结束
        public static final int icon_sport_finish = 0x7f0f020c;
        //背景
        public static final int icon_sport_start_center_bg = 0x7f0f0240;
        public static final int icon_sport_start_bg = 0x7f0f023f;
        //开始
        public static final int icon_sport_start = 0x7f0f023e;

        //公里距离图标
        public static final int icon_sport_distance_bg = 0x7f0f020a;
        //锁屏按钮
        public static final int icon_sport_lock = 0x7f0f0214;
        public static final int icon_sport_location = 0x7f0f0213;
        //显示地图
        public static final int icon_sport_show_map = 0x7f0f023c;
        public static final int icon_sport_show_map_title = 0x7f0f023d;
        public static final int icon_sport_map_close = 0x7f0f0215;
        public static final int icon_sport_pace = 0x7f0f022b;

        //暂停
        public static final int icon_sport_pause = 0x7f0f022c;

        public static final int icon_sport_run = 0x7f0f0238;

        public static final int icon_sport_step = 0x7f0f0246;

        public static final int icon_sport_unlock = 0x7f0f0252;
        public static final int icon_sport_walking = 0x7f0f0253;

        //navigation back
        public static final int icon_show_map_back = 0x7f0f01ed;

        //性别图案
        public static final int male_selected = 0x7f0f02ec;
        public static final int female_selected = 0x7f0f0086;




    }

    public static final class string {
        private string() {
        }

        //准备开始
        public static final int sport_about_to_start = 0x7f130396;

        //继续和暂停
        public static final int text_continue = 0x7f13041c;
        public static final int text_pause = 0x7f130488;
        //步数
        public static final int text_step = 0x7f1304c9;
        public static final int text_step_num = 0x7f1304ca;
        //平均速度
        public static final int text_aver_speed = 0x7f130401;
        //公里数单位
        public static final int text_km = 0x7f13046d;


        //摘要界面
        //运动配速
        public static final int summary_pace_unit = 0x7f1303da;
        //每公里信息
        public static final int summary_every_km_info = 0x7f1303d8;
        public static final int summary_every_mile_info = 0x7f1303d9;
        //没有数据
        public static final int summary_chart_no_data = 0x7f1303d5;
        public static final int text_end = 0x7f130435;
        public static final int summary_duration = 0x7f1303d7;
        public static final int summary_cadence_stride = 0x7f1303d4;
        public static final int summary_aver_pace = 0x7f1303d3;
        public static final int summary_total_time = 0x7f1303db;

        public static final int text_average = 0x7f130402;
        public static final int text_average_cadence = 0x7f130403;
        public static final int text_average_stride = 0x7f130404;
        public static final int text_altitude = 0x7f1303fc;
        public static final int text_pace = 0x7f130487;


        public static final int text_cycling = 0x7f130420;
        public static final int text_run = 0x7f1304ab;
        public static final int text_walking = 0x7f1304f9;
        public static final int text_indoor_running = 0x7f130466;


        public static final int text_enter_map = 0x7f130437;
        //千卡
        public static final int text_kcal = 0x7f13046a;

        //英里
        public static final int text_mile = 0x7f130473;

        //心率
        public static final int text_hr = 0x7f130460;
        //未检测到心率设备
        public static final int text_no_hr_device = 0x7f13047d;
        public static final int sport_can_not_save_msg = 0x7f130398;
        public static final int sport_continue = 0x7f13039b;
        public static final int sport_notif_service = 0x7f13039f;
        //公里
        public static final int text_speed_unit = 0x7f1304c4;
        //英里
        public static final int text_speed_unit_miles = 0x7f1304c5;
        //快
        public static final int text_fast = 0x7f130446;
        //最快
        public static final int text_fastest = 0x7f130447;
        public static final int text_speed_fastest = 0x7f1304c3;
        //慢
        public static final int text_slow = 0x7f1304bf;
        //最慢
        public static final int text_slowest = 0x7f1304c0;
        public static final int text_speed = 0x7f1304c2;

        //总时长
        public static final int text_time = 0x7f1304da;

        //爬升高度
        public static final int text_total_climb = 0x7f1304e0;

    }

    public static final class style {
        private style() {
        }

        public static final int AppTheme = 0x7f140012;

    }
}
