/*
 * Shows an app update prompt that downloads a new APK and starts its installation. The dialog is
 * the listener for the shared Download instance, and onProgress, onFinish and onDownloadError
 * drive updateView. updateView switches between the Default, Down, Success and Error states in
 * Config and rebinds the main button each time. Failed downloads restart automatically up to five
 * times before the Error state appears. In forced mode the escape button is hidden and the dialog
 * cannot be cancelled; any dismissal cancels the download for downloadUrl and calls
 * UpdateListener.onCancel.
 */
package com.cyvivo.idealclass.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.peldetro.base.update.http.Download;
import com.peldetro.base.update.utils.FileUtils;
import com.cyvivo.idealclass.R;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.download.DownloadListener;

public class ApkUpdateDialog extends Dialog implements DownloadListener {

    private static final String TAG = "NewVersionDialog";
    /**
     * Counts automatic restarts after download errors; reset to 0 when the Error state is shown.
     */
    private  int retry = 0;
    private TextView mTextView;
    private TextView mEntView;
    private TextView mEscView;
    private TextView mLogView;
    private NumberProgressBar mProgressBar;
    private UpdateListener mListener;
    private String mLog;
    private boolean isForce;
    private String downloadUrl;
    private String name;
    private String versionName;

    public ApkUpdateDialog(Context context,boolean isForce,String log,String downloadUrl,String versionName,UpdateListener listener) {
        super(context, R.style.control_Dialog);
        this.mContext = context;
        this.isForce = isForce;
        this.downloadUrl = downloadUrl;
        this.versionName = versionName;
        this.mLog = log;
        this.mListener = listener;
        //初始化下载引擎
        Download.getInstance(context);
        // The file name is also the key for detecting a finished earlier download; version 2.1
        // gives the package name followed by " V_2.1.apk".
        name = getContext().getPackageName() + " V_" + versionName +".apk";
    }

    /**
     * Assigned in the constructor and used for the download engine, the icon lookup and
     * installing.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_preview);
        initView();
    }

    private void initView() {
        mProgressBar = findViewById(R.id.numberbar1);
        mProgressBar.setVisibility(View.INVISIBLE);
        mTextView = findViewById(R.id.textView2);
        mEntView = findViewById(R.id.tv_know);
        mEscView = findViewById(R.id.tv_esc);
        mLogView = findViewById(R.id.tv_log);
        Drawable icon = getIconFromPackageName(mContext.getPackageName(),mContext);
        ImageView imageView = findViewById(R.id.imageView);
        imageView.setImageDrawable(icon);
        mEscView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if(mLog != null){
            mLogView.setText(mLog);
        }
        // When FileUtils.isDownOverNew reports this name, the dialog opens directly in the install
        // state instead of offering a download.
        if(FileUtils.isDownOverNew(name)){
            updateView(Config.Success);
        }else{
            updateView(Config.Default);
        }
        // Forced updates hide the escape button and block back-key cancelling; touches outside
        // never dismiss in either mode.
        mEscView.setVisibility(isForce ? View.INVISIBLE : View.VISIBLE);
        setCancelable(!isForce);
        setCanceledOnTouchOutside(false);
        // Runs for every dismissal, including the escape button, so mListener must be non-null; it
        // asks the download engine to cancel the transfer for downloadUrl.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Download.getInstance(mContext).cancel(downloadUrl);
                mListener.onCancel();
            }
        });
    }

    /**
     * Applies one Config state to the text, button label and click handler. The tag on mTextView
     * marks that the Down setup already ran; every other state clears it so the next download
     * starts with a reset bar.
     */
    private void updateView(int type){
        switch (type){
            case Config.Default:{//初始状态
                mTextView.setTag(null);
                mTextView.setText("有新版本了，来更新吧");
                mEntView.setText("更新");
                setCancelable(!isForce);
                mEntView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG,"下载文件地址："+downloadUrl);
                        name = getContext().getPackageName() + " V_" + versionName +".apk";
                        Download.getInstance(mContext).start(downloadUrl,name,ApkUpdateDialog.this);
                        mEscView.setVisibility(View.INVISIBLE);
                        mProgressBar.setVisibility(View.VISIBLE);
                        setCancelable(!isForce);
                        updateView(Config.Down);
                    }
                });
                break;
            }
            case Config.Down:{//下载状态
                // onProgress calls this for every update; the tag makes only the first call reset
                // the bar to 0 and rebind the button, so later updates only set progress.
                if(mTextView.getTag()!= null){
                    return;
                }
                mProgressBar.setProgress(0);
                mTextView.setTag(type);
                mTextView.setText("下载中，请稍候");
                mEntView.setText("下载中");
                //下载中点击无响应
                mEntView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                break;
            }
            case Config.Success:{//文件下载完成
                mTextView.setTag(null);

                mTextView.setText("请点击安装新版本");

                mEntView.setText("安装");
                setCancelable(!isForce);
                //下载完成点击安装
                mEntView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FileUtils.installApp(FileUtils.getUpdateFilePathNew(name), mContext);
                    }
                });
                break;
            }
            case Config.Error:{//下载失败

                mTextView.setTag(null);
                mTextView.setText("出错了，请重试");

                if(!isForce) {
                    mEscView.setVisibility(View.VISIBLE);
                }
                mEntView.setText("重试");
                setCancelable(!isForce);
                mEntView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG,"下载文件地址："+downloadUrl);
                        // Retry does not switch to Down itself; the first onProgress callback of
                        // the new download does.
                        Download.getInstance(mContext).start(downloadUrl,name,ApkUpdateDialog.this);
                        mEscView.setVisibility(View.INVISIBLE);
                        mProgressBar.setVisibility(View.VISIBLE);
                        setCancelable(!isForce);
                    }
                });
                break;
            }
        }

    }

    @Override
    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
        //开始下载
    }

    @Override
    public void onDownloadError(int what, Exception exception) {
        //下载失败，最多自动重试5次
        if(retry < 5){
            Log.d(TAG,"下载文件地址："+downloadUrl);
            Download.getInstance(mContext).start(downloadUrl,name,this);
            mEscView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            setCancelable(!isForce);
            retry++;
        }else{
            retry = 0;
            updateView(Config.Error);
        }

    }

    @Override
    public void onProgress(int what, int progress, long fileCount, long speed) {
        //下载进度
        updateView(Config.Down);
        mProgressBar.setProgress(progress);
    }

    @Override
    public void onFinish(int what, final String filePath) {
        //下载完成
        Log.d(TAG,"onFinish " + filePath);
        updateView(Config.Success);
        // The install request is posted 600 ms later through mLogView, after the Success state is
        // set; that state's button can start the install again from the saved update path.
        mLogView.postDelayed(new Runnable() {
            @Override
            public void run() {
                FileUtils.installApp(filePath, mContext);
            }
        },600);
    }

    @Override
    public void onCancel(int what) {
        //下载取消
    }

    /**
     * 获取packageName包名的图标
     */
    private Drawable getIconFromPackageName(String packageName,Context context) {
        // Finds the app icon by asking the package's resources for it at densities from 640 down
        // to 213, returning the first non-null result. Any failure there falls through to
        // ApplicationInfo.loadIcon, and null is returned only when the package is not found.
        PackageManager mPackageManager =context.getPackageManager();
        try {
            PackageInfo pi = mPackageManager.getPackageInfo(packageName, 0); // 通过包名获取包信息

            // 该包名对应的上下文
            Context con = context.createPackageContext(packageName,
                    Context.CONTEXT_IGNORE_SECURITY);

            int[] densities = {640, 480, 320, 240, 213}; // 屏幕密度值,可以更好的获取图片

            // The bound 5 matches the length of densities.
            for (int i = 0; i < 5; i++) { // 尝试使用不同密度for循环查找icon
                int mCurrentDensity = densities[i];
                try {
                    // 获取icon
                    Drawable icon = con.getResources().getDrawableForDensity(
                            pi.applicationInfo.icon, mCurrentDensity);
                    if (icon != null) {
                        return icon;
                    }

                } catch (Resources.NotFoundException e) {
                    // 没有获取icon
                }
            }
        }catch (Exception e){
        }

        //如果上面方法获取不到，通过ApplicationInfo加载icon
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = mPackageManager.getApplicationInfo(packageName,0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return applicationInfo.loadIcon(mPackageManager);
    }
    /**
     * State codes for updateView; Down is also stored as the guard tag on mTextView.
     */
    private static class Config{
        static final int Default = 0;
        static final int Down = 1;
        static final int Success = 2;
        static final int Error = 3;
    }

    /**
     * Notified on each dismissal of the dialog, whether by button, back key or code.
     */
    public interface UpdateListener{
       void onCancel();
    }
}
