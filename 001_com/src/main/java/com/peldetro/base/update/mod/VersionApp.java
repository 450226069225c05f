/*
 * Plain data holder describing an app package offered for update, with a getter and setter for
 * each field and no logic.
 */
package com.peldetro.base.update.mod;

public class VersionApp {

    /**
     * If this is parsed with Gson's default field naming, as JsonUtils configures it, the JSON
     * keys must equal these field names exactly, so renaming a field changes the key it reads.
     */
    private int apk_id;
    private String apk_name;
    /**
     * Used with the package name to build the saved file name "<package> V_<version>.apk" in
     * DownloadUtils and FileUtils.
     */
    private String apk_verson;
    private String apk_package_name;
    private String apk_icon;
    private int app_type;
    private int source;
    private int use_type;
    private String file_id;
    /**
     * Typed Object so any JSON value type can be held; callers must check the runtime type.
     */
    private Object identity_id;
    private Object person_id;
    /**
     * DownloadUtils skips the checksum when this is null or "-1", and MD5Utils accepts any
     * existing file when it is "$"; otherwise it is uppercased and compared against the file's hex
     * digest.
     */
    private String md5_val;
    private String ext;
    private String down_path;
    /**
     * Held as text, not a number; nothing shown parses it.
     */
    private String apk_size;

    public String getMd5_val() {
        return md5_val;
    }

    public void setMd5_val(String md5_val) {
        this.md5_val = md5_val;
    }

    public String getApk_size() {
        return apk_size;
    }

    public void setApk_size(String apk_size) {
        this.apk_size = apk_size;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public Object getIdentity_id() {
        return identity_id;
    }

    public void setIdentity_id(Object identity_id) {
        this.identity_id = identity_id;
    }

    public String getApk_name() {
        return apk_name;
    }

    public void setApk_name(String apk_name) {
        this.apk_name = apk_name;
    }

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public int getApk_id() {
        return apk_id;
    }

    public void setApk_id(int apk_id) {
        this.apk_id = apk_id;
    }

    public int getApp_type() {
        return app_type;
    }

    public void setApp_type(int app_type) {
        this.app_type = app_type;
    }

    public String getApk_package_name() {
        return apk_package_name;
    }

    public void setApk_package_name(String apk_package_name) {
        this.apk_package_name = apk_package_name;
    }

    public int getUse_type() {
        return use_type;
    }

    public void setUse_type(int use_type) {
        this.use_type = use_type;
    }

    public Object getPerson_id() {
        return person_id;
    }

    public void setPerson_id(Object person_id) {
        this.person_id = person_id;
    }

    public String getApk_verson() {
        return apk_verson;
    }

    public void setApk_verson(String apk_verson) {
        this.apk_verson = apk_verson;
    }

    public String getApk_icon() {
        return apk_icon;
    }

    public void setApk_icon(String apk_icon) {
        this.apk_icon = apk_icon;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getDown_path() {
        return down_path;
    }

    public void setDown_path(String down_path) {
        this.down_path = down_path;
    }
}
