/*
 * Keeps the app's settings and sign-in data in the default MMKV store, each value under a fixed
 * string key, through static save and get pairs. A getter returns its default when its key was
 * never written, and clearAll removes every key so all getters fall back to defaults. The store is
 * shared state read elsewhere: FileUploadUtils takes its block size from getChunkSize.
 * saveUserInfo(String) reads back the user JSON and getBaseUrl to build the application's
 * UserBean, so the base URL should be set before that call. The class touches MMKV when first
 * loaded, so MMKV must be initialized by then.
 */
package com.peldetro.base.suzhou;

import com.lee.retrofit.utils.RetrofitUtils;
import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.mod.UserBean;
import com.peldetro.base.utils.JsonUtils;
import com.tencent.mmkv.MMKV;

import java.util.Set;

public class MMKVUtils {

    private static MMKV mmkv = MMKV.defaultMMKV();

    /**
     * Both overloads write the same "userInfo" key. This one stores the string exactly as given, and
     * hands the signed-in user, with the platform address and token of the sign-in, to the
     * application as its UserBean, which the uploads read.
     */
    public static void saveUserInfo(String userInfo) {
        mmkv.encode("userInfo", userInfo);
        // Reads back the JSON just stored rather than parsing userInfo directly, so it goes
        // through getUserInfo's fallback to an empty UserInfoResult.
        UserInfoResult info = getUserInfo();
        UserBean user = new UserBean();
        // Strips every trailing slash, so an address ending in "/" or "//" is stored without it.
        user.setHost(getBaseUrl().replaceFirst("/+$", ""));
        user.setPerson_id(info.getBaseUserId());
        user.setPerson_name(info.getUserName());
        // parseInt throws NumberFormatException when the identity code is null or not a whole
        // number; the UserBean is then not replaced, although the JSON is already saved.
        user.setIdentity(Integer.parseInt(info.getIdentityCode()));
        user.setLogin_name(info.getLoginName());
        user.setClass_id(info.getClassId());
        user.setToken(RetrofitUtils.getUserToken(BaseApplication.getInstance()));
        BaseApplication.getInstance().setUserBean(user);
    }

    /**
     * Writes the same key as the String overload but leaves the application's UserBean as it was.
     */
    public static void saveUserInfo(UserInfoResult userInfoResult) {
        String json = new JsonUtils<UserInfoResult>().parse(userInfoResult);
        mmkv.encode("userInfo", json);
    }

    /**
     * Never returns null: an absent key decodes to an empty string, and a null parse result is
     * swapped for a new empty UserInfoResult.
     */
    public static UserInfoResult getUserInfo() {
        String json = MMKV.defaultMMKV().decodeString("userInfo", "");
        UserInfoResult userInfoResult = new JsonUtils<UserInfoResult>().parse(json,UserInfoResult.class);
        if (userInfoResult != null) {
            return userInfoResult;
        } else {
            return new UserInfoResult();
        }
    }

    public static boolean isIsSaveUserAndPassword() {
        return mmkv.decodeBool("isSaveUserAndPassword", false);
    }

    public static void setIsSaveUserAndPassword(boolean isSaveUserAndPassword) {
        mmkv.encode("isSaveUserAndPassword", isSaveUserAndPassword);
    }

    public static void saveUserAndPassword(String userName, String passWord) {
        mmkv.encode("userName", userName);
        mmkv.encode("passWord", passWord);
    }

    public static String getUserName() {
        return mmkv.decodeString("userName", "");
    }

    public static String getPassword() {
        return mmkv.decodeString("passWord", "");
    }

    public static void saveServerInfo(String serverInfo) {
        mmkv.encode("serverInfo", serverInfo);
    }

    public static String getServerInfo() {
        return mmkv.decodeString("serverInfo", "");
    }

    /**
     * URL and position are written as two separate keys; getBaseUrlPosition reads 0 when none was
     * ever set.
     */
    public static void setBaseUrl(String baseUrl, int baseUrlPosition) {
        mmkv.encode("baseUrl", baseUrl);
        mmkv.encode("baseUrlPosition", baseUrlPosition);

    }

    public static String getBaseUrl() {
        return mmkv.decodeString("baseUrl", "https://college.school.example/");
    }

    public static int getBaseUrlPosition() {
        return mmkv.decodeInt("baseUrlPosition", 0);
    }

    public static void setLoginUrl(String loginUrl, int loginUrlPosition) {
        mmkv.encode("loginUrl", loginUrl);
        mmkv.encode("loginUrlPosition", loginUrlPosition);

    }

    public static String getLoginUrl() {
        return mmkv.decodeString("loginUrl", "api/cas/sz/login/restful");
    }

    public static int loginUrlPosition() {
        return mmkv.decodeInt("loginUrlPosition", 0);
    }

    /**
     * 保存首页地址
     */
    public static void saveHomeUrl(String homeUrl) {
        mmkv.encode("homeUrl", homeUrl);
    }

    /**
     * 获取首页地址
     */
    public static String getHomeUrl() {
        return mmkv.decodeString("homeUrl", "");
    }

    /**
     * <p>
     * 保存 电子白板 地址
     */
    public static void saveWhiteBoardUrl(String whiteBoardUrl) {
        mmkv.encode("whiteBoardUrl", whiteBoardUrl);
    }


    /**
     * <p>
     * 获取 电子白板 地址
     *
     */
    public static String getWhiteBoardUrl() {
        // Defaults to null rather than an empty string, unlike most string getters here, so
        // callers have to handle null.
        return mmkv.decodeString("whiteBoardUrl", null);
    }

    /**
     * <p>
     * 保存 随机选人地址
     */
    public static void saveQuestionSelectionUrl(String questionselectionUrl) {
        mmkv.encode("questionSelectionUrl", questionselectionUrl);
    }

    /**
     * <p>
     * 获得 随机选人地址
     *
     */
    public static String getQuestionSelectionUrl() {
        return mmkv.decodeString("questionSelectionUrl", "");
    }

    /**
     * 保存服务器返回下载地址
     *
     * @param fileDownloadBaseUrl 下载地址
     */
    public static void saveFileDownloadBaseUrl(String fileDownloadBaseUrl) {
        mmkv.encode("fileDownloadBaseUrl", fileDownloadBaseUrl);
    }

    public static String getFileDownloadBaseUrl() {
        // Also null when never saved.
        return mmkv.decodeString("fileDownloadBaseUrl", null);
    }


    /**
     * <p>
     * 保存 素材的块大小
     */
    public static void saveChunkSize(int chunkSize) {
        mmkv.encode("chunkSize", chunkSize);
    }

    /**
     * <p>
     * 获取 素材的块大小
     *
     * @return 块大小，单位字节
     */
    public static int getChunkSize() {
        //10这里设置的值，单位是M
        int chunkSize = mmkv.decodeInt("chunkSize", 1024 * 1024 * 10);
        // The default works out to 10 × 1024 × 1024 = 10,485,760 bytes. A saved value replaces it
        // with no range check, and FileUploadUtils uses it directly as its buffer size.
        return chunkSize;
    }


    /**
     * <p>
     * 设置课堂状态
     * @param classType 课堂值
     */
    public static void setClassType(int classType){
        mmkv.encode("classType", classType);
    }

    /**
     * <p>
     * 获取课堂状态
     */
    public static int getClassType(){
        return mmkv.decodeInt("classType", 0);
    }


    /**
     * <p>
     * Description: 保存素材支持的类型
     */

    public static void saveExtensions(Set<String> extensions) {
        mmkv.encode("extensions", extensions);
    }

    /**
     * <p>
     * Description: 获取素材支持的类型
     *
     * @return Set<String>
     */

    public static Set<String> getExtensions() {
        // Null when no set has been saved.
        return mmkv.decodeStringSet("extensions", null);
    }


    public static void saveAvatarPath(String path) {
        mmkv.encode("avatarPath", path);
    }

    public static String getAvatarPath() {
        return mmkv.decodeString("avatarPath", "");
    }

    public static void saveIsLocalLogin(boolean isLocalLogin) {
        mmkv.encode("isLocalLogin", isLocalLogin);
    }

    public static boolean getIsLocalLogin() {
        return mmkv.decodeBool("isLocalLogin", false);
    }

    /**
     * Wipes every key in the default store, including saved credentials, URLs and chunk size, so
     * each getter returns its default afterwards.
     */
    public static void clearAll() {
        mmkv.clearAll();
    }
}
