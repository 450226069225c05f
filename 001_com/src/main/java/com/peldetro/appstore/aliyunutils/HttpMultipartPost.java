/*
 * Uploads one local file to a URL as a browser-compatible multipart form POST on an AsyncTask
 * background thread. The constructor prepares seven text fields: the file name twice, access key
 * id, signature, key, policy and a submit value. doInBackground adds those fields in that order,
 * appends the file as the last part, named file, and sends the form. Values from the entity's
 * ProgressListener reach CallBack on the UI thread through publishProgress. The response body, or
 * the exception text, goes to CallBackMsg in onPostExecute; each callback is looked up when its
 * event fires, and a null one is skipped.
 */
package com.peldetro.appstore.aliyunutils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;

public class HttpMultipartPost extends AsyncTask<HttpResponse, Integer, String> {
    /**
     * Length of mBodyParts. doInBackground adds exactly this many parts, so it must match the
     * constructor's assignments.
     */
    private static final int FORM_BODY_PART_NUM = 7;

    private String mFile = null;
    private long mTotalSize;
    private String mUrl;
    private FormBodyPart[] mBodyParts;
    private CallBack mCallBack;
    private CallBackMsg mCallBackMsg;

    /**
     * 构造函数，组装HTTPPOST表单表头
     */
    public HttpMultipartPost(String _Url, String _File, String _fileName, String _FormOSSAccessKeyId, String _FormSignature,String _FormKey, String _FormPolicy) {
        mUrl = _Url;
        mFile = _File;
        mBodyParts = new FormBodyPart[FORM_BODY_PART_NUM];
        try {
            mBodyParts[0] = new FormBodyPart("Filename", new StringBody(_fileName));
            mBodyParts[1] = new FormBodyPart("name", new StringBody(_fileName));
            mBodyParts[2] = new FormBodyPart("OSSAccessKeyId", new StringBody(_FormOSSAccessKeyId));
            mBodyParts[3] = new FormBodyPart("Signature", new StringBody(_FormSignature));
            mBodyParts[4] = new FormBodyPart("key", new StringBody(_FormKey));
            mBodyParts[5] = new FormBodyPart("policy", new StringBody(_FormPolicy));
            mBodyParts[6] = new FormBodyPart("upload", new StringBody("Submit Query"));
        } catch (UnsupportedEncodingException e) {
            Log.d("oss_upload",e.toString());
        }
    }

    /**
     * 启动HTTP Multi-part 上传
     */
    @Override
    protected String doInBackground(HttpResponse... arg0) {
        // A new client for each run; the finally block shuts down its connection manager on every
        // path.
        HttpClient httpClient = new DefaultHttpClient();
        BasicHttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(mUrl);

        try {
            CustomMultiPartEntity reqEntity = new CustomMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
                    new CustomMultiPartEntity.ProgressListener() {
                        @Override
                        public void transferred(long num) {
                            // The listener's long count is cast to int and passed on unscaled, so
                            // CallBack receives raw counts rather than a percentage.
                            publishProgress((int) num);
                        }
                    });

            for (int i = 0; i < FORM_BODY_PART_NUM; i++) {
                reqEntity.addPart(mBodyParts[i]);
            }
            
            FileBody fileBody = new FileBody(new File(mFile));
            reqEntity.addPart("file", fileBody);

            // Total length of the whole form, including the text fields. It is logged for
            // comparison with the transferred counts.
            mTotalSize = reqEntity.getContentLength();
            Log.d("oss_upload","totalSize: " + mTotalSize);
            httpPost.setEntity(reqEntity);
            httpPost.addHeader("Accept-Encoding", "gzip,deflate");
            

            HttpResponse response = httpClient.execute(httpPost, localContext);
            final HttpEntity entity = response.getEntity();
            String answer;
            // The status code is not checked, so an error reply's body is returned in the same way
            // as a success.
            if (entity != null) {
                answer = EntityUtils.toString(entity);
            } else {
                Log.d("oss_upload","httpEntity is null");
                answer = "";
            }
            return answer;
        } catch (IOException e) {
            // The exception text becomes the task result and is delivered to CallBackMsg like a
            // response body.
            Log.d("oss_upload", e.toString());
            return e.toString();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        if (mCallBack != null) {
            mCallBack.update(progress[0]);
        }
    }

    @Override
    protected void onPostExecute(String msg) {
        if (mCallBackMsg != null) {
            mCallBackMsg.msg(msg);
        }
    }

    public void setCallBack(CallBack cb) {
        this.mCallBack = cb;
    }

    public interface CallBack {
        public void update(Integer progress);
    }
    public void setCallBackMsg(CallBackMsg cb) {
        this.mCallBackMsg = cb;
    }

    public interface CallBackMsg {
        public void msg(String msg);
    }
}
