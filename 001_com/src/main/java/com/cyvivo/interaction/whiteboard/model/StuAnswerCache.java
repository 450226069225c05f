/*
 * Holds the list of student answers that PushData stores as one JSON value. The constructor starts
 * with an empty list so callers can append without a null check, though setCacheDataList can
 * replace it with any list, null included.
 */
package com.cyvivo.interaction.whiteboard.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生答案缓存
 */
public class StuAnswerCache {
    private List<WhiteBoardSendToTeacher> cacheDataList;

    public StuAnswerCache() {
        cacheDataList = new ArrayList<>();
    }

    public List<WhiteBoardSendToTeacher> getCacheDataList() {
        return cacheDataList;
    }

    public void setCacheDataList(List<WhiteBoardSendToTeacher> cacheDataList) {
        this.cacheDataList = cacheDataList;
    }

    @Override
    public String toString() {
        return "StuAnswerCache{" +
                "cacheDataList=" + cacheDataList +
                '}';
    }
}
