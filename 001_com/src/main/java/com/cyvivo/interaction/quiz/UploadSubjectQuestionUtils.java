/*
 * Compresses a photographed answer on a background thread, uploads the result, then registers the
 * uploaded picture with the server through a form post. Control runs compress → uploadSubjAnswer →
 * saveSubjAnswer → insertResource, and each step starts the next from its async callback. If
 * compression fails six times, the original picture is uploaded instead. The static resource ids
 * written by the bind response are read when that request finishes, and are posted over EventBus
 * together with the file id and index. The static compression retry counter is shared by every
 * call in the process.
 */
package com.cyvivo.interaction.quiz;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.mod.UserBean;
import com.peldetro.base.utils.Base64Util;
import com.peldetro.base.utils.BaseNoHttpUtil;
import com.peldetro.base.utils.DialogToastUtil;
import com.cyvivo.compressor.luban.CompressionPredicate;
import com.cyvivo.compressor.luban.Luban;
import com.cyvivo.compressor.luban.OnCompressListener;
import com.cyvivo.compressor.luban.OnRenameListener;
import com.cyvivo.interaction.model.FunctionAnswerSubjectResp;
import com.cyvivo.interaction.model.FunctionQuizMultiTakePhoto;
import com.cyvivo.interaction.quiz.upload.HttpUtils;
import com.cyvivo.interaction.quiz.upload.UploadFileModel;
import com.cyvivo.interaction.util.FileUtils;
import com.cyvivo.interaction.util.JLogUtils;
import com.cyvivo.interaction.util.JsonUtils;
import com.cyvivo.interaction.util.UrlUtils;
import com.quavolin.logreport.save.imp.LogWriter;
import com.yanzhenjie.nohttp.SimpleUploadListener;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UploadSubjectQuestionUtils {
    /**
     * Resource ids from the latest successful bind. They are cleared at the start of each
     * onSucceed and in onFailed, then read in onFinish to build the posted event. Because they are
     * static, overlapping bind requests write to the same pair.
     */
    private static String resource_id_int = "";
    private static String resource_info_id = "";

    //绑定重试次数
    private static final int BIND_TRY_TIME = 2; //组卷答题重试次数
    private static final int BIND_TIMEOUT = 10 * 1000; //组卷答题超时时间 10秒

    //压缩失败的重试次数
    private static int tryTime = 0;

    /**
     * Returns at once and does the work on a new thread. If compression succeeds, the compressed
     * file is uploaded; otherwise the retry logic in onError decides what is uploaded.
     */
    public static void compress(final Context context, final String fileName, final int index, final int type, final OnUploadOrBindListener uploadOrBindListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null or empty name ends the thread quietly, and no listener callback ever
                // fires.
                if (fileName == null || fileName.equals("")) {
                    return;
                }
                File file = new File(fileName);
                // File.length() is also 0 for a file that does not exist, so a missing picture
                // ends the same silent way.
                if (file.length() == 0) {
                    return;
                }
                //让我们来压缩一下图片吧
                final String file_id = UUID.randomUUID().toString().toUpperCase() + ".jpg";
                final String targetDir = Environment.getExternalStorageDirectory() + "/cyvivo/InterAss/ComPress/";
                // The target directory is prepared here, before Luban writes any output into it.
                FileUtils.createNoMediumFile(targetDir);
                Luban.with(context)
                        .load(fileName)
                        .ignoreBy(0)//选填，指明此阈值以下的图片不压缩
                        .setPixel(1080)//选填，可以根据需要统一设置图片的像素
                        .setQuality(60)//选填，可以根据需要统一设置质量
                        .setTargetDir(targetDir)//选填，指定压缩后图片的保存目录
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)//选填,指定压缩图片的格式
                        .setRenameListener(new OnRenameListener() {//选填,指定对压缩后的图片重命名的接口
                            @Override
                            public String rename(String filePath) {
                                return file_id;
                            }
                        })
                        .filter(new CompressionPredicate() {//不压缩gif
                            @Override
                            public boolean apply(String path) {
                                // True only for non-empty paths that do not end in ".gif" in any
                                // letter case. For example, "a/B.GIF" gives false.
                                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                            }
                        })
                        .setCompressListener(new OnCompressListener() {//压缩图片的过程中的回调函数
                            @Override
                            public void onStart() {
                                Log.d("lee", "图片开始压缩");
                            }

                            @Override
                            public void onSuccess(File file) {
                                // 压缩成功后调用，返回压缩后的图片文件
                                Log.d("lee", "图片压缩成功" + file.getAbsolutePath());
                                // Resets the shared counter so that the next picture starts with a
                                // full retry budget.
                                tryTime = 0;
                                uploadSubjAnswer(context, file.getAbsolutePath(), index, type, uploadOrBindListener);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // 当压缩过程出现问题时调用，重新压缩5次
                                if (tryTime < 5) {
                                    // Retries while the counter is 0 to 4, so there are five
                                    // retries after the first failure, and the sixth failure takes
                                    // the else branch. The retry starts a new thread, and the
                                    // counter is raised after that thread has been started.
                                    LogWriter.d("lee", "图片压缩失败,重试次数=" + tryTime + "次" + ";错误信息=" + e.toString());
                                    compress(context, fileName, index, type, uploadOrBindListener);
                                    tryTime++;
                                } else {
                                    // The uncompressed original is uploaded instead, so its file
                                    // id comes from the original file name.
                                    LogWriter.d("lee", "重试了5次压缩仍然失败,没救了,上传原图吧");
                                    uploadSubjAnswer(context, fileName, index, type, uploadOrBindListener);
                                    tryTime = 0;
                                }
                            }
                        }).launch();
            }
        }).start();
    }

    /**
     * Listener fields may be null; every call site checks before calling. onSuccess fires only
     * after a successful bind response, onUploadError after a failed upload, and onBindError after
     * a failed insert request.
     */
    public interface OnUploadOrBindListener {
        void onSuccess();

        void onUploadError();

        void onBindError();
    }

    /**
     * Takes the last '/' segment and keeps the text before its first '.'. For example,
     * "/x/ABC.DEF.jpg" gives "ABC". A name with no slash is treated as a single segment.
     */
    private static String getFileOffExt(String fileName) {
        String[] arr = fileName.split("/");
        int length = arr.length;
        return fileName.split("/")[length - 1].split("\\.")[0];
    }

    /**
     * 保存答题数据
     */
    private static void saveSubjAnswer(Context context, UserBean userBean, final String file_id, final int index, final int type, final OnUploadOrBindListener uploadOrBindListener) {
        // Builds the insert request. The person name and the file id are Base64-encoded (the file
        // id serves as the title). The response listener travels inside the bean to
        // insertResource.
        UploadSubjectQuestionBean uploadBean = new UploadSubjectQuestionBean();
        uploadBean.setHost(userBean.getHost());
        uploadBean.setFile_id(file_id);
        uploadBean.setPerson_id(userBean.getPerson_id() + "");
        uploadBean.setPerson_name(Base64Util.encode(userBean.getPerson_name().getBytes()));
        uploadBean.setResource_title(Base64Util.encode(file_id.getBytes()));
        uploadBean.setListener(new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                JLogUtils.d("组卷主观题绑定onStart: " + index);
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // onSucceed records the returned ids and reports success. The event is posted from onFinish.
                resource_id_int = "";
                // The ids are emptied first, so a null body, a parse failure or an unsuccessful
                // response leaves them empty. In those cases neither onSuccess nor onBindError is
                // called, and onFinish still posts the event with empty ids.
                resource_info_id = "";
                String result = response.get();
                JLogUtils.d("组卷主观题绑定onSucceed: " + result);
                if (result != null) {
                    JsonUtils<UploadSubjectQuestionResp> jsonUtils1 = new JsonUtils<UploadSubjectQuestionResp>();
                    UploadSubjectQuestionResp uploadResp = jsonUtils1.parse(result, UploadSubjectQuestionResp.class);
                    if (uploadResp != null) {
                        if (uploadResp.isSuccess()) {
                            //记下绑定参数，请求结束时随事件发出
                            resource_id_int = uploadResp.getResource_id_int();
                            resource_info_id = uploadResp.getResource_info_id();
                            if (uploadOrBindListener != null) {
                                uploadOrBindListener.onSuccess();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

                // On failure the stored ids are cleared, a toast is shown and the listener gets
                // onBindError.
                JLogUtils.d("组卷主观题绑定onFailed: " + response.getException());
                resource_id_int = "";
                resource_info_id = "";
                DialogToastUtil.showDialogToast("提交失败，请重试 ");
                if (uploadOrBindListener != null) {
                    uploadOrBindListener.onBindError();
                }

            }

            @Override
            public void onFinish(int what) {
                // Runs after both success and failure, so the event always carries file_id and
                // index. The ids are non-empty only after a successful response.
                JLogUtils.d("组卷主观题上传onFinish");
                FunctionAnswerSubjectResp f = new FunctionAnswerSubjectResp();
                f.setFile_id(file_id);
                f.setResource_id_int(resource_id_int);
                f.setResource_info_id(resource_info_id);
                f.setIndex(index);
                EventBus.getDefault().post(f);

                // Only callers that pass type 1 get this second event.
                if (type == 1) {
                    FunctionQuizMultiTakePhoto f1 = new FunctionQuizMultiTakePhoto(true, false, false);
                    EventBus.getDefault().post(f1);
                }
            }
        });
        // Sends the request; the callbacks above handle its outcome.
        insertResource(context,uploadBean);
    }

    /**
     * Uploads the answer picture to the user's resource store (quiz.upload.HttpUtils), then binds
     * it under its name without the extension as the file id.
     */
    private static void uploadSubjAnswer(final Context context, final String fileName, final int index, final int type, final OnUploadOrBindListener uploadOrBindListener) {
        // The same user bean supplies the upload credentials and the bind fields.
        final UserBean userBean = BaseApplication.getInstance().getUserBean();
        HttpUtils.uploadFile(new UploadFileModel(context, fileName, fileName, 0, userBean, new SimpleUploadListener() {
            @Override
            public void onFinish(int what) {
                saveSubjAnswer(context, userBean, getFileOffExt(fileName), index, type, uploadOrBindListener);
            }

            @Override
            public void onError(int what, Exception exception) {
                // A failed upload shows a toast and reports onUploadError. No bind request is made
                // from this path.
                JLogUtils.d("组卷主观题上传onError: " + exception);
                DialogToastUtil.showDialogToast("提交失败，请重试 ");
                if (uploadOrBindListener != null) {
                    uploadOrBindListener.onUploadError();
                }
            }
        }));
    }

    /**
     * Posts a form to the user's host plus INSERT_RESOURCE_INTERFACE, using fixed field values
     * plus the per-answer fields. It allows BIND_TRY_TIME tries with a BIND_TIMEOUT millisecond
     * timeout, and the bean's listener receives the result.
     */
    private static void insertResource(Context context, UploadSubjectQuestionBean uploadBean) {
        String host = uploadBean.getHost();
        String file_id = uploadBean.getFile_id();
        String url = host + INSERT_RESOURCE_INTERFACE;
        Map<String, String> map = new HashMap<>();
        // Constant fields, sent unchanged with every insert request.
        map.put("app_type_id", "13");
        map.put("beike_type", "0");
        map.put("bk_type_name", "-1");
        map.put("group_id", "2");
        map.put("identity_id", "6");
        map.put("is_check", "0");
        map.put("m3u8_status", "0");
        map.put("res_type", "9");
        map.put("resource_format", "jpg");
        map.put("stage_id", "-1");
        map.put("structure_id", "-1");
        map.put("subject_id", "-1");
        map.put("file_id", file_id);
        map.put("person_id", uploadBean.getPerson_id() + "");
        // These values are already Base64 from saveSubjAnswer and are URL-encoded again here.
        map.put("person_name", UrlUtils.encodeUri(context, uploadBean.getPerson_name()));
        map.put("resource_title", UrlUtils.encodeUri(context, uploadBean.getResource_title()));
        BaseNoHttpUtil
                .getInstance()
                .timeTryPostRequest(
                        url,
                        uploadBean.getListener(),
                        BIND_TRY_TIME,
                        BIND_TIMEOUT,
                        map,
                        "application/x-www-form-urlencoded;"
                );
    }

    /**
     * Path appended to the host from the user bean.
     */
    private static final String INSERT_RESOURCE_INTERFACE = "/peldetro_yy/res/insert_resource_base_info";
}
