/*
 * Shows the pictures picked for sharing in a grid and sends them to students, either to the whole
 * class or to chosen groups. A send click first passes checkSend, which disables the clicked
 * button. sendClick then writes a JPEG thumbnail of each picture, and saveFile hands each written
 * file to uploadThumbNail. mShowPictureListSize counts the uploads still pending; when the last
 * one succeeds, a type 27 message listing every picture is published, the full pictures are
 * compressed, and this dialog gives way to a SelectPictureListDialog. doFinish releases the
 * adapter, closes any child dialog and resets the static state.
 */
package com.cyvivo.interaction.interpic;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.peldetro.base.utils.SharedUtils;
import com.peldetro.base.utils.WindowUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.adapter.ShowPictureListAdapter;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.group.exist.interf.OnSendDismissListener;
import com.cyvivo.interaction.group.exist.model.GroupInfo;
import com.cyvivo.interaction.group.exist.ui.GroupSendDialog;
import com.cyvivo.interaction.group.exist.util.GroupUtils;
import com.cyvivo.interaction.http.OkGoListener;
import com.cyvivo.interaction.http.Upload;
import com.cyvivo.interaction.model.FunctionSharePicTchr;
import com.cyvivo.interaction.model.InternalEvent;
import com.cyvivo.interaction.model.PictureBitmap;
import com.cyvivo.interaction.model.PictureString;
import com.cyvivo.interaction.ui.BaseDialog;
import com.cyvivo.interaction.util.BitmapUtils;
import com.cyvivo.interaction.util.DialogToastUtil;
import com.cyvivo.interaction.util.FileUtils;
import com.cyvivo.interaction.util.InteractUtils;
import com.cyvivo.interaction.util.JLogUtils;
import com.cyvivo.interaction.util.JsonUtils;
import com.cyvivo.interaction.util.OnSameRepeatClickListener;
import com.cyvivo.interaction.util.ServiceUtils;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShowPictureListDialog extends BaseDialog {
    /**
     * Mode given to the constructor; it is only passed on, unchanged, to the
     * SelectPictureListDialog opened after the last upload.
     */
    private int mCode = 0;
    /**
     * Static, so every instance shares it; it starts true, onCreate sets it true again and
     * doFinish sets it false.
     */
    public static boolean sIsShowingPictureListDialog = true;
    /**
     * Created anew on each group send that passes its checks, and kept so doFinish can dismiss it
     * if it is still showing.
     */
    private GroupSendDialog groupSendDialog;//是否选择分组下发对话框

    /**
     * 设置窗口显示
     *  @param context
     * @param theme
     * @param mode
     */
    public ShowPictureListDialog(Context context, int theme, int mode) {
        super(context, theme, mode);
        mContext = context;
        mCode = mode;
    }

    private Context mContext;
    /**
     * Set to the list size in checkSend, used as the loop bound in sendClick, and reduced by one
     * on each successful upload; with 3 pictures it goes 3, 2, 1, 0, and the final step runs at 0.
     */
    private int mShowPictureListSize;//用来存储图片列表的总数，以确认缩略图是否全部上传完毕
    /**
     * This is the list handed to the adapter in onCreate; sending and the final compression step
     * both read its entries.
     */
    private List<PictureBitmap> mShowPictureList = new ArrayList<>();// 弹出窗保存当前正在展示的图片
    private ShowPictureListAdapter mShowPictureListAdapter = null;
    /**
     * Built anew on every back press; doFinish closes it if it is still showing.
     */
    private BaseDialog mConfirmDialog;

    // 窗口
    private TextView mShowPictureListTitle = null;// 窗口标题
    private GridView mGvShowPictureList = null;// 显示图片资源列表容器
    private TextView mSendButton = null;

    private TextView mGroupSendButton;

    private View mViewLine = null; // 线

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sIsShowingPictureListDialog = true;
        setContentView(R.layout.dialog_show_picture_list);
        mGvShowPictureList = (GridView) findViewById(R.id.showPictureList);
        mShowPictureListAdapter = new ShowPictureListAdapter(mContext, 0, mShowPictureList, this);
        mGvShowPictureList.setAdapter(mShowPictureListAdapter);

        mShowPictureListTitle = findViewById(R.id.showPictureListTitle);
        mShowPictureListTitle.setText(R.string.showPictureListDialog_title);
        mViewLine = findViewById(R.id.view_line); // 线
        mViewLine.setVisibility(View.VISIBLE);

        mSendButton = findViewById(R.id.all_send);
        mSendButton.setVisibility(View.VISIBLE);
        // A whole-class send passes "false" and no groups to sendClick.
        mSendButton.setOnClickListener(new OnSameRepeatClickListener() {
            @Override
            public void onSameRepeatClick(View v) {
                if (checkSend(mSendButton)) {
                    sendClick(mSendButton,"false", null);
                }
            }
        });

        mGroupSendButton = findViewById(R.id.group_send);
        // The group button is only made visible when the login is not local, but its listener is
        // attached either way.
        if(!SharedUtils.isLocalLogin()){
            mGroupSendButton.setVisibility(View.VISIBLE);
        }
        mGroupSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkSend(mGroupSendButton)) {
                    // checkSend has already disabled the button, so it must be enabled again here
                    // before returning.
                    if(!GroupUtils.hasValidGroups(mContext)){
                        DialogToastUtil.showDialogToast(mContext, R.string.class_has_no_group);
                        mGroupSendButton.setEnabled(true);
                        return;
                    }
                    // onComplete sends to the chosen groups with "true", onCancel enables the
                    // button again, and onDismiss does nothing.
                    groupSendDialog = new GroupSendDialog(mContext, new OnSendDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }

                        @Override
                        public void onComplete(List<GroupInfo.GroupInfoBean> groupInfoBeans) {
                            sendClick(mGroupSendButton,"true",groupInfoBeans);
                        }

                        @Override
                        public void onCancel() {
                            mGroupSendButton.setEnabled(true);
                        }
                    });
                    groupSendDialog.show();
                }
            }
        });

        TextView tvClose = findViewById(R.id.tv_close);
        tvClose.setVisibility(View.VISIBLE);
        // The close label goes through onBackPressed, so closing always asks for confirmation
        // first.
        tvClose.setOnClickListener(v -> onBackPressed());
    }

    /**
     * Returns true only when interaction is online, the list is not empty and a student is online,
     * and then leaves the button disabled so the send cannot be started twice; each failing check
     * enables the button again. It also sets mShowPictureListSize, which sendClick needs, so it
     * must run first.
     */
    private boolean checkSend(TextView tv) {
        if (!InteractUtils.isInteractOnline(mContext)) {
            tv.setEnabled(true);
            return false;
        }
        tv.setEnabled(false);
        // 获取展示图片列表中的图片总个数
        mShowPictureListSize = mShowPictureList.size();
        if (mShowPictureListSize == 0) {
            tv.setEnabled(true);
            DialogToastUtil.showDialogToast(mContext, R.string.showpicturelistDialog_atlist_add1);
            return false;
        }
        // 判断是否有学生在线
        if (!InteractUtils.hasStuOnline(mContext, mContext.getString(R.string.share_pic))) {
            tv.setEnabled(true);
            return false;
        }
        return true;
    }

    private void sendClick(TextView tv, String isGroupSend, List<GroupInfo.GroupInfoBean> groupInfoBeans) {
        // An internal event with code 12 is posted on the EventBus before any thumbnail is
        // written.
        InternalEvent internalEvent = new InternalEvent(12);
        EventBus.getDefault().post(internalEvent);
        // 存放所有展示图片的信息，缩略图name为"Thumb_"+图片名
        List<PictureString> selectImageIdsList = new ArrayList<>();
        // One list is shared by every saveFile call and grows by one entry per picture; the final
        // upload callback publishes it.
        for (int i = 0; i < mShowPictureListSize; i++) {
            Bitmap bitmap = mShowPictureList.get(i).getBitmap();
            int picId = mShowPictureList.get(i).getPicture_id();
            String showPictureName = mShowPictureList.get(i).getPicName();
            // For a picture named a.jpg with id 7, this adds PictureString(7, "Thumb_a.jpg",
            // "a.jpg"), and the thumbnail is written to .../ThumbNail/Thumb_a.jpg.
            selectImageIdsList.add(new PictureString(picId, "Thumb_" + showPictureName, showPictureName));
            String filePath = Environment.getExternalStorageDirectory().getPath() + "/cyvivo/InterAss/ThumbNail/";
            // The thumbnail folder is prepared again on every pass, before the file is written
            // into it.
            FileUtils.createNoMediumFile(filePath);
            saveFile(bitmap, filePath + "Thumb_" + showPictureName, showPictureName, selectImageIdsList, isGroupSend, groupInfoBeans);
        }
    }

    /**
     * 往sd卡写bitmap
     *
     * @param bm       位图
     */
    public void saveFile(Bitmap bm, String filePath, String picNmae, final List<PictureString> selectImageIds, String isGroupSend, List<GroupInfo.GroupInfoBean> groupInfoBeans) {
        // Writes the bitmap as a JPEG at quality 50, then uploads the file only if the write
        // succeeded.
        File myCaptureFile = new File(filePath);
        FileOutputStream fos = null;
        boolean saved = false;
        try {
            fos = new FileOutputStream(myCaptureFile);
            // compress can return false without throwing, so saved takes its result rather than
            // being set true after the call.
            boolean compressed = bm.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.flush();
            saved = compressed;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            JLogUtils.d("添加失败：" + filePath);
        } catch (IOException e) {
            e.printStackTrace();
            JLogUtils.d("添加失败：" + filePath);
        } catch (NullPointerException e) {
            e.printStackTrace();
            JLogUtils.d("添加失败：" + filePath);
        } finally {
            // The stream is closed whether or not the write failed.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (saved) {
                JLogUtils.d("添加成功：" + filePath);
            } else {
                JLogUtils.d("添加失败：" + filePath);
            }
        }
        // The upload starts after the finally block only when the file was written; otherwise the
        // send buttons are enabled again so the send can be retried.
        if (!saved) {
            // Both buttons are enabled again, whichever one started the send.
            mSendButton.setEnabled(true);
            mGroupSendButton.setEnabled(true);
            return;
        }
        uploadThumbNail(GlobalConfig.Http.sUploadUrl, filePath, picNmae, selectImageIds, isGroupSend, groupInfoBeans);
    }

    /**
     * 上传展示图片缩略图
     *
     * @param url    上传路径
     * @param filePath    上传文件路径
     */
    private void uploadThumbNail(final String url, final String filePath, final String picNmae, final List<PictureString> selectImageIds, String isGroupSend, List<GroupInfo.GroupInfoBean> groupInfoBeans) {
        // Only onSuccess and onError act; the other callbacks are left empty.
        Upload.getInstance(mContext).start(url, filePath, new OkGoListener() {
            @Override
            public void onSuccess(Response<String> response) {
                // The guard keeps the counter from going below zero if more successes arrive than
                // were counted.
                if (mShowPictureListSize > 0) {
                    mShowPictureListSize--;
                }
                // 2、当图片列表中最后一张图片上传成功，就会执行到这里
                if (mShowPictureListSize == 0) {
                    // For a whole-class send, groupInfoBeans is null here, as sendClick received
                    // it.
                    List<String> groupList = GroupUtils.getGroupIdListByGroupList(groupInfoBeans);

                    // 通知服务器已准备好图片（传输字符串数组）（type = 27）
                    FunctionSharePicTchr sharePicTchr = new FunctionSharePicTchr(27, selectImageIds, isGroupSend, groupList);
                    // The restore flag of the message is adjusted using the group-send marker and
                    // the group ids.
                    sharePicTchr.setRestore_flag(GroupUtils.addGroupSendRestoreFlag(sharePicTchr.getRestore_flag(), isGroupSend, groupList));
                    JsonUtils<FunctionSharePicTchr> jsonUtils = new JsonUtils<>();
                    String content = jsonUtils.parse(sharePicTchr);
                    // The same JSON content is passed to the group check and then published on the
                    // "whiteboard_gettopic" topic.
                    GroupUtils.checkIsGroupAndSend(isGroupSend, groupList, content);
                    ServiceUtils.publish(content, "whiteboard_gettopic");

                    // The next dialog gets the mode, the group choice and the full picture list.
                    final SelectPictureListDialog selectPicturesListDialog = new SelectPictureListDialog(mContext, R.style.Dialog_FS, 95, mCode, false, isGroupSend, groupList, selectImageIds);
                    WindowUtils.setDialogFullScreenWindow(selectPicturesListDialog);
                    // Dismissing the next dialog also runs its do_finish.
                    selectPicturesListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            selectPicturesListDialog.do_finish();
                        }
                    });
                    // Every picture in the list, not just the counted ones, has its temp copy
                    // passed to compressedSendBitmap.
                    for (int i = 0; i < mShowPictureList.size(); i++) {
                        String temp_path = Environment.getExternalStorageDirectory() + "/cyvivo/InterAss/temp/" + mShowPictureList.get(i).getPicName();
                        BitmapUtils.compressedSendBitmap(101, temp_path, mContext);
                    }
                    // This dialog is dismissed before the next one is shown.
                    dismiss();
                    selectPicturesListDialog.show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A failed upload waits one second, without blocking the main thread, and retries
                // the same file with no limit.
                // The counter is not decremented on failure, so the final step waits until
                // every thumbnail has been uploaded.
                // 失败重传方法
                new Handler(Looper.getMainLooper()).postDelayed(
                        () -> uploadThumbNail(url, filePath, picNmae, selectImageIds, isGroupSend, groupInfoBeans), 1000);
            }

            @Override
            public String convertResponse(okhttp3.Response response) throws Throwable {
                // Returns null and leaves the response unconverted.
                return null;
            }

            @Override
            public void downloadProgress(Progress progress) {
            }

            @Override
            public void onCacheSuccess(Response<String> response) {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
            }

            @Override
            public void uploadProgress(Progress progress) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Closing is not immediate: a confirmation dialog is built on each back press, with a
        // transparent background and the window type from GlobalConfig.
        mConfirmDialog = new BaseDialog(mContext, R.style.InteractiveModeDialog, -2);
        mConfirmDialog.setContentView(R.layout.dialog_alert);
        mConfirmDialog.setCanceledOnTouchOutside(false);
        Window window = mConfirmDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setType(GlobalConfig.DIALOG_WINDOW_TYPE);
        mConfirmDialog.show();
        TextView tv = window.findViewById(R.id.tv_alert);
        tv.setText(R.string.dv_exit);

        Button btnConfirm = (Button) window.findViewById(R.id.btn_confirm);
        btnConfirm.setText(R.string.dv_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While interaction is offline, confirming does nothing and the confirmation stays
                // open.
                if (!InteractUtils.isInteractOnline(mContext)) {
                    return;
                }
                // 当前界面消失
                dismiss();
                mConfirmDialog.dismiss();
            }
        });

        Button btnCancel = (Button) window.findViewById(R.id.btn_cancel);
        btnCancel.setText(R.string.dv_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes only the confirmation and leaves this dialog open.
                mConfirmDialog.dismiss();
            }
        });
    }

    /**
     * Unregisters and finishes the adapter, closes the group and confirmation dialogs if they are
     * showing, clears the static flag and resets the adapter's static sLength to 0.
     */
    public void doFinish() {
        if (mShowPictureListAdapter != null) {
            mShowPictureListAdapter.unRegister();
            mShowPictureListAdapter.do_finish();
        }

        // 若选择分组下发对话框显示，关闭对话框
        if (groupSendDialog != null && groupSendDialog.isShowing()) {
            groupSendDialog.dismiss();
        }

        sIsShowingPictureListDialog = false;
        ShowPictureListAdapter.sLength = 0;
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
    }
}
