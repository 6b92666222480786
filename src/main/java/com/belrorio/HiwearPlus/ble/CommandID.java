/*
 * Byte command ids for the device link, each passed as the first argument to
 * IssuedUtil.getSendByte in GeneralUtils together with a sub-command byte. No two constants share
 * a value; 14, 16 and 21 to 24 are not assigned here.
 */
package com.belrorio.HiwearPlus.ble;

/**
 * 命令 id 定义类
 */
public class CommandID {
    /**
     * 设备绑定与解绑
     */
    public static final byte COMMAND_ID_BANGLE_DEVICE = 3;
    /**
     * Pairs with COMMAND_ID_BANGLE_DEVICE (3); both are sent with sub byte 0x00, bind with a user
     * code as payload.
     */
    public static final byte COMMAND_ID_UNBANDLE_DEVICE = 4;
    /**
     * 运动数据
     */
    public static final byte COMMAND_ID_SPORT_INFO = 5;
    /**
     *  设备重启
     */
    public static final byte COMMAND_ID_RESET_DEVICE = 6;
    /**
     * 工厂测试
     */
    public static final byte COMMAND_ID_FACTORY_TEST = 7;
    /**
     * 闹钟
     */
    public static final byte COMMAND_ID_ALARM_CLOCK = 8;
    /**
     * 设备设置
     */
    public static final byte COMMAND_ID_DEVICE_SETTING = 9;

    /**
     * Ids 10 to 13 run on from the 3 to 9 group above.
     */
    public static final byte COMMAND_ID_FLASH_READ = 10;
    public static final byte COMMAND_ID_DEVICE_TEST = 11;
    public static final byte COMMAND_ID_DEVICE_CONTROL = 12;
    public static final byte COMMAND_ID_RESTORE_FACTORY = 13;
    /**
     * OTA
     */
    public static final byte COMMAND_ID_OTA = 1;
    /**
     * Ids 1 and 2 sit below the bind id.
     */
    public static final byte COMMAND_ID_SETTING_ORDER = 2;

    /**
     * 表盘指令
     */
    public static final byte COMMAND_ID_WATCH_FACE = 15;

    /**
     * 喝水提醒设置
     */
    public static final byte COMMAND_ID_DRINK_REMINDER = 17;
    /**
     * 新消息提醒设置
     */
    public static final byte COMMAND_ID_NEW_MESSAGE_REMIND = 18;
    /**
     * 新的OTA指令
     */
    public static final byte COMMAND_ID_OTA_NEW = 19;
    /**
     * 久坐提醒设置
     */
    public static final byte COMMAND_ID_SEDENTARY_REMIND = 20;

    public static final byte COMMAND_ID_GET_FEATURE = 25;

    /**
     * GeneralUtils sends this id with sub-command bytes 21, 5, 3 and 7 and no payload.
     */
    public static final byte COMMAND_ID_GET_FUNTION = 26;

    //ChatGPT ID
    public static final byte CHATGPT_ID = 27;
}
