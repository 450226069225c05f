package com.peldetro.base.retrofit.model;

import java.util.List;

/**
 * Internet white list: the web sites the browser pages may open.
 */
public class ResponseHtmlWhiteList {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResponseHtmlWhiteList{success=" + success + ", data=" + data + '}';
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        @Override
        public String toString() {
            return "DataBean{list=" + list + '}';
        }

        public static class ListBean {
            private String website;

            public String getWebsite() {
                return website;
            }

            @Override
            public String toString() {
                return website;
            }
        }
    }
}
