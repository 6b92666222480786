package com.belrorio.HiwearPlus.ble;

import android.text.TextUtils;

import com.brirolor.database.bean.MasGptTodoBean;
import com.belrorio.HiwearPlus.ble.utils.NotifyWriteUtils;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.ys.module.log.LogUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/**
 * 其他命令实现工具类
 */
public class GeneralUtils {

    /***
     * 发送绑定设备指令
     * @return 发送指令
     */
    public static byte[] bandleDevice() {
        // The stored code is reused so every bind sends the same value; only when none is stored
        // is one made from the first 8 hex digits of a random UUID and saved.
        String uuid = (String) SpUtils.getData("userid_code", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
            SpUtils.saveData("userid_code", uuid);
        }
        return IssuedUtil.getSendByte(CommandID.COMMAND_ID_BANGLE_DEVICE, (byte) 0x00, uuid.getBytes());
    }

    /***
     * 发送解绑设备指令
     * @return 发送指令
     */
    public static byte[] unbandleDevice() {
        LogUtils.e("状态：解绑设备");
        return IssuedUtil.getSendByte(CommandID.COMMAND_ID_UNBANDLE_DEVICE, (byte) 0x00);
    }

    /***
     * 恢复出厂设置指令
     * @return 发送指令
     */
    public static byte[] restoreFactory() {
        LogUtils.e("状态：恢复出厂设置");
        return IssuedUtil.getSendByte(CommandID.COMMAND_ID_RESTORE_FACTORY, (byte) 0x00);
    }

    /***
     * 获取设置信息指令
     * @return 发送指令
     */
    public static byte[] requsetSettingInfo() {
        LogUtils.e("状态：请求设置信息");
        return IssuedUtil.getSendByte(CommandID.COMMAND_ID_DEVICE_SETTING, (byte) 0x00);
    }

    /**
     * 获取闹钟设置信息指令
     * @return 发送指令
     */
    public static byte[] requsetAlarmClockInfo() {
        LogUtils.e("状态：请求闹钟信息");
        return IssuedUtil.getSendByte(CommandID.COMMAND_ID_ALARM_CLOCK, (byte) 0x00);
    }

    /***
     * 获取喝水提醒设置信息指令
     * @return 发送指令
     */
    public static byte[] requestDrinkReminder() {
        return IssuedUtil.getSendByte(CommandID.COMMAND_ID_DRINK_REMINDER, (byte) 0x00);
    }

    /**
     * 获取新消息提醒设置信息指令
     * @return 发送指令
     */
    public static byte[] requestNewMessageRemindSetting() {
        return IssuedUtil.getSendByte(CommandID.COMMAND_ID_NEW_MESSAGE_REMIND, (byte) 0x00);
    }

    /***
     * 获取OTA信息指令
     * @return 发送指令
     */
    public static byte[] requestOTAInfo() {
        // Both OTA commands use COMMAND_ID_OTA_NEW: this one with sub byte 0x01 and no payload,
        // requestStartOTA with 0x02 and payload 0x01.
        return IssuedUtil.getSendByte(CommandID.COMMAND_ID_OTA_NEW, (byte) 0x01);
    }

    //OTA
    public static void sendOTA() {
    }

    /***
     * 发送开始OTA升级
     * @return 发送指令
     */
    public static byte[] requestStartOTA() {
        return IssuedUtil.getSendByte(CommandID.COMMAND_ID_OTA_NEW, (byte) 0x02, new byte[]{0x01});
    }

    /***
     * 获取久坐提醒设置信息指令
     * @return 发送指令
     */
    public static byte[] requestSedentaryRemind() {
        return IssuedUtil.getSendByte(CommandID.COMMAND_ID_SEDENTARY_REMIND, (byte) 0x00);
    }

    public static byte[] reqeustExitFindPhone() {
        // The four function queries share COMMAND_ID_GET_FUNTION and differ only in their
        // sub-command byte.
        return IssuedUtil.getSendByte(CommandID.COMMAND_ID_GET_FUNTION, (byte) 21);
    }

    public static byte[] requestPaymentSupport() {
        return IssuedUtil.getSendByte(CommandID.COMMAND_ID_GET_FUNTION, (byte) 5);
    }

    public static byte[] requestSocialSupport() {
        return IssuedUtil.getSendByte(CommandID.COMMAND_ID_GET_FUNTION, (byte) 3);
    }

    public static byte[] reqeustPowerSaveSwitch() {
        return IssuedUtil.getSendByte(CommandID.COMMAND_ID_GET_FUNTION, (byte) 7);
    }

    //Add Todo
    public static byte[] sendAddTodoData(MasGptTodoBean bean) {
        // Both texts are UTF-8, so the limits below count bytes, not characters.
        byte[] question = bean.getQuestion().getBytes(StandardCharsets.UTF_8);
        byte[] answer = bean.getAnswer().getBytes(StandardCharsets.UTF_8);
        // The question is cut to 120 bytes with no marker. The answer is cut to at most 360 bytes,
        // at the first byte of a character, and ends in "...".
        if (question.length > 120) {
            question = Arrays.copyOfRange(question, 0, 120);
        }

        if (answer.length > 360) {
            int end = 357;
            // Steps back over bytes of the form 10xxxxxx, UTF-8 continuation bytes, so end lands
            // on a character start; slots end to end+2 then become the dots. Example: if byte 357
            // starts a character the result is bytes 0 to 356 plus "...", 360 bytes; if it
            // continues one starting at 356, end is 356 and the result is 359 bytes.
            while ((answer[end] & 0xC0) == 0x80) {
                end--;
            }
            answer = Arrays.copyOfRange(answer, 0, end + 3);
            byte[] lastStr = "...".getBytes(StandardCharsets.UTF_8);
            answer[answer.length - 3] = lastStr[0];
            answer[answer.length - 2] = lastStr[1];
            answer[answer.length - 1] = lastStr[2];
        }
        // Bytes 0 and 1 are the packed date, 2 and 3 hour and minute, 4 and 5 the question length
        // big-endian, then the question and the answer, whose length is whatever follows.
        byte[] data = new byte[question.length + 6 + answer.length];
        // The time must hold yyyy/MM/dd at positions 0 to 9, and hour and minute as the first two
        // colon fields from position 11.
        String[] str = bean.getTime().substring(0, 10).split("/");
        // Year minus 2000 fills bits 1 to 7 (years 2000 to 2127 fit), the month's top bit bit 0;
        // the next byte holds the month's low three bits above a five-bit day. Example: 2024/11/05
        // gives (24<<1)+(11>>3)=49 and ((11&7)<<5)+5=101.
        byte yearMon = (byte) (((Integer.parseInt(str[0]) - 2000) << 1) + ((Integer.parseInt(str[1]) & 0x0F) >> 3));
        byte monDay = (byte) (((Integer.parseInt(str[1]) & 0x07) << 5) + (Integer.parseInt(str[2]) & 0x1F));
        data[0] = yearMon;
        data[1] = monDay;
        str = bean.getTime().substring(11).split(":");
        data[2] = (byte) Integer.parseInt(str[0]);
        data[3] = (byte) Integer.parseInt(str[1]);
        data[4] = (byte) ((question.length & 0xFF00) >> 8);
        data[5] = (byte) (question.length & 0xFF);
        System.arraycopy(question, 0, data, 6, question.length);
        System.arraycopy(answer, 0, data, 6 + question.length, answer.length);
        return IssuedUtil.getSendByte(CommandID.CHATGPT_ID, (byte) 10, data);
    }

    public static byte[] sendDelTodoData(String time) {
        // These are the same four bytes sendAddTodoData puts first, so the time string needs the
        // same format.
        String[] str = time.substring(0, 10).split("/");
        byte yearMon = (byte) (((Integer.parseInt(str[0]) - 2000) << 1) + ((Integer.parseInt(str[1]) & 0x0F) >> 3));
        byte monDay = (byte) (((Integer.parseInt(str[1]) & 0x07) << 5) + (Integer.parseInt(str[2]) & 0x1F));
        str = time.substring(11).split(":");
        byte hour = (byte) Integer.parseInt(str[0]);
        byte min = (byte) Integer.parseInt(str[1]);
        byte[] data = new byte[4];
        data[0] = yearMon;
        data[1] = monDay;
        data[2] = hour;
        data[3] = min;
        return IssuedUtil.getSendByte(CommandID.CHATGPT_ID, (byte) 11, data);
    }


    //ChatGPT相关操作
    public static byte[] sendChatGPTQuestion(String question) {
        // The question goes whole in one frame, with no length limit or packet index.
        return IssuedUtil.getSendByte(CommandID.CHATGPT_ID, (byte) 0, question.getBytes(StandardCharsets.UTF_8));
    }

    public static void sendChatGPTAnswer(String answer) {
        byte[] data = answer.getBytes(StandardCharsets.UTF_8);
        if (data.length > 360) {
            // The cut steps back to the first byte of a character, so no part of one stands
            // before the "...".
            int end = 357;
            while ((data[end] & 0xC0) == 0x80) {
                end--;
            }
            data = Arrays.copyOfRange(data, 0, end + 3);
            byte[] lastStr = "...".getBytes(StandardCharsets.UTF_8);
            data[data.length - 3] = lastStr[0];
            data[data.length - 2] = lastStr[1];
            data[data.length - 1] = lastStr[2];
        }
        // Room per packet is the MTU less 12 bytes; the index byte comes on top of it.
        int maxSize = MBleManager.getInstance().getPeripheralMtu() - 3 - 9;
        byte[] sendData;
        if (data.length > maxSize) {
            // 分包发送，每包首字节为包序号
            int count = (data.length + maxSize - 1) / maxSize;
            // count is a ceiling division. Example: MTU 247 gives maxSize 235, so a 360-byte
            // answer goes as packets 0 and 1 carrying 235 and 125 bytes.
            for (int i = 0; i < count; i++) {
                int rest = data.length - i * maxSize;
                sendData = new byte[Math.min(rest, maxSize) + 1];
                sendData[0] = (byte) i;
                System.arraycopy(data, i * maxSize, sendData, 1, Math.min(rest, maxSize));
                NotifyWriteUtils.getInstance().write(IssuedUtil.getSendByte(CommandID.CHATGPT_ID, (byte) 1, sendData));
            }
        } else {
            // A short answer still gets index 0, so it matches packet 0 of a split send.
            sendData = new byte[data.length + 1];
            sendData[0] = 0;
            System.arraycopy(data, 0, sendData, 1, data.length);
            NotifyWriteUtils.getInstance().write(IssuedUtil.getSendByte(CommandID.CHATGPT_ID, (byte) 1, sendData));
        }
    }

    public static byte[] startChatGPTAnswer(int rest, int count) {
        // rest goes as two big-endian bytes and count as its low byte only; rest 360 with count 2
        // gives 0x01, 0x68, 0x02.
        return IssuedUtil.getSendByte(CommandID.CHATGPT_ID, (byte) 2, new byte[]{(byte) ((rest >> 8) & 0xff), (byte) (rest & 0xff), (byte) (count & 0xff)});
    }

    public static byte[] finishChatGPTQuestion() {
        // This and the recognition commands below differ only in sub byte (3, 7, 8, 9), each with
        // one zero byte as payload.
        return IssuedUtil.getSendByte(CommandID.CHATGPT_ID, (byte) 3, new byte[]{0x0});
    }

    public static byte[] sendChatGPTRecogFail() {
        return IssuedUtil.getSendByte(CommandID.CHATGPT_ID, (byte) 7, new byte[]{0x0});
    }

    public static byte[] sendChatGPTRecogStart() {
        return IssuedUtil.getSendByte(CommandID.CHATGPT_ID, (byte) 8, new byte[]{0x0});
    }

    public static byte[] sendChatGPTRecogEnd() {
        return IssuedUtil.getSendByte(CommandID.CHATGPT_ID, (byte) 9, new byte[]{0x0});
    }

}
