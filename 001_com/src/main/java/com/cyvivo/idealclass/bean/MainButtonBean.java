/*
 * Holds the name, local drawable resource id, URL and type of one main-screen button, with plain
 * getters and setters and a nested set of integer type codes.
 */
package com.cyvivo.idealclass.bean;

public class MainButtonBean {

    private String  mName;//名称

    private int     mDrawId;//本地图片id

    private String  mUrl;//地址

    /**
     * Meant to hold one of the Type codes; it starts at 0, which is not among them, until setType
     * is called.
     */
    private int     mType;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getDrawId() {
        return mDrawId;
    }

    public void setDrawId(int drawId) {
        mDrawId = drawId;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public static class Type {
        public static final int DEFAULT     = -1;
        public static final int PPT         = 1;
        public static final int TEACH       = 2;
        public static final int ACTIVE      = 3;
        public static final int HOME_WORK   = 4;
        public static final int TEST        = 5;
    }
}
