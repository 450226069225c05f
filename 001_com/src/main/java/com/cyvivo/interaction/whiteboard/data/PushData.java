/*
 * Keeps whiteboard state in the private SharedPreferences file "push_data" under three string
 * keys: the raw push payload, the course id and the cached student answers. Answers arrive as
 * WhiteBoardSendToTeacher JSON. saveStuAnswerCacheData parses the stored StuAnswerCache, appends
 * the answer unless an entry with identical JSON is already present, and writes the whole list
 * back. Writes use apply, so the in-memory preferences change at once and the disk write follows
 * asynchronously; a read right after a save therefore sees the new value.
 */
package com.cyvivo.interaction.whiteboard.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldetro.base.app.BaseApplication;
import com.cyvivo.interaction.util.JsonUtils;
import com.cyvivo.interaction.whiteboard.model.StuAnswerCache;
import com.cyvivo.interaction.whiteboard.model.WhiteBoardSendToTeacher;

import java.util.List;

public class PushData {
    public static void savePushData(String data) {
        SharedPreferences sp = BaseApplication.getContext().getSharedPreferences("push_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("data", data);
        edit.apply();
    }

    public static String getPushData() {
        SharedPreferences sp = BaseApplication.getContext().getSharedPreferences("push_data", Context.MODE_PRIVATE);
        // Returns "" rather than null when no payload has been saved.
        return sp.getString("data", "");
    }

    public static void saveCourseId(String courseId) {
        SharedPreferences sp = BaseApplication.getContext().getSharedPreferences("push_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("courseId", courseId);
        edit.apply();
    }

    public static String getCourseId() {
        SharedPreferences sp = BaseApplication.getContext().getSharedPreferences("push_data", Context.MODE_PRIVATE);
        return sp.getString("courseId", "");
    }

    /**
     * 保存白板答案到缓存中
     * @param stuAnswerCacheData WhiteBoardSendToTeacher 的 JSON 数据
     */
    public static void saveStuAnswerCacheData(String stuAnswerCacheData) {
        WhiteBoardSendToTeacher wbstt = new JsonUtils<WhiteBoardSendToTeacher>().parse(stuAnswerCacheData, WhiteBoardSendToTeacher.class);
        String cacheData = getStuAnswerCacheData();
        StuAnswerCache stuAnswerCache = new JsonUtils<StuAnswerCache>().parse(cacheData, StuAnswerCache.class);
        // A null parse result falls back to a new StuAnswerCache, whose constructor supplies an
        // empty list, so the add below always has a list to append to.
        if (stuAnswerCache == null) {
            stuAnswerCache = new StuAnswerCache();
        }
        List<WhiteBoardSendToTeacher> cacheDataList = stuAnswerCache.getCacheDataList();
        // WhiteBoardSendToTeacher does not override equals, so entries are compared by their JSON
        // form.
        if (!containsSameAnswer(cacheDataList, wbstt)) {
            cacheDataList.add(wbstt);
        }
        // The whole cache, old entries plus any new one, is serialized and replaces the stored
        // value.
        String json = new JsonUtils<StuAnswerCache>().parse(stuAnswerCache);
        SharedPreferences sp = BaseApplication.getContext().getSharedPreferences("push_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("stuAnswerCacheData", json);
        edit.apply();
    }

    /**
     * Linear scan that serializes each cached entry and compares it as a string with item's JSON,
     * so two answers match only when every serialized field is equal. If item serializes to null,
     * nothing matches, false is returned and the item is treated as new.
     */
    private static boolean containsSameAnswer(List<WhiteBoardSendToTeacher> list, WhiteBoardSendToTeacher item) {
        JsonUtils<WhiteBoardSendToTeacher> utils = new JsonUtils<WhiteBoardSendToTeacher>();
        String json = utils.parse(item);
        for (WhiteBoardSendToTeacher cached : list) {
            if (json != null && json.equals(utils.parse(cached))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取答案缓存数据
     * @return 实体: StuAnswerCache
     */
    public static String getStuAnswerCacheData() {
        SharedPreferences sp = BaseApplication.getContext().getSharedPreferences("push_data", Context.MODE_PRIVATE);
        return sp.getString("stuAnswerCacheData", "");
    }

    /**
     * 清空缓存
     */
    public static void clearStuAnswerCacheData() {
        // Stores the JSON of an empty cache instead of removing the key, so later reads get an
        // empty list rather than the "" default.
        StuAnswerCache stuAnswerCache = new StuAnswerCache();
        String json = new JsonUtils<StuAnswerCache>().parse(stuAnswerCache);
        SharedPreferences sp = BaseApplication.getContext().getSharedPreferences("push_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("stuAnswerCacheData", json);
        edit.apply();
    }
}
