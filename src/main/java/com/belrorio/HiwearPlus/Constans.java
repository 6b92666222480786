/*
 * Gathers the string keys, action names and event names that the app's parts share, plus a
 * distance factor and a contact-file path, and builds the common query parameters for network
 * requests. Almost every field is a literal String or double, which Java treats as a compile-time
 * constant and copies into each class that reads it, so reading one never runs this class's static
 * initialiser. Only reading CONTACT_FILE_PATH or calling one of the two query-map methods does
 * that, and that is when MyApp.getApplication() is first needed. Values are compared as exact,
 * case-sensitive strings, so editing one cuts the link with anything still holding the old text.
 */
package com.belrorio.HiwearPlus;

import com.belrorio.HiwearPlus.utils.PhoneDeviceUtil;
import com.belrorio.HiwearPlus.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, and the only behaviour is the pair of query-map helpers at the end.
 */
public class Constans {

    public static final String SHAREDPREFERENCES_FILENAME = "yscoco_small_shar";
    public static final String SHAREDPREFERENCES_WEARING_WAY = "wearing_way";
    public static final String SHAREDPREFERENCES_USERID_CODE = "userid_code";
    public static final String SHAREDPREFERENCES_ALARM_CLOCK = "alarm_clock";

    //登录token过期时间
    public static final String SHAREDPREFERENCES_KEY_LOGIN_EXPIRE_TIME = "key_login_expire_time";

    public static final String SHAREDPREFERENCES_KEY_USER_ACCOUNT = "key_user_account";//账号
    public static final String SHAREDPREFERENCES_KEY_USER_INFO = "key_user_info";//用户信息
    public static final String SHAREDPREFERENCES_KEY_USER_ID = "key_user_id";//用户id
    public static final String SHAREDPREFERENCES_KEY_PLATFORM_CODE = "key_platform_code";//平台code
    public static final String SHAREDPREFERENCES_KEY_TENCENT_LOCATAION = "key_tencent_locataion";
    public static final String SHAREDPREFERENCES_KEY_LOGIN_AUTHCODE = "key_login_authcode";
    public static final String SHAREDPREFERENCES_KEY_LOGIN_UUID = "key_login_uuid";//登陆uuid
    public static final String SHAREDPREFERENCES_KEY_IS_LOGIN = "key_is_login";//是否已经登陆
    public static final String SHAREDPREFERENCES_KEY_CONTACT_MD5 = "key_contact_md5";
    public static final String SHAREDPREFERENCES_KEY_LAST_LOGIN_TIME = "key_last_login_time";//上次登录 的时间戳
    public static final String SHAREDPREFERENCES_KEY_TEMPERATURE_UNIT = "key_temperature_unit";//上次选择的温度单位
    public static final String SHAREDPREFERENCES_KEY_SHOW_INCOMING_CALL_INFO = "key_show_incoming_call_info";//是否显示来电信息
    public static final String SHAREDPREFERENCES_KEY_WATCH_FACE_PAPER = "key_watch_face_paper";//应用内表盘数据的json
    public static final String SHAREDPREFERENCES_KEY_WATCH_FACE_PAPER_TEMP = "key_watch_face_paper_temp";//应用内表盘数据的json 临时

    public static final String SHAREDPREFERENCES_KEY_LOCATION_CITY = "key_location_city";//当前定位所在的城市
    public static final String SHAREDPREFERENCES_KEY_LAST_REQUEST_PERMISSION = "key_last_request_permission";
    public static final String SHAREDPREFERENCES_KEY_LAST_REQUEST_UPDATE_INFO = "key_last_request_update_info";

    public static final String SHAREDPREFERENCES_KEY_FIRMWARE_CONFIG = "key_firmware_config";//上次获取的固件升级配置
    public static final String SHAREDPREFERENCES_KEY_CALL_REMINDER = "key_call_reminder";//来电提醒的配置
    public static final String SHAREDPREFERENCES_KEY_DEVICE_NAME = "key_device_name";//设备名称
    /**
     * The value is upper case while most neighbouring keys are lower case; string comparison is
     * case-sensitive, so changing it to lower case would make it a different key.
     */
    public static final String SHAREDPREFERENCES_KEY_LAST_FIRMWARE_NAME = "KEY_LAST_FIRMWARE_NAME";

    public static final String SHAREDPREFERENCES_KEY_LAST_RUN_DATA = "key_last_run_data";//跑步
    public static final String SHAREDPREFERENCES_KEY_LAST_ROPE_SKIPPING_DATA = "key_last_rope_skipping_data";//跳绳
    public static final String SHAREDPREFERENCES_KEY_LAST_SITUP_DATA = "key_last_situp_data";//仰卧起坐
    public static final String SHAREDPREFERENCES_KEY_LAST_CYCLING_DATA = "key_last_cycling_data";//骑行

    /**
     * Like KEY_LAST_FIRMWARE_NAME, this value keeps its upper-case spelling, which has to stay
     * exactly as written.
     */
    public static final String SHAREDPREFERENCES_KEY_LAST_REQUEST_GET_UPDATE = "KEY_LAST_REQUEST_GET_UPDATE";

    public static final String SHAREDPREFERENCES_KEY_PRIVACY_SHOW = "key_privacy_show";
    public static final String SHAREDPREFERENCES_KEY_LAST_TEMPERATURE_DATA = "key_last_temperature_data";
    public static final String SHAREDPREFERENCES_SETTING_DEVICE_BASIS = "setting_device_basis";//设备设置的标志

    public static final String SHAREDPREFERENCES_KEY_DEVICE_UNIT = "key_device_unit";//设备单位，
    public static final String SHAREDPREFERENCES_KEY_DEVICE_TEMPERATURE_UNIT = "key_device_temperature_unit";


    /**
     * Action values are prefixed with the package name; whatever sends an action and whatever
     * filters on it both compare this full string, so both ends must use the same constant.
     */
    public static final String ACTION_NO_LOGIN = "com.belrorio.HiwearPlus.no_login";
    public static final String ACTION_EXIT_FIND_DEVICE = "com.belrorio.HiwearPlus.exitFindDevice";

    public final static String KEY_UPDATE_INFO = "key_update_info";//升级信息
    public final static String ACTION_FIND_DEVICE = "com.belrorio.HiwearPlus.findDevice";
    public final static String ACTION_CREATE_BOND = "com.belrorio.HiwearPlus.createBond";
    public final static String SHAREDPREFERENCES_KEY_LAST_HEART_RATE = "key_last_heart_rate";
    public final static String SHAREDPREFERENCES_KEY_LAST_BLOOD_PRESSURE = "key_last_blood_pressure";
    public final static String SHAREDPREFERENCES_KEY_LAST_GLU_DATA = "key_last_glu_data";
    public final static String SHAREDPREFERENCES_KEY_STEP_AIM = "key_step_aim";//用户自定义步数目标
    public final static String SHAREDPREFERENCES_KEY_DRINK_WATER = "key_drink_water_remind";//喝水提醒的配置
    public final static String SHAREDPREFERENCES_KEY_LAST_SLEEP_DATA = "key_last_sleep_data";
    public final static String SHAREDPREFERENCES_KEY_LAST_CONFIG = "key_last_config";//app端设备配置情况
    public final static String SHAREDPREFERENCES_KEY_BLOOD_OXYGEN_TODAY = "key_blood_oxygen_today";
    public final static String ADVERT_LIMIT_OPEN_NEXT_TIME = "advert_limit_open_next_time";
    public final static String ADVERT_LIMIT_OPEN_HIDE_TIME = "advert_limit_open_hide_time";
    public final static String ADVERT_LIMIT_INTERSTITIAL_NEXT_TIME = "advert_limit_interstitial_next_time";
    public final static String ADVERT_LIMIT_INTERSTITIAL_HIDE_TIME = "advert_limit_interstitial_hide_time";

    public final static String ADVERT_REWARD_IS_LIMIT = "advert_reward_is_limit";
    public final static String ADVERT_REWARD_NEXT_TIME = "advert_reward_next_time";
    public final static String ADVERT_REWARD_HIDE_TIME = "advert_reward_hide_time";
    public final static String SHAREDPREFERENCES_KEY_CARD_ORDER = "key_card_order";
    public final static String SHAREDPREFERENCES_KEY_SKIN_CODE = "key_skin_code";
    public final static String SHAREDPREFERENCES_KEY_WATCH_FACE_SETTING = "key_watch_face_setting";//当前表盘的配置
    public final static String ADVERT_CONFIG_KEY = "advert_config_key";
    /**
     * The reward limits come in show, load and error groups, each with a total and a fast count
     * and cycle; the keys differ only in their middle word, so check that word when copying or
     * adding one.
     */
    public final static String ADVERT_LIMIT_REWARD_SHOW_TOTAL_TIMES = "reward_show_total_times";
    public final static String ADVERT_LIMIT_REWARD_SHOW_TOTAL_CYCLE = "reward_show_total_cycle";
    public final static String ADVERT_LIMIT_REWARD_SHOW_FAST_TIMES = "reward_show_fast_times";
    public final static String ADVERT_LIMIT_REWARD_SHOW_FAST_CYCLE = "reward_show_fast_cycle";

    public final static String ADVERT_LIMIT_REWARD_LOAD_TOTAL_TIMES = "reward_load_total_times";
    public final static String ADVERT_LIMIT_REWARD_LOAD_TOTAL_CYCLE = "reward_load_total_cycle";
    public final static String ADVERT_LIMIT_REWARD_LOAD_FAST_TIMES = "reward_load_fast_times";
    public final static String ADVERT_LIMIT_REWARD_LOAD_FAST_CYCLE = "reward_load_fast_cycle";

    public final static String ADVERT_LIMIT_REWARD_ERROR_TOTAL_TIMES = "reward_error_total_times";
    public final static String ADVERT_LIMIT_REWARD_ERROR_TOTAL_CYCLE = "reward_error_total_cycle";
    public final static String ADVERT_LIMIT_REWARD_ERROR_FAST_TIMES = "reward_error_fast_times";
    public final static String ADVERT_LIMIT_REWARD_ERROR_FAST_CYCLE = "reward_error_fast_cycle";
    public final static String SYNC_LAST_ONE_DATE = "sync_last_one_date";
    public final static String GPT_FIRST_USE = "gpt_first_use";
    /**
     * The value spells m2gpt where the constant name has MASGPT, and LAST_MASGPT_ANSWEA follows
     * the same pattern, so search by value when tracing where these are read.
     */
    public final static String LAST_MASGPT_QUESTION = "last_m2gpt_question";
    public static final String SHAREDPREFERENCES_KEY_SELF_START = "key_self_start";
    public static final String SHAREDPREFERENCES_KEY_LIMIT_TIME = "key_limit_time";
    public static final String SHAREDPREFERENCES_KEY_LIMIT_LIST = "key_limit_list";
    public static final String SHAREDPREFERENCES_KEY_SEDENTARY_REMIND = "key_sedentary_remind";//久坐提醒的配置
    public static final String SHAREDPREFERENCES_KEY_NOTIFY_REMIND = "key_notify_remind";//消息通知开关
    public static final String SHAREDPREFERENCES_KEY_POWER_SAVING = "key_power_saving";//省电模式
    public static final String SHAREDPREFERENCES_KEY_SELECT_CONTACT = "key_select_contact";//常用联系人选择
    public static final String SHAREDPREFERENCES_KEY_HEART_AUTO = "key_heart_auto";//自动心率
    public static final String SHAREDPREFERENCES_KEY_SLEEP_MONITORING = "key_sleep_monitoring";
    public static final String SHAREDPREFERENCES_KEY_SET_LANGUAGE = "key_set_language";
    public static final String SHAREDPREFERENCES_KEY_LANGUAGE_AUTO = "key_language_auto";
    public static final String SHAREDPREFERENCES_KEY_DISTURB_MODE = "key_disturb_mode";
    public static final String SHAREDPREFERENCES_KEY_HAND_BRIGHT = "key_hand_bright";//抬手亮屏
    public static final String SHAREDPREFERENCES_KEY_HOME_DIAL_BANNER_NUM = "key_home_dial_banner_num";//主页表盘guide显示次数
    public static final String SHAREDPREFERENCES_KEY_TIME_EDIT_GUIDE_SHOW = "key_time_edit_guide_show";//时间表盘编辑提示

    /**
     * The value carries a v3 suffix that the constant name lacks, so anything matching the literal
     * text has to include it.
     */
    public final static String EVENT_GET_UPDATE = "event_get_updatev3";
    public final static String EVENT_UPDATE_SEDENTARYREMINDBEAN = "event_update_sedentaryremindbean";
    public final static String EVENT_DEVICE_BIND_SUCCESS = "event_device_bind_success";//设备成功绑定
    public final static String EVENT_CUSTOM_ID_PIC_UPDATE = "event_custom_id_pic_update";
    public final static String KEY_CUSTOM_ID_PIC = "key_custom_id_pic";
    public final static String KEY_MASGPT_TIME = "key_masgpt_time";
    public final static String KEY_LAST_WEATHER = "key_last_weather";
    public final static String KEY_TASK_STATE_MAP = "key_task_state_map";


    public static final String SECRET_STRING = "this is secret string";
    public final static String SHAREDPREFERENCES_KEY_USER_HEAD_PATH = "key_user_head_path";
    public final static String SHAREDPREFERENCES_KEY_CUSTOMIZE_WATCH_FACE_SETTING = "key_customize_watch_face_setting";
    public static final String SHAREDPREFERENCES_KEY_7_DAYS_WEATHER = "key_7_days_weather";//未来7天的天气信息
    public static final String SHAREDPREFERENCES_KEY_CHECK_UPDATE_DATE = "key_check_update_date";//上次检测升级的日期
    public static final String SHAREDPREFERENCES_KEY_BT_MAC = "key_bt_mac";
    public static final String ACTION_UNBANDLE_DEVICE = "com.belrorio.HiwearPlus.unbandle_device";//设备被解绑定

    /** Worked out when the class loads, so MyApp must have been created by then. */
    public static final String CONTACT_FILE_PATH = MyApp.getApplication().getFilesDirPath() + File.separator + "Hiwear Plus/contact/contact.bin";


    public static final String LAST_MASGPT_ANSWEA = "last_m2gpt_answer";
    /**
     * Multiply kilometres by this to get miles, e.g. 10 km × 0.621 = 6.21 miles, and divide to go
     * back, e.g. 6.21 / 0.621 = 10 km. The factor is rounded to three places, so 100 km comes out
     * as 62.1 rather than about 62.14 miles.
     */
    public final static double KM_TO_MILE = 0.621;
    public static final String KEY_LAST_DIY_BYTE = "key_last_diy_byte";

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    public static final String ACTION_FIND_NOTIFICATION_DELETE = "com.belrorio.HiwearPlus.notification_delete";
    public static final String ACTION_DIAL_PUSH_SUCCESS = "com.belrorio.HiwearPlus.dial_push_success";//表盘推送成功
    public static final String ACTION_HOME_VIEW_UPDATE = "com.belrorio.HiwearPlus.home_view_update";//主页界面更新
    public static final String ACTION_WATCH_FACE_UPDATE = "com.belrorio.HiwearPlus.watch_face_update";//表盘服务变化
    public static final String ACTION_CUSTOM_WATCH_FACE_UPDATE = "com.belrorio.HiwearPlus.custom_watch_face_update";//自定义表盘变化
    public static final String ACTION_CUSTOM_WATCH_FACE_ACK = "com.belrorio.HiwearPlus.custom_watch_face_ack";//自定义表盘应答

    public static final String ACTION_CUSTOM_DIAL_UPDATE = "com.belrorio.HiwearPlus.custom_dial_update";//自定义表盘返回
    public static final String ACTION_WATCH_FACE_PIC_TOO_LARGE = "com.belrorio.HiwearPlus.watch_face_pic_too_large";//表盘同步图片太大
    public static final String ACTION_SYNC_CONTACT = "com.belrorio.HiwearPlus.syncContact";

    public static final String ACTION_WECHAT_LOGIN_CODE = "com.belrorio.HiwearPlus.wechat_login_code";

    /**
     * These event names use a plain event_ prefix rather than the package-prefixed ACTION_ form,
     * so the two sets are not interchangeable.
     */
    public static final String EVENT_CHATGPT_START_RECORD = "event_chatGPT_start_record";//chatgpt开始录音
    public static final String EVENT_CHATGPT_RESTART_RECORD = "event_chatGPT_restart_record";//chatgpt重启录音
    public static final String EVENT_CHATGPT_FINISH_RECORD = "event_chatGPT_finish_record";//chatgpt结束录音
    public static final String EVENT_CHATGPT_TODO_DEL = "event_chatgpt_todo_del";//chatgpt删除待办指令
    public static final String EVENT_ADVERT_ERROR = "event_advert_error";//广告错误
    public static final String EVENT_TTS_START = "event_tts_start";//开始语音合成
    public static final String EVENT_TTS_STOP = "event_tts_stop";//停止语音合成

    // 使用公共appid的请求参数
    public static Map<String, String> getPubQueryMap() {
        // Gives the same parameters as getQueryMap, only with one fixed shared app id; being a
        // static call, it also triggers this class's initialisation the first time.
        return getQueryMap("YOUR_PUBLIC_APP_ID");
    }

    // 通用请求参数
    public static Map<String, String> getQueryMap(String appId) {
        // A new HashMap is made on every call, so callers may add or remove entries without
        // affecting one another. Its iteration order is not the order of the puts, so anything
        // that must list the parameters in a fixed order has to sort them itself.
        Map<String, String> map = new HashMap<>();
        // HashMap accepts null values, so a null appId is stored as null here rather than
        // rejected.
        map.put("appid", appId);
        // bundle_id and protocol are fixed strings, identical in every map built.
        map.put("bundle_id", "5");
        // The language is fetched through PhoneDeviceUtil on each call rather than stored in this
        // class.
        map.put("lang", PhoneDeviceUtil.getSystemLanguage());
        // The nonce is also fetched on each call, so two maps built back to back each ask
        // StringUtils for their own value; reusing one map across requests would reuse its nonce.
        map.put("nonce", StringUtils.getRandomNum());
        map.put("protocol", "1");
        return map;
    }

}
