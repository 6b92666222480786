package com.belrorio.HiwearPlus.network.bean;

/**
 * A dial found by its title.
 */
public class DialDetailBean {
    private long id;
    private String title;
    private String thumb;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }
}
