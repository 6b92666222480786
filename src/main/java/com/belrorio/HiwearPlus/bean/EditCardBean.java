/*
 * Holds an int icon id and an item string for one card entry, filled through the two-argument
 * constructor or the setters; it has no other logic.
 */
package com.belrorio.HiwearPlus.bean;

/**
 * 编辑卡片信息 Bean
 */
public class EditCardBean {
    private int iconId;
    private String item;

    public EditCardBean() {
    }

    public EditCardBean(int iconId, String item) {
        this.iconId = iconId;
        this.item = item;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public int getIconId() {
        return iconId;
    }

    public String getItem() {
        return item;
    }
}
