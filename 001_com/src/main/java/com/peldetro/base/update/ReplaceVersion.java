/*
 * Checks a server list of apps for a newer build of the running app and, if it finds one, opens
 * the update dialog. The constructor records the installed versionName and deletes a leftover APK
 * named after it. The setters configure the request and return this for chaining.
 * startCheckVersion then sends a GET, parses the reply into an ApkList and compares versions
 * segment by segment. The dialog reference and the canUpdate flag are static, so at most one
 * dialog is tracked at a time, and a decline blocks later prompts in the same process.
 */
package com.peldetro.base.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.peldetro.base.update.mod.VersionApp;
import com.peldetro.base.update.utils.FileUtils;
import com.peldetro.base.update.utils.JsonUtils;
import com.peldetro.base.utils.ApkList;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.regex.Pattern;

public class ReplaceVersion {

    private static final String TAG = "ReplaceVersion";
    /**
     * These defaults are used when the setters are not called. They are sent as identity_id and
     * person_id in the query.
     */
    private int identify_id = 5;
    private String person_id = "-1";
    private String ip_address = "www.school-portal.example";

    private String mVersion;
    private String mPackageName;
    private Context mContext;
    /**
     * Shared across instances so that a second check does not stack another dialog. closeDialog
     * clears it.
     */
    private static NewVersionDialog mVersionDialog;
    private VersionApp mVersionApp;
    private String mUpdateLog;
    private boolean isShowToast;
    /**
     * Cleared when the user declines in the dialog. Only setCanUpdate changes it.
     */
    private static boolean canUpdate = true;

    /**
     * 删除原有apk文件
     */
    public ReplaceVersion(Context context) {
        // If the lookup of its own package fails, mVersion stays null, and isUpdateForVersion then
        // reports no update.
        try {
            mContext = context;
            mPackageName = context.getPackageName();

            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mPackageName, 0);

            // 当前安装的软件版本号
            mVersion = packageInfo.versionName;
            String delFile = FileUtils.getUpdateDir(context) + "/V_" + mVersion + ".apk";
            Log.d(TAG, "delExists path = " + delFile);
            FileUtils.delExists(delFile);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public ReplaceVersion setIdentifyId(int identify_id) {
        this.identify_id = identify_id;
        return this;
    }

    public ReplaceVersion setPersonId(String person_id) {
        this.person_id = person_id;
        return this;
    }

    public ReplaceVersion setAddress(String address) {
        this.ip_address = address;
        return this;
    }

    /**
     * Decodes a URL-encoded log as UTF-8; for example "a%20b+c" becomes "a b c". A null argument
     * leaves any earlier log in place, and a decoding failure clears it.
     */
    public ReplaceVersion setShowLog(String showLog) {
        if (null != showLog) {
            try {
                mUpdateLog = URLDecoder.decode(showLog, "UTF-8");
                Log.d(TAG, "setShowLog" + mUpdateLog);
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "UnsupportedEncodingException" + e.getMessage());
                mUpdateLog = null;
            }
        }
        return this;
    }

    public static void setCanUpdate(boolean canUpdate) {
        ReplaceVersion.canUpdate = canUpdate;
    }

    public void startCheckVersion(boolean isShowToast) {
        // The flag only controls the "already latest" toast. A failed request shows no message at
        // all.
        this.isShowToast = isShowToast;
        String url = getCheckVersionUrl();
        Log.d(TAG, "startCheckVersion url = " + url);
        NoHttp.getRequestQueueInstance()
                .add(1, NoHttp.createStringRequest(url, RequestMethod.GET), new OnResponseListener<String>() {
                    @Override
                    public void onStart(int what) {
                    }

                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        Log.d(TAG, "onSucceed ");
                        // Parsing expects a JSON body shaped like ApkList. checkMyVersion treats a
                        // null result, a null list or an empty list as meaning no update.
                        ApkList versionList = new JsonUtils<ApkList>().parse(response.get(), ApkList.class);
                        if (checkMyVersion(versionList)) {
                            startDownloadVersion();
                        } else {
                            if (ReplaceVersion.this.isShowToast) {
                                Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                    }

                    @Override
                    public void onFinish(int what) {
                    }
                });
    }

    public void startDownloadVersion() {
        // Does nothing once the user has declined or while a dialog is already tracked. The dialog
        // shows itself from its constructor.
        if (canUpdate) {
            if (mVersionDialog == null) {
                mVersionDialog = new NewVersionDialog(mContext, mVersionApp, mUpdateLog);
            }
        }
    }

    public static void closeDialog() {
        if (mVersionDialog != null && mVersionDialog.isShowing()) {
            Log.d("dev", "关闭VersionDialog");
            mVersionDialog.dismiss();
        }
        // Reset even when the dialog was already hidden, so the next startDownloadVersion can
        // create a new one.
        mVersionDialog = null;
    }


    private String getCheckVersionUrl() {
        StringBuffer sb = new StringBuffer();

        // With the defaults, the query becomes
        // "?person_id=-1&identity_id=5&pageSize=300&pageNumber=1&use_type=1&app_user=1", appended
        // after the address and the fixed path.
        String s = sb.append(ip_address)

                .append("/peldetro_yy/xx/dzsb/getRecommendationV2")

                .append("?")

                .append("person_id=").append(person_id)

                .append("&")

                .append("identity_id=").append(identify_id)
                .append("&pageSize=300&pageNumber=1&use_type=1&app_user=1")
                .toString();

        return s;
    }


    private boolean checkMyVersion(ApkList versionList) {

        if (versionList == null) {
            Log.d(TAG, "VersionList is null");

            return false;
        }

        if (versionList.getApk_list() == null) {
            Log.d(TAG, "getApk_list is null");
            return false;
        }

        if (versionList.getApk_list().isEmpty()) {
            Log.d(TAG, "getApk_list is isEmpty");

            return false;
        }

        List<VersionApp> apkList = versionList.getApk_list();
        boolean isUpdate = false;
        // Only the first entry with this app's package name is considered. It is kept in
        // mVersionApp for the dialog even when it is not newer. If no entry matches, mVersionApp
        // keeps its earlier value and the result is false.
        for (VersionApp versionApp : apkList) {
            if (versionApp.getApk_package_name().equals(mPackageName)) {
                String currtVersion = versionApp.getApk_verson();
                mVersionApp = versionApp;
                isUpdate = isUpdateForVersion(currtVersion, mVersion);
                break;
            }
        }

        return isUpdate;
    }

    /**
     * Returns true only when the server version is strictly newer. Each dot-separated segment has
     * its non-digits removed and a "0" put in front, so "3_f" reads as 3 and an empty segment
     * reads as 0.
     */
    private boolean isUpdateForVersion(String currtVersion, String myVersion) {
        // 如果两个版本号任意一个为空则返回不更新
        if (
                "".equals(currtVersion) || currtVersion == null || "null".equals(currtVersion)
                        ||
                        "".equals(myVersion) || myVersion == null || "null".equals(myVersion)
                ) {
            return false;
        }

        // 移除每段版本号中的非数字字符
        Pattern pattern = Pattern.compile("[^0-9]");
        String regex = "\\.";
        String[] currentArray = currtVersion.split(regex);
        String[] myArray = myVersion.split(regex);
        // When the server version has more segments and every shared segment is equal, it counts
        // as newer: "1.2.1" against "1.2" gives true.
        if (currentArray.length > myArray.length) {
            for (int i = 0; i < myArray.length; i++) {
                String currentStr = currentArray[i];
                String myStr = myArray[i];
                currentStr = "0" + pattern.matcher(currentStr).replaceAll("").trim();
                myStr = "0" + pattern.matcher(myStr).replaceAll("").trim();
                if (Long.parseLong(currentStr) > Long.parseLong(myStr)) {
                    return true;
                } else if (Long.parseLong(currentStr) < Long.parseLong(myStr)) {
                    return false;
                }
            }

            return true;
        } else if (currentArray.length <= myArray.length) {
            for (int i = 0; i < currentArray.length; i++) {
                String currentStr = currentArray[i];
                String myStr = myArray[i];
                currentStr = "0" + pattern.matcher(currentStr).replaceAll("").trim();
                myStr = "0" + pattern.matcher(myStr).replaceAll("").trim();
                if (Long.parseLong(currentStr) > Long.parseLong(myStr)) {
                    return true;
                } else if (Long.parseLong(currentStr) < Long.parseLong(myStr)) {

                    return false;
                }
            }
        }

        return false;
    }

}
