/*
 * Holds login input and a chosen ServerArrayItem and builds sign-on, login and an inside-only
 * check URL from that server's inside or outside address. User and password pass through enc on
 * every call, while plat and sys_type are appended as they are. Equality and hashing depend on
 * user alone.
 */
package com.peldetro.base.mod;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginBean {
    private String plat = "DSXTPAD";
    private int sys_type = 44;
    private String user = "";
    private String pwd;
    private String url;
    /**
     * Starts null, and every URL builder dereferences it, so setServer must come first.
     */
    private ServerArrayItem server=null;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPlat() {
        return plat;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public int getSys_type() {
        return sys_type;
    }

    public void setSys_type(int sys_type) {
        this.sys_type = sys_type;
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

    public ServerArrayItem getServer() {
        return server;
    }

    public void setServer(ServerArrayItem server) {
        this.server = server;
    }

    //单点登录校内地址
    public String peldeTroInSchoolInside() {
        // The inside and outside variants differ only in which ServerArrayItem getter supplies the
        // prefix.
        return server.getInside_ip() + "/peldetro_ydrz/Client/getYunTokenClient?username=" + enc(getUser())
                + "&password=" + enc(getPwd());
    }

    //单点登录校外地址
    public String peldeTroInSchoolOutside() {
        return server.getOutside_ip() + "/peldetro_ydrz/Client/getYunTokenClient?username=" + enc(getUser())
                + "&password=" + enc(getPwd());
    }

    //口袋校园登录校内地址
    public String peldeTroLoginInside() {
        // Unlike the sign-on URLs, the login URLs also carry plat and sys_type, using the field
        // defaults unless they were set.
        return server.getInside_ip() + "/peldetro_yy/login/doLogin?user=" + enc(getUser())
                + "&pwd=" + enc(getPwd()) + "&plat=" + plat + "&sys_type=" + sys_type;
    }

    //口袋校园登录校外地址
    public String peldeTroLoginOutside() {
        return server.getOutside_ip() + "/peldetro_yy/login/doLogin?user=" + enc(getUser())
                + "&pwd=" + enc(getPwd()) + "&plat=" + plat + "&sys_type=" + sys_type;
    }

    //校内网络检测地址
    public String getCheckNull() {
        return server.getInside_ip() + "/peldetro_yy/new_base/nwCheck";
    }

    /**
     * Compares user only, so beans with the same user but different passwords or servers are
     * equal; for null or any other type, Object.equals returns false because o cannot be this.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof LoginBean) {
            LoginBean l = (LoginBean) o;
            return getUser().equals(l.getUser());
        }
        return super.equals(o);
    }

    /**
     * Hashes user alone to stay consistent with equals; a null user hashes to 0.
     */
    @Override
    public int hashCode() {
        return user == null ? 0 : user.hashCode();
    }

    /**
     * Encodes as UTF-8 form data so & or = inside a value cannot split the query, for example "a
     * b&c" becomes "a+b%26c"; null is returned as null.
     */
    private static String enc(String s) {
        if (s == null) return null;
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    @Override
    public String toString() {
        return "LoginBean{" +
                "plat='" + plat + '\'' +
                ", sys_type=" + sys_type +
                ", user='" + user + '\'' +
                ", pwd='" + pwd + '\'' +
                ", url='" + url + '\'' +
                ", server=" + server +
                '}';
    }
}
