/*
 * Holds the many values of a student login response. The fifteen-argument constructor fills
 * identity, teacher, listen and lock state, addresses, ids and login mode. Every other field keeps
 * its declared default until a setter runs, and the no-arg constructor leaves all fields at those
 * defaults. code, res and type default to -1, pushstat to 1 and resolution to 2, so fields that
 * are never set do not read as zero.
 */
package com.cyvivo.interaction.model;

public class ResponseLoginStu {
    public ResponseLoginStu() {
    }

    /**
     * Starts false and has no constructor parameter. Its getter is getSelected, not isSelected.
     */
    private boolean selected = false;
    private int code = -1;
    private int res = -1;
    private int type = -1;
    private String user = null;
    private String name = null;
    /**
     * person_id and personid are separate fields: the constructor fills personid, while person_id
     * stays null until setPerson_id runs. Reading the wrong one gives null or "".
     */
    private String person_id = null;    //学号
    private String tchr = null;
    private int update = 0;  //0:no 1:update 2:name
    private String url = null;
    private String ver = null;
    private String core = null;
    /**
     * Starts at 1, not 0, and is not a constructor parameter. Its accessors are spelled
     * getPushStat and setPushStat.
     */
    private int pushstat = 1;   //推流权限    0:禁推 1:允许推流
    private String scrver = "";
    private int push = 0;
    private int upgrade = 0;  // 0:no 1:update
    private int status = 0;    //0:不是旁听 1:旁听
    private int listen = 0;
    private int lock = 0;
    private String ip_addr = null;
    /**
     * ip is public and separate from ip_addr. The constructor sets only ip_addr, so ip stays null
     * unless assigned directly, since it has no accessors.
     */
    public String ip = null;
    private String personid = "";    //登录返回id
    /**
     * An int here, whereas RequestLogin carries identify_id as a String.
     */
    private int identityid = 0;
    private String class_id = "";    //新班级协同id
    private int notify = 0;  // 不处理为0，切换推流屏参数,布局流
    private String id = "";
    private int broadcast = 0;  //广播屏(导播推流标志，0：未开始，1：开始)
    private String monitor_user = ""; // 广播屏名称，若是student屏则为对应老师的id
    private String groupId = "";
    private String groupName = "";
    /**
     * Held as an int, so it can never be null; without the full constructor it stays 0.
     */
    private int offline_login = 0;  //该学生当前登录模式，null：不变，0:在线,1:局域网,2:离线 ；
    private String broadcastname = "";
    private String teaching_type = "";
    private String together_name = ""; // 二/三分频标识
    /**
     * Not a constructor parameter, so a response that never calls setResolution reports 2.
     */
    private int resolution = 2;
    private String avatarid = "";

    /**
     * Many adjacent parameters are Strings (user, name, tchr, scrver; personid after ip_addr;
     * class_id and id), so a swapped argument still compiles. Follow this exact order, which
     * differs from the field order.
     */
    public ResponseLoginStu(int code, int res, int type, String user, String name, String tchr, String scrver
            , int listen, int lock, String ip_addr, String personid, int identityid, String class_id, String id, int offline_login) {
        this.code = code;
        this.res = res;
        this.type = type;
        this.user = user;
        this.name = name;
        this.tchr = tchr;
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

    public String getTogether_name() {
        return together_name;
    }

    public void setTogether_name(String together_name) {
        this.together_name = together_name;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public String getTchr() {
        return tchr;
    }

    public void setTchr(String tchr) {
        this.tchr = tchr;
    }

    public int getUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getCore() {
        return core;
    }

    public void setCore(String core) {
        this.core = core;
    }

    public int getPush() {
        return push;
    }

    public void setPush(int push) {
        this.push = push;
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

    /**
     * Uses the get prefix for a boolean, unlike the is-accessors in ResponseCommEditMonitor.
     */
    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getPushStat() {
        return pushstat;
    }

    public void setPushStat(int pushstat) {
        this.pushstat = pushstat;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public int getBroadcast() {
        return broadcast;
    }

    public void setBroadcast(int broadcast) {
        this.broadcast = broadcast;
    }

    public String getMonitor_user() {
        return monitor_user;
    }

    public void setMonitor_user(String monitor_user) {
        this.monitor_user = monitor_user;
    }


    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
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

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public String getAvatarid() {
        return avatarid;
    }

    public void setAvatarid(String avatarid) {
        this.avatarid = avatarid;
    }
}
