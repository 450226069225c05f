/*
 * Opens either the app's camera screen or a multi-image picker, turns the result into
 * AddPictureModel entries with 256x192 scaled bitmaps of files in a temp folder, posts them over
 * EventBus, then finishes. The launch runs on create and again on each new intent. A flag of 1 or
 * no flag means camera, and any other value means picker. The same model list and wrapper are
 * reused for every result, so each post carries every picture added since creation. mIsCommon and
 * mIsStopService decide in onDestroy whether a -876 state is posted instead.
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
import com.cyvivo.interaction.adapter.ShowPictureListAdapter;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.model.AddPictureModel;
import com.cyvivo.interaction.model.AddPictureModelsWithState;
import com.cyvivo.interaction.model.InternalEvent;
import com.cyvivo.interaction.util.BitmapUtils;
import com.cyvivo.interaction.util.FileUtils;
import com.cyvivo.interaction.util.TextUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.opencamera.OpenCameraMainActivity;

public class TchrAddPictureActivity extends Activity {


	/**
	 * Only kept to build the file URI handed to the camera as its output target.
	 */
	private File mCameraFile = null;
	private AddPictureModel mAddPictureModel;
	private String mFilename = ""; // full path of the photo taken by the camera
	private String mPicName = "";
	private List<AddPictureModel> mAddPictureModels = new ArrayList<>();
	private AddPictureModelsWithState mAddPictureModelsWithState = new AddPictureModelsWithState();

	/**
	 * Destination of both camera shots and copied picker images, each under a fresh UUID .jpg
	 * name.
	 */
	private String mTempPath = Environment.getExternalStorageDirectory() + "/cyvivo/InterAss/temp/";
	/**
	 * Stays true unless doFinish ran, so a destroy without doFinish never posts the -876 state.
	 */
	private boolean mIsStopService = true;
	private boolean mIsCommon = false;
	/**
	 * Set only by the reconnect event; keeps GlobalConfig.sSelectPicMode from being reset in
	 * onDestroy.
	 */
	private boolean mIsRecon = false;
	private int mFlag = 1;                  // 1: take a photo, otherwise pick from the gallery

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFlag = getIntent().getIntExtra("flag",1);
		FileUtils.createNoMediumFile(mTempPath);
		// The guard stops a second registration if the instance is created again while still
		// registered.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Reset before each launch so that only the coming result decides what onDestroy posts.
		mIsStopService = true;
		mIsCommon = false;
		if (mFlag==1){
			startCamera();
		}else {
			startLibPhoto();
		}
		// Set after the launch call; onNewIntent does not set it again.
		GlobalConfig.sSelectPicMode = 2;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mFlag = intent.getIntExtra("flag",1);
		FileUtils.createNoMediumFile(mTempPath);
		mIsStopService = true;
		mIsCommon = false;
		if (mFlag==1){
			startCamera();
		}else {
			startLibPhoto();
		}
	}

	/**
	 * Loads a scaled-down bitmap of the photo just taken by the camera.
	 */
	protected Bitmap photographFromIntent() {
		Bitmap mBmPhoto = null;
		// Reads the path startCamera chose, so it only finds a picture if the camera wrote to that
		// path.
		mBmPhoto = BitmapUtils.getSmallBitmap(mFilename, 256, 192);
		return mBmPhoto;
	}

	/**
	 * Copies the pictures picked from the gallery into the temp folder and loads scaled-down bitmaps of them.
	 */
	protected void loadImageFromLibIntent(Intent imageReturnedIntent, int resultCode) {
		String filePathTemp;
		List<String> imageFiles = new ArrayList<>();
		ArrayList<ImageFile> imageFileArrayList = imageReturnedIntent.getParcelableArrayListExtra("ResultPickImage");
		for (ImageFile imageFile : imageFileArrayList) {
			imageFiles.add(imageFile.getPath());
		}
		for (int i = 0; i < imageFiles.size(); i++) {
			mAddPictureModel = new AddPictureModel();
			Bitmap bmPhoto = null;
			filePathTemp = imageFiles.get(i);
			// A new UUID name per copy keeps two picks with the same file name from overwriting
			// each other; mPicName ends up holding the last one.
			mPicName = TextUtils.getUUID() + ".jpg";
			String copiedPath = mTempPath + mPicName;
			long errorCode = FileUtils.copyFile(new File(filePathTemp), new File(mTempPath), mPicName);
			// A -1 result leaves the bitmap null, but the model is still added with its name.
			if (errorCode != -1L) {
				bmPhoto = BitmapUtils.getSmallBitmap(copiedPath, 256, 192);
			}
			mAddPictureModel.setBitmap(bmPhoto);
			mAddPictureModel.setPicName(mPicName);
			mAddPictureModels.add(mAddPictureModel);

		}
		mAddPictureModelsWithState.setAddPictureModels(mAddPictureModels);
		mAddPictureModelsWithState.setState(resultCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		switch (requestCode) {
			// Request code 1 matches startCamera, and 2 matches startLibPhoto.
			case 1: // camera
				if (resultCode == Activity.RESULT_OK) {
					Bitmap bitmap = photographFromIntent();
					mAddPictureModel = new AddPictureModel();
					mAddPictureModel.setBitmap(bitmap);
					mAddPictureModel.setPicName(mPicName);
					mAddPictureModels.add(mAddPictureModel);
					mAddPictureModelsWithState.setState(resultCode);
					mAddPictureModelsWithState.setAddPictureModels(mAddPictureModels);
					EventBus.getDefault().post(mAddPictureModelsWithState);
					mIsCommon = true;
				} else if (resultCode == Activity.RESULT_CANCELED) {
					// When the picture list dialog is not showing, mIsCommon stays false, so
					// onDestroy posts the -876 state.
					if (ShowPictureListDialog.sIsShowingPictureListDialog) {
						mIsCommon = true;
					}
				} else {
					mIsCommon = true;
					ToastUtils.showErrorToast(getString(R.string.camera_again));
				}
				break;
			case 2: // gallery
				if (resultCode == Activity.RESULT_OK) {
					loadImageFromLibIntent(imageReturnedIntent, resultCode);
					EventBus.getDefault().post(mAddPictureModelsWithState);
					mIsCommon = true;
				} else if (resultCode == Activity.RESULT_CANCELED) {
					if (ShowPictureListDialog.sIsShowingPictureListDialog) {
						mIsCommon = true;
						// tell the picture list that nothing was added
						AddPictureModelsWithState addPictureModelsWithState = new AddPictureModelsWithState();
						addPictureModelsWithState.setState(-876);
						EventBus.getDefault().post(addPictureModelsWithState);
					}
				} else {
					mIsCommon = true;
					ToastUtils.showErrorToast(getString(R.string.photo_again));
				}
				break;
			default:
				break;
		}
		// Runs for every request code, so any result closes this activity.
		doFinish();
	}

	/**
	 * Starts the camera to take a photo.
	 */
	private void startCamera() {
		Intent intentCamera = new Intent(this, OpenCameraMainActivity.class);
		mPicName = TextUtils.getUUID() + ".jpg";
		mFilename = mTempPath + mPicName;
		mCameraFile = new File(mFilename);
		Uri mUri = Uri.fromFile(mCameraFile);

		// The explicit camera activity gets the capture action and a file URI to write the photo
		// to.
		intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
		intentCamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			startActivityForResult(intentCamera, 1);
		} catch (ActivityNotFoundException actNotFoundExp) {
			ToastUtils.showErrorToast(getString(R.string.start_camera));
		}
	}

	/**
	 * Opens the gallery picker.
	 */
	private void startLibPhoto() {
		try {
			new FilePickerApi.ImageBuilder(this)
					.setMaxSelectNum(5 - ShowPictureListAdapter.sLength)
					.setMode(1)
					.setEnablePreview(true)
					.setShow(true)
					.setCtrl(true)
					.setEnableCrop(false).start(2);
		} catch (Exception e) {
			ToastUtils.showErrorToast(getString(R.string.start_photo));
		}
	}

	/**
	 * On code 31, closes the picker, the camera screen if open, and this activity. mIsCommon
	 * suppresses the -876 post, and mIsRecon keeps the select mode.
	 */
	public void onEventMainThread(InternalEvent event) {
		switch (event.getCode()) {
			case 31: // reconnect
				mIsRecon = true;
				mIsCommon = true;
				FilePickerApi.finishPickImage();
				if (OpenCameraMainActivity.instance != null) {
					OpenCameraMainActivity.instance.finish();
				}
				doFinish();
				break;
			default:
				break;
		}
	}

	private void unRegister() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	private void doFinish() {
		// Clearing this flag before finish lets onDestroy tell an explicit finish from a system
		// destroy.
		this.mIsStopService = false;
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!mIsRecon) {
			GlobalConfig.sSelectPicMode = 0;
		}
		unRegister();
		// Example: camera cancelled with no picture list showing gives mIsCommon false and
		// mIsStopService false, so -876 is posted with the accumulated models.
		if (!mIsStopService && !mIsCommon) {
			mAddPictureModelsWithState.setState(-876);
			EventBus.getDefault().post(mAddPictureModelsWithState);
		}
	}
}
