/*
 * Holds one row of the saved-GIF table as a plain mutable object, with an empty constructor and
 * one taking every column in field order. Every column except the id is a String.
 */
package com.cyvidor.xycgiftool.Bean.SQL;

/**
 * One saved GIF: the entity GifBeanDao maps to table GIF_BEAN.
 */
public class GifBean {
    /**
     * Boxed, so it can be null while the object has no row yet.
     */
    private Long id;
    private String gifPath;
    private String gifType;
    /**
     * Size and time are kept as text, not numbers, so any formatting or parsing is left to the
     * caller.
     */
    private String size;
    private String time;

    public GifBean(Long id, String gifPath, String gifType, String size, String time) {
        this.id = id;
        this.gifPath = gifPath;
        this.gifType = gifType;
        this.size = size;
        this.time = time;
    }

    public GifBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGifPath() {
        return gifPath;
    }

    public void setGifPath(String gifPath) {
        this.gifPath = gifPath;
    }

    public String getGifType() {
        return gifType;
    }

    public void setGifType(String gifType) {
        this.gifType = gifType;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
