package com.belrorio.HiwearPlus.network.bean;

/**
 * One of the user's dials, with the address and size in bytes of its file.
 */
public class OwnerDialDetailBean {
    private String thumb;
    private String alias;
    private String alias_en;
    private long bin_size;
    private String bin_file;
    private String title;
    private long dial_id;

    public String getThumb() {
        return thumb;
    }

    public String getAlias() {
        return alias;
    }

    public String getAlias_en() {
        return alias_en;
    }

    public long getBin_size() {
        return bin_size;
    }

    public String getBin_file() {
        return bin_file;
    }

    public String getTitle() {
        return title;
    }

    public long getDial_id() {
        return dial_id;
    }
}
