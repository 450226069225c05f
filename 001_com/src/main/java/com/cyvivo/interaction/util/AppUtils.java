/*
 * Reads the app's version name from PackageManager, and compares dotted version strings segment by
 * segment as integers.
 */
package com.cyvivo.interaction.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息工具类
 *
 */
public class AppUtils {
	/**
	 * 返回当前程序版本名称
	 */
	public static String getVersionName(Context context) {
		// Stays null if the package lookup throws NameNotFoundException.
		String versionName = null;
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	/**
	 * Returns -1 when the remote version is newer, 1 when the local version is newer, and 0
	 * otherwise. Example: local 1.2 and remote 1.2.1 match on their shared segments, and remote is
	 * longer, so the result is -1. Local 1.2.1 against remote 1.2 gives 0, because extra local
	 * segments are never examined. A segment that is not a number makes parseInt throw
	 * NumberFormatException.
	 */
	public static int cmpCoreVer(String localVer, String remoteVer) {
		/****版本比较***/
		// -1：低于，1：高于: 0：相等
		int result = 0;
		// The local version is checked first, so when both versions are empty the result is -1.
		if (localVer == null || localVer.isEmpty()) return -1;
		if (remoteVer == null || remoteVer.isEmpty()) return 1;

		String[] local = localVer.split("\\.");
		String[] server = remoteVer.split("\\.");
		int serverLen = server.length, localLen = local.length;
		// 只比较两者共有的段数
		int cmpLen = serverLen;

		if(serverLen > localLen) {
			cmpLen = localLen;
			result = -1;
		}

		for (int i = 0; i < cmpLen; i++) {
			if(Integer.parseInt(server[i]) > Integer.parseInt(local[i])) {
				return -1;
			} else if(Integer.parseInt(server[i]) < Integer.parseInt(local[i])) {
				return 1;
			}
		}

		return result;
	}
}
