package com.cyvivo.interaction.quiz.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.AppTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.mod.UserBean;
import com.peldetro.base.utils.SharedUtils;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.PlatformServer;

public class CloudUploadTest extends AppTest {

    /**
     * The upload goes where the signed-in user's flags point: with the cloud flags to the bucket that the platform
     * names and signs for (Huawei OBS form post), without them to the platform's own (LAN) upload path.
     */
    @Test
    public void uploadGoesToTheCloudOrTheLanServerPerTheUsersFlags() throws Exception {
        PlatformServer platform = platform();
        UserBean user = new UserBean();
        user.setHost(platform.baseUrl().replaceAll("/$", ""));
        user.setPerson_id("t1001");
        user.setIdentity(5);
        user.setToken(signIn(platform, "teacher1", "123456"));
        user.setAliYun(true);
        user.setHWYun(true);
        SharedUtils.saveUser(user);

        byte[] photo = "照片 ab12".getBytes(StandardCharsets.UTF_8);
        File cloudFile = upload("ab12.png", photo);
        File inBucket = new File(platform.filesDir(), "down/Material/ab/ab12.png");
        assertTrue(AppHost.runUntil(() -> inBucket.length() == photo.length && !cloudFile.exists(), 10000));
        assertArrayEquals(photo, Files.readAllBytes(inBucket.toPath()));

        user.setAliYun(false);
        SharedUtils.saveUser(user);
        BaseApplication.getInstance().setUserBean(null);
        File lanFile = upload("cd34.png", photo);
        File onServer = new File(platform.filesDir(), "cd34.png");
        assertTrue(AppHost.runUntil(() -> onServer.length() == photo.length && !lanFile.exists(), 10000));
    }

    /** A file to upload, as the quiz screens leave it; uploaded with the signed-in user, as they do. */
    private static File upload(String name, byte[] content) throws Exception {
        File file = new File(BaseApplication.getInstance().getCacheDir(), name);
        Files.write(file.toPath(), content);
        HttpUtils.uploadFile(new UploadFileModel(BaseApplication.getInstance(), null, file.getPath(), 0,
                BaseApplication.getInstance().getUserBean(), null));
        return file;
    }

    /** The platform sign-in that gave the user's token (captcha read off the picture). */
    private static String signIn(PlatformServer platform, String name, String password) throws Exception {
        OkHttpClient http = new OkHttpClient();
        String key = post(http, platform.baseUrl() + "api/cas/sz/code", null).get("captchaKey").getAsString();
        JsonObject login = new JsonObject();
        login.addProperty("username", name);
        login.addProperty("password", password);
        login.addProperty("captchaKey", key);
        login.addProperty("captchaValue", platform.captchaText(key));
        return post(http, platform.baseUrl() + "api/cas/login/restful", login.toString()).get("token").getAsString();
    }

    private static JsonObject post(OkHttpClient http, String url, String json) throws Exception {
        Request.Builder r = new Request.Builder().url(url);
        if (json != null) {
            r.post(RequestBody.create(MediaType.parse("application/json"), json));
        }
        try (okhttp3.Response response = http.newCall(r.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
        }
    }
}
