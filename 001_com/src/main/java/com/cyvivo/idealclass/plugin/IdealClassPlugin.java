package com.cyvivo.idealclass.plugin;

import android.app.Activity;
import android.content.Intent;

import com.cyvivo.idealclass.lee.MainActivity;
import com.cyvivo.idealclass.lee.WebViewActivity;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.quiz.suzhou.ui.QuestionBigShowActivity;
import com.cyvivo.interaction.quiz.suzhou.ui.QuestionSelectionActivity;
import com.cyvivo.interaction.quiz.suzhou.ui.QuizWebViewActivity;
import com.cyvivo.interaction.util.JsonUtils;
import com.cyvivo.interaction.util.ServiceUtils;
import com.cyvivo.interaction.whiteboard.data.PushData;
import com.cyvivo.interaction.whiteboard.model.WhiteBoardSendToStudent;
import com.cyvivo.interaction.whiteboard.model.WhiteBoardSendToTeacher;
import com.cyvivo.interaction.whiteboard.ui.AnswerWhiteBoardActivity;
import com.cyvivo.interaction.whiteboard.ui.WhiteBoardActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The app's entry points for the platform's pages (registered as "IdealClass" in res/xml/config.xml):
 * startClass(entry) and startScan() of the home screen, webViewFinish() of the home screen and of WebViewActivity;
 * the question pages' setBigPaperDataFromHtml(paper) (the chosen paper: its QuestionBigShowActivity opens),
 * setSmallPaperDataFromHtml(paper), receiveAnswered() and finishQuizWebView(); the whiteboard pages' sendToStudent(data)
 * (2001, to the class and the PC), sendToTeacher(data) (2002, a student's answer, through the PC) and getPushData()
 * (the student's board that a 2001 opened asks for what the teacher sent: it comes to the page's postData, as later
 * ones do). Each runs on the activity's UI thread.
 */
public class IdealClassPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Activity activity = cordova.getActivity();
        Runnable call;
        if ("startClass".equals(action) && activity instanceof MainActivity) {
            String entry = args.getString(0);
            call = () -> ((MainActivity) activity).startClass(entry);
        } else if ("startScan".equals(action) && activity instanceof MainActivity) {
            call = ((MainActivity) activity)::startScan;
        } else if ("webViewFinish".equals(action) && activity instanceof MainActivity) {
            call = ((MainActivity) activity)::webViewFinish;
        } else if ("webViewFinish".equals(action) && activity instanceof WebViewActivity) {
            call = ((WebViewActivity) activity)::webViewFinish;
        } else if ("setBigPaperDataFromHtml".equals(action) && activity instanceof QuestionSelectionActivity) {
            Intent show = new Intent(activity, QuestionBigShowActivity.class).putExtra("data", args.getString(0));
            call = () -> activity.startActivity(show);
        } else if ("setSmallPaperDataFromHtml".equals(action) && activity instanceof QuestionBigShowActivity) {
            String paper = args.getString(0);
            call = () -> ((QuestionBigShowActivity) activity).setSmallPaperDataFromHtml(paper);
        } else if ("receiveAnswered".equals(action) && activity instanceof QuizWebViewActivity) {
            call = ((QuizWebViewActivity) activity)::receiveAnswered;
        } else if ("finishQuizWebView".equals(action) && activity instanceof QuizWebViewActivity) {
            call = ((QuizWebViewActivity) activity)::finishQuizWebView;
        } else if ("sendToStudent".equals(action) && activity instanceof WhiteBoardActivity) {
            String json = new JsonUtils<WhiteBoardSendToStudent>().parse(new WhiteBoardSendToStudent(args.getString(0)));
            call = () -> {
                ServiceUtils.publish(json, "whiteboard_gettopic");
                ServiceUtils.publish(json, "class_topic");
            };
        } else if ("sendToTeacher".equals(action) && activity instanceof AnswerWhiteBoardActivity) {
            String data = args.getString(0);
            call = () -> ServiceUtils.publish(new JsonUtils<WhiteBoardSendToTeacher>().parse(new WhiteBoardSendToTeacher(
                    GlobalConfig.sApplication.getStudent().getUser(), data, "", "")), "whiteboard_gettopic");
        } else if ("getPushData".equals(action) && activity instanceof AnswerWhiteBoardActivity) {
            call = () -> ((AnswerWhiteBoardActivity) activity).post("postData", PushData.getPushData());
        } else {
            return false;
        }
        activity.runOnUiThread(call);
        callbackContext.success();
        return true;
    }
}
