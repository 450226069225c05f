/*
 * Gathers the fields of a login request sent from this device. The sixteen-argument constructor
 * copies most values straight in, turns the currentClass flag into one of two strings, and derives
 * new_push from the running Android version. classtype has no constructor parameter and stays 0
 * unless setClasstype is called.
 */
package com.cyvivo.interaction.model;

import android.os.Build;

/**
 * 通知登录请求
 */
public class RequestLogin {
    /**
     * The no-arg constructor leaves every field at its declared default, and new_push stays 0
     * whatever the Android version, because only the full constructor computes it.
     */
    public RequestLogin() {
    }

    /**
     * The declared defaults matter on the no-arg path: every string starts as "" rather than null,
     * except identify_id, which starts as "0".
     */
    private int code = 0;
    private String user = "";
    private String pwd = "";
    private String ip = "";
    private String core = "";
    private String ver = "";
    private int push = 0;// 学生是否推流1，推，0，不推或者等
    private String id = "";//请为android,10,11,12等任意字符
    private String scrname = "";
    private String person_name = "";
    private String identify_id = "0"; //身份证
    private String peldetro = "";
    private String person_id = "";//学号
    private String class_id = "";//班级id
    private int check = 0;//临时课人脸临时班 ，1跳转过来
    private String scrver = "";//"307;315"
    private int status = 0;
    private int new_push = 0;
    private int classtype=0;

    /**
     * code is not a parameter and stays 0. checkresult is stored in check. currentClass becomes a
     * string in peldetro and is not kept as a boolean.
     */
    public RequestLogin(String user, String pwd, String ip, String core, String ver, int push, String id, String scrname, String person_name, String identify_id, int checkresult, boolean currentClass, String scrver, int status, String personId, String classid) {
        this.user = user;
        this.pwd = pwd;
        this.ip = ip;
        this.core = core;
        this.ver = ver;
        this.push = push;
        this.id = id;
        this.scrname = scrname;
        this.person_name = person_name;
        this.identify_id = identify_id;
        this.check = checkresult;
        // personId and classid go into person_id and class_id, while id takes the separate id
        // argument, so these three parameters are easy to swap by mistake.
        this.person_id = personId;
        this.class_id = classid;
        // The stored value is the literal text "NULL" when currentClass is false, not a null
        // reference, so readers must compare strings; true gives "peldetro".
        if (currentClass) this.peldetro = "peldetro";
        else this.peldetro = "NULL";
        this.scrver = scrver;
        this.status = status;

        // LOLLIPOP is API level 21, so a device reporting SDK_INT 21 or higher gets 1 and one
        // reporting 19 gets 0. The value is read once here, and a later setNew_push call overrides
        // it.
        new_push = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 1 : 0;//1:android5.0及以上，0:5.0以下
    }

    public int getNew_push() {
        return new_push;
    }

    public void setNew_push(int new_push) {
        this.new_push = new_push;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getCore() {
        return core;
    }

    public void setCore(String core) {
        this.core = core;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public int getPush() {
        return push;
    }

    public void setPush(int push) {
        this.push = push;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getScrname() {
        return scrname;
    }

    public void setScrname(String scrname) {
        this.scrname = scrname;
    }

    public String getPerson_name() {
        return person_name;
    }

    public void setPerson_name(String person_name) {
        this.person_name = person_name;
    }

    public String getIdentify_id() {
        return identify_id;
    }

    public void setIdentify_id(String identify_id) {
        this.identify_id = identify_id;
    }

    public String getPeldetro() {
        return peldetro;
    }

    public void setPeldetro(String peldetro) {
        this.peldetro = peldetro;
    }

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public String getScrver() {
        return scrver;
    }

    public void setScrver(String scrver) {
        this.scrver = scrver;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    /**
     * There is no constructor parameter for classtype, so any value other than 0 must be set here
     * before the request is used.
     */
    public int getClasstype() {
        return classtype;
    }

    public void setClasstype(int classtype) {
        this.classtype = classtype;
    }
}
