/*
 * Persists login, server, user and class settings in the private SharedPreferences file
 * "InteractionAssistant", through one shared instance opened with the first Context given. Every
 * setter opens a new editor, puts one value and commits it synchronously. Every getter returns a
 * fixed default when its key is missing. Keys are fixed constants except for the progress and
 * download entries, whose keys the caller supplies and which share the same file.
 */
package com.cyvivo.interaction.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtils {

    /**
     * Name of the preferences file; every key below lives in it, opened in MODE_PRIVATE.
     */
    private final String PREFERENCE_NAME = "InteractionAssistant";

    /**
     * These strings are the stored keys, so changing one leaves values saved under the old key
     * unread.
     */
    private final String SERVER_HOST     = "host";
    private final String SERVER_PORT     = "port";
    private final String LOGIN_USER_NAME = "login_user";
    private final String LOGIN_USER_PWD  = "login_pwd";
    private final String CLIENT_ID       = "client_id";
    private final String REMEMBER_PWD    = "remember_pwd";
    private final String AUTO_LOGIN      = "auto_login";
    private final String PERSON_NAME     = "person_name";
    private final String IDENTIFY_ID     = "identify_id";
    private final String OFF_LINE_NAME   = "offline_name";
    private final String OFF_LINE_PWD    = "offline_pwd";
    private final String PERSON_ID       = "person_id";
    private final String CLASS_ID        = "class_id";
    private final String AUTO_CONFIG     = "auto_config";

    /**
     * Created once by getInstance; later Context arguments are ignored.
     */
    private static  SharePreferenceUtils sSharePreferenceUtils = null;
    private  SharedPreferences mSharedPreferences = null;
    /**
     * Replaced by a fresh editor in every setter, so no edits carry over between calls.
     */
    private  SharedPreferences.Editor mEditor = null;

    private SharePreferenceUtils (Context context){
        // The context is used only here, to open the preferences file.
        mSharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static SharePreferenceUtils getInstance(Context context){
        if (sSharePreferenceUtils == null){
            synchronized (SharePreferenceUtils.class){
                if (sSharePreferenceUtils == null){
                    sSharePreferenceUtils = new SharePreferenceUtils(context);
                }
            }
        }
        return sSharePreferenceUtils;
    }

    public void setServerHost(String host){
        // commit writes on the calling thread, and its boolean result is ignored.
        mEditor = mSharedPreferences.edit();
        mEditor.putString(SERVER_HOST, host);
        mEditor.commit();
    }

    public String getServerHost(){
        // Default host returned until setServerHost stores one.
        return mSharedPreferences.getString(SERVER_HOST, "192.168.100.8");
    }

    public void setServerPort(int port){
        mEditor = mSharedPreferences.edit();
        mEditor.putInt(SERVER_PORT, port);
        mEditor.commit();
    }

    public int getServerPort(){
        // The default of 1883 is the standard MQTT port.
        return mSharedPreferences.getInt(SERVER_PORT, 1883);
    }

    public void setLoginUserName(String userName){
        mEditor = mSharedPreferences.edit();
        mEditor.putString(LOGIN_USER_NAME, userName);
        mEditor.commit();
    }

    public String getLoginUserName(){
        return  mSharedPreferences.getString(LOGIN_USER_NAME, "");
    }

    public void setLoginUserPsw(String psw){
        mEditor = mSharedPreferences.edit();
        mEditor.putString(LOGIN_USER_PWD, psw);
        mEditor.commit();
    }

    public String getLoginUserPwd(){
        // Empty string when no password has been saved.
        return mSharedPreferences.getString(LOGIN_USER_PWD, "");
    }

    public  void setRememberUser(boolean rem){
        mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(REMEMBER_PWD, rem);
        mEditor.commit();
    }

    public boolean getRememberUser(){
        // False until setRememberUser stores a value.
        return mSharedPreferences.getBoolean(REMEMBER_PWD,false);
    }

    public  void setAutoLogin(boolean autoLogin){
        mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(AUTO_LOGIN, autoLogin);
        mEditor.commit();
    }

    public boolean getAutoLogin(){
        return mSharedPreferences.getBoolean(AUTO_LOGIN,false);
    }

    /**
     * The key is chosen by the caller, so a key equal to a fixed key such as "port" writes that
     * same entry.
     */
    public void setProgress(String key, int value){
        mEditor = mSharedPreferences.edit();
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    public int getProgress(String key){
        // 0 when the key has never been set.
        return mSharedPreferences.getInt(key,0);
    }

    public void setDownloadId(String key, long value){
        mEditor = mSharedPreferences.edit();
        // Stored as a long under the caller's key.
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    public void setDownloadVer(String key ,String value){
        mEditor = mSharedPreferences.edit();
        mEditor.putString(key,value);
        mEditor.commit();
    }

    public String getDownloadVer(String key){
        // Empty string when no version is stored for the key.
        return mSharedPreferences.getString(key,"");
    }

    public void setClientID(String clientID){
        mEditor = mSharedPreferences.edit();
        mEditor.putString(CLIENT_ID, clientID);
        mEditor.commit();
    }

    public String getClientID(){
        // Empty when no client id has been saved.
        return mSharedPreferences.getString(CLIENT_ID ,"");
    }

    public void setPersonName (String personName){
        mEditor = mSharedPreferences.edit();
        mEditor.putString(PERSON_NAME, personName);
        mEditor.commit();
    }

    public String getPersonName(){
        // Empty string when no name is saved.
        return  mSharedPreferences.getString(PERSON_NAME, "");
    }

    public void setIdentifyId (int identifyId){
        mEditor = mSharedPreferences.edit();
        // Stored as an int; getIdentifyId returns 0 when it is unset.
        mEditor.putInt(IDENTIFY_ID, identifyId);
        mEditor.commit();
    }

    public int getIdentifyId(){
        return  mSharedPreferences.getInt(IDENTIFY_ID, 0);
    }

    public void setOfflineUser(String offlineUser){
        mEditor = mSharedPreferences.edit();
        mEditor.putString(OFF_LINE_NAME, offlineUser);
        mEditor.commit();
    }

    public String getOfflineUser(){
        // Read by checkOfflineUser together with getOfflinePwd.
        return mSharedPreferences.getString(OFF_LINE_NAME, "");
    }

    public void setOfflinePwd(String offlinePwd){
        // Stored as given; checkOfflineUser compares against this value with equals.
        mEditor = mSharedPreferences.edit();
        mEditor.putString(OFF_LINE_PWD, offlinePwd);
        mEditor.commit();
    }

    public String getOfflinePwd(){
        return mSharedPreferences.getString(OFF_LINE_PWD, "");
    }

    // 1 when the stored offline user and password match, otherwise 0
    public int checkOfflineUser(String user, String pwd){
        int flag = 0;
        // equals is called on the stored values, so null arguments yield 0 rather than an
        // exception.
        if (getOfflineUser().equals(user) && getOfflinePwd().equals(pwd)){
            flag = 1;
        }
        return flag ;
    }

    // 获取个人Id
    public String getmPersonId (){
        return mSharedPreferences.getString(PERSON_ID ,"");
    }

    // 设置个人Id
    public void setmPersonId (String personId){
        mEditor = mSharedPreferences.edit();
        mEditor.putString(PERSON_ID, personId);
        mEditor.commit();
    }

    // 获取班级Id
    public String getmClassId (){
        // Empty string until setmClassId stores a class.
        return mSharedPreferences.getString(CLASS_ID ,"");
    }

    // 设置班级Id
    public void setmClassId (String classId){
        mEditor = mSharedPreferences.edit();
        mEditor.putString(CLASS_ID, classId);
        mEditor.commit();
    }

    // 获取自动分配的组Id
    public String getAutoConfigId (){
        // Empty string when no group has been assigned.
        return mSharedPreferences.getString(AUTO_CONFIG ,"");
    }

    // 设置自动分配的组Id
    public void setAutoConfigId (String autoConfigId){
        mEditor = mSharedPreferences.edit();
        mEditor.putString(AUTO_CONFIG, autoConfigId);
        mEditor.commit();
    }




}
