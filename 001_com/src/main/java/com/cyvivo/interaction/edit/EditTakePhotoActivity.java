/*
 * Launches a camera screen to take one photo into a temp folder, then turns the photo into a JPEG
 * thumbnail at quality 50 and reports the outcome as a FunctionEditTakePhoto event on EventBus.
 * When mType is 2 or 3 the share message is published at once; for other types the thumbnail is
 * first uploaded, retried until it succeeds, and only then are the picture request and share
 * messages published. Each attempt gets a new UUID file name from startCamera, and
 * onActivityResult reads that name back. Teacher and internal events received while the screen is
 * open can close it. onDestroy stops the background service only when the screen was closed some
 * way other than doFinish.
 */
package com.cyvivo.interaction.edit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.peldetro.base.suzhou.MMKVUtils;
import com.peldetro.base.utils.ToastUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.http.OkGoListener;
import com.cyvivo.interaction.http.Upload;
import com.cyvivo.interaction.model.FunctionCloseUploadPicDialog;
import com.cyvivo.interaction.model.FunctionEditTakePhoto;
import com.cyvivo.interaction.model.FunctionEndCommonAnswer;
import com.cyvivo.interaction.model.FunctionExplainPicTchr;
import com.cyvivo.interaction.model.FunctionInteractPicRequest;
import com.cyvivo.interaction.model.FunctionSharePicStu;
import com.cyvivo.interaction.model.InternalEvent;
import com.cyvivo.interaction.model.NotificationLoginTchr;
import com.cyvivo.interaction.model.PictureString;
import com.cyvivo.interaction.model.TeacherNoticeStudent;
import com.cyvivo.interaction.service.BackgroundService;
import com.cyvivo.interaction.util.BitmapUtils;
import com.cyvivo.interaction.util.FileUtils;
import com.cyvivo.interaction.util.InteractUtils;
import com.cyvivo.interaction.util.JLogUtils;
import com.cyvivo.interaction.util.JsonUtils;
import com.cyvivo.interaction.util.ServiceUtils;
import com.cyvivo.interaction.util.TextUtils;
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

import net.sourceforge.opencamera.OpenCameraMainActivity;

/*
 * 从编辑窗口拍照
 */
public class EditTakePhotoActivity extends Activity {
    /**
     * Full path of the file the camera writes to, rebuilt by each startCamera call; it is the
     * thumbnail source and the path sent in the mType 2/3 success event.
     */
    private String mFilename = "";
    private File mCameraFile = null;
    /**
     * UUID-based name such as "<uuid>.jpg"; the thumbnail is stored and shared as "Thumb_" plus
     * this name.
     */
    private String mPicName = "";
    private String mStringPic = "";
    /**
     * Starts empty and is replaced in onActivityResult before saveFile, so share messages carry
     * the answer id, thumbnail name and original name.
     */
    private PictureString mPicture;
    private String mTempPath = Environment.getExternalStorageDirectory() + "/cyvivo/InterAss/temp/";
    //为离线做的
    public static int sOfflineAnsPictureId = 1;
    /**
     * Set to true on every launch and cleared only by doFinish, so onDestroy stops the service
     * only when the screen ends by another route.
     */
    private boolean mIsStopService = true;
    /**
     * Set by the code-31 internal event so onDestroy leaves GlobalConfig.sEditTakePhoto at 1.
     */
    private boolean mIsRecon = false;
    private int mAnsPictureId = 1;
    /**
     * Chooses thumbnail size and whether the thumbnail is uploaded (types other than 2 and 3) or
     * the share is published directly.
     */
    private int mType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPicture = new PictureString();
        Intent intent = getIntent();
        // Both extras fall back to 1 when absent, so a missing mType takes the upload path.
        mAnsPictureId = intent.getIntExtra("mAnsPictureId", 1);
        mType = intent.getIntExtra("mType", 1);
        FileUtils.createNoMediumFile(mTempPath);
        // EventBus rejects a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mIsStopService = true;
        startCamera();
        // Stays 1 while this screen is alive; onDestroy resets it to 0 unless the offline event
        // has fired.
        GlobalConfig.sEditTakePhoto = 1;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads the extras and relaunches the camera, which replaces mPicName and mFilename, so
        // any later result refers to the newest capture.
        mAnsPictureId = intent.getIntExtra("mAnsPictureId", 1);
        mType = intent.getIntExtra("mType", 1);
        FileUtils.createNoMediumFile(mTempPath);
        mIsStopService = true;
        startCamera();
    }

    /**
     * Requested bounds are 768x576 for types 2 and 3 and 256x192 otherwise; the returned bitmap
     * may be null, which saveFile treats as a failure.
     */
    protected Bitmap photographFromIntent() {
        int reqWidth, reqHeight;
        if (mType == 2 || mType == 3) {
            reqWidth = 768;
            reqHeight = 576;
        } else {
            reqWidth = 256;
            reqHeight = 192;
        }
        Bitmap mBitmap = BitmapUtils.getSmallBitmap(mFilename, reqWidth, reqHeight);
        return mBitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Request code 1 matches startCamera; any other code, or a false flag, skips straight to
        // doFinish.
        if (requestCode == 1 && BackgroundService.sShouldGoBackToEditDialog) {// 判断请求码
            // -1 is Activity.RESULT_OK.
            if (resultCode == -1) {// 判断结果码明确后续程序

                // When offline, a failure event is posted and nothing is saved or sent.
                if (!InteractUtils.isInteractOnline(getApplicationContext())) {//断网
                    FunctionEditTakePhoto functionEditTakePhoto = new FunctionEditTakePhoto(false, false);
                    EventBus.getDefault().post(functionEditTakePhoto);
                } else {
                    Bitmap smallBitmap = photographFromIntent();
                    mStringPic = "Thumb_" + mPicName;
                    mPicture = new PictureString(mAnsPictureId, mStringPic, mPicName);
                    //用于保存缩略图的部分
                    String thumbPath = Environment.getExternalStorageDirectory().getPath() + "/cyvivo/InterAss/ThumbNail/";
                    FileUtils.createNoMediumFile(thumbPath);
                    saveFile(smallBitmap, thumbPath + "Thumb_" + mPicName, mPicName);
                }
            } else if (resultCode == 0) {
                FunctionEditTakePhoto functionEditTakePhoto = new FunctionEditTakePhoto(false, false);
                EventBus.getDefault().post(functionEditTakePhoto);
            } else {
                ToastUtils.showErrorToast(getString(R.string.camera_again));
                FunctionEditTakePhoto functionEditTakePhoto = new FunctionEditTakePhoto(false, false);
                EventBus.getDefault().post(functionEditTakePhoto);
            }
        }
        // The screen finishes after every result, so each launch yields at most one photo.
        doFinish();
    }

    /*
     * 保存文件
     */
    public void saveFile(Bitmap bm, String filePath, String picNmae) {
        // Any write failure posts a failure event and returns before any upload or publish.
        File saveFile = new File(filePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(saveFile);
            bm.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            JLogUtils.d("添加失败：" + filePath);
            EventBus.getDefault().post(new FunctionEditTakePhoto(false, false));
            return;
        } catch (IOException e) {
            e.printStackTrace();
            JLogUtils.d("添加失败：" + filePath);
            EventBus.getDefault().post(new FunctionEditTakePhoto(false, false));
            return;
        } catch (NullPointerException e) {
            e.printStackTrace();
            JLogUtils.d("添加失败：" + filePath);
            FunctionEditTakePhoto functionEditTakePhoto = new FunctionEditTakePhoto(false, false);
            EventBus.getDefault().post(functionEditTakePhoto);
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Inside finally, so this success line is logged after a failed write too. The upload
            // or publish below runs only when the write succeeded.
            JLogUtils.d("添加成功：" + filePath);
        }
        // Types other than 2 and 3 must upload the thumbnail first; the success event then comes
        // from startUploadPic.
        if (mType != 2 && mType != 3) {
            final String sUrl = GlobalConfig.Http.sUploadUrl;
            final String filePathThumbnail = filePath;
            uploadThumbNail(sUrl, filePathThumbnail);

        } else {
            //从本地获取用户信息
            String studentUser = GlobalConfig.sApplication.getStudent().getUser();
            String studentName = GlobalConfig.sApplication.getStudent().getName();
            String user = MMKVUtils.getUserInfo().getBaseUserId();
            // Target string is "teacher," followed by the student's user id.
            String targetInfo = "teacher," + studentUser;
            //向老师发送一个json串
            FunctionSharePicStu functionSharePicStu = new FunctionSharePicStu(28, studentUser, studentName, mPicture, targetInfo,
                    studentUser, user);
            JsonUtils jsonUtils = new JsonUtils();
            String json = jsonUtils.parse(functionSharePicStu);
            ServiceUtils.publish(json, "whiteboard_gettopic");

            // For types 2 and 3 the success event carries the full-size photo path, not the
            // thumbnail path.
            FunctionEditTakePhoto functionEditTakePhoto = new FunctionEditTakePhoto(true, false, mFilename);
            EventBus.getDefault().post(functionEditTakePhoto);
            // Type 3 also hands the full-size temp photo to compressedSendBitmap.
            if (mType == 3)
                BitmapUtils.compressedSendBitmap(103
                        , mTempPath + mPicName, getApplicationContext());
        }

    }

    /**
     * 上传图片的缩略图，失败时一秒后重试
     *
     * @param sUrl             上传图片缩略图的URL
     * @param filePathThumbnail 图片缩略图的本地路径
     */
    private void uploadThumbNail(final String sUrl, final String filePathThumbnail) {
        // Uploads the thumbnail file at the given URL and hands control to startUploadPic once the
        // upload succeeds.
        Upload.getInstance(EditTakePhotoActivity.this).start(sUrl, filePathThumbnail, new OkGoListener() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {

            }

            @Override
            public void onSuccess(Response<String> response) {

                // The only route to the picture request and share messages for types other than 2
                // and 3.
                startUploadPic();

            }

            @Override
            public void onCacheSuccess(Response<String> response) {

            }

            @Override
            public void uploadProgress(Progress progress) {

            }

            @Override
            public void downloadProgress(Progress progress) {

            }

            @Override
            public void onError(Response<String> response) {
                // Retries with the same arguments, one second apart without blocking the main
                // thread, and with no limit. startUploadPic() runs only after a success.
                new Handler(Looper.getMainLooper()).postDelayed(() -> uploadThumbNail(sUrl, filePathThumbnail), 1000L);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public String convertResponse(okhttp3.Response response) throws Throwable {
                return null;
            }

        });
    }

    /*
     * 启动相机
     */
    private void startCamera() {
        // Opens the bundled camera activity with an explicit output file, so the photo lands at
        // mFilename instead of coming back in the result intent.
        Intent intent = new Intent(EditTakePhotoActivity.this, OpenCameraMainActivity.class);
        // A fresh UUID on every launch keeps photos and thumbnails from overwriting each other.
        mPicName = TextUtils.getUUID() + ".jpg";
        mFilename = mTempPath + mPicName;
        mCameraFile = new File(mFilename);
        Uri imgUri = Uri.fromFile(mCameraFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // Request code 1 is what onActivityResult checks for.
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            // On failure only a toast is shown; the screen stays open.
            ToastUtils.showErrorToast(getString(R.string.start_camera));
        }
    }

    /*
     * 添加图片成功之后执行
     */
    private void startUploadPic() {
        //获取学生简单信息
        String studentUser = GlobalConfig.sApplication.getStudent().getUser();
        String studentName = GlobalConfig.sApplication.getStudent().getName();
        String user = MMKVUtils.getUserInfo().getBaseUserId();
        //发送学生图片列表
        List<String> picSendList = new ArrayList<>();
        // The request lists just the current photo's original file name.
        picSendList.add(this.mPicName);
        interactPicRequest(studentUser, picSendList);
        //向老师发送一个json串
        String targetInfo = "teacher," + studentUser;
        FunctionSharePicStu functionSharePicStu = new FunctionSharePicStu(28, studentUser, studentName, mPicture, targetInfo,
                studentUser, user);
        JsonUtils jsonUtils = new JsonUtils();
        String json = jsonUtils.parse(functionSharePicStu);
        // The same share JSON goes to both topics; the request above went only to the gettopic.
        ServiceUtils.publish(json, "whiteboard_sendtopic");
        //向老师发送一个json串
        ServiceUtils.publish(json, "whiteboard_gettopic");

        //添加图片成功之后执行
        FunctionEditTakePhoto functionEditTakePhoto = new FunctionEditTakePhoto(true, false);
        // Success is reported only after the upload has succeeded and the messages have been
        // published.
        EventBus.getDefault().post(functionEditTakePhoto);
    }

    /*
     * 发送一个平板请求
     */
    private void interactPicRequest(String studentUser, List<String> picSendList) {
        // Wraps the student id, the fixed value 1 and the name list, then publishes the result to
        // the gettopic.
        FunctionInteractPicRequest functionInteractPicRequest = new
                FunctionInteractPicRequest(studentUser, 1, picSendList);
        JsonUtils jsonUtils = new JsonUtils();
        String json = jsonUtils.parse(functionInteractPicRequest);
        ServiceUtils.publish(json, "whiteboard_gettopic");
    }


    /*
     * 老师讲解之后，消失窗口
     */
    public void onEventMainThread(FunctionExplainPicTchr functionExplainPicTchr) {
        doFinish();
    }

    /*
     * 老师通知学生时，窗口消失
     */
    public void onEventMainThread(TeacherNoticeStudent teacherNoticeStudent) {
        // Operation states 5 and 6 both close the screen; other states are ignored.
        if (teacherNoticeStudent.getOPR_STATE() == 5) {
            doFinish();
        }
        if (teacherNoticeStudent.getOPR_STATE() == 6) {
            doFinish();
        }

    }

    /**
     * Received but ignored.
     */
    public void onEventMainThread(NotificationLoginTchr callEvent) {
    }

    /**
     * 为离线做的
     */
    public void onEventMainThread(InternalEvent event) {
        // Code 31 closes the camera and this screen, marks mIsRecon and keeps the answer id in the
        // static field for later use.
        if (event.getCode() == 31) {
            mIsRecon = true;
            // Static so the id outlives this instance.
            sOfflineAnsPictureId = mAnsPictureId;
            if (OpenCameraMainActivity.instance != null) {
                OpenCameraMainActivity.instance.finish();
            }
            doFinish();
        }
    }

    /**
     * 取消
     */
    public void onEventMainThread(FunctionCloseUploadPicDialog functionCloseUploadPicDialog) {
        // Reports a cancel but leaves the screen open.
        FunctionEditTakePhoto functionEditTakePhoto = new FunctionEditTakePhoto(false, false);
        EventBus.getDefault().post(functionEditTakePhoto);
    }

    public void onEventMainThread(FunctionEndCommonAnswer functionEndCommonAnswer) {
        // Common type 4 closes the camera and posts an event whose second flag is true; this is
        // the only place that flag is set.
        if (functionEndCommonAnswer.getCommon_type() == 4) {
            if (OpenCameraMainActivity.instance != null) {
                OpenCameraMainActivity.instance.finish();
            }
            FunctionEditTakePhoto functionEditTakePhoto = new FunctionEditTakePhoto(false,true);
            EventBus.getDefault().post(functionEditTakePhoto);
        }
    }
    /*
     * 取消订阅
     */
    private void unRegister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    private void doFinish() {
        // Clearing the flag first keeps onDestroy from stopping the service after a normal close.
        mIsStopService = false;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first; unregistering here stops events from reaching a destroyed
        // screen.
        if (!mIsRecon) {
            GlobalConfig.sEditTakePhoto = 0;
        }
        unRegister();
        if (mIsStopService) {
            ServiceUtils.stop(getApplicationContext());
        }
    }
}
