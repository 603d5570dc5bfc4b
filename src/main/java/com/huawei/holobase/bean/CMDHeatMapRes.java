/*
 * Serializable holder of a width, a height and a string field named rawBase64. The class does not
 * check the dimensions against the length of the string data.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

public class CMDHeatMapRes implements Serializable {

    private int height;
    /**
     * Held as one String, so large payloads stay in memory as text.
     */
    private String rawBase64;
    private int width;

    public int getHeight() {
        return height;
    }

    public String getRawBase64() {
        return rawBase64;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setRawBase64(String rawBase64) {
        this.rawBase64 = rawBase64;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
