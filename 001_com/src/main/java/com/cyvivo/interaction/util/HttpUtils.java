/*
 * Wraps the app's Upload and Download managers so that each finished transfer is announced on the
 * default EventBus instead of being returned to the caller. The two fileUpload overloads send a
 * local path to GlobalConfig.Http.sUploadUrl. On success or error they post a
 * FileUploadCommonModel carrying the caller's code, the path and response.code(), and for code 101
 * they may also post a picture event chosen by user type. The two fileDownLoad overloads fetch
 * sDownloadHttpPath plus the file name and post a FileDownloadCommonModel when the download
 * finishes. On error they call themselves again after 500 ms until the retry count reaches zero.
 */
package com.cyvivo.interaction.util;

import android.content.Context;

import com.peldetro.base.utils.HandlerUtils;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.http.Download;
import com.cyvivo.interaction.http.OkGoListener;
import com.cyvivo.interaction.http.Upload;
import com.cyvivo.interaction.model.FileDownloadCommonModel;
import com.cyvivo.interaction.model.FileUploadCommonModel;
import com.cyvivo.interaction.model.FunctionSharePicturesUploaded;
import com.cyvivo.interaction.model.FunctionSimplePicSend;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.download.DownloadListener;

import de.greenrobot.event.EventBus;

import java.util.List;

public class HttpUtils {

    /**
     * Starts the upload and returns at once; the outcome arrives only as events. code is echoed in
     * every event, and code 101 also adds a picture event whose type depends on the user type read
     * from GlobalConfig.sApplication when the callback runs, not when the upload starts.
     */
    public static void fileUpload(final int code, final String localUrl, final Context context) {
        Upload.getInstance(context).start(GlobalConfig.Http.sUploadUrl, localUrl, new OkGoListener() {

            @Override
            public String convertResponse(okhttp3.Response response) throws Throwable {
                return null;
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {

            }

            @Override
            public void uploadProgress(Progress progress) {

            }

            @Override
            public void downloadProgress(Progress progress) {

            }

            @Override
            public void onSuccess(Response<String> response) {
                JLogUtils.d("上传成功，发送消息FileUploadCommonModel，文件路径：" + localUrl);
                // The generic result event is posted before the task is removed and before the
                // picture event.
                EventBus.getDefault().post(new FileUploadCommonModel(code, localUrl, response.code(), true));
                // On success the task is removed from Upload by its local path; the error branch
                // below does not remove it.
                Upload.getInstance(context).remove(localUrl);
                // User type 0 with code 101 posts FunctionSimplePicSend, and user type 1 with code
                // 101 posts FunctionSharePicturesUploaded. Any other combination posts only the
                // generic event.
                if (GlobalConfig.sApplication.getUserType() == 0 && code == 101) {//发送教师即时消息
                    EventBus.getDefault().post(new FunctionSimplePicSend(localUrl, true));
                } else if (GlobalConfig.sApplication.getUserType() == 1 && code == 101) {//分享图片上传成功消息
                    EventBus.getDefault().post(new FunctionSharePicturesUploaded(localUrl, true));
                }
            }

            @Override
            public void onError(Response<String> response) {
                JLogUtils.d("上传失败，发送消息FileUploadCommonModel，文件路径：" + localUrl);
                // Failure carries the status from response.code() with false as the flag, then
                // branches by user type the same way as on success.
                EventBus.getDefault().post(new FileUploadCommonModel(code, localUrl, response.code(), false));
                if (GlobalConfig.sApplication.getUserType() == 0 && code == 101) {//发送教师即时消息
                    EventBus.getDefault().post(new FunctionSimplePicSend(localUrl, false));
                } else if (GlobalConfig.sApplication.getUserType() == 1 && code == 101) {//分享图片上传失败消息
                    EventBus.getDefault().post(new FunctionSharePicturesUploaded(localUrl, false));
                }
            }

            @Override
            public void onCacheSuccess(Response<String> response) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Same flow as the three-argument overload, except that isGroupSend and sendGroupList are
     * passed unchanged inside both FileUploadCommonModel events. Only user type 0 with code 101
     * gets an extra event; user type 1 gets no share-picture event here.
     */
    public static void fileUpload(final int code, final String localUrl, final Context context, final String isGroupSend, final List<String> sendGroupList) {
        Upload.getInstance(context).start(GlobalConfig.Http.sUploadUrl, localUrl, new OkGoListener() {

            @Override
            public String convertResponse(okhttp3.Response response) throws Throwable {
                return null;
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {

            }

            @Override
            public void uploadProgress(Progress progress) {

            }

            @Override
            public void downloadProgress(Progress progress) {

            }

            @Override
            public void onSuccess(Response<String> response) {
                JLogUtils.d("上传成功，发送消息FileUploadCommonModel，文件路径：" + localUrl);
                EventBus.getDefault().post(new FileUploadCommonModel(code, localUrl, response.code(), true, isGroupSend, sendGroupList));
                Upload.getInstance(context).remove(localUrl);
                if (GlobalConfig.sApplication.getUserType() == 0 && code == 101) {//发送教师即时消息
                    EventBus.getDefault().post(new FunctionSimplePicSend(localUrl, true));
                }
            }

            @Override
            public void onError(Response<String> response) {
                JLogUtils.d("上传失败，发送消息FileUploadCommonModel，文件路径：" + localUrl);
                EventBus.getDefault().post(new FileUploadCommonModel(code, localUrl, response.code(), false, isGroupSend, sendGroupList));
                if (GlobalConfig.sApplication.getUserType() == 0 && code == 101) {//发送教师即时消息
                    EventBus.getDefault().post(new FunctionSimplePicSend(localUrl, false));
                }
            }

            @Override
            public void onCacheSuccess(Response<String> response) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Downloads sDownloadHttpPath + fileName to a local file named fileName. tryCount is the
     * number of retries left after this attempt. With tryCount 2, a failing file is tried three
     * times in all, and only the third failure posts the error event; zero or a negative value
     * means no retry.
     */
    public static void fileDownLoad(final Context context, final String fileName, final int code, final int tryCount) {
        Download.getInstance(context).start(GlobalConfig.Http.sDownloadHttpPath + fileName, fileName, new DownloadListener() {

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                JLogUtils.d("开始下载：" + fileName);
            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {

            }

            @Override
            public void onFinish(int what, String filePath) {
                JLogUtils.d(fileName + "下载onfinsh()" + "发送下载成功消息");
                // what comes from the listener callback and is passed through unchanged next to
                // fileName and code.
                EventBus.getDefault().post(new FileDownloadCommonModel(fileName, what, true, code));
                // Removal is keyed by the full URL given to start, not by fileName alone.
                Download.getInstance(context).remove(GlobalConfig.Http.sDownloadHttpPath + fileName);
            }

            @Override
            public void onDownloadError(final int what, Exception exception) {
                // A one-element array lets the Runnable decrement the count, because captured
                // locals must be effectively final. Each error callback starts from the tryCount
                // this call received.
                final int[] tryCount1 = {tryCount};
                if (tryCount1[0] > 0) {//重试
                    // After 500 ms the retry calls fileDownLoad again with one fewer retry, which
                    // starts a new task with a new listener for the same URL.
                    HandlerUtils.getInstance().runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tryCount1[0]--;
                            fileDownLoad(context, fileName, code, tryCount1[0]);
                            JLogUtils.d(fileName + "下载onDownloadError()");
                            JLogUtils.d("下载失败, 剩余重试次数:" + tryCount1[0]);
                        }
                    }, 500);
                } else {//下载错误回调
                    JLogUtils.d(fileName + "下载onDownloadError()");
                    JLogUtils.d("异常信息" + exception.toString());
                    // Failure is posted only once the retries are used up. Earlier failures are
                    // only logged, so a subscriber waiting on this file gets no event until the
                    // last attempt ends.
                    EventBus.getDefault().post(new FileDownloadCommonModel(fileName, what, false, code));
                }
            }

            @Override
            public void onCancel(int what) {
                JLogUtils.d("取消下载:" + fileName);
            }
        });
    }

    /**
     * Same retrying download as the four-argument overload, with picFromStu carried unchanged into
     * both the success and the failure event.
     */
    public static void fileDownLoad(final Context context, final String fileName, final String picFromStu, final int code, final int tryCount) {
        Download.getInstance(context).start(GlobalConfig.Http.sDownloadHttpPath + fileName, fileName, new DownloadListener() {

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                JLogUtils.d("开始下载：" + fileName);
            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {

            }

            @Override
            public void onFinish(int what, String filePath) {
                JLogUtils.d(fileName + "下载onfinsh()" + "发送下载成功消息");
                EventBus.getDefault().post(new FileDownloadCommonModel(fileName, what, true, code, picFromStu));
                Download.getInstance(context).remove(GlobalConfig.Http.sDownloadHttpPath + fileName);
            }

            @Override
            public void onDownloadError(final int what, Exception exception) {
                final int[] tryCount1 = {tryCount};
                if (tryCount1[0] > 0) {//重试
                    HandlerUtils.getInstance().runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tryCount1[0]--;
                            // The retry keeps picFromStu, so a retried download reports the same
                            // value.
                            fileDownLoad(context, fileName, picFromStu, code, tryCount1[0]);
                            JLogUtils.d(fileName + "下载onDownloadError()");
                            JLogUtils.d("下载失败, 剩余重试次数:" + tryCount1[0]);
                        }
                    }, 500);
                } else {//下载错误回调
                    JLogUtils.d(fileName + "下载onDownloadError()");
                    JLogUtils.d("异常信息" + exception.toString());
                    EventBus.getDefault().post(new FileDownloadCommonModel(fileName, what, false, code, picFromStu));
                }
            }

            @Override
            public void onCancel(int what) {
                JLogUtils.d("取消下载:" + fileName);
            }
        });
    }
}
