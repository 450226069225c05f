/*
 * Lets a student choose pictures to send to the teacher. On create and on each new intent it opens
 * the image picker with request code 2, and onActivityResult handles what comes back. Chosen
 * images are copied under UUID names into a temp folder on external storage and shrunk to
 * thumbnails. They are wrapped in AddPictureModel objects and posted over EventBus as an
 * AddPictureModelsWithState, and then the activity finishes. Teacher notices with state 5 or 6 and
 * internal event 31 close the picker and camera screens and finish too. onDestroy reads
 * mIsStopService, mIsCommon and mIsRecon to decide whether to stop the service, send a push stop
 * and reset the selection mode.
 */
package com.cyvivo.interaction.interpic;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.peldetro.base.utils.ToastUtils;
import com.cyvivo.filepicker.FilePickerApi;
import com.cyvivo.filepicker.filter.entity.ImageFile;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.adapter.CollectPictureListAdapter;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.model.AddPictureModel;
import com.cyvivo.interaction.model.AddPictureModelsWithState;
import com.cyvivo.interaction.model.FunctionExplainPicTchr;
import com.cyvivo.interaction.model.InternalEvent;
import com.cyvivo.interaction.model.NotificationLoginTchr;
import com.cyvivo.interaction.model.TeacherNoticeStudent;
import com.cyvivo.interaction.service.BackgroundService;
import com.cyvivo.interaction.util.BitmapUtils;
import com.cyvivo.interaction.util.FileUtils;
import com.cyvivo.interaction.util.ServiceUtils;
import com.cyvivo.interaction.util.TextUtils;
import com.cyvivo.pushscreen.model.Config;
import com.cyvivo.pushscreen.util.PushServiceCommands;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.opencamera.OpenCameraMainActivity;

public class StuAddPictureActivity extends Activity {

    /**
     * Full path of the camera picture for request code 1; photographFromIntent reads it and
     * recompresses it.
     */
    private String mFilename = "";
    private File mCameraFile = null;
    /**
     * UUID-plus-.jpg name of the picture handled most recently; it is reassigned for each copied
     * picture and for each camera start.
     */
    private String mPicName = "";

    /**
     * Kept for the life of the instance and not cleared here, so each post carries every model
     * added so far, including those from earlier results.
     */
    private List<AddPictureModel> mAddPictureModels = new ArrayList<AddPictureModel>();
    private AddPictureModelsWithState mAddPictureModelsWithState = new AddPictureModelsWithState();

    private AddPictureModel mAddPictureModel;

    /**
     * Temp folder that receives copied pictures, built from the external storage root when the
     * instance is created.
     */
    private String mTempPath = Environment.getExternalStorageDirectory()
            + "/cyvivo/InterAss/temp/";

    /**
     * When true, onDestroy stops the background service. doFinish clears it, so the service is
     * stopped only when the activity ends without going through doFinish.
     */
    private boolean mIsStopService = true;
    private int mFlag = 1;

    /**
     * When false, onDestroy calls PushServiceCommands.startIntent(Config.STOP). Each handled
     * result and internal event 31 set it to true.
     */
    private boolean mIsCommon = false;
    /**
     * Set only by internal event 31. When true, onDestroy leaves GlobalConfig.sSelectPicMode alone
     * instead of resetting it to 0.
     */
    private boolean mIsRecon = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mFlag = intent.getIntExtra("flag", 1);

        // 创建.nomeida对象 不在相册中显示
        FileUtils.createNoMediumFile(mTempPath);

        // The guard keeps this instance from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mIsStopService = true;

        mIsCommon = false;

        startLibPhoto();
        // Set after the picker is launched; onDestroy resets it to 0 unless event 31 arrived.
        GlobalConfig.sSelectPicMode = 2;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mFlag = intent.getIntExtra("flag", 1);
        // 创建.nomeida对象 不在相册中显示
        FileUtils.createNoMediumFile(mTempPath);
        // A reused instance gets the same flag reset as in onCreate before the picker reopens, but
        // sSelectPicMode is not set again here.
        mIsStopService = true;
        mIsCommon = false;
        startLibPhoto();
    }

    // 拍照是 拿出bitmap
    protected Bitmap photographFromIntent() {
        Bitmap bitmap = null;
        // The 256 x 192 thumbnail is decoded before the file on disk is recompressed, so the
        // thumbnail comes from the uncompressed picture.
        bitmap = BitmapUtils.getSmallBitmap(mFilename, 256, 192);
        BitmapUtils.compressedWriteBitmap(mFilename);
        return bitmap;
    }

    protected void loadImageFromLibIntent(Intent imageReturnedIntent, int resultCode) {
        List<String> imgFilePaths = new ArrayList<>();

        // Expects the picker's ResultPickImage list in the returned intent; the loop needs it to
        // be non-null.
        ArrayList<ImageFile> pickList = imageReturnedIntent.getParcelableArrayListExtra(
                "ResultPickImage");
        for (ImageFile imageFile : pickList) {
            imgFilePaths.add(imageFile.getPath());
        }
        for (int i = 0; i < imgFilePaths.size(); i++) {
            mAddPictureModel = new AddPictureModel();
            Bitmap bitmap = null;
            String path = imgFilePaths.get(i);
            // Each pick gets a fresh UUID name, so copies in the temp folder never overwrite one
            // another.
            mPicName = TextUtils.getUUID() + ".jpg";
            String destFileName = mTempPath + mPicName;
            File src = new File(path);
            // A thumbnail is decoded only when the copy does not return -1. If the copy fails, the
            // model is still added, with a null bitmap and the new name.
            if (FileUtils.copyFile(src, new File(mTempPath), mPicName) != -1) {
                bitmap = BitmapUtils.getSmallBitmap(destFileName, 256, 192);
            }
            mAddPictureModel.setBitmap(bitmap);
            mAddPictureModel.setPicName(mPicName);
            mAddPictureModels.add(mAddPictureModel);
        }
        // The shared state object receives the whole accumulated list together with the result
        // code.
        mAddPictureModelsWithState.setAddPictureModels(mAddPictureModels);
        mAddPictureModelsWithState.setState(resultCode);
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        Bitmap bitmap;
        // Request code 1 is the camera result and 2 is the picker opened by startLibPhoto.
        switch (requestCode) {
            case 1:
                // 从相机回来
                if (BackgroundService.sStuCanSendPicToTchr) {
                    if (resultCode == RESULT_OK) {
                        bitmap = photographFromIntent();
                        mAddPictureModel = new AddPictureModel();
                        mAddPictureModel.setBitmap(bitmap);
                        mAddPictureModel.setPicName(mPicName);
                        mAddPictureModels.add(mAddPictureModel);
                        mAddPictureModelsWithState.setState(resultCode);
                        mAddPictureModelsWithState.setAddPictureModels(mAddPictureModels);
                        EventBus.getDefault().post(mAddPictureModelsWithState);
                        mIsCommon = true;
                    } else if (resultCode == RESULT_CANCELED) {
                        mIsCommon = true;
                    } else {
                        mIsCommon = true;
                        ToastUtils.showErrorToast(getString(R.string.camera_again));
                    }
                }
                break;
            case 2:
                if (BackgroundService.sStuCanSendPicToTchr) {
                    if (resultCode == RESULT_OK) {
                        // 从自定义相册返回
                        loadImageFromLibIntent(imageReturnedIntent, resultCode);

                        EventBus.getDefault().post(mAddPictureModelsWithState);

                        mIsCommon = true;
                    } else if (resultCode == RESULT_CANCELED) {
                        // Cancelling posts a new state object with no model list and the state
                        // -876, rather than the shared object.
                        mIsCommon = true;
                        AddPictureModelsWithState addPictureModelsWithState = new AddPictureModelsWithState();
                        addPictureModelsWithState.setState(-876);
                        EventBus.getDefault().post(addPictureModelsWithState);
                    } else {
                        mIsCommon = true;
                        ToastUtils.showErrorToast(getString(R.string.photo_again));
                    }
                }
                break;
            default:
                break;
        }
        // Every result ends here whatever its code. Going through doFinish also keeps onDestroy
        // from stopping the service.
        doFinish();
    }

    private void startCamera() {
        Intent intent = new Intent(StuAddPictureActivity.this, OpenCameraMainActivity.class);
        mPicName = TextUtils.getUUID() + ".jpg";
        mFilename = mTempPath + mPicName;
        mCameraFile = new File(mFilename);
        Uri uri = Uri.fromFile(mCameraFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // 返回给本Activty处理， 统一处理相机的逻辑
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showErrorToast(getString(R.string.start_camera));
        }
    }

    private void startLibPhoto() {
        try {
            //调用自定义相册控件
            new FilePickerApi.ImageBuilder(StuAddPictureActivity.this)
                    .setMaxSelectNum(3 - CollectPictureListAdapter.sLength)         // 可选图片的数量
                    .setMode(1)                                 // 选择模式
                    .setEnablePreview(true)                     // 是否支持预览
                    .setEnableCrop(false)                        // 是否启用裁剪功能
                    .setCtrl(true)                              // 是否启用选择框的显示
                    .setShow(true)                              // 是否显示已选
                    .setAuto(GlobalConfig.sIsAutoDebug)         // (测试)自动选择图片
                    .start(2);                                  //2：requestCode
        } catch(Exception e){
            // If starting the picker throws, only the toast is shown and the activity stays open.
            ToastUtils.showErrorToast(getString(R.string.start_photo));
        }
    }

    public void onEventMainThread(NotificationLoginTchr notification) {
    }

    /**
     * Finishes without closing the picker or camera screens.
     */
    public void onEventMainThread(FunctionExplainPicTchr functionExplainPicTchr) {
        doFinish();
    }

    public void onEventMainThread(TeacherNoticeStudent teacherNoticeStudent) {
        // States 5 and 6 both close the picker, close the camera if it is open, and finish.
        // mIsCommon is not touched here, so onDestroy sends Config.STOP unless a handled result
        // set it earlier.
        if (teacherNoticeStudent.getOPR_STATE() == 5) {
            FilePickerApi.finishPickImage();
            if(OpenCameraMainActivity.instance != null){
                OpenCameraMainActivity.instance.finish();
            }
            doFinish();
        }

        if (teacherNoticeStudent.getOPR_STATE() == 6) {
            FilePickerApi.finishPickImage();
            if(OpenCameraMainActivity.instance != null){
                OpenCameraMainActivity.instance.finish();
            }
            doFinish();
        }
    }

    public void onEventMainThread(InternalEvent event) {
        // Setting both flags before finishing means onDestroy neither resets the selection mode
        // nor sends the push stop.
        if (event.getCode() == 31) {
            mIsRecon = true;
            mIsCommon = true;
            FilePickerApi.finishPickImage();
            if(OpenCameraMainActivity.instance != null){
                OpenCameraMainActivity.instance.finish();
            }
            doFinish();
        }
    }

    private void unRegister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void doFinish() {
        // Cleared before finish() so that every exit through this method skips the service stop in
        // onDestroy.
        mIsStopService = false;
        finish();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Only event 31 keeps the selection mode. Every other exit resets it to 0 before
        // unregistering and handling the service and push flags.
        if (!mIsRecon) {
            GlobalConfig.sSelectPicMode = 0;
        }
        unRegister();

        if (mIsStopService) {
            ServiceUtils.stop(getApplicationContext());
        }

        if (!mIsCommon) {
            PushServiceCommands.startIntent(Config.STOP);
        }
    }

}
