/*
 * Persists login data and settings in SharedPreferences, mostly through the BaseApplication
 * context, with each value in its own named preferences file. Login history is a JSON list under
 * key "json" in "LoginBeans", kept most recent first: saveLogin pushes to the front, the
 * deleteLoginBean methods remove entries, and getLoginHistoryTable and getLoginBean read it back
 * through JsonUtils. The current user is one JSON object in "ResponseUser", and account details
 * are stored as two-element string arrays. Writes go through apply, which updates the in-memory
 * preferences at once and saves to disk in the background, so a read right after a write sees the
 * new value.
 */
package com.peldetro.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.mod.LoginBean;
import com.peldetro.base.mod.UserBean;
import com.quavolin.logreport.save.imp.LogWriter;

import java.util.ArrayList;
import java.util.List;

import static android.content.Context.MODE_PRIVATE;

public class SharedUtils {

    private static final String TAG = "SharedLoginUtils";

    /**
     * Moves the bean to the front of the history: remove drops an existing equal entry by
     * LoginBean.equals, then add inserts at index 0, so saving an equal bean again does not add a
     * second copy. Example: history [A, B, C] and saving B gives [B, A, C]; saving a new D gives
     * [D, A, B, C]. The history is copied into a fresh ArrayList before editing, so the list
     * changed is one this method created.
     */
    public static void saveLogin(LoginBean loginBean) {

        SharedPreferences sharedPreferences = BaseApplication.getContext().getSharedPreferences("LoginBeans", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        List<LoginBean> beanList = new ArrayList<>();
        List<LoginBean> tempList = getLoginHistoryTable();
        if (tempList != null) {
            beanList = new ArrayList<>(tempList);
        }
        beanList.remove(loginBean);
        beanList.add(0,loginBean);

        JsonUtils gson = new JsonUtils();
        String s = gson.listToJson(beanList);
        editor.putString("json", s);
        editor.apply();
    }

    /**
     * Returns the stored instance that equals the argument rather than the argument itself; null
     * when the argument is null, the history is null or empty, or no entry matches.
     */
    public static LoginBean getLoginBean(LoginBean loginBean) {
        SharedPreferences loginBeans = BaseApplication.getContext().getSharedPreferences("LoginBeans", MODE_PRIVATE);
        String json = loginBeans.getString("json", "");
        JsonUtils gson = new JsonUtils();
        List<LoginBean> list = gson.jsonToList(json, LoginBean.class);
        if (list == null || list.size() == 0 || loginBean == null) {
            return null;
        }
        for (LoginBean bean : list) {
            if (bean.equals(loginBean)) {
                return bean;
            }
        }
        return null;
    }



    /**
     * Expects user[0] as the account name and user[1] as the password; an array shorter than two
     * throws ArrayIndexOutOfBoundsException before anything is written.
     */
    public static void saveAccount(String[] user) {
        SharedPreferences.Editor editor = BaseApplication.getContext().getSharedPreferences("Account", MODE_PRIVATE).edit();
        editor.putString("user", user[0]);
        editor.putString("pwd", user[1]);
        editor.apply();
    }

    /**
     * Missing entries come back as empty strings, so both elements of the result are non-null.
     */
    public static String[] getAccount() {
        SharedPreferences preferences = BaseApplication.getContext().getSharedPreferences("Account", MODE_PRIVATE);
        String[] user = new String[2];
        user[0] = preferences.getString("user", "");
        user[1] = preferences.getString("pwd", "");
        return user;
    }

    /**
     * Writes empty strings rather than removing the keys, so getAccount afterwards returns the
     * same pair as when nothing was ever saved.
     */
    public static void removeAccount() {
        saveAccount(new String[]{"", ""});
    }

    /**
     * Drops only the first, most recently saved entry; does nothing when the history is null or
     * empty, and rewrites the list otherwise.
     */
    public static void deleteLoginBean() {
        List<LoginBean> loginHistoryTable = getLoginHistoryTable();
        if (loginHistoryTable == null) return;
        List<LoginBean> list = new ArrayList<>(loginHistoryTable);
        if (list.size() != 0) {
            list.remove(0);
        } else {
            return;
        }
        SharedPreferences sharedPreferences = BaseApplication.getContext().getSharedPreferences("LoginBeans", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        JsonUtils gson = new JsonUtils();
        String s = gson.listToJson(list);
        editor.putString("json", s);
        editor.apply();
    }

    /**
     * Logs the raw JSON before parsing; the result is whatever JsonUtils.jsonToList returns for
     * it, which saveLogin and deleteLoginBean() check for null.
     */
    public static List<LoginBean> getLoginHistoryTable() {
        String json = BaseApplication.getContext().getSharedPreferences("LoginBeans", MODE_PRIVATE).getString("json", "");
        Log.i(TAG,json);
        JsonUtils gson = new JsonUtils();
        return gson.jsonToList(json, LoginBean.class);
    }

    /**
     * Removes the first entry equal to loginBean by LoginBean.equals and saves the rest; the list
     * from getLoginHistoryTable is edited directly.
     */
    public static void deleteLoginBean(LoginBean loginBean) {
        SharedPreferences sharedPreferences = BaseApplication.getContext().getSharedPreferences("LoginBeans", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        List<LoginBean> list = getLoginHistoryTable();
        list.remove(loginBean);
        JsonUtils gson = new JsonUtils();
        String s = gson.listToJson(list);
        editor.putString("json", s);
        editor.apply();
    }

    /**
     * Serialises the whole bean with JsonUtils.parse and overwrites the single "user" entry.
     */
    public static void saveUser(UserBean userBean) {
        JsonUtils jsonUtils = new JsonUtils();
        String response = jsonUtils.parse(userBean);
        SharedPreferences.Editor editor = BaseApplication.getContext()
                .getSharedPreferences("ResponseUser", MODE_PRIVATE).edit();
        editor.putString("user", response);
        editor.apply();
    }

    /**
     * The stored string is null when no user was saved or deleteUser has run, and is logged before
     * being parsed into a UserBean.
     */
    public static UserBean getUserFromShared() {
        String response = BaseApplication.getContext()
                .getSharedPreferences("ResponseUser", MODE_PRIVATE).getString("user", null);
        LogWriter.d(TAG,"存储的用户数据 response: "+response);
        JsonUtils jsonUtils = new JsonUtils();
        return (UserBean) jsonUtils.parse(response, UserBean.class);
    }

    /**
     * Clears the in-memory user on BaseApplication as well as the stored copy, so neither place
     * keeps the old user.
     */
    public static void deleteUser() {
        BaseApplication.getInstance().setUserBean(null);
        SharedPreferences.Editor editor = BaseApplication.getContext()
                .getSharedPreferences("ResponseUser", MODE_PRIVATE).edit();
        editor.remove("user");
        editor.apply();
    }

    /**
     * Null when no mode has been saved.
     */
    public static String getLaunchMod() {
        return BaseApplication.getContext().getSharedPreferences("LauncherMod", MODE_PRIVATE).getString("mod", null);
    }

    public static void saveLaunchMod(String mod) {
        SharedPreferences.Editor editor = BaseApplication.getContext()
                .getSharedPreferences("LauncherMod", MODE_PRIVATE).edit();
        editor.putString("mod", mod);
        editor.apply();
    }

    public static void setSplitNum(int splitNum) {
        SharedPreferences.Editor editor = BaseApplication.getInstance().getSharedPreferences("splitNum", MODE_PRIVATE).edit();
        editor.putInt("splitNum", splitNum);
        editor.apply();
    }

    /**
     * Passing 0 as the mode is the same as MODE_PRIVATE, whose value is 0; the getters below do
     * the same, and each returns 0 or false when unset.
     */
    public static int getSplitNum() {
        int splitNum = BaseApplication.getInstance().getSharedPreferences("splitNum", 0).getInt("splitNum", 0);
        return splitNum;
    }

    public static void setCodecType(int codecType) {
        SharedPreferences.Editor editor = BaseApplication.getInstance().getSharedPreferences("codecType", MODE_PRIVATE).edit();
        editor.putInt("codecType", codecType);
        editor.apply();
    }

    public static int getCodecType() {
        return BaseApplication.getInstance().getSharedPreferences("codecType", 0).getInt("codecType", 0);
    }

    public static void setEyeprotection(boolean eyeprotection) {
        SharedPreferences.Editor editor = BaseApplication.getInstance().getSharedPreferences("eyeprotection", MODE_PRIVATE).edit();
        editor.putBoolean("eyeprotection", eyeprotection);
        editor.apply();
    }

    public static boolean getEyeprotection() {
        return BaseApplication.getInstance().getSharedPreferences("eyeprotection", 0).getBoolean("eyeprotection", false);
    }

    public static void setBrightness(int brightness) {

        SharedPreferences.Editor editor = BaseApplication.getInstance().getSharedPreferences("brightness", MODE_PRIVATE).edit();
        editor.putInt("brightness", brightness);
        editor.apply();
    }

    public static int getBrightness() {
        return BaseApplication.getInstance().getSharedPreferences("brightness", 0).getInt("brightness", 0);
    }

    public static void setUserBrightness(int userbrightness) {
        SharedPreferences.Editor editor = BaseApplication.getInstance().getSharedPreferences("userbrightness", MODE_PRIVATE).edit();
        editor.putInt("userbrightness", userbrightness);
        editor.apply();
    }

    /**
     * Defaults to -1 when unset, unlike getBrightness which defaults to 0, so an unset value
     * differs from a stored 0.
     */
    public static int getUserBrightness() {
        return BaseApplication.getInstance().getSharedPreferences("userbrightness", 0).getInt("userbrightness", -1);
    }

    public static void setAgreement(boolean agreement) {
        SharedPreferences.Editor editor = BaseApplication.getInstance().getSharedPreferences("agreement", MODE_PRIVATE).edit();
        editor.putBoolean("agreement", agreement);
        editor.apply();
    }

    public static boolean getAgreement() {
        return BaseApplication.getInstance().getSharedPreferences("agreement", 0).getBoolean("agreement", false);
    }


    public static void setHeadUrl(String headurl) {
        SharedPreferences.Editor editor = BaseApplication.getInstance().getSharedPreferences("headurl", MODE_PRIVATE).edit();
        editor.putString("headurl", headurl);
        editor.apply();
    }

    public static String getHeadUrl() {
        return BaseApplication.getInstance().getSharedPreferences("headurl", MODE_PRIVATE).getString("headurl", "");
    }

    /**
     * The list goes through ListDataSaveUtils with "htmlWhiteList" as both the preferences name
     * and the key; getHtmlWhiteList reads the same pair.
     */
    public static void setHtmlWhiteList(List<String> htmlwhitelist) {
        ListDataSaveUtils dataSave = new ListDataSaveUtils(BaseApplication.getInstance(), "htmlWhiteList");
        dataSave.setDataList("htmlWhiteList", htmlwhitelist);
    }


    public static List<String> getHtmlWhiteList() {
        ListDataSaveUtils dataList = new ListDataSaveUtils(BaseApplication.getInstance(), "htmlWhiteList");
        List<String> whiteList = dataList.getDataList("htmlWhiteList", String.class);
        return whiteList;
    }

    public static void setAutoLogin(boolean autologin) {
        SharedPreferences.Editor editor = BaseApplication.getInstance().getSharedPreferences("autologin", MODE_PRIVATE).edit();
        editor.putBoolean("autologin", autologin);
        editor.apply();
    }

    /**
     * Returns a boxed Boolean, but getBoolean yields a primitive, so the result is never null.
     */
    public static Boolean getAutoLogin() {
        return BaseApplication.getInstance().getSharedPreferences("autologin", 0).getBoolean("autologin", false);
    }

    /**
     * Updates the current BaseApplication user in place with identity, name and id fields, so that
     * user must already be set; it then persists the user and records its login name and host as
     * the local account.
     */
    public static void saveLocalLoginInfo(int identity, String person_name, String person_id, String class_id) {
        UserBean userBean = BaseApplication.getInstance().getUserBean();
        userBean.setIdentity(identity);
        userBean.setPerson_name(person_name);
        userBean.setPerson_id(person_id);
        userBean.setClass_id(class_id);
        BaseApplication.getInstance().setUserBean(userBean);
        SharedUtils.saveUser(userBean);
        SharedUtils.saveLocalAccount(new String[]{userBean.getLogin_name(), userBean.getHost()});
    }

    /**
     * user[0] is stored under "user" and user[1] under "url"; saveLocalLoginInfo passes the login
     * name and host.
     */
    public static void saveLocalAccount(String[] user) {
        SharedPreferences.Editor editor = BaseApplication.getContext().getSharedPreferences("LocalAccount", MODE_PRIVATE).edit();
        editor.putString("user", user[0]);
        editor.putString("url", user[1]);
        editor.apply();
    }

    public static String[] getLocalAccount() {
        SharedPreferences preferences = BaseApplication.getContext().getSharedPreferences("LocalAccount", MODE_PRIVATE);
        String[] user = new String[2];
        user[0] = preferences.getString("user", "");
        user[1] = preferences.getString("url", "");
        return user;
    }

    /**
     * Like removeAccount, overwrites with empty strings instead of removing the keys.
     */
    public static void removeLocalAccount() {
        saveLocalAccount(new String[]{"", ""});
    }

    public static void setLocalModel(boolean isLocal) {
        SharedPreferences.Editor editor = BaseApplication.getContext().getSharedPreferences("LoginModel", MODE_PRIVATE).edit();
        editor.putBoolean("isLocal", isLocal);
        editor.apply();
    }

    /**
     * false until setLocalModel(true) has been called.
     */
    public static boolean isLocalLogin() {
        return BaseApplication.getContext().getSharedPreferences("LoginModel", MODE_PRIVATE).getBoolean("isLocal", false);
    }

    /**
     * These last methods take an explicit Context rather than the application instance; their
     * flags live in the "fix" and "tbs" preferences files and default to false.
     */
    public static void setHuaWei10PwdInput(Context context, boolean is){
        SharedPreferences.Editor edit = context.getSharedPreferences("fix", MODE_PRIVATE).edit();
        edit.putBoolean("huawei_10_pwd_input", is);
        edit.apply();
    }

    public static boolean isHuaWei10PwdInput(Context context){
        return context.getSharedPreferences("fix", MODE_PRIVATE).getBoolean("huawei_10_pwd_input", false);
    }

    public static void saveTbsInitInfo(Context context, boolean isScuess){
        SharedPreferences.Editor edit = context.getSharedPreferences("tbs", MODE_PRIVATE).edit();
        edit.putBoolean("init", isScuess);
        edit.apply();
    }

    public static boolean isTbsInitSuccess(Context context){
        return context.getSharedPreferences("tbs", MODE_PRIVATE).getBoolean("init", false);
    }
}
