package com.peldetro.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences数据存储，List的存储
 * 
 */
public class ListDataSaveUtils {
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	/**
	 * The preferences file is named by data and is private to the app.
	 */
	public ListDataSaveUtils(Context context, String data) {
		sharedPreferences = context.getSharedPreferences(data, Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	public <T> void setDataList(String tag, List<T> datalist) {
		// A null or empty list is ignored, so a list already stored is left in place instead of
		// being cleared.
		if (null == datalist || datalist.size() <= 0)
			return;

		Gson gson = new Gson();
		String strJson = gson.toJson(datalist);
		// clear() removes every key in this preferences file before writing, so only the latest
		// tag survives. commit() writes synchronously.
		editor.clear();
		editor.putString(tag, strJson);
		editor.commit();
	}

	public <T> List<T> getDataList(String tag, Class<T> type) {
		List<T> datalist = new ArrayList<T>();
		String strJson = sharedPreferences.getString(tag, null);
		// A missing key gives an empty list, not null.
		if (null == strJson) {
			return datalist;
		}
		Gson gson = new Gson();
		// The element type is passed in, since T is erased here.
		datalist = gson.fromJson(strJson, TypeToken.getParameterized(List.class, type).getType());
		return datalist;

	}
}
