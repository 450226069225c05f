package com.peldetro.base.suzhou;

/**
 * The logged-in user (api/base/v1/user/current), kept as JSON by MMKVUtils. identityCode "5" is a
 * teacher; bureau is the school.
 */
public class UserInfoResult {
    private String baseUserId;
    private String loginName;
    private String userName;
    private String identityCode;
    private String classId;
    private String className;
    private String bureauId;
    private String bureauName;

    public String getBaseUserId() {
        return baseUserId;
    }

    public void setBaseUserId(String baseUserId) {
        this.baseUserId = baseUserId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIdentityCode() {
        return identityCode;
    }

    public void setIdentityCode(String identityCode) {
        this.identityCode = identityCode;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getBureauId() {
        return bureauId;
    }

    public String getBureauName() {
        return bureauName;
    }
}
