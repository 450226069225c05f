/*
 * Holds the data returned for a teacher login: result codes, version and address strings, two
 * student lists, integer settings such as push, notify, listen and lock, the teacher's identity
 * and class, broadcast settings and the current class's group info. It has no logic of its own.
 * Each getter returns its field and each setter overwrites it, so nothing keeps related fields in
 * step.
 */
package com.cyvivo.interaction.model;

import com.cyvivo.interaction.group.exist.model.GroupInfo;

import java.util.List;

public class ResponseLoginTchr {
	
    /**
     * code, res and type start at -1 and stay there unless the full constructor or a setter
     * assigns them. The other int fields start at 0, except offline_login and resolution.
     */
    private int code = -1;
    private int res = -1;
    private int type = -1;
    /**
     * The strings from core to name, plus ip_addr, start as null. personid, class_id, class_name,
     * id and the broadcast and teaching strings start empty. Readers have to handle both null and
     * empty.
     */
    private String core = null;
    private String ver = null;
    private String url = null;
    private String user = null;
    private int update = 0;
    private String scrver = null;
    /**
     * stus and classStus are separate lists, and setting one never touches the other. Both start
     * null, so after the no-argument constructor both getters return null.
     */
    private List<ResponseLoginStu> stus = null;
    private List<ResponseLoginStu> classStus = null;
    private String name = null;
    private int upgrade = 0;
    private int push = 0;
    private int notify = 0;
    private int listen = 0;
    private int lock = 0;
    private String ip_addr = null;
    private String personid = "";
    private int identityid = 0;
    private String class_id = "";
    private String class_name = "";
    private String id = "";
    private int can_bd = 0;
    private int broadcast = 0;
    /**
     * resolution keeps its default of 2 under both constructors. offline_login keeps 1 only under
     * the no-argument one, because the full constructor overwrites it.
     */
    private int offline_login = 1;
    private String broadcastname = "";
    private String teaching_type = "";
    private String mustshowbroadcast = "";
    private int resolution = 2;
    /**
     * groupInfoForTea and groupInfo are stored independently. Setting the JSON string does not
     * fill the object, and setting the object does not fill the string, so code that reads both
     * must set both.
     */
    private String groupInfoForTea;//当前班级的分组信息,json
    private GroupInfo groupInfo;//当前班级的分组信息 object
    private int classtype = 0;

    public ResponseLoginTchr() {
    }

    /**
     * Assigns 17 values in parameter order, which differs from field order: stus comes before
     * scrver, and offline_login is last. update, name, classStus, class_name, upgrade, push,
     * notify, can_bd, broadcast, broadcastname, teaching_type, mustshowbroadcast, resolution, the
     * two group fields and classtype keep their initializer values.
     */
    public ResponseLoginTchr(int code, int res, int type, String core, String ver, String url, String user, List<ResponseLoginStu> stus, String scrver, int listen, int lock, String ip_addr, String personid, int identityid, String class_id, String id, int offline_login) {
        this.code = code;
        this.res = res;
        this.type = type;
        this.core = core;
        this.ver = ver;
        this.url = url;
        this.user = user;
        this.stus = stus;
        this.scrver = scrver;
        this.listen = listen;
        this.lock = lock;
        this.ip_addr = ip_addr;
        this.personid = personid;
        this.identityid = identityid;
        this.class_id = class_id;
        this.id = id;
        this.offline_login = offline_login;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public int getListen() {
        return listen;
    }

    public void setListen(int listen) {
        this.listen = listen;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public String getIp_addr() {
        return ip_addr;
    }

    public void setIp_addr(String ip_addr) {
        this.ip_addr = ip_addr;
    }

    public String getPersonid() {
        return personid;
    }

    public void setPersonid(String personid) {
        this.personid = personid;
    }

    public int getIdentityid() {
        return identityid;
    }

    public void setIdentityid(int identityid) {
        this.identityid = identityid;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by every later reader of
     * this object.
     */
    public List<ResponseLoginStu> getStus() {
        return stus;
    }

    public List<ResponseLoginStu> getClassStus() {
        return classStus;
    }

    /**
     * Replaces only the class list; the list read by getStus is left as it was.
     */
    public void setClassStus(List<ResponseLoginStu> classStus) {
        this.classStus = classStus;
    }

    public void setStus(List<ResponseLoginStu> stus) {
        this.stus = stus;
    }

    public int getUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScrver() {
        return scrver;
    }

    public void setScrver(String scrver) {
        this.scrver = scrver;
    }

    public int getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(int upgrade) {
        this.upgrade = upgrade;
    }


    public int getPush() {
        return push;
    }

    public void setPush(int push) {
        this.push = push;
    }

    public int getNotify() {
        return notify;
    }

    public void setNotify(int notify) {
        this.notify = notify;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCan_bd() {
        return can_bd;
    }

    public void setCan_bd(int can_bd) {
        this.can_bd = can_bd;
    }

    public int getBroadcast() {
        return broadcast;
    }

    public void setBroadcast(int broadcast) {
        this.broadcast = broadcast;
    }

    public int getOffline_login() {
        return offline_login;
    }

    public void setOffline_login(int offline_login) {
        this.offline_login = offline_login;
    }

    public String getBroadcastname() {
        return broadcastname;
    }

    public void setBroadcastname(String broadcastname) {
        this.broadcastname = broadcastname;
    }

    public String getTeaching_type() {
        return teaching_type;
    }

    public void setTeaching_type(String teaching_type) {
        this.teaching_type = teaching_type;
    }

    public String getMustshowbroadcast() {
        return mustshowbroadcast;
    }

    public void setMustshowbroadcast(String mustshowbroadcast) {
        this.mustshowbroadcast = mustshowbroadcast;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public String getGroupInfoForTea() {
        return groupInfoForTea;
    }

    public void setGroupInfoForTea(String groupInfoForTea) {
        this.groupInfoForTea = groupInfoForTea;
    }

    /**
     * Returns null until setGroupInfo is called, even when groupInfoForTea holds JSON.
     */
    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public int getClasstype() {
        return classtype;
    }

    public void setClasstype(int classtype) {
        this.classtype = classtype;
    }

}
