/*
 * Shows the full quiz paper in a Cordova web view and lets the teacher send it to chosen students,
 * chosen groups or the whole class. Each send button records the chosen mode and asks the page
 * script to build a child paper. The page returns that paper through setSmallPaperDataFromHtml,
 * which cancels any earlier publish of it. When the cancel succeeds, a publish request matching
 * the mode and class type is built. When that publish succeeds, sendQuestion broadcasts the
 * question and moves on to QuizWebViewActivity. The mode fields set by a button click are read
 * later by the observers, so they must stay untouched until the publish round trip ends.
 */
package com.cyvivo.interaction.quiz.suzhou.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.LogUtils;
import com.peldetro.base.suzhou.HomeWorkResult;
import com.peldetro.base.suzhou.MMKVUtils;
import com.peldetro.base.suzhou.UserInfoResult;
import com.peldetro.base.suzhou.homework.PublishHomeWorkFreeClassAllClassInfo;
import com.peldetro.base.suzhou.homework.PublishHomeWorkFreeClassSingleInfo;
import com.peldetro.base.suzhou.homework.PublishHomeWorkTeachClassGroupInfo;
import com.peldetro.base.suzhou.homework.PublishHomeWorkTeachClassSingleInfo;
import com.peldetro.base.ui.BaseCordovaActivity;
import com.peldetro.base.utils.SharedUtils;
import com.peldetro.base.utils.ToastUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.group.exist.interf.OnSendDismissListener;
import com.cyvivo.interaction.group.exist.interf.OnSingleSendDismissListener;
import com.cyvivo.interaction.group.exist.model.GroupInfo;
import com.cyvivo.interaction.group.exist.ui.GroupSendDialog;
import com.cyvivo.interaction.group.exist.ui.SingleSendDialog;
import com.cyvivo.interaction.group.exist.util.GroupUtils;
import com.cyvivo.interaction.model.FunctionQuestion;
import com.cyvivo.interaction.model.InternalEvent;
import com.cyvivo.interaction.model.ResponseLoginStu;
import com.cyvivo.interaction.model.ResponseLoginTchr;
import com.cyvivo.interaction.quiz.suzhou.data.QuizData;
import com.cyvivo.interaction.quiz.suzhou.model.SzQuizModel;
import com.cyvivo.interaction.quiz.suzhou.viewmodel.QuizViewModel;
import com.cyvivo.interaction.ui.TextViewPlus;
import com.cyvivo.interaction.util.DialogToastUtil;
import com.cyvivo.interaction.util.InteractUtils;
import com.cyvivo.interaction.util.JsonUtils;
import com.cyvivo.interaction.util.OnSameRepeatClickListener;
import com.cyvivo.interaction.util.ServiceUtils;
import com.lee.retrofit.model.Resource;
import com.lee.retrofit.model.Status;
import com.quavolin.logreport.save.imp.LogWriter;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.x5engine.X5WebView;

public class QuestionBigShowActivity extends BaseCordovaActivity {
    public static String TAG = QuestionBigShowActivity.class.getName();
    
    private TextViewPlus singleSendButton;
    private TextViewPlus groupSendButton;
    private TextViewPlus allSendButton;
    private TextViewPlus closeButton;
    /**
     * Raw paper JSON taken from the "data" intent extra; forwarded, with its type marker switched,
     * in the broadcast question.
     */
    private String bigPiperData;
    /**
     * Child paper JSON handed back by the page script; stays null until setSmallPaperDataFromHtml
     * runs, and openQuizWebViewActivity does nothing while it is null.
     */
    private String smallPiperData;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this object, so
     * destroying an older page never wipes a newer one's reference.
     */
    public static QuestionBigShowActivity instance;
    
    private SingleSendDialog singleSendDialog;
    private GroupSendDialog groupSendDialog;
    /**
     * Kept as the text "true" or "false" because it is passed as-is into FunctionQuestion and the
     * GroupUtils helpers.
     */
    private String isGroupSend = "false";
    /**
     * Group ids from the last group selection; sendQuestion uses them only when isSingleSend is
     * false.
     */
    private List<String> sendGroupList = null;
    private List<GroupInfo.GroupInfoBean> selectedGroupLists = null;
    /**
     * Student ids from the last single selection; sendQuestion uses them only when isSingleSend is
     * true.
     */
    private List<String> sendUserList = null;
    /**
     * Full student objects kept for the single publish request, which needs each person id and
     * name.
     */
    private List<ResponseLoginStu> selectedLists = null;
    private UserInfoResult userInfoResult;
    /**
     * True only after a single-send selection completes; group and whole-class sends reset it.
     */
    private boolean isSingleSend;
    /**
     * Filled only for a teacher login (user type 1); otherwise class id and name stay null in the
     * publish requests.
     */
    private String class_id;
    private String class_name;
    private String school_id;
    private String school_name;
    /**
     * Read as 0 or 1 by the single-send branch, which builds a teaching-class or free-class
     * request; any other value publishes nothing there.
     */
    private int classType = 0;
    
    private QuizViewModel quizViewModel;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_show);
        
        // Publishes this page through the static field before any other setup.
        instance = this;
        // container, progressBar and title are inherited fields, filled here from this layout.
        container = findViewById(R.id.container);
        progressBar = findViewById(R.id.progressBar);
        singleSendButton = findViewById(R.id.single_send);
        groupSendButton = findViewById(R.id.group_send);
        allSendButton = findViewById(R.id.all_send);
        closeButton = findViewById(R.id.close_button);
        
        if (!SharedUtils.isLocalLogin()) {             //非本地登录才显示分组发送
            groupSendButton.setVisibility(View.VISIBLE);
        }
        //设置标题
        title = findViewById(R.id.title);
        title.setText(getString(R.string.select_question));
        
        // Must run before initView, which loads a URL built from the page path this parse sets.
        getDataFromIntent();
    
        // School id and name for every publish request come from the stored user info.
        userInfoResult = MMKVUtils.getUserInfo();
    
        if (GlobalConfig.sApplication.getUserType() == 1) {
            ResponseLoginTchr instance = GlobalConfig.sApplication.getTeacher();
            class_id = instance.getClass_id();
            class_name = instance.getClass_name();
        }
        school_id = userInfoResult.getBureauId();
        school_name = userInfoResult.getBureauName();
        classType = MMKVUtils.getClassType();
    
        // Observers are registered before the buttons get listeners and the page loads, so no
        // result from a send is missed.
        initViewModel();
        initView();
    }
    
    private void initView() {
        // Sending to single students needs at least one student online; otherwise the helper
        // handles the refusal and nothing changes.
        singleSendButton.setOnClickListener(new OnSameRepeatClickListener() {
            @Override
            public void onSameRepeatClick(View v) {
                if (!InteractUtils.hasStuOnline(QuestionBigShowActivity.this, getString(R.string.single_send))) {
                    return;
                }
                OnSingleSendDismissListener singleDismissListener = new OnSingleSendDismissListener() {
                    @Override
                    public void onComplete(List<ResponseLoginStu> selectDataList) {
                        isGroupSend = "false";
                        sendUserList = GroupUtils.getUserList(selectDataList);
                        selectedLists = selectDataList;
                        isSingleSend = true;
                        // The script call is skipped when the web view is not ready, so the
                        // selection is kept but nothing is sent.
                        if (appView != null) {
                            ((X5WebView) appView.getView()).evaluateJavascript("window.generateChildrenPaper();", null);
                        }
                    }
                    
                    @Override
                    public void onCancel() {
                    }
                    
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                };
    
                // A new dialog is built on every click; the field keeps only the latest one so
                // onDestroy can dismiss it.
                singleSendDialog = new SingleSendDialog(QuestionBigShowActivity.this, singleDismissListener);
                singleSendDialog.show();
            }
        });
        groupSendButton.setOnClickListener(new OnSameRepeatClickListener() {
            @Override
            public void onSameRepeatClick(View v) {
                // Without any valid group in the class, a notice is shown and no dialog opens.
                if (!GroupUtils.hasValidGroups(QuestionBigShowActivity.this)) {
                    DialogToastUtil.showDialogToast(QuestionBigShowActivity.this, R.string.class_has_no_group);
                    return;
                }
                OnSendDismissListener dismissListener = new OnSendDismissListener() {
                    @Override
                    public void onComplete(List<GroupInfo.GroupInfoBean> selectDataList) {
                        // Group mode: isSingleSend is cleared so sendQuestion picks the group id
                        // list.
                        isGroupSend = "true";
                        isSingleSend = false;
                        sendGroupList = GroupUtils.getGroupIdListByGroupList(selectDataList);
                        selectedGroupLists = selectDataList;
                        X5WebView x5WebView = (X5WebView) appView.getView();
                        x5WebView.evaluateJavascript("window.generateChildrenPaper();", null);
                    }
                    
                    @Override
                    public void onCancel() {
                    }
                    
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                };
                // The dialog field keeps the latest instance for dismissal in onDestroy.
                groupSendDialog = new GroupSendDialog(QuestionBigShowActivity.this, dismissListener);
                if (groupSendDialog != null) {
                    groupSendDialog.show();
                }
            }
        });
        allSendButton.setOnClickListener(new OnSameRepeatClickListener() {
            @Override
            public void onSameRepeatClick(View v) {
                // Whole-class mode clears both flags; the earlier selection lists stay in place
                // but are not used by the whole-class request.
                isSingleSend = false;
                isGroupSend = "false";
                ((X5WebView) appView.getView()).evaluateJavascript("window.generateChildrenPaper();", null);
            }
        });
        closeButton.setOnClickListener(new OnSameRepeatClickListener() {
            @Override
            public void onSameRepeatClick(View v) {
                // Closing clears the shared paper data so a later page does not pick up this
                // paper.
                finish();
                QuizData.setBigPagerData("");
                QuizData.setSmallPagerData("");
            }
        });
        
        LogUtils.d(TAG, "大卷地址=" + MMKVUtils.getBaseUrl() + bigShowPageWithoutAns);
        // Opens the paper page without answers, prefixed by the stored base URL.
        loadUrl(MMKVUtils.getBaseUrl() + bigShowPageWithoutAns);
    }
    
    
    /**
     * Wires the publish chain: a cancel result leads to one of four publish calls, and each
     * publish result leads to sendQuestion.
     */
    private void initViewModel() {
        quizViewModel = new ViewModelProvider(this).get(QuizViewModel.class);
        // Runs after setSmallPaperDataFromHtml asks to cancel an earlier publish of the child
        // paper; only success leads on to a new publish.
        quizViewModel.getCancelPublishResult().observe(this, new Observer<Resource<HomeWorkResult>>() {
            @Override
            public void onChanged(Resource<HomeWorkResult> data) {
                
                // The answer window starts now and lasts 45 minutes: 45 * 60 * 1000 = 2,700,000
                // ms, so a start of 10:00:00 gives an end of 10:45:00.
                SimpleDateFormat dft = new SimpleDateFormat();
                dft.applyPattern("yyyy-MM-dd HH:mm:ss");
                long startTimeLong = System.currentTimeMillis();
                
                String startDate = dft.format(startTimeLong);
                String endDate = dft.format(startTimeLong + 45 * 60 * 1000);
                
                if (data.status == Status.SUCCESS) {
                    
                    // Group mode needs a non-empty group selection; if it is empty the request
                    // falls to the single or whole-class branch by isSingleSend.
                    if (GroupUtils.isGroupSend(isGroupSend) && (selectedGroupLists != null && selectedGroupLists.size() > 0)) {
                        
                        // Each selected group becomes one entry with its id and name.
                        List<PublishHomeWorkTeachClassGroupInfo.TeachClassList.PublishScope.GroupList> groupList = new ArrayList<>();
                        for (GroupInfo.GroupInfoBean item : selectedGroupLists) {
                            PublishHomeWorkTeachClassGroupInfo.TeachClassList.PublishScope.GroupList publishScope = new PublishHomeWorkTeachClassGroupInfo.TeachClassList.PublishScope.GroupList();
                            publishScope.setBaseGroupId(item.getGroupId());
                            publishScope.setGroupName(item.getGroupName());
                            groupList.add(publishScope);
                        }
                        
                        // The scope object carries the group list and the group-mode code 2.
                        PublishHomeWorkTeachClassGroupInfo.TeachClassList.PublishScope publishScope = new PublishHomeWorkTeachClassGroupInfo.TeachClassList.PublishScope();
                        publishScope.setPublishScope(2);//群组模式
                        publishScope.setGroupList(groupList);
                        
                        // One teaching-class entry carries the time window, school, class and
                        // scope; the request holds a list with just this entry.
                        PublishHomeWorkTeachClassGroupInfo.TeachClassList teachClassList = new PublishHomeWorkTeachClassGroupInfo.TeachClassList();
                        teachClassList.setBeginTime(startDate);
                        teachClassList.setDisplayAnswerStyle(1);
                        teachClassList.setEndTime(endDate);
                        teachClassList.setIsRepeatSubmit(0);
                        teachClassList.setSchoolId(school_id);
                        teachClassList.setSchoolName(school_name);
                        teachClassList.setClassId(class_id);
                        teachClassList.setClassName(class_name);
                        teachClassList.setPublishScope(publishScope);
                        
                        List<PublishHomeWorkTeachClassGroupInfo.TeachClassList> teachClassListList = new ArrayList<>();
                        teachClassListList.add(teachClassList);
                        
                        PublishHomeWorkTeachClassGroupInfo info = new PublishHomeWorkTeachClassGroupInfo();
                        // The request is tied to the child paper's test id, not to the full
                        // paper's.
                        info.setExamInformationId(smallTestId);
                        info.setTeachClassList(teachClassListList);
                        
                        quizViewModel.homeWorkPublishTeachClassGroup(info);
                        
                    } else if (isSingleSend) { //单个发送
                        
                        // Teaching class: the scope lists each chosen student by person id and
                        // name.
                        if (classType == 0) {
                            List<PublishHomeWorkTeachClassSingleInfo.TeachClassList.PublishScope.ExamStudentList> examStudentLists = new ArrayList<>();
                            for (ResponseLoginStu item : selectedLists) {
                                PublishHomeWorkTeachClassSingleInfo.TeachClassList.PublishScope.ExamStudentList examStudentList = new PublishHomeWorkTeachClassSingleInfo.TeachClassList.PublishScope.ExamStudentList();
                                examStudentList.setBusinessStudentId(item.getPerson_id());
                                examStudentList.setBusinessStudentName(item.getName());
                                examStudentLists.add(examStudentList);
                            }
    
                            PublishHomeWorkTeachClassSingleInfo.TeachClassList.PublishScope publishScope = new PublishHomeWorkTeachClassSingleInfo.TeachClassList.PublishScope();
                            publishScope.setPublishScope(3);
                            publishScope.setExamStudentList(examStudentLists);
    
                            // Same time window, school and class fields as the group request, with
                            // the student-list scope.
                            PublishHomeWorkTeachClassSingleInfo.TeachClassList teachClassList = new PublishHomeWorkTeachClassSingleInfo.TeachClassList();
                            teachClassList.setBeginTime(startDate);
                            teachClassList.setDisplayAnswerStyle(1);
                            teachClassList.setEndTime(endDate);
                            teachClassList.setIsRepeatSubmit(0);
                            teachClassList.setSchoolId(school_id);
                            teachClassList.setSchoolName(school_name);
                            teachClassList.setClassId(class_id);
                            teachClassList.setClassName(class_name);
                            teachClassList.setPublishScope(publishScope);
    
                            List<PublishHomeWorkTeachClassSingleInfo.TeachClassList> teachClassListList = new ArrayList<>();
                            teachClassListList.add(teachClassList);
    
                            PublishHomeWorkTeachClassSingleInfo info = new PublishHomeWorkTeachClassSingleInfo();
                            info.setExamInformationId(smallTestId);
                            info.setTeachClassList(teachClassListList);
    
                            quizViewModel.homeWorkPublishTeachClassSingle(info);
                        } else if (classType == 1) {
                            List<PublishHomeWorkFreeClassSingleInfo.FreeClassList.PublishScope.ClassList.ExamStudentList> examStudentLists = new ArrayList<>();
                            for (ResponseLoginStu item : selectedLists) {
                                PublishHomeWorkFreeClassSingleInfo.FreeClassList.PublishScope.ClassList.ExamStudentList examStudentList = new PublishHomeWorkFreeClassSingleInfo.FreeClassList.PublishScope.ClassList.ExamStudentList();
                                examStudentList.setBusinessStudentId(item.getPerson_id());
                                examStudentList.setBusinessStudentName(item.getName());
                                examStudentLists.add(examStudentList);
                            }
    
                            List<PublishHomeWorkFreeClassSingleInfo.FreeClassList.PublishScope.ClassList> classLists = new ArrayList<>();
                            PublishHomeWorkFreeClassSingleInfo.FreeClassList.PublishScope.ClassList classList = new PublishHomeWorkFreeClassSingleInfo.FreeClassList.PublishScope.ClassList();
                            classList.setBaseClassId(class_id);
                            classList.setClassName(class_name);
                            classList.setClassPublishScope(2); //1全班模式，2群组模式
                            classList.setExamStudentList(examStudentLists);
                            classLists.add(classList);
    
                            PublishHomeWorkFreeClassSingleInfo.FreeClassList.PublishScope publishScope = new PublishHomeWorkFreeClassSingleInfo.FreeClassList.PublishScope();
                            publishScope.setClassList(classLists);
                            // Free-class code 12 wraps the class list; the student list sits
                            // inside the class entry.
                            publishScope.setPublishScope(12);//自由班
    
                            // Free-class entries set school fields but no class id or name at this
                            // level; the class is named in the nested class entry.
                            PublishHomeWorkFreeClassSingleInfo.FreeClassList teachClassList = new PublishHomeWorkFreeClassSingleInfo.FreeClassList();
                            teachClassList.setBeginTime(startDate);
                            teachClassList.setDisplayAnswerStyle(1);
                            teachClassList.setEndTime(endDate);
                            teachClassList.setIsRepeatSubmit(0);
                            teachClassList.setPublishScope(publishScope);
                            teachClassList.setSchoolId(school_id);
                            teachClassList.setSchoolName(school_name);
    
                            List<PublishHomeWorkFreeClassSingleInfo.FreeClassList> teachClassListList = new ArrayList<>();
                            teachClassListList.add(teachClassList);
    
                            PublishHomeWorkFreeClassSingleInfo info = new PublishHomeWorkFreeClassSingleInfo();
                            info.setExamInformationId(smallTestId);
                            info.setFreeClassList(teachClassListList);
    
                            quizViewModel.homeWorkPublishFreeClassSingle(info);
                        }
                        
                    } else {//全班
                        
                        // Whole class is always sent as a free-class request, whatever classType
                        // holds, with class scope 1 and no student list.
                        PublishHomeWorkFreeClassAllClassInfo.FreeClassList.PublishScope.ClassList classList2 = new PublishHomeWorkFreeClassAllClassInfo.FreeClassList.PublishScope.ClassList();
                        classList2.setBaseClassId(class_id);
                        classList2.setClassName(class_name);
                        classList2.setClassPublishScope(1);
                        List<PublishHomeWorkFreeClassAllClassInfo.FreeClassList.PublishScope.ClassList> classLists2 = new ArrayList<>();
                        classLists2.add(classList2);
                        
                        PublishHomeWorkFreeClassAllClassInfo.FreeClassList.PublishScope publishScope2 = new PublishHomeWorkFreeClassAllClassInfo.FreeClassList.PublishScope();
                        publishScope2.setPublishScope(12);//自由班
                        publishScope2.setClassList(classLists2);
                        
                        PublishHomeWorkFreeClassAllClassInfo.FreeClassList teachClassList2 = new PublishHomeWorkFreeClassAllClassInfo.FreeClassList();
                        teachClassList2.setBeginTime(startDate);
                        teachClassList2.setDisplayAnswerStyle(1);
                        teachClassList2.setEndTime(endDate);
                        teachClassList2.setIsRepeatSubmit(0);
                        teachClassList2.setSchoolId(school_id);
                        teachClassList2.setSchoolName(school_name);
                        teachClassList2.setPublishScope(publishScope2);
                        
                        List<PublishHomeWorkFreeClassAllClassInfo.FreeClassList> teachClassListList2 = new ArrayList<>();
                        teachClassListList2.add(teachClassList2);
                        
                        PublishHomeWorkFreeClassAllClassInfo info = new PublishHomeWorkFreeClassAllClassInfo();
                        info.setExamInformationId(smallTestId);
                        info.setFreeClassList(teachClassListList2);
                        
                        quizViewModel.homeWorkPublishFreeClassAllClass(info);
                    }
                } else if (data.status == Status.ERROR) {
                    // A failed cancel logs the message with its code and shows an error toast;
                    // nothing is published.
                    LogWriter.d(TAG, data.message + data.code);
                    ToastUtils.showErrorToast((data.message == null) ? "取消发布作业失败" : "取消发布作业失败:" + data.message);
                }
            }
        });
        
        // Each of the four publish results is handled the same way: success broadcasts the
        // question, failure logs it and shows an error toast.
        quizViewModel.getHomeWorkPublishFreeClassSingleResult().observe(this, new Observer<Resource<HomeWorkResult>>() {
            @Override
            public void onChanged(Resource<HomeWorkResult> data) {
                if (data.status == Status.SUCCESS) {
                    sendQuestion();
                } else if (data.status == Status.ERROR) {
                    LogWriter.d(TAG, data.message + data.code);
                    ToastUtils.showErrorToast((data.message == null) ? "发布作业失败" : "发布作业失败:" + data.message);
                }
            }
        });
        
        quizViewModel.getHomeWorkPublishTeachClassSingleResult().observe(this, new Observer<Resource<HomeWorkResult>>() {
            @Override
            public void onChanged(Resource<HomeWorkResult> data) {
                if (data.status == Status.SUCCESS) {
                    sendQuestion();
                } else if (data.status == Status.ERROR) {
                    LogWriter.d(TAG, data.message + data.code);
                    ToastUtils.showErrorToast((data.message == null) ? "发布作业失败" : "发布作业失败:" + data.message);
                }
            }
        });
    
        quizViewModel.getHomeWorkPublishTeachClassGroupResult().observe(this, new Observer<Resource<HomeWorkResult>>() {
            @Override
            public void onChanged(Resource<HomeWorkResult> data) {
                if (data.status == Status.SUCCESS) {
                    sendQuestion();
                } else if (data.status == Status.ERROR) {
                    LogWriter.d(TAG, data.message + data.code);
                    ToastUtils.showErrorToast((data.message == null) ? "发布作业失败" : "发布作业失败:" + data.message);
                }
            }
        });
        quizViewModel.getHomeWorkPublishFreeClassAllClassResult().observe(this, new Observer<Resource<HomeWorkResult>>() {
            @Override
            public void onChanged(Resource<HomeWorkResult> data) {
                if (data.status == Status.SUCCESS) {
                    sendQuestion();
                } else if (data.status == Status.ERROR) {
                    LogWriter.d(TAG, data.message + data.code);
                    ToastUtils.showErrorToast((data.message == null) ? "发布作业失败" : "发布作业失败:" + data.message);
                }
            }
        });
    }
    
    private void sendQuestion(){
        // Event code 12 is posted on the default EventBus before the question goes out.
        InternalEvent internalEvent = new InternalEvent(12);
        EventBus.getDefault().post(internalEvent);
        // Both paper JSON strings have every "type=android" switched to "type=pc" for the
        // receivers; the mode flags and both id lists go in unchanged.
        FunctionQuestion functionQuestion = new FunctionQuestion(
                2,
                bigPiperData.replace("type=android", "type=pc"),
                isGroupSend,
                sendGroupList, sendUserList,
                isSingleSend,
                smallPiperData.replace("type=android", "type=pc"));
        // The restore flag is extended with group or single-send data, choosing the user list for
        // single sends and the group list otherwise.
        functionQuestion.setRestore_flag(GroupUtils.addGroupSendRestoreFlag(functionQuestion.getRestore_flag(), isGroupSend, isSingleSend ? sendUserList : sendGroupList, isSingleSend));
    
        JsonUtils<FunctionQuestion> jsonUtils = new JsonUtils<>();
    
        String jsonStr = jsonUtils.parse(functionQuestion);
        // The serialized question goes out on the "whiteboard_gettopic" channel, then the group
        // helper gets the same JSON with the selected list.
        ServiceUtils.publish(jsonStr, "whiteboard_gettopic");
        GroupUtils.checkIsGroupAndSend(isGroupSend, isSingleSend ? sendUserList : sendGroupList, jsonStr, isSingleSend);
        // The next page is opened before this one finishes; without child paper data no page opens
        // but this one still closes.
        openQuizWebViewActivity();
        finish();
    }
    

    @Override
    protected ViewGroup getRootView() {
        // Lets the base class place its web view inside this layout's container.
        return container;
    }
    
    private void getDataFromIntent() {
        // Any parse failure is printed and swallowed; fields after the failing step keep their
        // previous values.
        try {
            bigPiperData = getIntent().getStringExtra("data");
            JsonUtils<SzQuizModel> util = new JsonUtils<>();
            SzQuizModel szQuizModel = util.parse(bigPiperData, SzQuizModel.class);
            // Fills the inherited big-paper fields; every URL field goes through replaceUrl.
            bigTestId = szQuizModel.getTestId();
            bigShowPageWithAns = replaceUrl(szQuizModel.getShowPageWithAns());
            bigShowPageWithoutAns = replaceUrl(szQuizModel.getShowPageWithoutAns());
            bigAnswerPage = replaceUrl(szQuizModel.getAnswerPage());
            bigStatisticalPage = replaceUrl(szQuizModel.getStatisticalPage());
            bigSource = replaceUrl(szQuizModel.getSource());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Public so the page script can return the child paper JSON after
     * window.generateChildrenPaper() runs.
     */
    public void setSmallPaperDataFromHtml(String smallPagerData) {
        LogUtils.d("前端返回的小卷信息" + smallPagerData);
        this.smallPiperData = smallPagerData;
        JsonUtils<SzQuizModel> util = new JsonUtils<>();
        // Unlike the intent parse, this one is not guarded, so a parse failure or null result
        // throws here.
        SzQuizModel szQuizModel = util.parse(smallPiperData, SzQuizModel.class);
        smallTestId = szQuizModel.getTestId();
        smallShowPageWithAns = replaceUrl(szQuizModel.getShowPageWithAns());
        smallShowPageWithoutAns = replaceUrl(szQuizModel.getShowPageWithoutAns());
        smallAnswerPage = replaceUrl(szQuizModel.getAnswerPage());
        smallStatisticalPage = replaceUrl(szQuizModel.getStatisticalPage());
        smallSource = replaceUrl(szQuizModel.getSource());
        smallSuccess = szQuizModel.isSuccess();
        smallMessage = szQuizModel.getMessage();
        
        // A paper the page reports as failed only shows its message; a missing test id only shows
        // an error; neither case reaches cancelPublish.
        if (smallSuccess) {
            if (smallTestId != null) {
                // The cancel result observer then builds and sends the publish request for the
                // selected mode.
                quizViewModel.cancelPublish(smallTestId);
            } else {
                ToastUtils.showErrorToast("作业ID为空");
            }
        } else {
            ToastUtils.showErrorToast(smallMessage);
        }
    }
    
    private void openQuizWebViewActivity() {
        if (smallPiperData != null) {
            // Closes the question selection page if one is still registered, so the quiz page
            // replaces both.
            if (QuestionSelectionActivity.instance != null) {
                QuestionSelectionActivity.instance.finish();//关闭选题页面
            }
            Intent intent = new Intent(this, QuizWebViewActivity.class);
            // NEW_TASK with CLEAR_TOP lets the quiz page start cleanly and removes activities
            // above an existing copy of it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The paper data travels through QuizData instead of the intent; the close button
            // clears the same slots.
            QuizData.setBigPagerData(bigPiperData);
            QuizData.setSmallPagerData(smallPiperData);
            startActivity(intent);
        }
    }
    
    @Override
    public void onDestroy() {
        // The group and single dialogs are dismissed here, so a dialog still on screen does not
        // outlive the destroyed activity.
        super.onDestroy();
        if (groupSendDialog != null && groupSendDialog.isShowing()) {
            groupSendDialog.dismiss();
        }
        if (singleSendDialog != null && singleSendDialog.isShowing()) {
            singleSendDialog.dismiss();
        }
        // Clears the static reference only if no newer page has replaced it.
        if (instance == this) {
            instance = null;
        }
    }
}
