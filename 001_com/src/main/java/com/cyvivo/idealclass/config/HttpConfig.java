/*
 * Holds the server endpoint URLs the app calls, as static fields shared across the app. The static
 * block fills the role-specific HTML5 page paths once. build(userBean) then puts the user's host,
 * and where needed the person and identity ids, in front of each interface path, and creates the
 * navigation button list. Because of this, build must run before any URL field is read; until then
 * those fields are null. getNewMsgUrl and getHeadDownUrl derive per-call URLs from that state, and
 * clearAll, called by LogicBusEvent.outLogin, nulls a subset of it.
 */
package com.cyvivo.idealclass.config;

import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.mod.UserBean;
import com.peldetro.base.utils.AppUtils;
import com.cyvivo.idealclass.R;
import com.cyvivo.idealclass.bean.MainButtonBean;
import com.cyvivo.idealclass.utils.NavigationUtils;
import com.quavolin.logreport.save.imp.LogWriter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class HttpConfig {
    private static final String TAG = "HttpConfig";

    private static final String PUSH_INTERFACE = "/peldetro_yy/base/getNoticeResourceList";
    private static String PUSH_MSG_URL;    //消息推送接口

    private static final String HEAD_INTERFACE = "/peldetro_yy/space/common/getAvatar";
    private static final String HW_HEAD_SIZE = "?image/resize,w_85,h_85/quality,q_100"; //华为云获取头像大小
    private static final String ALIYUN_HEAD_SIZE = "@85w_85h_100Q_1x.png"; //阿里云获取缩放头像
    private static final String ALI_HEAD_DOWN_INTERFACE = "http://image.cloud-host.example/down/Material/";    //头像下载地址
    private static final String LOCAL_HEAD_DOWN_INTERFACE = "/peldetro_yy/html/thumb/Material/";   //自建云头像下载地址
    /**
     * Set by build and nulled by clearAll, so it is null before login and after logout.
     */
    public static String HEAD_URL;   //头像获取接口

    private static final String HTML5_INTERFACE = "/peldetro_yy/pro_integration/project/lxxt";  //Html5接口
    /**
     * The "#" makes the lists below hash routes of a single page, e.g.
     * "/peldetro_yy/pro_integration/project/peldeTroClass/index.html#/examination".
     */
    private static final String NEW_HTML5_INTERFACE="/peldetro_yy/pro_integration/project/peldeTroClass/index.html#";
    /**
     * Rebuilt by each build call: one button per page of the user's role, in list order.
     */
    public static List<MainButtonBean> HTML5_FUNCTIONS;  //Html5功能列表
    /**
     * Paths without host; build pairs entry i with item i of nav_titles_teacher, so the array must
     * keep this order and hold at least these six items.
     */
    public static List<String> HTML5_FUNCTIONS_INTERFACE_TEACHER;  //Html5教师地址
    /**
     * Paths without host; build pairs entry i with item i of nav_titles_student, so the array must
     * keep this order and hold at least these seven items.
     */
    public static List<String> HTML5_FUNCTIONS_INTERFACE_STUDENT;  //Html5学生地址

    private static final String SIGNIN_CHECK_INTERFACE = "/peldetro_yy/ypt/space/signin/get_signin";
    public static String SIGNIN_CHECK_URL;   //签到查询接口

    private static final String SIGNIN_INTERFACE = "/peldetro_yy/ypt/space/signin/create_signin";
    public static String SIGNIN_URL;   //签到接口

    private static final String INTEGRAL_INTERFACE = "/peldetro_yy/credit/getCreditByPersonId";
    public static String INTEGRAL_URL;   //积分查询接口

    private static final String ADD_INTEGRAL_INTERFACE = "/peldetro_yy/credit/writeToQueue";
    public static String ADD_INTEGRAL_URL;   //积分操作接口

    private static final String WHITE_LIST_INTERFACE = "/peldetro_yy/teach_and_learn/internet_whitelist/get_internet_whitelist";
    public static String WHITE_LIST_URL;   //白名单查询接口

    /**
     * Points at a packaged asset, so unlike the fields above it needs no host and neither build
     * nor clearAll touches it.
     */
    public static final String PRIVACY_POLICY_URL = "file:///android_asset/PrivacyPolicy.html";  //隐私政策

    public static final String SERVICE_AGREEMENT_URL = "file:///android_asset/ServiceAgreement.html";  //服务协议

    public static String USER_CENTER;  //个人中心

    public static String CLASS_ROOM;  //班级教室

    public static String PRIMARY_SCIENCE; //小学科学
    public static String JUNIOR_PHYSICS; //初中物理
    public static String JUNIOR_CHEMICAL; //初中化学
    public static String JUNIOR_BIOLOGY; //初中生物
    public static String SENIOR_PHYSICS; //高中物理
    public static String SENIOR_CHEMICAL; //高中化学
    public static String SENIOR_BIOLOGY; //高中生物


    static {

        // Runs once at class load, so both path lists exist before any user is known; build only
        // reads them.
        HTML5_FUNCTIONS_INTERFACE_TEACHER = new ArrayList<>();
        HTML5_FUNCTIONS_INTERFACE_TEACHER.add(NEW_HTML5_INTERFACE+"/prepareLesson");
        HTML5_FUNCTIONS_INTERFACE_TEACHER.add(NEW_HTML5_INTERFACE+"/prepareLesson/zy");
        HTML5_FUNCTIONS_INTERFACE_TEACHER.add(NEW_HTML5_INTERFACE+"/examination");
        HTML5_FUNCTIONS_INTERFACE_TEACHER.add(NEW_HTML5_INTERFACE+"/thematicActivity");
        HTML5_FUNCTIONS_INTERFACE_TEACHER.add(NEW_HTML5_INTERFACE+"/learningAnalysis");
        HTML5_FUNCTIONS_INTERFACE_TEACHER.add(NEW_HTML5_INTERFACE+"/teachingCheck");


        HTML5_FUNCTIONS_INTERFACE_STUDENT = new ArrayList<>();
        HTML5_FUNCTIONS_INTERFACE_STUDENT.add(NEW_HTML5_INTERFACE+"/prepareLessonsForStudent/courseware");
        HTML5_FUNCTIONS_INTERFACE_STUDENT.add(NEW_HTML5_INTERFACE+"/prepareLessonsForStudent/lead");
        HTML5_FUNCTIONS_INTERFACE_STUDENT.add(NEW_HTML5_INTERFACE+"/homework");
        HTML5_FUNCTIONS_INTERFACE_STUDENT.add(NEW_HTML5_INTERFACE+"/prepareLessonsForStudent/wk");
        HTML5_FUNCTIONS_INTERFACE_STUDENT.add(NEW_HTML5_INTERFACE+"/examination");
        HTML5_FUNCTIONS_INTERFACE_STUDENT.add(NEW_HTML5_INTERFACE+"/thematicActivity");
        HTML5_FUNCTIONS_INTERFACE_STUDENT.add(NEW_HTML5_INTERFACE+"/learningAnalysis");

    }

    /**
     * 构建接口数据
     *
     * @param userBean 用户信息
     */
    public static void build(UserBean userBean) {
        // Host is joined to each path with no separator, and every path starts with "/", so a host
        // ending in "/" would give a double slash.
        String host = userBean.getHost();

        // The query ends with an empty type and a bare update_time=, which getNewMsgUrl fills by
        // appending the encoded current time.
        PUSH_MSG_URL = new StringBuffer()
                .append(host)
                .append(PUSH_INTERFACE)
                .append("?person_id=")
                .append(userBean.getPerson_id())
                .append("&identity_id=")
                .append(userBean.getIdentity())
                .append("&type=&update_time=")
                .toString();
        LogWriter.d(TAG, "构建推送消息接口 :" + PUSH_MSG_URL);

        HEAD_URL = new StringBuffer()
                .append(host)
                .append(HEAD_INTERFACE)
                .append("?person_id=")
                .append(userBean.getPerson_id())
                .append("&identity_id=")
                .append(userBean.getIdentity())
                .toString();
        LogWriter.d(TAG, "构建头像接口 :" + HEAD_URL);

        SIGNIN_CHECK_URL = new StringBuffer()
                .append(host)
                .append(SIGNIN_CHECK_INTERFACE)
                .append("?person_id=")
                .append(userBean.getPerson_id())
                .append("&identity_id=")
                .append(userBean.getIdentity())
                .toString();

        // Host plus path only, with no person or identity query, unlike the check URL above.
        SIGNIN_URL = new StringBuffer()
                .append(host)
                .append(SIGNIN_INTERFACE)
                .toString();

        INTEGRAL_URL = new StringBuffer()
                .append(host)
                .append(INTEGRAL_INTERFACE)
                .append("?person_id=")
                .append(userBean.getPerson_id())
                .append("&identity_id=")
                .append(userBean.getIdentity())
                .toString();

        ADD_INTEGRAL_URL = new StringBuffer()
                .append(host)
                .append(ADD_INTEGRAL_INTERFACE)
                .toString();

        // Asks for the first page with a page size of 1000, giving host + path +
        // "?page_size=1000&page_num=1".
        WHITE_LIST_URL = new StringBuffer()
                .append(host)
                .append(WHITE_LIST_INTERFACE+"?")
                .append("page_size=")
                .append(1000)
                .append("&page_num=")
                .append(1)
                .toString();


        // 导航功能列表：本角色的页面，名称取自 nav_titles_*
        boolean teacher = userBean.isTeacher();
        List<String> pages = teacher ? HTML5_FUNCTIONS_INTERFACE_TEACHER : HTML5_FUNCTIONS_INTERFACE_STUDENT;
        // Titles are read from resources through the application context, picked by the same
        // teacher flag as the pages.
        String[] titles = BaseApplication.getContext().getResources()
                .getStringArray(teacher ? R.array.nav_titles_teacher : R.array.nav_titles_student);
        HTML5_FUNCTIONS = new ArrayList<>();
        // The bound is the page count, so a shorter title array throws
        // ArrayIndexOutOfBoundsException and extra titles are ignored.
        for (int i = 0; i < pages.size(); i++) {
            MainButtonBean button = new MainButtonBean();
            button.setName(titles[i]);
            // The button type comes from the title text, not the URL, so renaming a title in
            // resources can change the type.
            button.setType(NavigationUtils.getType(BaseApplication.getContext(), titles[i]));
            // For a student, index 4 yields host + NEW_HTML5_INTERFACE + "/examination".
            button.setUrl(host + pages.get(i));
            // Every navigation button gets the same drawable.
            button.setDrawId(R.drawable.ideal_logo);
            HTML5_FUNCTIONS.add(button);
        }

        USER_CENTER = host + NEW_HTML5_INTERFACE+"/personalCenter";
        CLASS_ROOM = host + HTML5_INTERFACE+"/classRoom/builds/index.html";

        // All seven subject fields open the same classroom page and differ only in the subjectId
        // query value.
        PRIMARY_SCIENCE=host + HTML5_INTERFACE+"/classRoom/builds/index.html?subjectId=4";
        JUNIOR_PHYSICS=host + HTML5_INTERFACE+"/classRoom/builds/index.html?subjectId=8";
        JUNIOR_CHEMICAL=host + HTML5_INTERFACE+"/classRoom/builds/index.html?subjectId=9";
        JUNIOR_BIOLOGY=host + HTML5_INTERFACE+"/classRoom/builds/index.html?subjectId=15";
        SENIOR_PHYSICS=host + HTML5_INTERFACE+"/classRoom/builds/index.html?subjectId=19";
        SENIOR_CHEMICAL=host + HTML5_INTERFACE+"/classRoom/builds/index.html?subjectId=20";
        SENIOR_BIOLOGY=host + HTML5_INTERFACE+"/classRoom/builds/index.html?subjectId=21";
    }

    /**
     * 获取增量消息获取URL
     *
     * @return URL
     */
    public static String getNewMsgUrl() {

        // Starts empty, so if encoding fails the URL ends with a blank update_time instead of
        // throwing.
        String url = "";
        try {
            // The formatted time is URL-encoded so that spaces or separators in it stay valid
            // inside the query value.
            url = URLEncoder.encode(AppUtils.getSystemTimeFormat(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Before build runs, PUSH_MSG_URL is null and Java string concatenation gives a result
        // beginning with "null".
        return PUSH_MSG_URL + url;
    }

    /**
     * 获取头像文件下载地址
     *
     * @param headUrl 头像文件ID
     */
    public static String getHeadDownUrl(String headUrl) {
        // The user is read at call time rather than from state saved by build, so the result
        // follows the current user.
        UserBean userBean = BaseApplication.getInstance().getUserBean();
        // With no user, null is returned and no URL is built.
        if (userBean == null) return null;
        // The cloud flag picks the fixed download base; otherwise the user's host is joined with
        // the local path.
        String url = userBean.isAliYun() ? ALI_HEAD_DOWN_INTERFACE : userBean.getHost() + LOCAL_HEAD_DOWN_INTERFACE;

        // The first two characters of the ID form a folder, e.g. "ab12cd" gives base +
        // "ab/ab12cd"; an ID shorter than two characters throws StringIndexOutOfBoundsException.
        return new StringBuffer()
                .append(url)
                .append(headUrl.substring(0, 2))
                .append("/")
                .append(headUrl)
                .toString();
    }

    /**
     * Nulls only these five fields; PUSH_MSG_URL, the credit URLs and the page URLs keep their
     * last values until the next build overwrites them.
     */
    public static void clearAll(){
        HEAD_URL = null;
        HTML5_FUNCTIONS = null;
        SIGNIN_CHECK_URL = null;
        SIGNIN_URL = null;
        WHITE_LIST_URL = null;
    }

}
