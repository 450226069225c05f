/*
 * Runs a login through a chain of network steps and reports the outcome to listeners. doLogin
 * probes the server's inside and outside addresses over https to pick the scheme. A check request
 * then decides whether the inside or outside host becomes the Retrofit base URL. initRetrofit
 * registers LiveData observers on a LoginViewModel scoped to the stored activity, and each
 * observer starts the next request in turn: login, product check, tool check, location check. The
 * chain ends in success or failed, and both clear the in-progress flag that blocks overlapping
 * doLogin calls.
 */
package com.cyvivo.idealclass.login;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.http.OnJsonResponse;
import com.peldetro.base.mod.LoginBean;
import com.peldetro.base.mod.ServerArrayItem;
import com.peldetro.base.mod.UserBean;
import com.peldetro.base.retrofit.model.ResponseCheckInNet;
import com.peldetro.base.retrofit.model.ResponseIdealCrm;
import com.peldetro.base.retrofit.model.ResponseToolCrm;
import com.peldetro.base.retrofit.viewmodel.LoginViewModel;
import com.peldetro.base.utils.BaseNoHttpUtil;
import com.peldetro.base.utils.DecoderUtils;
import com.peldetro.base.utils.HWCloudUtils;
import com.peldetro.base.utils.HandlerUtils;
import com.peldetro.base.utils.JsonUtils;
import com.peldetro.base.utils.SharedUtils;
import com.peldetro.base.utils.ToastUtils;
import com.cyvivo.idealclass.R;
import com.cyvivo.idealclass.login.config.HandlerConfig;
import com.cyvivo.idealclass.login.listener.LoginFailedListener;
import com.cyvivo.idealclass.login.listener.LoginResponseListener;
import com.cyvivo.idealclass.login.ui.IdealLoginActivity;
import com.cyvivo.idealclass.login.util.LoginNetUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lee.retrofit.client.RetrofitClient;
import com.lee.retrofit.model.Status;
import com.quavolin.logreport.save.imp.LogWriter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LoginApi {
    static final String TAG = "LoginApi";
    static final String TAG_RETROFIT = "Retrofit";
    private static LoginApi sInstance;
    private LoginResponseListener mListener;
    private LoginFailedListener mFailedListener;
    private UserBean mUserBean;
    private LoginViewModel loginViewModel;
    /**
     * Static, and overwritten by every getInstance call; initRetrofit uses it as both the
     * ViewModel scope and the lifecycle owner of the observers.
     */
    private static FragmentActivity mActivity;
    private String mCurrentHost;
    /**
     * Set by doLogin and cleared only in success or failed, so any doLogin made while a chain is
     * running returns at once.
     */
    private boolean mIsRunningLogin = false;
    /**
     * Static guard that lets success act once per getInstance call; getInstance resets it to
     * false.
     */
    private static boolean isSucceedLogin;
    private LoginBean mLoginBean;
    /**
     * failCount and succeed are shared by the up to two probes that addHeadBackIp starts;
     * checkHttps reads them to choose the scheme.
     */
    private int failCount = 0;
    private boolean succeed;

    private LoginApi() {
    }

    public static LoginApi getInstance(FragmentActivity activity) {
        // Every call replaces the stored activity and re-arms the success guard, even when the
        // singleton already exists.
        mActivity = activity;
        isSucceedLogin = false;
        if (sInstance == null) {
            sInstance = new LoginApi();
        }
        return sInstance;
    }

    public void startLogin(final Context context) {
        Intent intent = new Intent(context, IdealLoginActivity.class);
        context.startActivity(intent);
    }

    public void setInterface(LoginResponseListener listener) {
        this.mListener = listener;
    }

    public void setFailedListener(LoginFailedListener failedListener) {
        mFailedListener = failedListener;
    }

    public void doLogin(LoginBean bean) {
        if (mIsRunningLogin) {
            return;
        }
        mIsRunningLogin = true;
        mLoginBean = bean;
        addHeadBackIp(bean);
    }

    private void addHeadBackIp(LoginBean bean) {
        // Both fields are reset because the previous attempt's probes used them. A missing address
        // counts as a probe that already failed. Example: with inside_ip null, failCount is 1
        // before the outside probe starts, so that probe's first failure falls back to http
        // straight away.
        succeed = false;
        failCount = 0;
        ServerArrayItem serverErrorInfoBean = bean.getServer();
        String inside_ip = serverErrorInfoBean.getInside_ip();
        String outside_ip = serverErrorInfoBean.getOutside_ip();

        if (inside_ip != null) {
            perCheck(bean, inside_ip);
        } else {
            failCount++;
        }
        if (outside_ip != null) {
            perCheck(bean, outside_ip);
        } else {
            failCount++;
        }
        // With both addresses null no probe runs, so nothing else would reach failed, and it is
        // called here with the default message.
        if (inside_ip == null && outside_ip == null) {
            failed(null);
        }
    }

    private void perCheck(LoginBean bean, String ip) {
        if (ip.startsWith("https://")) {
            checkHttps(ip.substring("https://".length()), bean);
        } else if (ip.startsWith("http://")) {
            checkHttps(ip.substring("http://".length()), bean);
        } else {
            checkHttps(ip, bean);
        }
    }

    private void checkHttps(String ip, LoginBean bean) {
        ServerArrayItem serverErrorInfoBean = bean.getServer();
        String url = "https://" + ip + "/peldetro_yy/new_base/nwCheck";
        BaseNoHttpUtil.getInstance().timeTryGetRequest(url, new OnJsonResponse() {
            @Override
            protected void onSuccess(String json) {
                // Only the first deciding outcome acts. Example with both addresses: the first
                // failure sees failCount 0 and only increments it, and the second sees 1 and picks
                // http. If either probe succeeds first, https is chosen and later callbacks are
                // ignored.
                if (!succeed) {
                    LogWriter.d(TAG, "使用https协议=" + json);
                    serverErrorInfoBean.setHttp_https("https://");
                    // With either scheme, the next step is the same check on bean.getCheckNull(),
                    // using code 1 and a 2000 ms timeout.
                    doNextHttpClient(bean.getCheckNull(), 1, 2000);
                }
                succeed = true;
            }

            @Override
            protected void onFailed(String error) {
                if (!succeed) {
                    if (failCount > 0) {
                        LogWriter.d(TAG, "使用http协议=" + error);
                        serverErrorInfoBean.setHttp_https("http://");
                        doNextHttpClient(bean.getCheckNull(), 1, 2000);
                    }
                }
                failCount++;
            }
        }, 2000);
    }

    public LoginBean getCanLoginBean() {
        // Returns null when no account is stored. Otherwise a bean holding just the stored user
        // name is passed to SharedUtils.getLoginBean, and its result is returned.
        String[] account = SharedUtils.getAccount();
        if (account == null) {
            return null;
        }
        LoginBean bean = new LoginBean();
        bean.setUser(account[0]);
        return SharedUtils.getLoginBean(bean);
    }

    private void doNextHttpClient(final String url, final int code, final int timeOut) {
        // For code 1, a reachable check URL selects the inside address as host and an unreachable
        // one selects the outside address. For other codes a failure ends in onFailedContent and a
        // success does nothing.
        BaseNoHttpUtil.getInstance().timeTryGetRequest(url,
                new OnJsonResponse() {
                    @Override
                    protected void onSuccess(String json) {
                        LogWriter.d(TAG, "接口: " + url + "请求成功, 返回值" + json);
                        if (code == 1) {
                            ResponseCheckInNet response = (ResponseCheckInNet) new JsonUtils().parse(json, ResponseCheckInNet.class);
                            // A reply that doesn't parse as ResponseCheckInNet ends the login,
                            // even though the URL answered.
                            if (response == null) {
                                failed(null);
                                return;
                            }
                            if (initRetrofit(mLoginBean.getServer().getInside_ip())) {//使用内网初始化Retrofit
                                loginViewModel.doLogin(mLoginBean.getUser(), mLoginBean.getPwd(),
                                        mLoginBean.getPlat(), mLoginBean.getSys_type());//发起登录请求
                            }
                            // Recorded so that the CHECK_ALI observer can copy the chosen host
                            // into the user bean.
                            mCurrentHost = mLoginBean.getServer().getInside_ip();
                        }
                    }

                    @Override
                    protected void onFailed(String error) {
                        LogWriter.d(TAG, "接口: " + url + "请求失败, 错误信息" + error);
                        if (code != 1) {
                            onFailedContent();
                        } else {
                            if (initRetrofit(mLoginBean.getServer().getOutside_ip())) {//使用外网初始化Retrofit
                                loginViewModel.doLogin(mLoginBean.getUser(), mLoginBean.getPwd(),
                                        mLoginBean.getPlat(), mLoginBean.getSys_type());//发起登录请求
                            }
                            mCurrentHost = mLoginBean.getServer().getOutside_ip();
                        }
                    }
                }, timeOut);
    }

    /**
     * Returns null for a null or unsuccessful response, a missing result_info, or a null or empty
     * product list; otherwise returns the first product. A successful response sets mUserBean's
     * tool flag to true even when no product follows. The response is serialized and re-read with
     * a TypeToken so that result_info is typed as ResultInfoBean.
     */
    private ResponseToolCrm.ResultInfoBean.CrmToolBean getToolBeanOverCheck(ResponseToolCrm t) {
        ResponseToolCrm.ResultInfoBean.CrmToolBean toolBean = null;
        if (t == null) {
            return toolBean;
        }
        if (!t.isSuccess()) {
            return toolBean;
        }
        mUserBean.setToolIsTrue(true);
        String json = new JsonUtils().parse(t);
        Type type = new TypeToken<ResponseToolCrm<ResponseToolCrm.ResultInfoBean>>() {
        }.getType();
        ResponseToolCrm<ResponseToolCrm.ResultInfoBean> responseTools = new Gson().fromJson(json, type);
        ResponseToolCrm.ResultInfoBean infoBean = responseTools.getResult_info();
        if (infoBean == null) {
            return toolBean;
        }
        List<ResponseToolCrm.ResultInfoBean.CrmToolBean> list = infoBean.getProduct_list();
        if (list == null || list.isEmpty()) {
            return toolBean;
        }
        toolBean = list.get(0);
        return toolBean;
    }

    private void success(UserBean userBean) {
        // Any later success, until getInstance resets the flag, returns without saving anything or
        // notifying.
        if (isSucceedLogin) {
            return;
        }
        isSucceedLogin = true;
        SharedUtils.saveAccount(new String[]{mLoginBean.getUser(), mLoginBean.getPwd()});
        SharedUtils.saveLogin(mLoginBean);
        if (mListener != null) {
            mListener.onLoginSuccess(userBean);
        }
        Runnable runnable = () -> ToastUtils.showSuccessToast(BaseApplication.getContext().getString(R.string.login_success));
        HandlerUtils.getInstance().runUIThread(runnable);
        SharedUtils.saveUser(userBean);
        DecoderUtils.getDecoderUrl(userBean);
        // Cleared last, so doLogin stays blocked while saving and notification run.
        mIsRunningLogin = false;
    }

    private void failed(String errorMsg) {
        // Cleared first, so a listener reacting to the failure can start a new doLogin.
        mIsRunningLogin = false;
        if (errorMsg == null) {
            errorMsg = BaseApplication.getContext().getString(R.string.login_client_error);
        }
        // Without a response listener, the error goes to the main looper as LOGIN_FIAL with the
        // text in obj. The failed-listener is notified in both cases.
        if (mListener != null) {
            mListener.onLoginFailed(errorMsg);
        } else {
            Message msg = Message.obtain();
            msg.what = HandlerConfig.LOGIN_FIAL;
            msg.obj = errorMsg;
            HandlerUtils.getInstance().sendMainLooperMsg(msg);
        }
        if (mFailedListener != null) {
            mFailedListener.loginFailed();
        }
    }

    private void onFailedContent() {
        String errorMsg;
        // The message depends only on current connectivity: the server error when a network is
        // available, the network error otherwise.
        boolean isNetWorkAvailable = LoginNetUtil.isNetWorkAvailable(BaseApplication.getContext());
        if (isNetWorkAvailable) {//有网络
            errorMsg = BaseApplication.getContext().getString(R.string.login_server_error);
        } else {//没网络
            errorMsg = BaseApplication.getContext().getString(R.string.login_net_error);
        }
        failed(errorMsg);
    }

    public void replaceLogin() {
        SharedUtils.removeAccount();
        if (mListener != null) {
            mListener.onLoginReplace();
        } else {
            HandlerUtils.getInstance().sendMainLooperMsg(HandlerConfig.LOGIN_REPLACE);
        }
    }

    private boolean initRetrofit(String host) {
        // A null host ends the login here with the default message, and false is returned so the
        // caller skips the login request.
        if (host == null) {
            failed(null);
            return false;
        }
        RetrofitClient.getInstance().setBaseUrl(host);//切换请求地址
        LoginViewModel viewModel = new ViewModelProvider(mActivity).get(LoginViewModel.class);
        // ViewModelProvider returns the same instance for the same activity. On a retry whose
        // ViewModel is already observed, the observers are not added again, which would otherwise
        // run each chain step once per duplicate. Only the login result is checked, since all of
        // them are registered together.
        if (viewModel == loginViewModel && viewModel.getDoLoginResult().hasObservers()) {
            return true;//观察者已注册
        }
        loginViewModel = viewModel;

        loginViewModel.getDoCheckInNetResult().observe(mActivity, resource -> {
        });

        loginViewModel.getDoLoginResult().observe(mActivity, resource -> {
            // LOADING only logs. SUCCESS with no body fails with the default message, and SUCCESS
            // with isSuccess false fails with the server's info text. Any other status goes to
            // onFailedContent. A successful body is kept in mUserBean for the later steps.
            if (resource.status == Status.SUCCESS) {
                LogWriter.d(TAG_RETROFIT, "DO_LOGIN SUCCESS");
                UserBean userInIdealClass = resource.data;
                if (userInIdealClass == null) {//Json解析错误
                    failed(null);
                } else {
                    LogWriter.d(TAG_RETROFIT, "DO_LOGIN RESPONSE:" + userInIdealClass.toString());
                    mUserBean = userInIdealClass;
                    if (userInIdealClass.isSuccess()) {
                        loginViewModel.checkIdealCrm(userInIdealClass.getPerson_id(),
                                userInIdealClass.getIdentity(),
                                43, 1, 3);//发起查询理想课堂服务
                    } else {
                        failed(userInIdealClass.getInfo());
                    }
                }
            } else if (resource.status == Status.LOADING) {
                LogWriter.d(TAG_RETROFIT, "DO_LOGIN LOADING");
                // 进行中处理
            } else {
                LogWriter.d(TAG_RETROFIT, "DO_LOGIN ERROR");
                // 错误处理
                onFailedContent();
            }
        });

        loginViewModel.getCheckIdealCrmResult().observe(mActivity, resource -> {
            if (resource.status == Status.SUCCESS) {
                LogWriter.d(TAG_RETROFIT, "CHECK_IDEAL_CRM SUCCESS");
                ResponseIdealCrm crm = resource.data;
                if (crm == null) {
                    LogWriter.d(TAG_RETROFIT, "CHECK_IDEAL_CRM null");
                    failed(null);
                } else {
                    LogWriter.d(TAG_RETROFIT, "CHECK_IDEAL_CRM RESPONSE:" + crm.toString());
                    if (crm.isSuccess()) {
                        // result_info is converted back to a string and parsed as CrmIdealBean. A
                        // parse failure ends the login, and checkHasXthd then chooses between the
                        // tool check and a fixed not-purchased failure.
                        String json = crm.getResult_info().toString();
                        ResponseIdealCrm.CrmIdealBean idealCrm = (ResponseIdealCrm.CrmIdealBean) new JsonUtils<ResponseIdealCrm.CrmIdealBean>().parse(json, ResponseIdealCrm.CrmIdealBean.class);
                        if (idealCrm == null) {//Json解析错误
                            failed(null);
                        } else if (crm.checkHasXthd(idealCrm)) {//教师购买了理想课堂
                            loginViewModel.checkToolCrm(mUserBean.getPerson_id(),
                                    mUserBean.getIdentity(),
                                    48, 2, 3);//发起查询工具服务
                        } else {//如果没有购买,则失败
                            failed("产品未购买");
                        }
                    } else {//如果返回结果失败,则失败
                        // An unsuccessful reply uses result_info's text as the error, or the
                        // default message when result_info is null.
                        Object obj = crm.getResult_info();
                        failed(obj == null ? null : obj.toString());
                    }
                }
            } else if (resource.status == Status.LOADING) {
                LogWriter.d(TAG_RETROFIT, "CHECK_IDEAL_CRM LOADING");
                // 进行中处理
            } else {
                LogWriter.d(TAG_RETROFIT, "CHECK_IDEAL_CRM ERROR");
                // 错误处理
                onFailedContent();
            }
        });

        loginViewModel.getCheckToolCrmResult().observe(mActivity, resource -> {
            if (resource.status == Status.SUCCESS) {
                LogWriter.d(TAG_RETROFIT, "CHECK_TOOLS_CRM SUCCESS");
                ResponseToolCrm crm = resource.data;
                ResponseToolCrm.ResultInfoBean.CrmToolBean crmToolBean = getToolBeanOverCheck(crm);
                // Missing tool data never fails the login: a null product or a null service list
                // goes straight to checkAli, just as the normal path does.
                if (crmToolBean == null) {
                    loginViewModel.checkAli();
                    return;
                }

                LogWriter.d(TAG_RETROFIT, "CHECK_TOOLS_CRM RESPONSE:" + crm.toString());
                List<ResponseToolCrm.ResultInfoBean.CrmToolBean.SsvtListBean> list = crmToolBean.getSsvt_list();
                if (list == null) {
                    loginViewModel.checkAli();
                    return;
                }
                List<Integer> integerList = crmToolBean.getToolList(list, mUserBean);

                List<Integer> toolsIntegerList = new ArrayList<>();
                if (integerList != null) {
                    for (Integer integer : integerList) {
                        // Only IDs 59 and 620 are kept; for example, [12, 59, 620, 59] becomes
                        // [59, 620, 59]. When getToolList returns null, null is stored instead of
                        // an empty list.
                        if (integer != 59 && integer != 620) {
                            continue;
                        }
                        toolsIntegerList.add(integer);
                    }
                    mUserBean.setToolsIntegerList(toolsIntegerList);
                } else {
                    mUserBean.setToolsIntegerList(integerList);
                }
                loginViewModel.checkAli();
            } else if (resource.status == Status.LOADING) {
                LogWriter.d(TAG_RETROFIT, "CHECK_TOOLS_CRM LOADING");
                // 进行中处理
            } else {
                LogWriter.d(TAG_RETROFIT, "CHECK_TOOLS_CRM ERROR");
                // 错误处理
                onFailedContent();
            }
        });
        loginViewModel.getCheckAliResult().observe(mActivity, resource -> {
            if (resource.status == Status.SUCCESS) {
                LogWriter.d(TAG_RETROFIT, "CHECK_ALI SUCCESS");
                JsonObject jsonObject = resource.data;
                // String.valueOf turns a null body into the text "null", which matches neither
                // case and so fails. The match is on the exact serialized text, so an extra key,
                // extra spacing, or a number instead of a string also falls into the failure
                // branch.
                String json = String.valueOf(jsonObject);//JsonObject转字符串
                LogWriter.d(TAG_RETROFIT, "CHECK_ALI RESPONSE:" + json);
                if (json.equals("{\"common.server.location\":\"1\"}")) {
                    // Value "1" sets both setAliYun and setHWYun to true. Value "2" sets setAliYun
                    // to false and leaves setHWYun untouched. Both branches copy the chosen host
                    // and the password into the user bean before calling success.
                    mUserBean.setAliYun(true);
                    mUserBean.setHost(mCurrentHost);
                    mUserBean.setPass_word(mLoginBean.getPwd());
                    HWCloudUtils.UserInfo userInfo = new HWCloudUtils.UserInfo();
                    userInfo.setPerson_id(mUserBean.getPerson_id());
                    userInfo.setIdentify_id(mUserBean.getIdentity());
                    userInfo.setToken(mUserBean.getToken());
                    mUserBean.setHWYun(true);
                    success(mUserBean);
                } else if (json.equals("{\"common.server.location\":\"2\"}")) {
                    mUserBean.setAliYun(false);
                    mUserBean.setHost(mCurrentHost);
                    mUserBean.setPass_word(mLoginBean.getPwd());
                    success(mUserBean);
                } else {//未知情况
                    failed(null);
                }
                LogWriter.d(TAG_RETROFIT, "阿里?" + mUserBean.isAliYun());
            } else if (resource.status == Status.LOADING) {
                LogWriter.d(TAG_RETROFIT, "CHECK_ALI LOADING");
                // 进行中处理
            } else {
                LogWriter.d(TAG_RETROFIT, "CHECK_ALI ERROR");
                // 错误处理
                onFailedContent();
            }
        });
        return true;
    }
}
