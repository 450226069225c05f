/*
 * Chooses a video decoder type for the current device model and stores it through SharedUtils.
 * getDecoderUrl first fetches an app list from the user's host and takes the download path of the
 * entry named Decoder. A background thread then downloads that JSON config with getDecoder and
 * posts the text to a main-looper Handler. The handler looks up the device model, with whitespace
 * removed, in the JSON and maps the value found to a numeric code. All state is static and shared,
 * so each new call overwrites the handler, the URL and the retry counter.
 */
package com.peldetro.base.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.mod.UserBean;
import com.quavolin.logreport.save.imp.LogWriter;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class DecoderUtils {
    /**
     * A new handler is created on the main looper by each getDecoderUrl call. getDecoder posts to
     * it, so getDecoderUrl must run before any download.
     */
    private static Handler mHandler;
    /**
     * These message codes separate a failed download from a successful one; their values only need
     * to differ.
     */
    private static final int ERROR = 2019;
    private static final int SUCCESS = 719;
    /**
     * Holds the resulting decoder code: 0 by default, and 1 or 2 for the two recognised config
     * values. Each call resets it to 0.
     */
    private static int codec;
    private static String decoderUrl;
    private static String readyJson;
    private static JSONObject jsonObject;
    /**
     * Counts consecutive list fetches that gave no usable list. It is reset on success or once the
     * limit is reached.
     */
    private static int retries;

    /**
     * 获取解码器配置文件，并按当前机型保存解码器类型
     */
    public static void getDecoderUrl(final UserBean userBean) {
        // Reset first, so that a failed download or a model missing from the config logs 0.
        codec=0;
        mHandler=new Handler(BaseApplication.getInstance().getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
               switch (msg.what){
                   case SUCCESS:
                       readyJson = (String) msg.obj;
                       try {
                           jsonObject = new JSONObject(readyJson);
                           // The model name with all whitespace stripped is the key; for example,
                           // "Pixel 5" becomes "Pixel5". If the key is absent, getString throws
                           // JSONException, setCodecType is skipped, and the stored type keeps its
                           // earlier value.
                           String jsonCodec = jsonObject.getString(Build.MODEL.replaceAll("\\s*",""));
                           if (jsonCodec.equalsIgnoreCase("mtk")) {
                               codec = 1;
                           } else if (jsonCodec.equalsIgnoreCase("avc")) {
                               codec = 2;
                           }
                           // Only reached when parsing succeeds. A value that matches neither case
                           // stores 0.
                           SharedUtils.setCodecType(codec);
                       } catch (JSONException e) {
                           e.printStackTrace();
                       }
                       break;
                   case ERROR:
                       LogWriter.d("jordan","解码器配置文件不存在,将采用默认的谷歌解码器");
                       break;
               }
                // Logged after both outcomes, so after an ERROR message it reports the reset value
                // 0.
                LogWriter.d("jordan","解码器配置返回值:0-google,1-MTK,2-AVC,3-Bitmap:type="+codec);
            }
        };

        // Builds the list URL from the host, a fixed path and the user's person and identity ids,
        // asking for one page of up to 300 entries.
        StringBuffer paramsSb = new StringBuffer();
        paramsSb.append(userBean.getHost())
                .append("/peldetro_yy/xx/dzsb/getRecommendationV2")
                .append("?person_id=")
                .append(userBean.getPerson_id())
                .append("&identity_id=")
                .append(userBean.getIdentity())
                .append("&pageSize=300&pageNumber=1&use_type=1&app_user=2");
        BaseNoHttpUtil.getInstance().httpTryGetRequest(paramsSb.toString(), new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                String res = response.get();
                JsonUtils<ApkList> jsonUtils=new JsonUtils<>();
                ApkList apkList = jsonUtils.parse(res, ApkList.class);
                if (apkList!=null&&apkList.apk_list != null) {
                    retries = 0;
                    // If several entries are named Decoder, the last one wins. If none is,
                    // decoderUrl keeps its earlier value, which is null after a finished download.
                    for (int i=0;i<apkList.apk_list.size();i++){
                        if (apkList.apk_list.get(i).getApk_name().equals("Decoder")){
                            decoderUrl=apkList.apk_list.get(i).getDown_path();
                            LogWriter.d("jordan","解码器配置文件链接="+decoderUrl);
                        }
                    }
                    // The download runs off the main thread because getDecoder uses a blocking
                    // HttpURLConnection. Clearing decoderUrl afterwards stops a later call from
                    // reusing an old link. A null path makes new URL throw, and that sends ERROR.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getDecoder(decoderUrl);
                            decoderUrl=null;
                        }
                    }).start();
                }else if (retries++ < 3) {
                    // A null list or body retries by calling this method again with the same user,
                    // at most 3 times in a row.
                    getDecoderUrl(userBean);
                    LogWriter.d("jordan","解码器配置获取失败,已重新获取");
                }else {
                    // Reached on the fourth bad response in a row. Resetting here lets a later
                    // call start retrying from zero again.
                    retries = 0;
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
                LogWriter.d("jordan","解码器配置文件请求失败"+response.toString());
            }
        });
    }

    /**
     * Performs a blocking GET of the config. HTTP 200 posts SUCCESS with the body text; any other
     * status, or any exception, posts ERROR.
     */
    private static void getDecoder(String path){
        HttpURLConnection conn=null;
        InputStream inputStream=null;
        try{
            URL url=new URL(path);
            conn= (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            int code=conn.getResponseCode();
            if (code==200){
                inputStream=conn.getInputStream();
                byte[] data=readInputStream(inputStream);
                // The body is decoded as UTF-8 before it reaches the handler, which parses it as
                // JSON.
                String ready=new String(data,"UTF-8");
                Message msg=new Message();
                msg.what=SUCCESS;
                msg.obj=ready;
                mHandler.sendMessage(msg);
            }else{
                Message msg=new Message();
                msg.what=ERROR;
                mHandler.sendMessage(msg);
            }
        }catch (Exception e){
            e.printStackTrace();
            Message msg=new Message();
            msg.what=ERROR;
            mHandler.sendMessage(msg);
        }finally {
            if (inputStream!=null){
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (conn!=null){
                conn.disconnect();
            }
        }
    }
    /**
     * Copies the stream into memory 1 KB at a time until read returns -1, then closes the stream
     * and returns all the bytes. The size is limited only by the response.
     */
    private static byte[] readInputStream(InputStream inStream) throws Exception{
        ByteArrayOutputStream outputStream=new ByteArrayOutputStream();
        byte[] buffer=new byte[1024];
        int len=0;
        while ((len=inStream.read(buffer))!=-1){
            outputStream.write(buffer,0,len);
        }
        inStream.close();
        return outputStream.toByteArray();
    }
}
