/*
 * Describes one server entry and turns its stored host values into address prefixes by joining
 * http_https in front of them.
 */
package com.peldetro.base.mod;

public class ServerArrayItem {

    private String inside_ip;
    private int id;
    private int type_id;
    private String http_https;
    private String area;
    private String outside_ip;

    /**
     * A null, empty or literal "NULL" host yields null; otherwise http_https is joined with no
     * separator, so http_https "A" and inside_ip "B" give "AB". Setter and getter are not inverse:
     * feeding a getter result back into the setter would add the prefix twice.
     */
    public String getInside_ip() {

        if (inside_ip != null && !inside_ip.equals("NULL") && !inside_ip.equals("")) {
        } else {
            return null;
        }
        return http_https + inside_ip;
    }

    public void setInside_ip(String inside_ip) {
        this.inside_ip = inside_ip;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public String getHttp_https() {
        return http_https;
    }

    public void setHttp_https(String http_https) {
        this.http_https = http_https;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * Same rule as getInside_ip, applied to outside_ip.
     */
    public String getOutside_ip() {

        if (outside_ip != null && !outside_ip.equals("NULL") && !outside_ip.equals("")) {

        } else {
            return null;
        }
        return http_https + outside_ip;
    }

    public void setOutside_ip(String outside_ip) {
        this.outside_ip = outside_ip;
    }
}
