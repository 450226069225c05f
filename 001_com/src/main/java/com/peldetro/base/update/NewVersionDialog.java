/*
 * Shows a modal update prompt for the running app and drives the download, verify and install flow
 * through four display states. On creation it checks whether the APK for the offered version is
 * already on disk and verifies its MD5, which picks the install, error or default state. The
 * action button's listener is swapped for each state. Download callbacks arrive here because the
 * dialog is the DownloadListener: failed downloads are restarted automatically, progress updates
 * the bar, and a finished file is MD5-checked before the installer is launched. A version string
 * containing "_f" makes the dialog non-cancellable and hides the dismiss button.
 */
package com.peldetro.base.update;

import android.app.Dialog;
import android.content.Context;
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
import com.peldetro.base.R;
import com.peldetro.base.update.http.Download;
import com.peldetro.base.update.mod.VersionApp;
import com.peldetro.base.update.utils.FileUtils;
import com.peldetro.base.update.utils.MD5Utils;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.download.DownloadListener;

public class NewVersionDialog extends Dialog implements DownloadListener {

    private static final String TAG = "NewVersionDialog";

    /**
     * Set from the offered version string in initView. The click listeners read it when clicked,
     * so they see the final value rather than the value at the time they were created.
     */
    private boolean isForce;
    private TextView mEntView, mEscView,mLogView;
    /**
     * Counts automatic download restarts since the last reported error. onDownloadError caps it at
     * five.
     */
    private int retry = 0;
    private VersionApp mVersionApp;
    private Context mContext;
    private TextView mTextView;
    private NumberProgressBar mProgressBar;
    private String mLog;

    public NewVersionDialog(Context context, VersionApp versionApp, String logEntity) {
        super(context, R.style.control_Dialog);
        // Fields are assigned before show() because showing the dialog runs onCreate, and so
        // initView, which reads them.
        mContext = context;
        mVersionApp = versionApp;
        mLog = logEntity;
        Download.getInstance(context);
        show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_preview);
        initView();
    }

    private void initView() {
        mProgressBar = (NumberProgressBar) findViewById(R.id.numberbar1);
        // Hidden until a download starts, so the default, install and error screens never show
        // stale progress.
        mProgressBar.setVisibility(View.INVISIBLE);
        mTextView = (TextView) findViewById(R.id.textView2);
        mEntView = (TextView) findViewById(R.id.tv_know);
        mEscView = (TextView) findViewById(R.id.tv_esc);
        mLogView = (TextView) findViewById(R.id.tv_log);

        Drawable iconFromPackageName = getIconFromPackageName(mContext.getPackageName(), mContext);
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        imageView.setImageDrawable(iconFromPackageName);

        mEscView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining clears the static canUpdate flag, so later startDownloadVersion calls
                // in this process open no new dialog. It also drops the shared dialog reference
                // before dismissing.
                ReplaceVersion.setCanUpdate(false);
                ReplaceVersion.closeDialog();
                dismiss();
            }
        });

        if (mLog!=null){
            mLogView.setText(mLog);
        }

        // A file left by an earlier download is reused only if its MD5 matches the server's value.
        // A mismatched file leads to the error state, whose retry button downloads it again.
        if (FileUtils.isDownOver(mVersionApp)) {
            String updateFilePath = FileUtils.getUpdateFilePath(mVersionApp);
            boolean md5eEquals = MD5Utils.isMd5eEquals(mVersionApp.getMd5_val(), updateFilePath);
            if (md5eEquals) {
                updateView(Config.Success);
            } else {
                updateView(Config.Error);
            }
        } else {
            updateView(Config.Default);
        }

        // This runs after updateView has already used isForce while it was still false, so the
        // setCancelable call below is what makes a forced dialog non-cancellable. Example:
        // "2.0.1_f" forces the update, "2.0.1" does not.
        isForce = mVersionApp.getApk_verson().contains("_f");
        mEscView.setVisibility(isForce ? View.INVISIBLE : View.VISIBLE);
        setCancelable(!isForce);
        // Outside touches never close the dialog, even when it is cancellable.
        setCanceledOnTouchOutside(false);

    }

    /**
     * Sets the text, button label and button listener for one Config state. The text view's tag
     * marks that the downloading state is already set up: Down sets it and every other state
     * clears it.
     */
    private void updateView(int state) {
        switch (state) {
            case Config.Default:
                mTextView.setTag(null);
                mTextView.setText("有新版本了，来更新吧");
                mEntView.setText("更新");

                setCancelable(!isForce);
                mEntView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String down_path = mVersionApp.getDown_path();
                        Log.d(TAG, "下载文件地址：" + down_path);
                        String down_name = mVersionApp.getApk_package_name() + " V_" + mVersionApp.getApk_verson() + ".apk";
                        // This dialog is passed as the listener, so progress, finish and error
                        // callbacks come back to it.
                        Download.getInstance(mContext).start(down_path, down_name, NewVersionDialog.this);

                        mEscView.setVisibility(View.INVISIBLE);
                        mProgressBar.setVisibility(View.VISIBLE);
                        setCancelable(!isForce);
                        // Switched at once so the button stops reacting before the first progress
                        // callback arrives.
                        updateView(Config.Down);
                    }
                });


                break;
            case Config.Down:
                // onProgress calls this on every tick, and the tag check turns each call after the
                // first into a no-op, so the bar is reset to zero only once per download.
                if (mTextView.getTag() != null) break;
                mProgressBar.setProgress(0);
                mTextView.setTag(state);
                mTextView.setText("下载中，请稍候");
                mEntView.setText("下载中");
                mEntView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 下载中不响应点击
                    }
                });

                break;
            case Config.Success:
                mTextView.setTag(null);
                mTextView.setText("请点击安装新版本");
                mEntView.setText("安装");
                setCancelable(!isForce);
                mEntView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Installs from the expected update path for this version, the same path
                        // initView checked with MD5.
                        FileUtils.installApp(FileUtils.getUpdateFilePath(mVersionApp), mContext);
                    }
                });


                break;
            case Config.Error:

                mTextView.setTag(null);
                mTextView.setText("出错了，请重试");
                // Only a non-forced update gets the dismiss button back after an error.
                if (!isForce)
                    mEscView.setVisibility(View.VISIBLE);
                mEntView.setText("重试");
                setCancelable(!isForce);
                mEntView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String down_path = mVersionApp.getDown_path();
                        Log.d(TAG, "下载文件地址：" + down_path);
                        String down_name = mVersionApp.getApk_package_name() + " V_" + mVersionApp.getApk_verson() + ".apk";
                        // Unlike the default button, this one does not switch to Down. The first
                        // onProgress callback does that, because entering Error cleared the tag.
                        Download.getInstance(mContext).start(down_path, down_name, NewVersionDialog.this);

                        mEscView.setVisibility(View.INVISIBLE);
                        mProgressBar.setVisibility(View.VISIBLE);
                        setCancelable(!isForce);
                    }
                });


                break;
        }
    }

    @Override
    public void onDownloadError(int what, Exception exception) {
        // Restarts the same download up to five times. The sixth consecutive error shows the error
        // state and resets the counter, so a manual retry gets another five automatic attempts.
        if (retry < 5) {
            String down_path = mVersionApp.getDown_path();
            Log.d(TAG, "下载文件地址：" + down_path);
            String down_name = mVersionApp.getApk_package_name() + " V_" + mVersionApp.getApk_verson() + ".apk";
            Download.getInstance(mContext).start(down_path, down_name, this);

            mEscView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            setCancelable(!isForce);
            retry++;
        } else {
            retry = 0;
            updateView(Config.Error);
        }
    }

    @Override
    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
    }

    @Override
    public void onProgress(int what, int progress, long fileCount, long speed) {
        updateView(Config.Down);
        mProgressBar.setProgress(progress);
    }

    @Override
    public void onFinish(int what, final String filePath) {
        Log.d(TAG, "onFinish " + filePath);
        // The MD5 of the finished file is checked immediately. The install and the view change
        // wait 600 ms and are posted through a view, so they run on the UI thread.
        final boolean isSuccess = MD5Utils.isMd5eEquals(mVersionApp.getMd5_val(), filePath);
        mLogView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isSuccess) {
                    // On a match the installer is launched right away and the dialog moves to the
                    // install state, so the user can launch it again from there.
                    FileUtils.installApp(filePath, mContext);
                    updateView(Config.Success);
                } else {
                    updateView(Config.Error);
                }
            }
        },600);

    }

    @Override
    public void onCancel(int what) {
    }

    /**
     * Looks up the launcher icon of the given package, trying densities from 640 down to 213 and
     * keeping the first one found. Any failure in that loop is swallowed. It then falls back to
     * the package manager's own icon loading, and returns null only when the package name is
     * unknown.
     */
    private Drawable getIconFromPackageName(String pkgName, Context context) {
        PackageManager pm = context.getPackageManager();

        Drawable icon = null;
        try {
            PackageInfo info = pm.getPackageInfo(pkgName, 0);
            Context otherAppCtx = context.createPackageContext(pkgName,
                    Context.CONTEXT_IGNORE_SECURITY);
            int displayMetrics[] = {640, 480, 320, 240, 213};

            for (int displayMetric : displayMetrics) {
                try {
                    icon = otherAppCtx.getResources().getDrawableForDensity(
                            info.applicationInfo.icon, displayMetric);
                } catch (Resources.NotFoundException e) {
                    continue;
                }
                if (null != icon) {
                    break;
                }
            }
        } catch (Exception e) {
        }
        // 按密度没有取到图标时，则用这个方法
        if (null == icon) {
            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
                icon = appInfo.loadIcon(pm);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return icon;
    }

    /**
     * Display states used by updateView. Only their distinctness matters.
     */
    private static class Config {
        final static int Default = 0;
        final static int Down = 1;
        final static int Success = 2;
        final static int Error = 3;
    }


}
