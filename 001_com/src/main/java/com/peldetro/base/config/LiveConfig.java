/*
 * String keys whose values are the lower-case form of their names, so each constant is distinct
 * and can be matched with equals.
 */
package com.peldetro.base.config;

public class LiveConfig {
    public static final String MQTT_LOGIN_SUCCESS = "mqtt_login_success";
    public static final String INTERACT_STATUS = "interact_status";
    public static final String CLOSE_PAGE = "close_page";
    public static final String INTERACTIVE_CONNECT_STATUS = "interactive_connect_status";
    public static final String UPDATE_STU_LIST = "update_stu_list";
    public static final String REFRESH_ASSESS = "refresh_assess";
    public static final String SET_SUBMITTED = "set_submitted";
}
