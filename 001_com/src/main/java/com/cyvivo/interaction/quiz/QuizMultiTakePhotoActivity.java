/*
 * Opens the camera for one subject-question photo and finishes as soon as the result is handled.
 * The shot is written to a UUID-named file in a temp folder, then it is either handed to
 * UploadSubjectQuestionUtils.compress with the answer picture id or a FunctionQuizMultiTakePhoto
 * event is posted to report that no photo was sent. EventBus events from the class session can
 * close it early. GlobalConfig.sSubjectTakePhoto is 1 while it runs, and mIsStopService decides in
 * onDestroy whether the background service is stopped: doFinish clears it, so only a destroy that
 * did not pass through doFinish stops the service.
 */
package com.cyvivo.interaction.quiz;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.peldetro.base.utils.ToastUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.model.FunctionCloseUploadPicDialog;
import com.cyvivo.interaction.model.FunctionEndCommonAnswer;
import com.cyvivo.interaction.model.FunctionQuizMultiTakePhoto;
import com.cyvivo.interaction.model.InternalEvent;
import com.cyvivo.interaction.model.PictureString;
import com.cyvivo.interaction.model.TeacherNoticeStudent;
import com.cyvivo.interaction.util.FileUtils;
import com.cyvivo.interaction.util.InteractUtils;
import com.cyvivo.interaction.util.ServiceUtils;
import com.cyvivo.interaction.util.TextUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

import net.sourceforge.opencamera.OpenCameraMainActivity;

public class QuizMultiTakePhotoActivity extends Activity {
    private String mFilename = "";
    private File mCameraFile = null;
    private String mPicName = "";
    private String mStringPic = "";
    /**
     * Photos land here; the folder is created through FileUtils.createNoMediumFile before each
     * capture.
     */
    private String mTempPath = Environment.getExternalStorageDirectory() + "/cyvivo/InterAss/temp/";
    /**
     * Stays true unless doFinish runs; onDestroy stops the service only while it is true.
     */
    private boolean mIsStopService = true;
    /**
     * Set when InternalEvent code 31 closes the activity, which keeps sSubjectTakePhoto from being
     * reset in onDestroy.
     */
    private boolean mIsRecon = false;
    private int mAnsPictureId = 1;
    private int mType = 0;
    private PictureString mPicture = new PictureString();
    /**
     * Static hand-off of the answer picture id, written when InternalEvent code 31 closes the
     * activity.
     */
    public static int sOfflineAnsPictureId = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Picture id from the launching intent, defaulting to 1.
        mAnsPictureId = getIntent().getIntExtra("mAnsPictureId", 1);
        FileUtils.createNoMediumFile(mTempPath);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mIsStopService = true;
        startCamera();
        // The flag stays 1 until onDestroy resets it, unless the InternalEvent 31 path ran.
        GlobalConfig.sSubjectTakePhoto = 1;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new launch reuses this instance: it rereads the picture id and starts another capture
        // without registering on EventBus again.
        mAnsPictureId = intent.getIntExtra("mAnsPictureId", 1);
        FileUtils.createNoMediumFile(mTempPath);
        mIsStopService = true;
        startCamera();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {
            case 1:
                // When the global commit flag is off nothing is posted, yet the activity still
                // finishes below.
                if (GlobalConfig.S_CAN_COMMIT_SUBJECT_PHOTO)
                    if (resultCode == RESULT_OK) {//合理压缩
                        // Offline, the shot is not uploaded and the same all-false event as a
                        // cancel is posted; online, the file is compressed and uploaded for
                        // mAnsPictureId.
                        if (!InteractUtils.isInteractOnline(getApplicationContext())) {
                            FunctionQuizMultiTakePhoto functionQuizMultiTakePhoto = new FunctionQuizMultiTakePhoto(false, false, false);
                            EventBus.getDefault().post(functionQuizMultiTakePhoto);
                        } else
                            UploadSubjectQuestionUtils.compress(this, mFilename, mAnsPictureId, 1, new TakeOnUploadOrBindListener());
                    } else if (resultCode == RESULT_CANCELED) {
                        FunctionQuizMultiTakePhoto functionQuizMultiTakePhoto = new FunctionQuizMultiTakePhoto(false, false, false);
                        EventBus.getDefault().post(functionQuizMultiTakePhoto);
                    } else {
                        // Any result code other than OK or CANCELED also shows a retry toast.
                        ToastUtils.showErrorToast(getString(R.string.camera_again));
                        FunctionQuizMultiTakePhoto functionQuizMultiTakePhoto = new FunctionQuizMultiTakePhoto(false, false, false);
                        EventBus.getDefault().post(functionQuizMultiTakePhoto);
                    }
                break;
            default:
                break;
        }

        // Every result, for any request code, ends the activity through doFinish, so the service
        // is left running.
        doFinish();
    }

    private void startCamera() {
        Intent cameraIntent = new Intent(this, OpenCameraMainActivity.class);
        // A fresh UUID name per capture keeps shots from overwriting each other; the file URI goes
        // in EXTRA_OUTPUT for the camera to write into.
        mPicName = TextUtils.getUUID() + ".jpg";
        mFilename = mTempPath + mPicName;
        mCameraFile = new File(mFilename);
        cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
        cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            startActivityForResult(cameraIntent, 1);
        } catch (ActivityNotFoundException anf) {
            // If the camera activity cannot start, only a toast is shown and this activity stays
            // open.
            ToastUtils.showErrorToast(getString(R.string.start_camera));
        }
    }

    public void onEventMainThread(TeacherNoticeStudent teacherNoticeStudent) {
        // Teacher states 5 and 6 both close the activity through doFinish.
        if (teacherNoticeStudent.getOPR_STATE() == 5) {
            doFinish();
        }
        if (teacherNoticeStudent.getOPR_STATE() == 6) {
            doFinish();
        }
    }

    public void onEventMainThread(InternalEvent internalEvent) {
        // Code 31 saves the picture id in the static field, closes the camera screen if it is open
        // and finishes, marking the exit so onDestroy keeps sSubjectTakePhoto set.
        if (internalEvent.getCode() == 31) {
            mIsRecon = true;
            sOfflineAnsPictureId = mAnsPictureId;
            if (OpenCameraMainActivity.instance != null) {
                OpenCameraMainActivity.instance.finish();
            }
            doFinish();
        }
    }

    private static class TakeOnUploadOrBindListener implements UploadSubjectQuestionUtils.OnUploadOrBindListener {

        @Override
        public void onBindError() {

        }

        @Override
        public void onUploadError() {
        }

        @Override
        public void onSuccess() {

        }
    }

    /**
     * Closing the upload dialog is reported through the same all-false event.
     */
    public void onEventMainThread(FunctionCloseUploadPicDialog functionCloseUploadPicDialog) {
        FunctionQuizMultiTakePhoto functionQuizMultiTakePhoto = new FunctionQuizMultiTakePhoto(false, false, false);
        EventBus.getDefault().post(functionQuizMultiTakePhoto);
    }


    public void onEventMainThread(FunctionEndCommonAnswer functionEndCommonAnswer) {
        // Common type 5 closes the camera and posts the event with its second flag true, unlike
        // the other paths, which post all false.
        if (functionEndCommonAnswer.getCommon_type() == 5) {
            if (OpenCameraMainActivity.instance != null) {
                OpenCameraMainActivity.instance.finish();
            }
            FunctionQuizMultiTakePhoto functionQuizMultiTakePhoto = new FunctionQuizMultiTakePhoto(false, true, false);
            EventBus.getDefault().post(functionQuizMultiTakePhoto);
        }
    }


    private void unRegister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 结束当前界面
     */
    private void doFinish() {
        // Clearing the flag before finish tells onDestroy not to stop the service.
        mIsStopService = false;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!mIsRecon) {
            GlobalConfig.sSubjectTakePhoto = 0;
        }
        unRegister();
        // The flag is still true here only if the activity was destroyed without doFinish, and
        // then the service is stopped.
        if (mIsStopService) {
            ServiceUtils.stop(getApplicationContext());
        }
    }
}
