/*
 * Holds the relative endpoint paths used by AppService, plus constants shared with other code.
 * These are the client id sent as ua, the status codes that TokenUtils treats as a logout, and the
 * LiveEventBus key it posts to. The paths have no leading slash, so Retrofit resolves them against
 * the base URL's path.
 */
package com.peldetro.base.suzhou;

public class AppUrl {
    /**
     * Sent as the ua query parameter when TokenUtils refreshes the token.
     */
    public static final String UA = "idealclass";

    /**
     * CODE_1, CODE_2 and CODE_3 are the refresh statuses on which TokenUtils posts the logout
     * event.
     */
    public static final int CODE_1 = 4010001;
    public static final int CODE_2 = 4010002;
    public static final int CODE_3 = 4010005;

    /**
     * The LiveEventBus channel key; posters and observers must use this same string.
     */
    public static final String LOG_OUT = "LOG_OUT";

    public static final String GLOBAL_KEY = "SYS_IDEALSCHOOL";

    //获取图片
    public static final String GET_CAPTCHA = "api/cas/sz/code";
    //登录
    public static final String DO_LOGIN = "api/cas/login/restful";
    //苏州登录
    public static final String DO_LOGIN_SZ = "api/cas/sz/login/restful";

    //获取用户信息
    public static final String USER_INFO = "api/base/v1/user/current";

    //长连接
    public static final String HEART_BEAT = "api/login/heartbeat";

    /**
     * Used by AppService.refreshToken, whose Call TokenUtils executes synchronously.
     */
    public static final String REFRESH_TOKEN = "api/cas/login/refresh";

    /**
     * The last segment equals FILE_DOWNLOAD_BASE_URL_KEY, fixed in place of the {key} placeholder.
     */
    public static final String GET_AVATAR_PATH = "api/base/v1/globalConfig/getValueByKey/common.file.extranet";

    //apk更新
    public final static String APK_UPDATE = "api/base/v1/app/mobile/update";

    public static final String HOME_URL_CODE = "IDEALSCHOOL_MAINURL";

    public static final String WHITE_BOARD_URL_CODE = "IDEALSCHOOL_WHITEBOARD";

    //选题
    public static final String QUESTION_SELECTION_URL_CODE = "IDEALSCHOOL_QUESTION_SELECTION";

    public static final String STUDENT_CLASS_EXIST = "api/base/v1/studentClass/exist/{userId}/{classId}";

    //获取学习信息
    public static final String GET_STUDY_INFO = "api/study/classroomTeachingStudy/getStudyInfo/{isTeacher}";

    //取消发布作业
    public static  final String HOMEWORK_CANCEL_PUBLISH = "api/homework/v1/exam/publish/homework/cancelPublish/{testId}";

    //发布作业
    public static final String HOMEWORK_PUBLISH = "api/homework/v1/exam/publish/homework";

    // 上传文件-分块上传信息获取
    public final static String FILE_INFO = "api/file/v1/file/info";

    // 上传文件-分块上传
    public final static String FILE_BLOCK_UPLOAD = "api/file/v1/file/block";

    // 上传文件-获取文件是否存在
    public final static String FILE_EXIST = "api/file/v1/file/exist";

    //获取全局连接
    public static final String GET_GLOBAL_URL = "api/base/v1/dic/item/batch";

    //上传文件配置接口
    public static final String FILE_CONFIG = "api/file/v1/file/config";

    //上传文件类型
    public static final String TYPE = "domain";

    //上传文件-获取文件下载地址
    public final static String GET_FILE_DOWNLOAD_BASE_URL = "api/base/v1/globalConfig/getValueByKey/{key}";

    //上传文件-获取文件存储地址
    public static final String FILE_DOWNLOAD_BASE_URL_KEY = "common.file.extranet";
}
