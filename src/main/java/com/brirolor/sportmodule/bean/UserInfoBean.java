package com.brirolor.sportmodule.bean;

/**
 * The user's profile as the sport module uses it: the weight (kg) gives the calories.
 */
public class UserInfoBean {
    private String userName;
    private String headImgPath;
    private int gender;
    private double height;
    private double weight;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setHeadImgPath(String headImgPath) {
        this.headImgPath = headImgPath;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }
}
