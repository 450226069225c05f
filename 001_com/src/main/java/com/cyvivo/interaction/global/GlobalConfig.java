package com.cyvivo.interaction.global;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.peldetro.base.utils.LayoutParamsUtils;
import com.cyvivo.interaction.explain.doodle.DoodleView;
import com.cyvivo.interaction.mqtt.AndroidClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Global configuration file
 */
public class GlobalConfig {
    //Is it in debug mode
    public static boolean DEBUG_ENABLED = true;
    //Suspension window type
    public static final int DIALOG_WINDOW_TYPE = LayoutParamsUtils.adaptWindowsType(2007);

    /**
     * The package-name prefix keeps these action strings apart from other apps' strings.
     */
    public static final String DUPLICATE_LOGIN = "com.cyvivo.interaction.DUPLICATE_LOGIN";

    public static final String LOCAL_LOGOUT = "com.cyvivo.interaction.LOCAL_LOGOUT";

    public static final String PING_SUCCESS = "com.cyvivo.interaction.PING_SUCCESS";
    public static final String PING_ERROR = "com.cyvivo.interaction.PING_ERROR";

    /**
     * Send messages at intervals 66 = 15Hz 33 = 30Hz 16 = 60Hz
     */
    public static long sDispatchMsgIntervalTime = 100L;
    //Is it allowed to reconnect mqtt
    public static boolean sIsReConnect = false;
    public static boolean sInfinityConnect = true;
    //Do you need to jump to the group page after entering the class
    public static boolean sGroupDetailEnable = true;
    //Whether it is under explanation
    public static boolean sIsExplanation = false;
    //Is it hidden from interactivity
    public static boolean sIsHideInteract = false;
    //Do you need to elastically scroll the statistics page
    public static boolean sIsSpringBack = true;
    //Is the suspension window displayed
    public static boolean sIsShowingHide = false;
    //Is it a teaching version
    public static boolean sIsAutoDebug = false;
    //File download request retry times
    public static final int DOWNLOAD_RETRY_TIMES = 10;
    /**
     * Combined with DOWNLOAD_RETRY_TIMES, ten waits of 500 add up to 5000 in total.
     */
    public static final int DOWNLOAD_RETRY_TIMESPAN = 500;
    //mqtt     Service connection, local fault flag
    public static final int MQTT_RETRY_TIMESPAN = 100;
    public static int mReconnectCount = 0;
    //Check the time interval, do not pass 5s to check
    public static long mLastCheckTime = 0;
    //Student list request time interval
    public static final int REQ_STU_LIST_TIME_SPAN = 30000;
    //Camera shooting refresh interval
    public static final int CAPTURE_SLEEP = 200;
    //Compression pixel setting   Compression ratio
    public static final int COMPRESS_PIXEL = 1080;
    /**
     * Bitmap.compress takes quality from 0 to 100. At 60 the WEBP output is lossy.
     */
    public static final int COMPRESS_QUALITY = 60;
    //Compression format
    public static final Bitmap.CompressFormat COMPRESSFORMAT = Bitmap.CompressFormat.WEBP;
    //Random timed deletion time
    public static final int RANDOM_TIME_SPAN = 200;
    //The interval between screen switching messages
    public static final int SPLITE_SCREEN_TIME_SPAN = 1000;
    //Minimum file size, IGNORE_SIZE If the file is smaller than this value, then re-upload, used to determine if the file is corrupted, tentatively disabled
    public static final int IGNORE_SIZE = 0;
    //Tag for caching offline messages for first time
    public static final String CACHE_MSG_FLAG_CLASS = "class";
    //Tag that students who log in with a teacher's mobile phone receive private messages from the teacher's mobile phone
    public static final String CACHE_MSG_FLAG_TEACHER = "teacher";
    /**
     * A third tag beside "class" and "teacher"; all three values must stay distinct.
     */
    public static final String CACHE_MSG_FLAG_ALL = "all";

    //MQTT link interaction
    public static AndroidClient sAndroidClient;
    /**
     * A static reference that is null until something assigns it.
     */
    public static InteractionApplication sApplication;

    /**
     * Backup of submitted images
     */
    public static boolean S_CAN_COMMIT_SUBJECT_PHOTO = false;
    /**
     * 0:Normal image selection 1:Photograph 2:Select from photo album
     */
    public static int sSelectPicMode = 0;
    /**
     * 0:Normal photo cutting 1:Take a photo to cut
     */
    public static int sEditTakePhoto = 0;
    /**
     * Main interface of subjective questions 0:Normal 1:Take a photo
     */
    public static int sSubjectTakePhoto = 0;
    /**
     * Both views start null and stay null until assigned, so readers must check them before use.
     */
    public static DoodleView mTeacherDoodle = null;
    public static DoodleView mStudentDoodle = null;
    public static boolean SDRAWIMAGEVIEW_PAINT = false;
    public static String SSOCKETIP = "";
    public static int SPAINT_TOUCH_PORT = 8130;
    public static float SDRAWIMAGEVIEW_SCALE = 1;
    /**
     * ArrayList is not synchronized; the caller has to guard any use from more than one thread.
     */
    public static List<String> sDrawingUrl = new ArrayList<>();

    //Connect to pc-side brushstrokes after zooming
    public static float sPaintPicScaleWithPc = 1;
    //Collaborative class mode
    public static int TOGETHER_CURRENT_USERTYPE = 0;

    //Collaborative class type
    public static class TogetherCLassType {
        /**
         * TOGETHER_CURRENT_USERTYPE starts at 0, so until it is assigned it reads as
         * TOGETHER_TEACHER.
         */
        public static final int TOGETHER_TEACHER = 0;
        public static final int TOGETHER_STUDENT = 1;
        public static final int TOGETHER_LOOKERS = 2;
        public static final int TOGETHER_PC = 3;
    }

    //Paint interactive communication port
    public static class PaintPicSocketHost {
        /**
         * The three role ports are 38323 to 38325 and must stay distinct so each role keeps its
         * own port.
         */
        public static final int S_TEACHER_SOCKET_HOST = 38324;
        public static final int S_STUDENT_SOCKET_HOST = 38325;
        public static final int S_LOOKERS_SOCKET_HOST = 38323;
    }

    /**
     * Both switches are mutable and start false.
     */
    public static class TogetherScaleSwitch {
        //Switches for other drawing operations
        public static boolean S_OTHER_PAINT_SWITCH = false;
        //Switch for operating desktops
        public static boolean S_PC_PAINT_SWITCH = false;
    }

    public static class Name {
        /**
         * Subject temporary storage
         */
        public static String sTempCaptureName;
    }

    /**
     * The values match the 0 and 1 documented on sEditTakePhoto.
     */
    public static class EditTakePhoto {
        public static final int NORMAL = 0;
        public static final int CAMERA = 1;
    }

    /**
     * The values match the 0 and 1 documented on sSubjectTakePhoto.
     */
    public static class SubjectSubmitType {
        public static final int NORMAL = 0;
        public static final int CAMERA = 1;
    }

    /**
     * The values match the 0, 1 and 2 documented on sSelectPicMode.
     */
    public static class SelectPicMode {
        public static final int NORMAL = 0;
        public static final int CAMERA = 1;
        public static final int PHOTO = 2;
    }

    /**
     * UNKNOWN is -1, so 0 means STUDENT. An int that was never assigned therefore reads as a
     * student, not as unknown.
     */
    public static class UserType {
        public static final int UNKNOWN = -1;
        public static final int STUDENT = 0;
        public static final int TEACHER = 1;
    }

    public static class Separator {
        public static final String OPTION = "";
        public static final String VERSION = "、";
    }

    /**
     * Writer and reader of a Bundle must use the same key string, so renaming a value here changes
     * the key on both ends together.
     */
    public static class BundleKey {
        public static final String CLIENT_ID = "client_id";
        public static final String ACTION = "action";
        public static final String MESSAGE = "message";
        public static final String PORT = "port";
        public static final String QOS = "qos";
        public static final String FLAG = "flag";
        public static final String SERVER = "server";
        public static final String TOPIC = "topic";
        public static final String LOGIN = "login";
    }

    public static class MQTTServer {
        public static final String HOST = "192.168.100.8";
        public static final int PORT = 1883;
        public static final String PROTOCOL = "tcp://";
        public static final String USER_NAME = "admin";
        public static final String PASSWORD = "password";
        /**
         * Same string as SERVER_TOPIC, so the last-will message lands on the topic that also
         * carries ordinary server traffic.
         */
        public static final String LAST_WILL_TOPIC = "server_topic";
        public static final String RESTORE_TOPIC = "restore_topic";
        public static final String SERVER_TOPIC = "server_topic";
        public static final String CLASS_TOPIC = "class_topic";
        /**
         * QoS 2 is the MQTT exactly-once level. LAST_WILL_QOS uses the same level.
         */
        public static final int DEFUALT_QOS = 2;
        /**
         * A non-retained publish is not stored by the broker, so a subscriber that joins later
         * does not get the last message.
         */
        public static final boolean DEFUALT_RETAINED = false;
        /**
         * MQTT keep-alive is counted in seconds, so a silent client is pinged or dropped on a 30 s
         * cycle.
         */
        public static final int KEEP_ALIVE = 30;
        /**
         * With clean session false, MQTT keeps the subscriptions and queued QoS 1 and 2 messages
         * for this client ID across disconnects. Setting it to true drops them on every reconnect.
         */
        public static boolean sCleanSession = false;
        public static final int CONNECT_TIMEOUT = 5;
        public static final boolean LAST_WILL_RETAINED = false;
        public static final int LAST_WILL_QOS = 2;
        public static final int QUIESCE_TIMEOUT = 1000;
        public static final String WHITEBOARD_SENDTOPIC = "whiteboard_sendtopic";
        public static final String WHITEBOARD_GETTOPIC = "whiteboard_gettopic";
    }

    /**
     * Values 0 to 4 run without gaps.
     */
    public static class Status {
        public static final int NOBODY = 0;
        public static final int NORMAL = 1;
        public static final int APPLY_PUSH = 2;
        public static final int PUSHING = 3;
        public static final int CAN_NOT_PUSH = 4;
    }

    public static class Result {
        public static final int FAILED = 0;
        public static final int SUCCESS = 1;
    }

    /**
     * Both codes are negative, so no value of zero or above belongs to this set. FAILED here is
     * -2, while Result.FAILED is 0, so the two sets must not be mixed.
     */
    public static class PushResult {
        public static final int FAILED = -2;
        public static final int NO_IDLE_POS = -1;
    }

    /**
     * Uses the same -2 for FAILED as PushResult.
     */
    public static class ClosePushResult {
        public static final int FAILED = -2;
        public static final int USER_NOT_FOUND = -1;
    }

    public static class QuestionType {
        public static final int COMMON = 1;
        public static final int GRAB = 2;
        public static final int RANDOM = 3;
    }

    public static class QuestionFunction {
        public static final int NORMAL = 1;
        public static final int QUIZ = 2;
    }

    public static class SubjectType {
        public static final int OBJECTIVE = 1;
        public static final int SUBJECTIVE = 2;
        public static final int MULTI_QUESTIONS = 3;
    }

    public static class CommonQueType {
        public static final int NORMAL_OBJECT = 1;
        public static final int NORMAL_SUBJECT = 2;
        public static final int QUIZ_OBJECT = 3;
        public static final int QUIZ_SUBJECT = 4;
        public static final int MULTIPLE = 5;
        public static final int SZ_SELECT_QUESTION = 6;
        public static final int SZ_QUIZ = 7;
    }

    public static class AnswerType {
        public static final int SINGLE = 1;
        public static final int MULTIPLE = 2;
        public static final int JUDGE = 3;
    }

    public static class OperateType {
        public static final int VOTE = 1;
        public static final int QUESTION = 2;
        public static final int SCREEN_PAINT = 3;
        public static final int CAPTURE = 4;
    }

    public static class Condition {
        public static final int MORE = 0;
        public static final int LESS = 1;
        public static final int EQUAL = 2;
    }

    public static class LoginAction {
        public static final int NORMAL = 0;
        public static final int LOGOUT = 1;
        public static final int SWITCH = 2;
        public static final int RECONN = 3;
        public static final int DSCLASS = 4;
        public static final int DSCLASS_SWITCH = 5;
        public static final int LOCAL_RECONN = 6;
    }

    /**
     * Spelled out separately, yet equal to Dir.ROOT + Dir.TEMP: "/cyvivo/InterAss" + "/temp/".
     * Changing ROOT does not update this value.
     */
    public static class InteractPicConstant {
        public static final String FILEPATH = "/cyvivo/InterAss/temp/";
        //Shared lessons, the number of teacher pictures that can be drawn on the desktop
        public static final int TCHR_EXPLAIN_PIC_MAX_NUM = 18;
        //Number of teacher pictures that can be displayed at one time when loading the collection
        public static final int TCHR_SHARE_PIC_MAX_NUM = 5;
        //Signature: Number of pictures sent
        public static final int STU_SHARE_PIC_MAX_NUM = 3;
    }

    public static class InteractPicType {
        //Student shared pictures
        public static final int STU_COMMENT_PIC = 92;
        //Student recommended pictures
        public static final int STU_EXPLAIN_PIC = 93;
        //Recommended pictures to be addedd
        public static final int WAIT_STU_COLLECT_PIC = 94;
        //Pending student photo shares
        public static final int WAIT_STU_COMMENT_PIC = 95;
    }

    public static class InteractPicCode {
        public static final int UPLOAD_CODE = 101;
        public static final int DOWNLOAD_CODE = 102;
        public static final int GRAB_RANDOM_CODE = 103;
    }

    /**
     * Same constant names as the suspended-view and stop entries in ServiceAction, but each value
     * carries a TEA suffix so the two sets never hold equal strings.
     */
    public static class ServiceTea {
        public static final String STOP_SERVICE = "STOPTEA";
        public static final String SHOW_SUSPENDED_VIEW = "SHOWTEA";
        public static final String REMOVE_SUSPENDED_VIEW = "REMOVETEA";
        public static final String HIDE_SUSPENDED_VIEW = "HIDETEA";
    }

    public static class ServiceAction {
        public static final String CONNECT = "CONNECT";
        public static final String DISCONNECT = "DISCONNECT";
        /**
         * This string shares its name with the int MQTTServer.KEEP_ALIVE; the enclosing class
         * decides which one a reference gets.
         */
        public static final String KEEP_ALIVE = "KEEP";
        public static final String START_KEEP_ALIVE = "START_KEEP";
        public static final String STOP_KEEP_ALIVE = "STOP_KEEP";
        public static final String SUBSCRIBE = "SUBSCRIBE";
        public static final String UNSUBSCRIBE = "UNSUBSCRIBE";
        public static final String PUBLISH = "PUBLISH";
        public static final String RECEIVER_STOPPED = "RECEIVER_STOPPED";
        public static final String INIT_STU_LIST = "INIT_STU_LIST";
        public static final String DESTROY_STU_LIST = "DESTROY_STU_LIST";
        public static final String SHOW_MAIN_MENU = "MAIN_MENU";
        //开启自由听
        public static final String SHOW_LISTEN_DIALOG = "SHOW_LISTEN_DIALOG";
        //Re-login
        public static final String RELOGIN = "RELOGIN";
        public static final String SHOW_SUSPENDED_VIEW = "SHOW";
        public static final String REMOVE_SUSPENDED_VIEW = "REMOVE";
        public static final String HIDE_SUSPENDED_VIEW = "HIDE";
        public static final String STOP_SERVICE = "STOP";
        public static final String ON_CLASS_IS_OVER = "ON_CLASS_IS_OVER";
        public static final String ON_START_CLASS = "ON_START_CLASS";
        public static final String SHOW_SCREEN_PAINT = "SHOW_SCREEN_PAINT";
        public static final String HIDE_SCREEN_PAINT = "HIDE_SCREEN_PAINT";
        public static final String LOGIN = "LOGIN";
    }

    public static class InteractPicSendType {
        public static final int SEND_REQUEST = 1;
        public static final int SEND_COMPLETE = 2;
    }

    public static class PushServiceError {
        public static final int NOT_RUN = 0;
        public static final int NETWORK = 2;
        public static final int BOTH = 3;
    }

    public static class Direct {
        public static final int LEFT = 0;
        public static final int TOP = 1;
        public static final int RIGHT = 2;
        public static final int BOTTOM = 3;
    }

    public static class PictureSize {
        /**
         * Originals are 1280 x 720, a 16:9 ratio; thumbnails are 256 x 192, a 4:3 ratio, so the
         * two shapes differ.
         */
        public static final int ORG_WIDTH = 1280;
        public static final int ORG_HEIGHT = 720;
        public static final int THUM_WIDTH = 256;
        public static final int THUM_HEIGHT = 192;
    }

    public static class CheckIsBox {
        public static final String BOX_URL = "http://192.168.3.2:8002/isIdealBox.txt";
        public static final int FIRST_LOGIN = 1;
        public static final int TCHR_LOGIN = 2;
        public static final int TIME_OUT = 3000;// 3 s timeout
    }

    /**
     * DOWNLOAD_ROOT_PATH likewise equals Dir.ROOT + Dir.DOWNLOAD and does not follow edits to
     * either.
     */
    public static class Http {
        public static final String DOWNLOAD_ROOT_PATH = "/cyvivo/InterAss/download/";
        public static final String DOWNLOAD_PORT = "8080";
        //Switch for displaying notifications
        public static boolean SHOW_DOWNLOAD_NOTIFY = true;
        //General Url
        public static String sUploadUrl;
        //Download Url
        public static String sDownloadHttpPath;
        //Url
        public static String severUrl;
    }

    /**
     * These are short codes compared as plain strings, so each must stay distinct from the others
     * unless two actions are meant to match.
     */
    public static class Action {
        public static final String CLICK = "c";
        public static final String LONG_CLICK = "l";
        public static final String DOUBLE_CLICK = "d";
        public static final String MOVE = "m";
        public static final String PRESS = "p";
        public static final String UP = "u";
        //Edit
        public static final String EDIT = "e";
        //Undo
        public static final String REVOKE = "re";
        //Redo
        public static final String RECOVERY = "ry";
        //Erase All
        public static final String CLEAR = "cl";
        //Send
        public static final String SEND = "s";
        //Cancel
        public static final String CANCEL_EDIT = "ce";
        //Drag operation
        public static final String TOUCHPAD_DRAG_MOVE = "mt";
        /**
         * TOUCHPAD_DRAG_START and TOUCHPAD_POINTER_DOWN share the wire value "ps", so whoever
         * reads an action code cannot tell the two apart, and changing one literal splits them.
         */
        public static final String TOUCHPAD_DRAG_START = "ps";
        public static final String TOUCHPAD_POINTER_DOWN = "ps";
        /**
         * The "vm_" prefix groups the window-management touchpad codes.
         */
        public static final String TOUCHPAD_SWITCH_WINDOW = "vm_sw";
        public static final String TOUCHPAD_CLOSE_WINDOW = "vm_cw";
        public static final String TOUCHPAD_BACK_DESKTOP = "vm_bd";
        public static final String TOUCHPAD_DOUBLE_MOVE = "vm_dm";
        //Previous page
        public static final String FRONT_PPT_ACTION = "front";
        //Next page
        public static final String NEXT_PPT_ACTION = "next";
        /**
         * Server return Action
         */
        //Set pictures to rotate and zoom
        public static final String PAINT_PIC_ROTATE_ACTION = "n_r";
        /**
         * The "n_" prefix marks the server-returned picture actions; rotate and scale differ only
         * in the last letter.
         */
        public static final String PAINT_PIC_SCALE_ACTION = "n_s";
    }

    public static class Dir {
        public static final String ROOT = "/cyvivo/InterAss";
        public static final String DOWNLOAD = "/download/";
        public static final String UPGRADE = "/upgrade/";
        //Image Compression
        public static final String COMPRESS = "/ComPress/";

        //Picture Thumbnail
        public static final String THUMBNAIL = "/ThumbNail/";

        public static final String TEMP = "/temp/";

        //Select images for collection
        public static final String DOWNLOAD_PIC = "/download_pic/";

        //File download
        public static final String DOWNLOAD_FILE = "/download_file/";

        //Capture Photo Record
        public static final String CAPTURE = "/Capture/";

        //Screenshots
        public static final String SCREEN_CAPTURE = "/ScreenPaintCapture/";
        //Signature: Save full screen screenshot
        public static final String STU_SCREENSHOTS = "/cyvivo/Screenshots/";
        //Shared files
        public static final String SHARE_DIR = "/PeldeTroShare";
        /**
         * A compile-time constant: "/PeldeTroShare" + "/LoginInfo.xml" gives
         * "/PeldeTroShare/LoginInfo.xml".
         */
        public static final String SHARE_ACCOUNT = SHARE_DIR + "/LoginInfo.xml";

    }

    public static class ShapeType {
        //Line
        public static final int LINE = 0;
        //Rectangle
        public static final int RECTANGLE = 1;
        //Rounded rectangle
        public static final int ROUNDED_RECTANGLE = 2;
        //circle
        public static final int CIRCLE = 3;
        //ellipse
        public static final int ELLIPSE = 4;
        //Right angled triangle
        public static final int RIGHT_ANGLED_TRIANGLE = 5;
        //Isosceles triangle
        public static final int ISOSCELES_TRIANGLE = 6;
        //Rhombus
        public static final int RHOMBUS = 7;
        //Parallelogram
        public static final int PARALLELOGRAM = 8;
        //Trapezoid
        public static final int TRAPEZOID = 9;
        //hexagon
        public static final int HEXAGON = 10;
        //Pentagon
        public static final int PENTAGON = 11;
        //Single Arrow
        public static final int ANY_ANGLE_SINGLE_ARROW = 12;
        //Solid Arrow
        public static final int ANY_ANGLE_SINGLE_SOLID_ARROW = 13;
        //Double arrow
        public static final int ANY_ANGLE_DOUBLE_ARROW = 14;
        //Solid Double Arrow
        public static final int ANY_ANGLE_DOUBLE_SOLID_ARROW = 15;
        //Single round arrow
        public static final int ANY_ANGLE_SINGLE_CIRCLE = 16;
        //Swallowtail arrow
        public static final int ANY_ANGLE_SINGLE_SWALLOW_ARROW = 17;
        //large cross
        public static final int WIDE_CROSS = 18;
        //Large upward arrow
        public static final int WIDE_UP_ARROW = 19;
        //Large down arrow
        public static final int WIDE_DOWN_ARROW = 20;
        //Large left arrow
        public static final int WIDE_LEFT_ARROW = 21;
        //Large right arrow
        public static final int WIDE_RIGHT_ARROW = 22;
        //Large Up Down Arrow
        public static final int WIDE_UP_DOWN_ARROW = 23;
        //Large Left Right Arrow
        public static final int WIDE_LEFT_RIGHT_ARROW = 24;
        //Large right upward arrow
        public static final int WIDE_RIGHT_UP_ARROW = 25;
        //Standard five-pointed star
        public static final int STANDARD_PENTASTAR = 26;

    }

    /**
     * FLUO_TRANSPARENCY (105) and SHAPE_TRANSPARENCY (250) both fall within 0 to 255, the range of
     * an Android colour alpha channel.
     */
    public static class CommonEdit {
        //Pen Boldness
        public static final int PEN_THICKNESS = 6;
        //Text Boldness
        public static final int TEXT_THICKNESS = 24;
        //Shape Border Thickness
        public static final int SHAPE_FRAME_THICKNESS = 2;
        //Highlighter thickness
        public static final int FLUO_THICKNESS = 36;
        //Eraser Thickness
        public static final int ERASER_THICKNESS = 80;
        //Highlighter transparency
        public static final int FLUO_TRANSPARENCY = 105;
        //shape coloring
        public static int sShapeFillColor = Color.BLACK;
        /**
         * sShapeFillColor above is mutable and starts as Color.BLACK.
         */
        public static final int SHAPE_TRANSPARENCY = 250;
    }

    /**
     * sContinueReconnect below is mutable and starts true.
     */
    public static class ReconnConfig {
        public static final int RECONN_TRY_TIME = 5;
        /**
         * 3 * 1000 = 3000. If each of the RECONN_TRY_TIME tries waits one interval, five tries
         * take 5 x 3000 = 15000.
         */
        public static final int RECONN_INTERVAL = 3 * 1000;
        public static final int NOTICE_TRY_TIME = 10;
        public static boolean sContinueReconnect = true;
    }

    public static class PenColor {
        public static final String RED = "r";
        public static final String GREEN = "g";
        public static final String BLUE = "b";
    }


    public static class DirectlyGrab {
        //start
        public static final int START = 0;
        //Start Quick Answer
        public static final int START_GRAB = 1;
        //Quick Answer
        public static final int GRAB = 2;
        //Raise your hand and answer
        public static final int GRAB_RESPONSE = 3;
        //Stop Quick Answer
        public static final int STOP_GRAB = 4;
        //end
        public static final int END = 5;
    }


    /**
     * This is an inner class, not a static nested one. Its members are compile-time constants, so
     * GlobalConfig.ClassStatus.ON_START_CLASS still reads without any instance.
     */
    public class ClassStatus {
        /**
         * Pairs with the ServiceAction strings of the same names: 0 for class over, 1 for class
         * started.
         */
        public static final int ON_CLASS_IS_OVER = 0;
        public static final int ON_START_CLASS = 1;
    }

    /**
     * RECONN is 3, the same value as LoginAction.RECONN; keep the two equal if either changes.
     */
    public static class FLAG {
        //normal
        public static final int NORMAL = 0;
        //re-connect
        public static final int RECONN = 3;
    }


    public static class TeacherNotice {
        public static final int CLOSE_COLLECT_PIC_DIALOG = 0;
        public static final int CLOSE_COMMENT_PIC_DIALOG = 1;
        public static final int START_EXPLAIN_PIC_DIALOG = 2;
        public static final int CLOSE_EXPLAIN_PIC_DIALOG = 4;
        public static final int CLOSE_DIALOG = 5;
        public static final int CLOSE_PIC_DIALOG = 6;
        public static final int CLOSE_QUS_DIALOG = 7;
    }

    public static class CheckConnect {
        /**
         * 5 * 1000 = 5000, matching the 5 s gap in the mLastCheckTime comment. COOL_DOWN_TIME has
         * the same value.
         */
        public static final int CHECK_TIME = 5 * 1000;
        public static final int COOL_DOWN_TIME = 5 * 1000;
        public static final String TYPE_CHECK_LISTEN_CAREFULLY = "TYPE_CHECK_LISTEN_CAREFULLY";
        public static final String TYPE_CHECK_BROADCAST = "TYPE_CHECK_BROADCAST";
    }


}
