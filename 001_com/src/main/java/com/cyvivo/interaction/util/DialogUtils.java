/*
 * Keeps two shared lists of interaction dialogs, those on screen and those hidden, and decides
 * which new interactions the teacher may open. hideAll hides the on-screen dialogs and counts them
 * in mHideNum. restoreHide later restarts screen push or monitoring and shows the last mHideNum
 * entries of the hidden list again. clearAll dismisses both lists and resets the count. The two
 * isAllowOpen methods get the current interaction code from the lists through findCurrent and
 * compare it with the requested code; the listener variant either calls back at once or asks the
 * teacher to end the current interaction first.
 */
package com.cyvivo.interaction.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.peldetro.base.utils.HandlerUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.explain.PaintPicSocket;
import com.cyvivo.interaction.explain.TogetherExplainDialog;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.interf.OnClosedCurrentDialogListener;
import com.cyvivo.interaction.interpic.SelectPictureListDialog;
import com.cyvivo.interaction.model.FuncEndStuSharePic;
import com.cyvivo.interaction.model.FuncEndTchrSharePic;
import com.cyvivo.interaction.model.FunctionCloseCurrent;
import com.cyvivo.interaction.model.FunctionEndQuestion;
import com.cyvivo.interaction.model.FunctionEndVote;
import com.cyvivo.interaction.model.ResponseLoginStu;
import com.cyvivo.interaction.model.TeacherNoticeStudent;
import com.cyvivo.interaction.ui.AlertDialog;
import com.cyvivo.interaction.ui.BaseDialog;
import com.cyvivo.interaction.ui.StudentListDialog;
import com.cyvivo.pushscreen.socket.MulticastReceiveSocket;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 维护互动对话框的显示列表与隐藏列表
 */
public class DialogUtils {

    /**
     * The only instance, created lazily by getInstance; the two lists below are static, so every
     * caller works on the same state.
     */
    private static DialogUtils sDialogUtils;

    // 维护正在显示的对话框列表
    private static List<BaseDialog> sShowDialogList = new ArrayList<>();

    //维护隐藏的对话框列表
    private static List<BaseDialog> sHideDialogList = new ArrayList<>();

    /**
     * 断线重连时隐藏的对话框数量
     */
    public int mHideNum = 0;

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private DialogUtils() {

    }

    /**
     * Double-checked creation: the unlocked null test skips the class lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from each
     * building one.
     */
    public static DialogUtils getInstance() {
        if (sDialogUtils == null) {
            synchronized (DialogUtils.class) {
                if (sDialogUtils == null) {
                    sDialogUtils = new DialogUtils();
                }
            }
        }
        return sDialogUtils;
    }

    public int getShowListSize() {
        return sShowDialogList.size();
    }


    public int getHideListSize() {
        return sHideDialogList.size();
    }


    /**
     * Returns the live list, not a copy, so a caller that removes while iterating (as
     * dismissChangeDialog does) changes the shared state directly.
     */
    public List<BaseDialog> getShowList() {
        return sShowDialogList;
    }


    public List<BaseDialog> getHideList() {
        return sHideDialogList;
    }

    /**
     * Duplicates are not checked, so adding the same dialog twice leaves two entries, and
     * List.remove drops only the first matching one.
     */
    public void addShow(BaseDialog dialog) {
        sShowDialogList.add(dialog);
    }

    public void removeShow(BaseDialog dialog) {
        sShowDialogList.remove(dialog);
    }

    public void addHide(BaseDialog dialog) {
        sHideDialogList.add(dialog);
    }

    public void removeHide(BaseDialog dialog) {
        sHideDialogList.remove(dialog);
    }

    /**
     * 清除显示列表中的所有对话框
     */
    private void clearAllShow(Context context) {
        // The loop itself removes nothing and always reads index 0, so it ends only when dismiss
        // takes that dialog out of sShowDialogList.
        while (sShowDialogList.size() > 0) {
            BaseDialog dialog = sShowDialogList.get(0);
            dialog.dismiss();
        }
    }

    /**
     * 清除隐藏列表中的所有对话框
     */
    private void clearAllHide() {
        // Same rule as clearAllShow: each dismiss must unlist the dialog from sHideDialogList, or
        // index 0 keeps returning it.
        while (sHideDialogList.size() > 0) {
            BaseDialog dialog = sHideDialogList.get(0);
            dialog.dismiss();
        }
    }

    /**
     * 清除所有已打开的互动对话框
     */
    public void clearAll(Context context,boolean isExitClass) {
        // Shown dialogs are dismissed first, then hidden ones, and only after both loops finish is
        // mHideNum reset to 0.
        clearAllShow(context);

        clearAllHide();

        // 重置数量
        mHideNum = 0;

        // The receiver is stopped on every call; isExitClass only decides whether the floating
        // view is shown afterwards.
        ScreenPushUtils.stopReceiver(context);

        if (isExitClass){
            ServiceUtils.showSuspendedView(context);
        }
    }

    /**
     * 隐藏所有对话框
     */
    public void hideAll(Context context, boolean isHideInteract) {
        //停止推屏服务
        if (!isHideInteract) {
            // When isHideInteract is true, screen push keeps running and only the dialogs are
            // hidden.
            ScreenPushUtils.stopSender(context);
            ScreenPushUtils.stopReceiver(context);
        }

        JLogUtils.d("\u8fdb\u5165hideAll\uff0cmShowDialogList.size()=" + sShowDialogList.size());

        // 遍历对话框显示列表
        for (int i = sShowDialogList.size(); i > 0; i--) {
            JLogUtils.d("\u8fdb\u5165while\uff0cmHideNum=" + mHideNum);
            // The loop runs once for each entry present at the start and always reads index 0; a
            // dialog that is not showing is removed here, so the next pass sees the one after it.
            // Example: three entries, none showing, gives three removals and an empty list.
            BaseDialog baseDialog = sShowDialogList.get(0);
            // 显示中的对话框隐藏，数量+1
            if (baseDialog != null && baseDialog.isShowing()) {
                JLogUtils.d("\u8fdb\u5165if\uff0c\u9690\u85cf=" + baseDialog.toString());
                baseDialog.hide();
                // mHideNum is how many dialogs restoreHide must bring back; it grows across calls
                // until restoreHide counts it down or clearAll resets it.
                mHideNum++;
            } else {
                // 非显示状态不能隐藏
                JLogUtils.d("\u8fdb\u5165else\uff0c\u4ece\u663e\u793a\u5217\u8868\u5220\u9664\uff1a" + baseDialog.toString());
                removeShow(baseDialog);
            }
            JLogUtils.d("\u9000\u51faif\uff0cmHideNum=" + mHideNum);
        }

        // The show list is always empty when hideAll returns; the loop above does not itself
        // remove the dialogs it hides.
        if (sShowDialogList.size() > 0) {
            sShowDialogList.clear();
        }
    }


    /**
     * 恢复所有被隐藏的对话框
     */
    public void restoreHide(Context context, boolean isReconnectOnlyInteraction) {

        // isMonitoring is true when the first monitored user id is non-empty; it is computed for
        // every caller, before the teacher check.
        boolean isMonitoring = (GlobalConfig.sApplication.getListMonitoringUser().size() > 0
                && !GlobalConfig.sApplication.getListMonitoringUser().get(0).isEmpty());
        // 教师端恢复广播/监控状态
        if (GlobalConfig.sApplication.getUserType() == 1 && !isReconnectOnlyInteraction) {
            // 1、老师开始广播
            if (GlobalConfig.sApplication.getTeaBroadcastingCode() == 1) {
                // This block runs only for user type 1 and only when the reconnect is not limited
                // to interaction. With broadcast code 1, a teacher whose name equals the broadcast
                // name sends; otherwise the teacher receives from the named broadcaster.
                if (GlobalConfig.sApplication.getTeacher().getName().equals(GlobalConfig.sApplication.getTeacher().getBroadcastname())) {
                    //老师是广播源，启动发送端
                    ScreenPushUtils.startSender(context);
                } else {
                    //老师不是广播源，启动接收端，发送端为平板端其中一个学生
                    MulticastReceiveSocket.PORT = 8126;
                    // PORT is assigned before startReceiver is called.
                    ScreenPushUtils.startReceiver(context, false, GlobalConfig.sApplication.getTeacher().getBroadcastname());
                    JLogUtils.d("\u542f\u52a8\u63a5\u6536\u7aef, \u5e7f\u64ad\u6e90\u4e3a\u5e73\u677f\u7aef\u5b66\u751f");
                }
            } else {
                //2、不是老师开始广播，恢复上次监控的学生
                if (isMonitoring) {
                    // A NullPointerException from any getter chain in this block is caught and
                    // logged, so a missing teacher or student record skips the monitoring restore
                    // and the hidden dialogs below are still restored.
                    try {
                        // 通知开启时清空监控列表
                        if (GlobalConfig.sApplication.getStatus() == 1
                                && GlobalConfig.sApplication.getTeacher().getNotify() == 1) {
                            // With status 1 and notify 1, monitoring is not restarted; clearing
                            // the list makes later isMonitoring checks false.
                            List<String> listMonitoringUser = GlobalConfig.sApplication.getListMonitoringUser();

                            if (listMonitoringUser != null && !listMonitoringUser.isEmpty()) {
                                listMonitoringUser.clear();
                            }
                        } else {
                            // Otherwise the first entry is the last monitored user id, looked up
                            // in the current class; a null result skips the receiver restart.
                            String lastMonitorUserId = GlobalConfig.sApplication.getListMonitoringUser().get(0);
                            ResponseLoginStu lastStudent = GlobalConfig.sApplication.getStudentByUser(lastMonitorUserId);
                            // 防止上次监控的同学，在当前班级中已不存在
                            if (lastStudent != null) {
                                // 启动接收端服务,平板监控
                                ScreenPushUtils.startReceiver(context, false, lastStudent.getName(), lastStudent.ip);
                                //隐藏悬浮按钮
                                ServiceUtils.hideSuspendedView(context);
                            }
                        }
                    } catch (NullPointerException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        // 隐藏列表中窗口的数量
        int size = sHideDialogList.size();
        JLogUtils.d("\u9690\u85cf\u5217\u8868\u4e2d\u7a97\u53e3\u7684\u6570\u91cf=" + size);
        JLogUtils.d("\u65ad\u7ebf\u91cd\u8fde\u65f6\u9690\u85cf\u7684\u7a97\u53e3\u7684\u6570\u91cf=" + mHideNum);
        // 断线重连时隐藏的第一个窗口在隐藏列表中的位置
        int num = size - mHideNum;
        // 逐个恢复断网时隐藏的窗口
        while (mHideNum > 0) {
            JLogUtils.d("while\u5faa\u73af\u5f00\u59cb\uff0csize=" + size + ", mHideNum=" + mHideNum);
            // num is where the dialogs hidden during the disconnect begin, counted from the end of
            // the hidden list: size 5 and mHideNum 2 give num 3. Each pass reads the entry at
            // index num. If mHideNum exceeds size, num is negative and the passes only count down.
            BaseDialog dialog = null;
            if (num >= 0) {
                dialog = sHideDialogList.get(num);
            }
            if (dialog == null) {
                JLogUtils.d("\u8981\u6062\u590d\u7684dialog=null");
                // 从隐藏列表中移除空对话框
                if (num >= 0) {
                    // A null entry at index num is dropped; removeHide(null) removes the first
                    // null element of the list.
                    removeHide(dialog);
                }
            }
            if (dialog != null) {
                JLogUtils.d("\u8981\u6062\u590d\u7684dialog=" + dialog.toString());
                // The special handling below runs only for a full reconnect; show(true) and the
                // socket call further down run in both cases.
                if (!isReconnectOnlyInteraction) {
                    // 特殊处理一起讲解对话框
                    if (dialog instanceof TogetherExplainDialog) {
                        TogetherExplainDialog explainDialog = (TogetherExplainDialog) dialog;
                        // The explanation dialog is marked not hidden, and the global explanation
                        // flag is set again before it is shown.
                        explainDialog.setHide(false);
                        // 重置讲解状态
                        GlobalConfig.sIsExplanation = true;
                    }

                    // 特殊处理选学生列表
                    if (dialog instanceof StudentListDialog) {
                        StudentListDialog studentListDialog = (StudentListDialog) dialog;
                        // Broadcast code other than 1 rebuilds the student list. With code 1, the
                        // broadcaster's push state is set to 3, on the teacher through setStatus
                        // or on every student whose name matches, not only the first.
                        if (GlobalConfig.sApplication.getTeaBroadcastingCode() != 1) {
                            JLogUtils.d("\u521d\u59cb\u5316\u5b66\u751f\u5217\u8868");
                            studentListDialog.initStudentListDialog();
                            JLogUtils.d("\u5b66\u751f\u5217\u8868\u521d\u59cb\u5316\u7ed3\u675f");
                        } else {
                            JLogUtils.d("\u65e0\u9700\u521d\u59cb\u5316\u5b66\u751f\u5217\u8868");
                            String broadCastName = GlobalConfig.sApplication.getTeacher().getBroadcastname();

                            //老师为广播源
                            if (GlobalConfig.sApplication.getTeacher().getName().equals(broadCastName)) {
                                //手动设置当前老师的广播状态
                                GlobalConfig.sApplication.setStatus(3);
                                JLogUtils.d("\u8bbe\u7f6e\u6559\u5e08\u5e7f\u64ad\u72b6\u6001: PUSHING");
                            } else {
                                List<ResponseLoginStu> students = GlobalConfig.sApplication.getStudentList();
                                for (ResponseLoginStu studentTmp : students) {
                                    if (studentTmp.getName().equals(broadCastName)) {
                                        //手动设置当前学生的广播状态
                                        studentTmp.setPushStat(3);
                                        JLogUtils.d("\u8bbe\u7f6e\u5b66\u751f" + studentTmp.getName() + "\u5e7f\u64ad\u72b6\u6001: PUSHING");
                                    }
                                }
                            }
                        }
                    }
                }
                JLogUtils.d("\u663e\u793a\u5bf9\u8bdd\u6846" + dialog.toString());
                // Called for every non-null restored dialog, whether or not the special handling
                // above ran.
                dialog.show(true);
                //重新初始化笔迹接收
                if (dialog instanceof TogetherExplainDialog) {
                    // PaintPicSocket.getInstance is called only after the explanation dialog is
                    // shown again.
                    PaintPicSocket.getInstance();
                }

            }
            // The counter drops on every pass, including passes that found null, so the loop
            // always stops after the starting mHideNum passes and leaves mHideNum at 0.
            mHideNum--;
            JLogUtils.d("\u65ad\u7ebf\u91cd\u8fde\u65f6\u9690\u85cf\u7684\u7a97\u53e3\u7684\u6570\u91cf\u5269\u4f59:" + mHideNum);
        }
    }

    /**
     * 是否允许打开的状态
     *
     * @param dialogName 要打开的对话框编号
     * @return true-可打开这个窗口, false-不允许打开
     */
    public boolean isAllowOpen(int dialogName, Context context) {
        // 学生端不做限制
        if (GlobalConfig.sApplication != null && GlobalConfig.sApplication.getUserType() == 0) {
            // The student side (user type 0) and a null application both allow every dialog
            // without any list checks.
            JLogUtils.d("isAllowOpen():\u5b66\u751f\u7aef\u4e0d\u505a\u9650\u5236");
            return true;
        }

        if (GlobalConfig.sApplication == null) {
            return true;
        }
        // 根据列表中对话框的数量以及当前最上方的对话框给出是否允许被打开的判断
        JLogUtils.d("mShowDialogList.size()=" + sShowDialogList.size());
        JLogUtils.d("mHideDialogList.size()=" + sHideDialogList.size());


        // remain sets how far the final duplicate scan reaches: it checks show-list indices below
        // remain, so with the usual value size - 1 the top entry is never compared.
        int remain = 0;
        int current;
        // With both lists empty, opening is allowed at once. With only hidden dialogs, the last
        // hidden code is used and remain 0 skips the duplicate scan.
        if (sShowDialogList.size() < 1) {
            // 显示列表没有数据，则判断隐藏列表
            if (sHideDialogList.size() < 1) {
                // 隐藏列表没有数据
                return true;
            } else {
                remain = 0;
                // 隐藏列表有数据,根据列表中最后一个对话框，判断是否允许打开
                current = sHideDialogList.get(sHideDialogList.size() - 1).getCode();
            }
        } else {
            // 显示列表有数据
            remain = sShowDialogList.size() - 1;
            // 根据当前正在进行的互动，判断是否允许打开
            try {
                // findCurrent is reached only with a non-empty show list; if it still throws
                // IndexOutOfBoundsException, current becomes 0, which no switch case matches.
                current = findCurrent();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                current = 0;
            }
        }
        // When current is -2, the search moves down the show list below the top entry for the
        // nearest other code, and remain ends at that index. If none is found, the hidden list is
        // searched from its end and remain is 0. Example: show list empty, hidden codes [4, -2]
        // gives current -2, then 4.
        if (current == -2) {
            int size = sShowDialogList.size();
            boolean found = false;
            if (size > 1) {
                for (remain = size - 2; remain >= 0; remain--) {
                    if (sShowDialogList.get(remain).getCode() != -2) {
                        found = true;
                        current = sShowDialogList.get(remain).getCode();
                        break;
                    }
                }
            }
            if (!found) {
                remain = 0;
                size = sHideDialogList.size();
                if (size != 0) {
                    for (int i = size - 1; i >= 0; i--) {
                        if (sHideDialogList.get(i).getCode() != -2) {
                            current = sHideDialogList.get(i).getCode();
                            break;
                        }
                    }
                }
            }
        }
        JLogUtils.d("remain=" + remain);
        JLogUtils.d("current=" + current);
        boolean flag = true;
        // Current code 2, 13, 15, 4 or 5 blocks those five; 9 also blocks 9; 6 also blocks 6; any
        // other code blocks nothing here. Example: current 9 and dialogName 9 returns false.
        switch (current) {
            case 2://分享图片
            case 13://征集图片
            case 15://小测验
            case 4://课堂提问
            case 5://课堂投票
                if (dialogName == 2 || dialogName == 13 || dialogName == 15 || dialogName == 4
                        || dialogName == 5) {
                    flag = false;
                }
                break;
            case 9:
                if (dialogName == 2 || dialogName == 9 || dialogName == 13 || dialogName == 15
                        || dialogName == 4 || dialogName == 5) {
                    flag = false;
                }
                break;
            case 6:
                if (dialogName == 2 || dialogName == 13 || dialogName == 15 || dialogName == 4
                        || dialogName == 5 || dialogName == 6) {
                    flag = false;
                }
                break;
        }
        if (!flag) {
            return false;
        }
        // Any show-list entry below remain with the requested code also blocks, except that -2 is
        // never blocked this way. Example: show codes [4, 6, 9] give current 4 and remain 2;
        // dialogName 6 passes the switch, but index 1 holds 6, so the result is false.
        for (int i = remain - 1; i >= 0; i--) {
            if (sShowDialogList.get(i).getCode() == dialogName && dialogName != -2) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * 是否允许打开的状态，允许则直接回调，否则询问是否关闭当前互动
     *
     * @param dialogName 要打开的对话框编号
     */
    public void isAllowOpen(int dialogName, Context context, OnClosedCurrentDialogListener listener) {
        // For user type 0 this overload only logs and then runs the same checks as for a teacher.
        if (GlobalConfig.sApplication.getUserType() == 0) {
            JLogUtils.d("isAllowOpen():\u5b66\u751f\u7aef\u4e0d\u505a\u9650\u5236");
        }

        // 根据列表中对话框的数量以及当前最上方的对话框给出是否允许被打开的判断
        JLogUtils.d("mShowDialogList.size()=" + sShowDialogList.size());
        JLogUtils.d("mHideDialogList.size()=" + sHideDialogList.size());


        int remain = 0;
        int current;
        // With both lists empty, current is 0, which passes the switch, and remain 0 skips the
        // duplicate scan, so the listener is called directly.
        if (sShowDialogList.size() < 1) {
            // 显示列表没有数据，则判断隐藏列表
            if (sHideDialogList.size() < 1) {
                // 隐藏列表没有数据
                current = 0;
            } else {
                // 隐藏列表有数据,根据列表中最后一个对话框，判断是否允许打开
                current = sHideDialogList.get(sHideDialogList.size() - 1).getCode();
            }
            remain = 0;
        } else {
            // 显示列表有数据
            remain = sShowDialogList.size() - 1;
            // 根据当前正在进行的互动，判断是否允许打开
            try {
                current = findCurrent();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                current = 0;
            }
        }
        if (current == -2) {
            int size = sShowDialogList.size();
            boolean found = false;
            if (size > 1) {
                for (remain = size - 2; remain >= 0; remain--) {
                    if (sShowDialogList.get(remain).getCode() != -2) {
                        found = true;
                        current = sShowDialogList.get(remain).getCode();
                        break;
                    }
                }
            }
            if (!found) {
                remain = 0;
                size = sHideDialogList.size();
                if (size != 0) {
                    for (int i = size - 1; i >= 0; i--) {
                        if (sHideDialogList.get(i).getCode() != -2) {
                            current = sHideDialogList.get(i).getCode();
                            break;
                        }
                    }
                }
            }

        }
        JLogUtils.d("remain=" + remain);
        JLogUtils.d("current=" + current);
        boolean flag = true;
        switch (current) {
            case 2://分享图片
            case 13://征集图片
            case 15://小测验
            case 4://课堂提问
            case 5://课堂投票
                if (dialogName == 2 || dialogName == 13 || dialogName == 15 || dialogName == 4
                        || dialogName == 5) {
                    flag = false;
                }
                break;
            case 9:
                if (dialogName == 2 || dialogName == 9 || dialogName == 13 || dialogName == 15
                        || dialogName == 4 || dialogName == 5) {
                    flag = false;
                }
                break;
            case 6:
                if (dialogName == 2 || dialogName == 13 || dialogName == 15 || dialogName == 4
                        || dialogName == 5 || dialogName == 6) {
                    flag = false;
                }
                break;
        }
        // There is no early return after the switch; the duplicate scan runs anyway and one flag
        // decides both outcomes.
        for (int i = remain - 1; i >= 0; i--) {
            if (sShowDialogList.get(i).getCode() == dialogName && dialogName != -2) {
                flag = false;
                break;
            }
        }
        // If current is 0, 6 or 9 here, alertCurrentInteract finds no label for it and closes
        // without asking.
        if (flag) {
            listener.onClosed();
        } else {
            alertCurrentInteract(context, current, dialogName, listener);
        }
    }

    /**
     * The decor view must exist, so call this once the dialog has a window. The sticky immersive
     * flag keeps the bars hidden after a swipe briefly shows them.
     */
    public static void hideBottomUIMenu(Dialog dialog) {
        //隐藏虚拟按键
        View decorView = dialog.getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * 弹出窗口询问老师是否强制关闭当前对话框
     */
    private void alertCurrentInteract(Context context, final int currentDialog, final int nextDialog, final OnClosedCurrentDialogListener listener) {
        //弹窗提示老师关闭当前对话框
        String c = "";
        String n = "";
        // Labels exist only for codes 2, 13, 5, 4 and 15. Any other current or next code leaves
        // its label empty, and the interaction is closed without a prompt. Example: current 9 and
        // next 4 closes at once.
        switch (currentDialog) {
            case 2:
                c = context.getString(R.string.share_pic);
                break;
            case 13:
                c = context.getString(R.string.collect_pic);
                break;
            case 5:
                c = context.getString(R.string.vote);
                break;
            case 4:
                c = context.getString(R.string.capture_question);
                break;
            case 15:
                c = context.getString(R.string.quiz);
                break;
        }
        switch (nextDialog) {
            case 2:
                n = context.getString(R.string.share_pic);
                break;
            case 13:
                n = context.getString(R.string.collect_pic);
                break;
            case 5:
                n = context.getString(R.string.vote);
                break;
            case 4:
                n = context.getString(R.string.capture_question);
                break;
            case 15:
                n = context.getString(R.string.quiz);
                break;
        }
        if (c.equals("") || n.equals("")) {
            closeCurrentInteract(currentDialog, listener);
            return;
        }
        String message;
        // When both codes map to the same label, the one-argument message is used instead of
        // naming both.
        if (c.equals(n)) {
            message = context.getString(R.string.dialog_utiltips_close_then_open_same, c);
        } else {
            message = context.getString(R.string.dialog_utiltips_close_then_open, c, n);
        }
        // Confirm closes the interaction and then dismisses the alert; cancel only dismisses, so
        // the listener is never called and the new dialog is not opened.
        AlertDialog.getInstance(context, new AlertDialog.OnAlertClickListener() {
            @Override
            public void onClickConfirm(AlertDialog alertDialog) {
                closeCurrentInteract(currentDialog, listener);
                alertDialog.dismiss();
            }

            @Override
            public void onClickCancel(AlertDialog alertDialog) {
                alertDialog.dismiss();
            }
        }, message).show();
    }


    /**
     * Builds the JSON messages for the current code, posts the matching objects on EventBus, and
     * publishes every non-empty message. Codes outside 2, 13, 5, 15 and 4 add nothing, but the
     * FunctionCloseCurrent event and the delayed callback still happen.
     */
    private void closeCurrentInteract(int currentDialog, final OnClosedCurrentDialogListener listener) {
        //执行关闭互动操作
        List<String> send = new ArrayList<>();
        switch (currentDialog) {
            case 2:
                //切换互动关闭分享图片
                TeacherNoticeStudent closeNotice = new TeacherNoticeStudent(6);
                closeNotice.setClose(true);
                send.add(new JsonUtils().parse(closeNotice));
                EventBus.getDefault().post(closeNotice);
                FuncEndTchrSharePic send1 = new FuncEndTchrSharePic();
                String send2 = new JsonUtils().parse(send1);
                //老师结束分享图片广播
                ServiceUtils.publish(send2, "whiteboard_gettopic");
                break;
            case 13:
                //切换互动关闭征集图片
                TeacherNoticeStudent closeNotice1 = new TeacherNoticeStudent(6);
                closeNotice1.setClose(true);
                send.add(new JsonUtils().parse(closeNotice1));
                EventBus.getDefault().post(closeNotice1);
                //学生结束征集图片广播
                FuncEndStuSharePic funcEndStuSharePic = new FuncEndStuSharePic();
                String send3 = new JsonUtils().parse(funcEndStuSharePic);
                ServiceUtils.publish(send3, "whiteboard_gettopic");
                break;
            case 5:
                //切换互动关闭课堂投票
                FunctionEndVote closeVone = new FunctionEndVote();
                send.add(new JsonUtils<FunctionEndVote>().parse(closeVone));
                EventBus.getDefault().post(closeVone);
                break;
            case 15:
            case 4:
                //切换互动关闭课堂提问/小测验
                TeacherNoticeStudent closeQuestion = new TeacherNoticeStudent(6);
                closeQuestion.setClose(true);
                TeacherNoticeStudent closeQuiz = new TeacherNoticeStudent(7);
                closeQuiz.setClose(true);
                String question = new JsonUtils<TeacherNoticeStudent>().parse(closeQuestion);
                String quiz = new JsonUtils<TeacherNoticeStudent>().parse(closeQuiz);
                FunctionEndQuestion endQuestion = new FunctionEndQuestion(1);
                String ended = new JsonUtils<FunctionEndQuestion>().parse(endQuestion);
                send.add(question);
                send.add(quiz);
                send.add(ended);
                EventBus.getDefault().post(closeQuestion);
                EventBus.getDefault().post(closeQuiz);
                EventBus.getDefault().post(endQuestion);
                break;
        }
        for (String json : send) {
            // Empty JSON strings are skipped; each other string is published twice, once to
            // class_topic and once to whiteboard_gettopic.
            if (!json.equals("")) {
                ServiceUtils.publish(json, "class_topic");
                ServiceUtils.publish(json, "whiteboard_gettopic");
            }
        }
        //发送关闭互动功能完成事件
        List<Integer> needClose = new ArrayList<>();
        // The codes listed in FunctionCloseCurrent, 6, -2 and 9, are the same ones findCurrent
        // skips over.
        needClose.add(6);
        needClose.add(-2);
        needClose.add(9);
        EventBus.getDefault().post(new FunctionCloseCurrent(needClose));
        // The listener is handed to HandlerUtils with a 600 delay instead of being called inline,
        // after all events and publishes above have been issued.
        HandlerUtils.getInstance().runDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onClosed();
            }
        }, 600);

    }

    /**
     * 查找出正在进行中的互动功能
     */
    private int findCurrent() {
        // Walks the show list from the top and returns the first code that is not -2, 9 or 6, then
        // does the same for the hidden list. If nothing qualifies, it returns the code at
        // show-list index 0, which throws IndexOutOfBoundsException when the show list is empty.
        // Example: show codes [6, 9] with no hidden dialogs returns 6.
        int current = 0;
        int showSize = sShowDialogList.size();
        if (showSize >= 1) {
            for (int i = showSize - 1; i >= 0; i--) {
                if (sShowDialogList.get(i).getCode() == -2
                        || sShowDialogList.get(i).getCode() == 9
                        || sShowDialogList.get(i).getCode() == 6) {
                    continue;
                }
                current = sShowDialogList.get(i).getCode();
                return current;
            }
        }
        int hideSize = sHideDialogList.size();
        if (hideSize >= 1) {
            for (int i = hideSize - 1; i >= 0; i--) {
                if (sHideDialogList.get(i).getCode() == -2
                        || sHideDialogList.get(i).getCode() == 9
                        || sHideDialogList.get(i).getCode() == 6) {
                    continue;
                }
                current = sHideDialogList.get(i).getCode();
                return current;
            }
        }
        current = sShowDialogList.get(0).getCode();
        return current;
    }

    public void dismissChangeDialog() {
        // Going through the iterator lets AlertDialog entries be taken out while the list is
        // walked; each one is removed from the list before dismiss is called.
        List<BaseDialog> l = DialogUtils.getInstance().getShowList();
        Iterator<BaseDialog> it = l.iterator();
        while (it.hasNext()) {
            BaseDialog value = it.next();
            if (value instanceof AlertDialog) {
                it.remove();
                value.dismiss();
            }
        }
    }




    /**
     * True as soon as any show-list entry is a SelectPictureListDialog; hidden dialogs are not
     * checked.
     */
    public boolean hasSelectPicListDialog(){
        List<BaseDialog> l = DialogUtils.getInstance().getShowList();
        if (l == null || l.isEmpty()) {
            return false;
        } else {
            for (BaseDialog dialog : l) {
                if (dialog instanceof SelectPictureListDialog) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first SelectPictureListDialog in show-list order, or null if there is none,
     * including when the list is empty.
     */
    public SelectPictureListDialog getSelectPicListDialog(){
        List<BaseDialog> l = DialogUtils.getInstance().getShowList();
        if (l == null || l.isEmpty()) {
            return null;
        } else {
            for (BaseDialog dialog : l) {
                if (dialog instanceof SelectPictureListDialog) {
                    return (SelectPictureListDialog) dialog;
                }
            }
        }
        return null;
    }

}
