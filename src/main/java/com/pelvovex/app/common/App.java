package com.pelvovex.app.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelvovex.app.helper.VolleyHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.finalteam.galleryfinal.FunctionConfig;

/**
 * @描述: Application，保存全局配置
 */
public class App extends Application {
    public static Context context;
    /** 偏好设置文件名，同时作为请求头 signature 发送 */
    public static final String signature = "pelvovex";
    /** 未设置 "url" 时使用的服务器地址 */
    private static final String DEFAULT_SERVER = "http://127.0.0.1:9080/";
    /** 微信开放平台 AppID */
    private static final String WX_APP_ID = "wx0000000000000000";
    /** 服务器地址，以 "/" 结尾；Api 的地址都由它拼成 */
    public static String server = DEFAULT_SERVER;
    public static String imageServer = server;
    public static String pbcServer = server + "pbc/";
    /** 工程模式角色："user" 或 "root" */
    public static String role = "user";
    public static boolean isDebug = true;// 日志开关
    public static boolean isCustomStyle = true;// 自定义Toast样式
    public static boolean isUseUmeng = false;// 不使用友盟统计
    public static IWXAPI api;
    /** 客服QQ */
    public static final String QQ = "800012345";
    /** 更新下载的安装包文件名 */
    public static final String pathName = "pelvovex.apk";

    /**
     * 用户角色。UserInfoBO.getUserRoleId() 可含多个角色，调用方用 contains() 判断，
     * 所以各值互不为子串。
     */
    public static final String USER_ROLE_MEMBER = "member";// 会员
    public static final String USER_ROLE_COMER = "comer";// 申请开店
    public static final String USER_ROLE_SELLER = "seller";// 商家
    public static final String USER_ROLE_SALER = "saler";// 业务员
    public static final String USER_ROLE_COUNT = "county";// 县级代理
    public static final String USER_ROLE_CITY = "city";// 市级代理
    public static final String USER_ROLE_PRO = "province";// 省级代理

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The server comes from the "url" preference that RootActivity and SplashActivity write.
        SharedPreferences mSharedPreferences = getSharedPreferences(signature, MODE_PRIVATE);
        server = mSharedPreferences.getString("url", DEFAULT_SERVER);
        if (!server.endsWith("/")) {
            server = server + "/";
        }
        imageServer = server;
        pbcServer = server + "pbc/";
        role = mSharedPreferences.getString("role", "user");

        Fresco.initialize(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        VolleyHelper.getRequestQueue();
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
    }

    /**
     * GalleryFinal 选图配置
     */
    public static FunctionConfig getFunctionConfig() {
        return new FunctionConfig.Builder().build();
    }
}
