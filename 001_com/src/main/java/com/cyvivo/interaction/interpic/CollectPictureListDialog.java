/*
 * A dialog that shows a grid of collected pictures and, on send, shares them as thumbnails. For
 * each picture, the send button writes a JPEG thumbnail to a folder on external storage and
 * uploads it. The shared counter mCollectListSize counts the uploads still pending, and each
 * success lowers it by one. When the counter reaches zero, the dialog publishes the picture
 * request and share messages, cleans up through doFinish, dismisses itself and clears the
 * background service's send flag. The dialog registers with EventBus in onCreate and unregisters
 * in doFinish, and auto-test events received meanwhile can click a grid cell or the send button.
 */
package com.cyvivo.interaction.interpic;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldetro.base.suzhou.MMKVUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.adapter.CollectPictureListAdapter;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.http.OkGoListener;
import com.cyvivo.interaction.http.Upload;
import com.cyvivo.interaction.model.FunctionAutoTestCmd;
import com.cyvivo.interaction.model.FunctionInteractPicRequest;
import com.cyvivo.interaction.model.FunctionSharePicStu;
import com.cyvivo.interaction.model.PictureBitmap;
import com.cyvivo.interaction.model.PictureString;
import com.cyvivo.interaction.service.BackgroundService;
import com.cyvivo.interaction.ui.BaseDialog;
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

public class CollectPictureListDialog extends BaseDialog {

    private Context mContext;
    /**
     * Handed to the adapter in onCreate, and read again both by the send loop and by the final
     * publish once the uploads finish.
     */
    private List<PictureBitmap> mCollectPictureList = new ArrayList<>();
    private CollectPictureListAdapter mCollectPictureListAdapter = null;
    private TextView mCollectPictureListTitle = null;
    private GridView mGvCollectPictureList = null;
    private TextView mSendButton = null;
    private View mViewLine = null;

    /**
     * Number of thumbnail uploads that have not yet succeeded. Each send resets it to the list
     * size, and each upload success lowers it; the messages are published only when it reaches 0.
     */
    private int mCollectListSize;

    public CollectPictureListDialog(Context context, int styles) {
        super(context, styles);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_picture_list);
        // The check stops a second registration, which EventBus would reject if onCreate ran again
        // for this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mGvCollectPictureList = (GridView) findViewById(R.id.showPictureList);

        mCollectPictureListAdapter = new CollectPictureListAdapter(mContext, 0, mCollectPictureList, this);
        mGvCollectPictureList.setAdapter(mCollectPictureListAdapter);

        mCollectPictureListTitle = (TextView) findViewById(R.id.showPictureListTitle);
        mCollectPictureListTitle.setText(R.string.collectPictureListDialog_title);
        mViewLine = findViewById(R.id.view_line);
        mViewLine.setVisibility(View.VISIBLE);

        mSendButton = (TextView) findViewById(R.id.all_send);
        mSendButton.setText(mContext.getString(R.string.send_button));
        mSendButton.setVisibility(View.VISIBLE);
        mSendButton.setOnClickListener(new OnSameRepeatClickListener() {
            @Override
            public void onSameRepeatClick(View v) {
                // When offline, the click does nothing and the button stays enabled.
                if (!InteractUtils.isInteractOnline(mContext)) {
                    return;
                }
                // The button stays disabled while uploads are pending, so a second send cannot
                // reset the countdown. Only an empty list or a failed thumbnail write enables it
                // again.
                mSendButton.setEnabled(false);
                // Example: with 3 pictures the counter starts at 3 and each successful upload
                // takes it to 2, then 1, then 0, which triggers the publish.
                mCollectListSize = mCollectPictureList.size();
                if (mCollectListSize == 0) {
                    mSendButton.setEnabled(true);
                    new DialogToastUtil();
                    DialogToastUtil.showDialogToast(mContext, R.string.showpicturelistDialog_atlist_add1);
                } else {
                    String thumbNailFolderPath = "";
                    for (int i = 0; i < mCollectListSize; i++) {
                        Bitmap collectPictureBitmap = mCollectPictureList.get(i).getBitmap();
                        // Every picture uses the same folder, and each file is named "Thumb_" plus
                        // the picture name, so two pictures with the same name write to the same
                        // file.
                        thumbNailFolderPath = Environment.getExternalStorageDirectory().getPath() + "/cyvivo/InterAss/ThumbNail/";
                        FileUtils.createNoMediumFile(thumbNailFolderPath);

                        saveFile(collectPictureBitmap, thumbNailFolderPath + "Thumb_" + mCollectPictureList.get(i).getPicName());
                    }
                }
            }
        });
    }

    /**
     * Writes the bitmap as a JPEG at quality 50 to the given path, then uploads it. When the write
     * fails, nothing is uploaded and the send button is enabled again so the send can be retried.
     */
    public void saveFile(Bitmap bm, final String fileDir){
        File myCaptureFile = new File(fileDir);
        FileOutputStream bos = null;
        // Set only from compress's return value, so any exception below leaves it false and the
        // save counts as failed.
        boolean saved = false;
        try {
            bos = new FileOutputStream(myCaptureFile);
            saved = bm.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            bos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            JLogUtils.d("添加失败："+fileDir);
        } catch (IOException e) {
            e.printStackTrace();
            JLogUtils.d("添加失败："+fileDir);
        } catch (NullPointerException e) {
            e.printStackTrace();
            JLogUtils.d("添加失败："+fileDir);
        }finally {
            // bos is still null when the file could not be opened, so there is nothing to close.
            if(bos != null) {
                try {
                    bos.close();
                }catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!saved) {
            mSendButton.setEnabled(true);
            return;
        }
        JLogUtils.d("添加成功："+fileDir);
        // The thumbnail goes to the globally configured upload URL, and the same path is kept for
        // retries.
        uploadThumbNail(GlobalConfig.Http.sUploadUrl, fileDir);
    }

    private void uploadThumbNail(final String url, final String filePath) {
        Upload.getInstance(mContext).start(url, filePath, new OkGoListener() {

            @Override
            public String convertResponse(okhttp3.Response response) throws Throwable {
                return null;
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {

            }

            @Override
            public void onSuccess(Response<String> response) {
                // The guard keeps the counter from going below zero if more successes arrive than
                // it expects.
                if(mCollectListSize > 0) {
                    mCollectListSize--;
                    JLogUtils.d("上传缩略图成功，剩余上传数量："+ mCollectListSize);
                }
                if (mCollectListSize == 0) {
                    List<String> gettopicPathList = new ArrayList<>();
                    List<PictureString> sendtopicInfo = new ArrayList<>();

                    String userName = GlobalConfig.sApplication.getStudent().getUser();
                    String useRealName = GlobalConfig.sApplication.getStudent().getName();

                    // Each picture yields one share entry with its id, thumbnail name and original
                    // name, plus one plain name for the request. For example, "a.jpg" gives
                    // ("Thumb_a.jpg", "a.jpg") and "a.jpg". Both lists keep the order of the grid
                    // list.
                    for (int i = 0; i < mCollectPictureList.size(); i++) {
                        int pictureId = mCollectPictureList.get(i).getPicture_id();
                        String pictureName = mCollectPictureList.get(i).getPicName();
                        sendtopicInfo.add(new PictureString(pictureId, "Thumb_" + pictureName, pictureName));
                        gettopicPathList.add(pictureName);
                    }

                    final FunctionInteractPicRequest functionInteractPicRequest = new FunctionInteractPicRequest(userName, 1, gettopicPathList);
                    // The picture request, built from the user name and the picture names, goes
                    // out on the whiteboard_gettopic topic only.
                    ServiceUtils.publish(new JsonUtils().parse(functionInteractPicRequest), "whiteboard_gettopic");

                    final String baseUserId = MMKVUtils.getUserInfo().getBaseUserId();
                    // The recipients are the teacher plus the sender itself; for user "s01" the
                    // target is "teacher,s01".
                    String target = "teacher," + userName;

                    final FunctionSharePicStu functionSharePicStu = new FunctionSharePicStu(28, userName, useRealName, sendtopicInfo, target, userName, baseUserId);
                    // The share message is serialized once, and the same string is published on
                    // both the send and the get topics.
                    String sharePicString = new JsonUtils<FunctionSharePicStu>().parse(functionSharePicStu);

                    ServiceUtils.publish(sharePicString, "whiteboard_sendtopic");
                    ServiceUtils.publish(sharePicString, "whiteboard_gettopic");
                    // doFinish runs before dismiss, so the adapter is finished and the dialog
                    // leaves EventBus before the window closes.
                    doFinish();
                    dismiss();

                    // After one successful share, the background service's flag is set to false.
                    BackgroundService.sStuCanSendPicToTchr = false;
                }
            }

            @Override
            public void onCacheSuccess(Response<String> response) {

            }

            @Override
            public void onError(Response<String> response) {
                // On failure, waits one second, without blocking the main thread, and uploads the
                // same file again. The countdown is left unchanged until a success.
                new Handler(Looper.getMainLooper()).postDelayed(() -> uploadThumbNail(url, filePath), 1000);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void uploadProgress(Progress progress) {

            }

            @Override
            public void downloadProgress(Progress progress) {

            }
        });

    }

    public void doFinish() {
        // Both the adapter's own cleanup and the EventBus unregister happen here. The unregister
        // is guarded by a registration check.
        mCollectPictureListAdapter.do_finish();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onBackPressed() {
    }


    public CollectPictureListAdapter getAdapter() {
        return this.mCollectPictureListAdapter;
    }

    ////自动测试方法区////

    public void onEventMainThread(FunctionAutoTestCmd functionAutoTestCmd) {
        try {
            // Auto-test commands act only when auto debugging is on. Command 100 clicks the first
            // inner view of the first grid cell, and command 107 clicks the send button through
            // its normal listener. A missing cell or an unexpected layout type throws, and the
            // exception is caught and printed.
            if (GlobalConfig.sIsAutoDebug) {
                if (functionAutoTestCmd.getCmd() == 100) {
                    LinearLayout collect_curlayout = (LinearLayout) mGvCollectPictureList.getChildAt(0);
                    RelativeLayout click_curlayout = (RelativeLayout) collect_curlayout.getChildAt(0);
                    click_curlayout.getChildAt(0).performClick();
                } else if (functionAutoTestCmd.getCmd() == 107) {
                    mSendButton.performClick();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
