/*
 * Holds a server list response: a success flag and a list of ListBean entries, each with an id,
 * type id, area, http_https value and inside and outside addresses. Three ListBean getters turn
 * absent-looking values into null, while toString prints the stored fields unchanged.
 */
package com.peldetro.base.suzhou;

import java.util.List;

public class ServerResult {

    private boolean success;
    /**
     * Stays null when never set; nothing here replaces it with an empty list.
     */
    private List<ListBean> list;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "ServerResult{" +
                "success=" + success +
                ", list=" + list +
                '}';
    }

    public static class ListBean {

        private String inside_ip;
        private int id;
        private int type_id;
        private String http_https;
        private String area;
        private String outside_ip;

        /**
         * Returns null for null, an empty string or the exact text NULL. The test is
         * case-sensitive, so "null" is returned as is. getHttp_https and getOutside_ip apply the
         * same rule; getArea does not.
         */
        public String getInside_ip() {
            if (inside_ip == null || inside_ip.equals("NULL") || inside_ip.equals("")) {
                return null;
            } else {
                return inside_ip;
            }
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
            if (http_https == null || http_https.equals("NULL") || http_https.equals("")) {
                return null;
            } else {
                return http_https;
            }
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

        public String getOutside_ip() {

            if (outside_ip == null || outside_ip.equals("NULL") || outside_ip.equals("")) {
                return null;
            } else {
                return outside_ip;
            }
        }

        public void setOutside_ip(String outside_ip) {
            this.outside_ip = outside_ip;
        }

        /**
         * Prints the raw fields, so a stored "NULL" appears here even though its getter returns
         * null.
         */
        @Override
        public String toString() {
            return "ListBean{" +
                    "inside_ip='" + inside_ip + '\'' +
                    ", id=" + id +
                    ", type_id=" + type_id +
                    ", http_https='" + http_https + '\'' +
                    ", area='" + area + '\'' +
                    ", outside_ip='" + outside_ip + '\'' +
                    '}';
        }
    }
}
