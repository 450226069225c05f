/*
 * Holds the profile and session fields of a logged-in user, with a nested ClassListBean for each
 * class entry, and builds three request URLs against a host the caller passes in. The two CRM URLs
 * differ only in fixed sys_type and user_type values and take person_id and identity from this
 * bean; the network URL uses no bean state. Apart from these builders, isTeacher and toString,
 * every UserBean method is a plain getter or setter.
 */
package com.peldetro.base.mod;

import java.util.List;

public class UserBean {

    private String avatar_url;
    private boolean success;
    private String plat_name;
    private String login_name;
    /**
     * Appended to both CRM URLs as it is, without URL encoding.
     */
    private String person_id;
    private String person_name;
    private String login_id;
    private String class_id;
    /**
     * Read by isTeacher and sent as identity_id by both CRM URL builders.
     */
    private int identity;
    private String token;
    private String bureau_name;
    private String mac_sum;
    private String q_access_token;
    private String tel;
    private String bureau_id;
    private String pass_word;
    /**
     * Neither server_host nor mHost is read by the URL builders, which take their host as a
     * parameter.
     */
    private String server_host;
    /**
     * isAliYun and isHWYun are separate flags; nothing in this class keeps them exclusive, so both
     * can be true at once.
     */
    private boolean isAliYun;
    private String info;
    private String mHost;
    private boolean isHWYun;
    private boolean toolIsTrue;
    private List<Integer> mToolsIntegerList;
    /**
     * Returns this same list, not a copy, so a caller that modifies it changes the bean; it stays
     * null until setToolsIntegerList is called.
     */
    public List<Integer> getToolsIntegerList() {
        return mToolsIntegerList;
    }

    public void setToolsIntegerList(List<Integer> toolsIntegerList) {
        mToolsIntegerList = toolsIntegerList;
    }

    public boolean isToolIsTrue() {
        return toolIsTrue;
    }

    public void setToolIsTrue(boolean toolIsTrue) {
        this.toolIsTrue = toolIsTrue;
    }

    public String getHost() {
        return mHost;
    }

    public void setHost(String host) {
        mHost = host;
    }

    public boolean isAliYun() {
        return isAliYun;
    }

    public void setAliYun(boolean aliYun) {
        isAliYun = aliYun;
    }

    public boolean isHWYun() {
        return isHWYun;
    }

    public void setHWYun(boolean HWYun) {
        isHWYun = HWYun;
    }

    /**
     * Stays null until set, and getClass_list returns this list itself.
     */
    private List<ClassListBean> class_list;
    private String avatar_file_id;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getPlat_name() {
        return plat_name;
    }

    public void setPlat_name(String plat_name) {
        this.plat_name = plat_name;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public String getPerson_name() {
        return person_name;
    }

    public void setPerson_name(String person_name) {
        this.person_name = person_name;
    }

    public String getLogin_id() {
        return login_id;
    }

    public void setLogin_id(String login_id) {
        this.login_id = login_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBureau_name() {
        return bureau_name;
    }

    public void setBureau_name(String bureau_name) {
        this.bureau_name = bureau_name;
    }

    public String getMac_sum() {
        return mac_sum;
    }

    public void setMac_sum(String mac_sum) {
        this.mac_sum = mac_sum;
    }

    public String getQ_access_token() {
        return q_access_token;
    }

    public void setQ_access_token(String q_access_token) {
        this.q_access_token = q_access_token;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getBureau_id() {
        return bureau_id;
    }

    public void setBureau_id(String bureau_id) {
        this.bureau_id = bureau_id;
    }

    public String getPass_word() {
        return pass_word;
    }

    public void setPass_word(String pass_word) {
        this.pass_word = pass_word;
    }

    public String getServer_host() {
        return server_host;
    }

    public void setServer_host(String server_host) {
        this.server_host = server_host;
    }

    public List<ClassListBean> getClass_list() {
        return class_list;
    }

    public void setClass_list(List<ClassListBean> class_list) {
        this.class_list = class_list;
    }

    public String getAvatar_file_id() {
        return avatar_file_id;
    }

    public void setAvatar_file_id(String avatar_file_id) {
        this.avatar_file_id = avatar_file_id;
    }

    /**
     * Builds the CRM lookup with sys_type=43, user_type=1 and plat=3 fixed; with person_id "p1"
     * and identity 5 the query begins person_id=p1&identity_id=5. host is joined directly before
     * the path, so it should carry its scheme and no trailing slash.
     */
    public String getIdealCheckUrl(String host) {
        return host + "/peldetro_yy/base/crm/getCrmInfoByPerson?person_id=" + person_id + "&identity_id=" + identity +
                "&sys_type=43&user_type=1&plat=3";
    }

    /**
     * Same lookup as getIdealCheckUrl but with sys_type=48 and user_type=2; these two values are
     * the only difference between the URLs.
     */
    public String getToolCheckUrl(String host) {
        return host + "/peldetro_yy/base/crm/getCrmInfoByPerson?person_id=" + person_id + "&identity_id=" + identity +
                "&sys_type=48&user_type=2&plat=3";
    }

    /**
     * Ignores every bean field: the key common.server.location is fixed, so any UserBean gives the
     * same URL for the same host.
     */
    public String getNetWorkUrl(String host) {
        return host + "/peldetro_yy/golbal/getValueByKey?key=" + "common.server.location";
    }

    /**
     * True only when identity is exactly 5; an unset identity keeps its default 0 and gives false.
     */
    public boolean isTeacher() {
        return identity == 5;
    }

    @Override
    public String toString() {
        // Built by plain concatenation, so null fields print as null.
        return "UserBean{" +
                "avatar_url='" + avatar_url + '\'' +
                ", success=" + success +
                ", plat_name='" + plat_name + '\'' +
                ", login_name='" + login_name + '\'' +
                ", person_id=" + person_id +
                ", person_name='" + person_name + '\'' +
                ", login_id='" + login_id + '\'' +
                ", class_id=" + class_id +
                ", identity=" + identity +
                ", token='" + token + '\'' +
                ", bureau_name='" + bureau_name + '\'' +
                ", mac_sum='" + mac_sum + '\'' +
                ", q_access_token='" + q_access_token + '\'' +
                ", tel='" + tel + '\'' +
                ", bureau_id='" + bureau_id + '\'' +
                ", pass_word='" + pass_word + '\'' +
                ", server_host='" + server_host + '\'' +
                ", isAliYun=" + isAliYun +
                ", info='" + info + '\'' +
                ", mHost='" + mHost + '\'' +
                ", isHWYun=" + isHWYun +
                ", toolIsTrue=" + toolIsTrue +
                ", mToolsIntegerList=" + mToolsIntegerList +
                ", class_list=" + class_list +
                '}';
    }

    /**
     * Static, so it holds no reference to an enclosing UserBean and can be created on its own as
     * one entry of class_list.
     */
    public static class ClassListBean {
        /**
         * stage_id : 202022
         * class_id : 202035
         * stage_name : 高中
         * class_name : 高一(1)班
         */

        private int stage_id;
        /**
         * An int here, while UserBean.class_id is a String, so comparing the two needs a
         * conversion on one side.
         */
        private int class_id;
        private String stage_name;
        private String class_name;

        public int getStage_id() {
            return stage_id;
        }

        public void setStage_id(int stage_id) {
            this.stage_id = stage_id;
        }

        public int getClass_id() {
            return class_id;
        }

        public void setClass_id(int class_id) {
            this.class_id = class_id;
        }

        public String getStage_name() {
            return stage_name;
        }

        public void setStage_name(String stage_name) {
            this.stage_name = stage_name;
        }

        public String getClass_name() {
            return class_name;
        }

        public void setClass_name(String class_name) {
            this.class_name = class_name;
        }

        @Override
        public String toString() {
            // Lists all four fields, quoting the two names.
            return "ClassListBean{" +
                    "stage_id=" + stage_id +
                    ", class_id=" + class_id +
                    ", stage_name='" + stage_name + '\'' +
                    ", class_name='" + class_name + '\'' +
                    '}';
        }
    }
}
