package com.peldetro.base.retrofit.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Pending-task notices of the home page. A new instance holds an empty list (the list view shows
 * nothing). draw is the icon resource the list shows; it is not part of the reply, the list
 * adapter sets it from the type.
 */
public class ResponsePushMsg {
    private boolean success;
    private List<PushMsgBean> list = new ArrayList<>();

    public List<PushMsgBean> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "ResponsePushMsg{success=" + success + ", list=" + list + '}';
    }

    public static class PushMsgBean {
        private int type;
        private transient int draw;
        private String name;
        private String desc;
        private String url_desc;

        public int getType() {
            return type;
        }

        public int getDraw() {
            return draw;
        }

        public void setDraw(int draw) {
            this.draw = draw;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getUrl_desc() {
            return url_desc;
        }

        @Override
        public String toString() {
            return "PushMsgBean{type=" + type + ", name='" + name + "', desc='" + desc + "', url_desc='" + url_desc + "'}";
        }
    }
}
