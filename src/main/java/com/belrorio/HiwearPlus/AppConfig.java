package com.belrorio.HiwearPlus;

import com.belrorio.HiwearPlus.network.bean.NetWeatherBean;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * App-wide state that screens set and read while the app runs; tasks and the unit are kept in the
 * settings.
 */
public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    private boolean isEU;
    private long limitTime;
    private String cityName;
    private boolean performUnbind;
    private String otaUniqueCode;
    private boolean is5610TypeAndDFU;
    private byte[] deviceSupportLanguageBytes = new byte[0];
    private List<String> deviceLanguageList = new ArrayList<>();
    private NetWeatherBean netWeatherBean;

    public static AppConfig getInstance() {
        return instance;
    }

    public boolean isEU() {
        return isEU;
    }

    public void setEU(boolean EU) {
        isEU = EU;
    }

    /**
     * When the weather was last fetched or a refresh was recorded; 0 while no weather report is
     * kept, so that the home page fetches one.
     */
    public long getLimitTime() {
        return SpUtils.getData(Constans.KEY_LAST_WEATHER, "").equals("") ? 0 : limitTime;
    }

    public void setLimitTime(long limitTime) {
        this.limitTime = limitTime;
    }

    /** Records a refresh at the given time, which starts a new weather window. */
    public void addLimitTime(long time) {
        limitTime = time;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public boolean isPerformUnbind() {
        return performUnbind;
    }

    public void setPerformUnbind(boolean performUnbind) {
        this.performUnbind = performUnbind;
    }

    public String getOtaUniqueCode() {
        return otaUniqueCode;
    }

    public void setOtaUniqueCode(String otaUniqueCode) {
        this.otaUniqueCode = otaUniqueCode;
    }

    public boolean isIs5610TypeAndDFU() {
        return is5610TypeAndDFU;
    }

    public void setIs5610TypeAndDFU(boolean is5610TypeAndDFU) {
        this.is5610TypeAndDFU = is5610TypeAndDFU;
    }

    /** The 7-day weather fetched in this run of the app, or null. */
    public NetWeatherBean getNetWeatherBean() {
        return netWeatherBean;
    }

    public void setNetWeatherBean(NetWeatherBean netWeatherBean) {
        this.netWeatherBean = netWeatherBean;
    }

    /** Metric unless the unit setting is 2 (imperial). */
    public boolean isMetric() {
        return (int) SpUtils.getData("key_device_unit", 1) != 2;
    }

    /** True while the task has not been completed ("1"). */
    public boolean isTaskReceive(String taskId) {
        return !"1".equals(SpUtils.getData("key_task_" + taskId, "0"));
    }

    public void setTask(String taskId, String state) {
        SpUtils.saveData("key_task_" + taskId, state);
    }

    /** The watch's languages, a bit each, the high bit of the first byte being code 0. */
    public byte[] getDeviceSupportLanguageBytes() {
        return deviceSupportLanguageBytes;
    }

    public void setDeviceSupportLanguageBytes(byte... bytes) {
        deviceSupportLanguageBytes = bytes;
    }

    /** The names (entries of R.array.language_arr) of the watch's languages. */
    public List<String> getDeviceLanguageList() {
        return deviceLanguageList;
    }

    public void setDeviceLanguageList(List<String> list) {
        deviceLanguageList = list;
    }

    /** The languages of a watch that reports none: the first two, as the language bits 0xC0 say. */
    public void setDefaultDeviceLanguageList() {
        deviceLanguageList = new ArrayList<>(Arrays.asList(MyApp.getApplication().getResources().getStringArray(R.array.language_arr)).subList(0, 2));
    }
}
