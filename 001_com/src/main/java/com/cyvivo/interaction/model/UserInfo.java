/*
 * Holds one user's login details: display name, user name, password, person id, identity, login
 * address and class id. class_id starts empty, while the other strings start null and identityId
 * starts at 0.
 */
package com.cyvivo.interaction.model;

public class UserInfo {
    private String class_id = "";
    private String personName; // 姓名
    private String user; // 用户名
    private String pwd; // 密码
    private String personId; // 用户id
    private int identityId; // 用户身份
    private String ipAddress; // 登录IP地址

    public UserInfo() {

    }

    /**
     * Takes class_id last, after ipAddress, unlike the field order, so callers must match this
     * parameter sequence.
     */
    public UserInfo(String personName, String user, String pwd,
                    String personId, int identityId, String ipAddress, String class_id) {
        this.personName = personName;
        this.user = user;
        this.pwd = pwd;
        this.personId = personId;
        this.identityId = identityId;
        this.ipAddress = ipAddress;
        this.class_id = class_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPwd() {
        return this.pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public int getIdentityId() {
        return identityId;
    }

    public void setIdentityId(int identityId) {
        this.identityId = identityId;
    }

    public String getIpAddress() {
        return ipAddress == null ? null : ipAddress.replaceAll("http://", "");
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

}
