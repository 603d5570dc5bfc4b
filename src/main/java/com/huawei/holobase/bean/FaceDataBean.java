/*
 * Wraps a list of faces, each holding one jpg string; neither the list nor its items have setters.
 */
package com.huawei.holobase.bean;

import java.util.List;

public class FaceDataBean {
    private List<Face> faces;

    public List<Face> getFaces() {
        return faces;
    }

    /** One face picture, a Base64 JPEG. */
    public static class Face {
        private String jpg;

        public String getJpg() {
            return jpg;
        }
    }
}
