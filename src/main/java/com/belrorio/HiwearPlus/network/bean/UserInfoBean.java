package com.belrorio.HiwearPlus.network.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The user's profile. sex: 0 unset, 1 man, 2 woman; birthday "yyyy-MM-dd"; institution: 1
 * metric, 2 imperial; temperature: the temperature unit.
 */
public class UserInfoBean {
    private String nickname;
    private String email;
    private int sex;
    private String birthday;
    private int stature;
    private int weight;
    private int institution;
    @SerializedName("temp_unit")
    private int temperature;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEmail() {
        return email;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getStature() {
        return stature;
    }

    public void setStature(int stature) {
        this.stature = stature;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getInstitution() {
        return institution;
    }

    public void setInstitution(int institution) {
        this.institution = institution;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }
}
