/*
 * Uploads a file to an object storage bucket in steps started by startHWCloudUpload. It builds a
 * cookie from the user info, then synchronously fetches the signature fields (content type, access
 * key id, signature and policy). Next it synchronously fetches the bucket address and queues a
 * multipart POST with those fields and the file through CallServer. Progress and errors go to a
 * ProgressListener held in a static field, so only the latest listener gets events. The singleton
 * keeps per-upload values in its fields, so overlapping uploads overwrite one another, and the two
 * blocking requests run on the caller's thread.
 */
package com.peldetro.base.utils;

import android.content.Context;
import android.util.Log;

import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.http.CallServer;
import com.peldetro.base.mod.UploadMsg;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.SimpleUploadListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.yanzhenjie.nohttp.rest.SyncRequestExecutor;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HWCloudUtils {
    private static HWCloudUtils sHWCloudUtils;
    private Context mContext;
    private FileBinary binary;
    private Request<String> mRequest;
    /**
     * Maps an upload's path to its file body, so cancle(path) can find and stop that upload.
     */
    private HashMap<String, FileBinary> mFileBinaryMap = new HashMap<>();
    String mUrl;
    String mOss;
    /**
     * Static and replaced on each start, so callbacks from an earlier upload still running go to
     * the newest listener.
     */
    public static ProgressListener mListener;
    String mKey;
    File mFile;
    String mCookie;
    String policy;
    String ContentType;
    String AccessKeyId;
    String Signature;
    String mHWCloud;
    String mPerson_id;
    String mIdentity_id;
    String mToken;
    String sGUID;
    /**
     * One retry counter is shared by the signature and bucket requests. A successful signature
     * request resets it; a successful bucket request does not.
     */
    private int tryTime = 0;
    private static String TAG = "jordan";


    /**
     * A lazily created singleton: the lock is only taken while no instance exists yet.
     */
    public static HWCloudUtils getInstance() {
        if (sHWCloudUtils == null) {
            synchronized (HWCloudUtils.class) {
                if (sHWCloudUtils == null) {
                    sHWCloudUtils = new HWCloudUtils();
                }
            }
        }
        return sHWCloudUtils;
    }

    private HWCloudUtils() {
        mContext = BaseApplication.getContext();

    }


    /**
     * Order matters here: the cookie must be built before getUploadInfo, because both requests
     * send it. Everything up to queuing the upload runs on the calling thread.
     */
    public void startHWCloudUpload(File file, UserInfo userInfo, UploadMsg uploadMsg, ProgressListener listener) {
        mFile = file;
        mListener = listener;
        mUrl = uploadMsg.getHost() + "/peldetro_yy/ypt/uploadres/getSignatureInfo";
        mOss = uploadMsg.getHost() + "/peldetro_yy/ybk/dsxt/getOssInfo";
        mKey = uploadMsg.getKey();
        mPerson_id = String.valueOf(userInfo.getPerson_id());
        mIdentity_id = String.valueOf(userInfo.getIdentify_id());
        mToken = userInfo.getToken();
        sGUID = uploadMsg.getsGUID();
        setPeldetroPersonInfo(mPerson_id, mIdentity_id, mToken);
        getUploadInfo(mUrl, uploadMsg);
    }

    public void setPeldetroPersonInfo(String person_id, String identify_id, String token) {
        this.mPerson_id = person_id;
        this.mIdentity_id = identify_id;
        this.mToken = token;
        // For example, person_id 7, identity_id 2 and token abc give
        // "person_id=7;identity_id=2;token=abc".
        mCookie = "person_id=" + mPerson_id + ";identity_id=" + mIdentity_id + ";token=" + mToken;

    }

    /**
     * On success it parses four fields and goes on to startUploadFile. On failure it calls itself
     * again: with tryTime going 0, 1, 2 that makes three attempts in all, after which onError(0,
     * ...) is reported and the counter reset.
     */
    public void getUploadInfo(String url, UploadMsg uploadMsg) {

        StringRequest mRequest = new StringRequest(url, RequestMethod.POST);
        mRequest.addHeader("Cookie", mCookie);
        Response<String> response = SyncRequestExecutor.INSTANCE.execute(mRequest);
        if (response.isSucceed()) {
            tryTime = 0;
            try {
                JSONObject jb = new JSONObject(response.get());
                // A missing key throws JSONException before the null check is reached, and that
                // ends in onError.
                ContentType = jb.getString("ContentType");
                AccessKeyId = jb.getString("OSSAccessKeyId");
                Signature = jb.getString("Signature");
                policy = jb.getString("policy");
                if (ContentType != null && AccessKeyId != null && Signature != null && policy != null) {
                    startUploadFile(mFile, uploadMsg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mListener.onError(0, e);
            }
        } else {
            Log.d(TAG, "Signature接口访问失败");
            if (tryTime < 2) {
                tryTime++;
                Log.d(TAG, "Signature接口访问失败,重试了" + tryTime + "次");
                getUploadInfo(url, uploadMsg);
            } else {
                Exception e = new Exception("Signature接口访问失败");
                Log.d(TAG, "Signature接口访问失败");
                mListener.onError(0, e);
                tryTime = 0;
            }
        }
    }

    /**
     * Fetches the bucket address, then builds and queues the multipart POST. A failed request
     * retries like getUploadInfo, using the same shared counter.
     */
    public void startUploadFile(File file, UploadMsg uploadMsg) throws JSONException {
        Request<String> request = new StringRequest(mOss, RequestMethod.GET);
        request.addHeader("Cookie", mCookie);
        Response<String> response = SyncRequestExecutor.INSTANCE.execute(request);
        if (response.isSucceed()) {
            try {
                JSONObject jsonObject = new JSONObject(response.get());
                // Expects the address at data.bucket_domain_url. A malformed body falls back to a
                // fixed address instead of failing.
                mHWCloud = jsonObject.getJSONObject("data").getString("bucket_domain_url");
                Log.d(TAG, mHWCloud);
            } catch (JSONException e) {
                e.printStackTrace();
                mHWCloud = "https://storage-bucket.obs.example";
                Log.d(TAG, mHWCloud);
            }
            // The request is kept in a field and posted to the bucket address itself.
            mRequest = NoHttp.createStringRequest(mHWCloud, RequestMethod.POST);
            Log.d(TAG, String.valueOf(file));
            // When the file is missing, this reports an error to the listener and returns.
            if (!file.exists()) {
                Log.d(TAG, "NoHttp上传:文件不存在");
                mListener.onError(0, new Exception("NoHttp上传:文件不存在"));
                return;
            }
            // Registered under uploadMsg's path before sending, so cancle can find it during the
            // upload. A second upload with the same path replaces the entry.
            binary = new FileBinary(file);
            mFileBinaryMap.put(uploadMsg.getPath(), binary);
            mRequest.add("key", mKey);
            // sGUID is sent as both Filename and name. The signature values come from the earlier
            // getUploadInfo call.
            mRequest.add("Filename", sGUID);
            mRequest.add("name", sGUID);
            mRequest.add("Content-Type", ContentType);
            mRequest.add("AccessKeyId", AccessKeyId);
            mRequest.add("Signature", Signature);
            mRequest.add("policy", policy);
            mRequest.add("file", binary);
            // Passes every file-upload event on to the static listener, so the listener set at the
            // latest start receives them.
            binary.setUploadListener(0, new SimpleUploadListener() {

                @Override
                public void onStart(int what) {
                    super.onStart(what);
                    mListener.onStart(what);
                }

                @Override
                public void onProgress(int what, int progress) {
                    super.onProgress(what, progress);
                    mListener.onProgress(what, progress);
                }

                @Override
                public void onCancel(int what) {
                    super.onCancel(what);
                    mListener.onCancel(what);
                }

                @Override
                public void onFinish(int what) {
                    super.onFinish(what);
                    mListener.onFinish(what);
                }

                @Override
                public void onError(int what, Exception exception) {
                    super.onError(what, exception);
                    mListener.onError(what, exception);
                }
            });

            // Queued without waiting. The server's reply goes to uploadMsg's response listener,
            // while upload progress comes through the binary listener above.
            CallServer.getRequestInstance().add(mContext, 0, mRequest, uploadMsg.getResponse(), true, false);
        } else {
            Log.d(TAG, "Oss接口访问失败");
            if (tryTime < 2) {
                tryTime++;
                Log.d(TAG, "Oss接口访问失败,重试了" + tryTime + "次");
                startUploadFile(file, uploadMsg);
            } else {
                Exception e = new Exception("Oss接口访问失败");
                Log.d(TAG, "Oss接口访问失败");
                mListener.onError(0, e);
                tryTime = 0;
            }
        }
    }

    /**
     * Cancels only if a body was registered under this path; an unknown path is ignored.
     */
    public void cancle(String path) {
        if (mFileBinaryMap.get(path) != null) {
            mFileBinaryMap.get(path).cancel();
        }
    }

    /**
     * Holds the user values used to build the cookie. identify_id is an int and is turned into a
     * string when an upload starts.
     */
    public static class UserInfo {
        private String person_id;
        private int identify_id;
        private String token;

        public int getIdentify_id() {
            return identify_id;
        }

        public void setIdentify_id(int identify_id) {
            this.identify_id = identify_id;
        }

        public String getPerson_id() {
            return person_id;
        }

        public void setPerson_id(String person_id) {
            this.person_id = person_id;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    /**
     * Errors raised by HWCloudUtils itself arrive with what 0; other events carry the value passed
     * by the file body.
     */
    public interface ProgressListener {
        public void onStart(int what);

        public void onProgress(int what, int progress);

        public void onCancel(int what);

        public void onFinish(int what);

        public void onError(int what, Exception exception);

    }
}
