/*
 * Endpoint paths for the Retrofit services, used as @GET and @POST annotation values, so each one
 * must stay a compile-time constant. Most are relative paths with no leading slash. Retrofit
 * therefore resolves them against the base URL's path rather than the host root.
 * HEAD_ICON_ALI_DOWN and DO_SCHOOL_LOGIN are full http URLs and do not depend on that base.
 */
package com.peldetro.base.retrofit.net;

public class IdealClassUrl {
    public final static String DO_LOGIN = "peldetro_yy/login/doLogin";
    // relative to the user's server (no fixed address)
    public final static String TOKEN = "cas/login/restful";
    public final static String TEST_TOKEN = "platform-base/v1/import/test";
    public final static String REFRESH_TOKEN = "cas/login/refresh";
    public final static String PUSH_MSG = "peldetro_yy/base/getNoticeResourceList";
    public final static String CHECK_CRM = "peldetro_yy/base/crm/getCrmInfoByPerson";
    /**
     * The query string is part of the constant itself, which is why checkAliLiveData takes no
     * parameters.
     */
    public final static String CHECK_ALI = "peldetro_yy/golbal/getValueByKey?key=common.server.location";
    public final static String WHITE_LIST = "peldetro_yy/teach_and_learn/internet_whitelist/get_internet_whitelist";
    public final static String DO_CHECK_INNET = "peldetro_yy/new_base/nwCheck";
    public final static String HEAD_ICON = "peldetro_yy/space/common/getAvatar";
    /**
     * Ends with a slash, so a file name can be appended directly to form the download path.
     */
    public final static String HEAD_ICON_LOCAL_DOWN = "peldetro_yy/html/thumb/Material/";
    public final static String HEAD_ICON_ALI_DOWN = "http://image.portal.example/down/Material/";
    public final static String INTEGRAL = "peldetro_yy/credit/getCreditByPersonId";
    public final static String ADD_INTEGRAL = "peldetro_yy/credit/writeToQueue";
    public final static String UPDATE_V2 = "peldetro_yy/xx/dzsb/getRecommendationV2";
    public final static String SIGNIN_CHECK = "peldetro_yy/ypt/space/signin/get_signin";
    public final static String SIGNIN = "peldetro_yy/ypt/space/signin/create_signin";
    public final static String DO_SCHOOL_LOGIN = "http://www.portal.example/peldetro_yy/ydrz/login";
    public final static String DO_SCHOOL_LOGIN_CHECK = "peldetro_ydrz/Client/getYunTokenClient";
}
