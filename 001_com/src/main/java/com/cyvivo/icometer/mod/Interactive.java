package com.cyvivo.icometer.mod;

import com.peldetro.base.mod.UserBean;

/**
 * 互动消息订阅Url生成类：icomet 订阅接口，频道为用户的 person_id，调用方在末尾追加 seq
 */
public class Interactive {
    private final static String SUB_CANME = "/icomet/sub";
    private String url;

    public Interactive(UserBean bean) {
        StringBuffer buffer = new StringBuffer().append(bean.getHost());
        buffer.append(SUB_CANME);
        buffer.append("?cname=");
        buffer.append(bean.getPerson_id());
        buffer.append("&seq=");
        url = buffer.toString();
    }

    /**
     * 返回订阅Url，以 "seq=" 结尾
     *
     * @return url
     */
    public String getUrl() {
        return url;
    }
}
