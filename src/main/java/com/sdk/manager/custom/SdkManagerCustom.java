/*
 * A Unity-facing bridge, held as one process-wide instance, that forwards calls to analytics,
 * attribution, ads, billing, login and review helpers using the Activity captured by the first
 * getInstance call. initSdkAll must run first: it initializes each helper, sets gameState to 1 and
 * isInit to true, then starts a silent login through sdkLogin. Login funnel events are assembled
 * across several SetAndroidLoginLog calls in static per-event maps and sent when a call marks the
 * end. Purchases flow back through the public purchase field, which getauthCallBack reads and
 * clears.
 */
package com.sdk.manager.custom;

import auth.firebase.FirebaseSessionManager;

import auth.google.GoogleLoginManager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebSettings;

import com.android.billingclient.api.Purchase;
import com.applovin.maxad.custom.ApplovinMaxSDKHelp;
import com.appsflyer.custom.AppsFlyerSDKHelp;
import com.facebook.login.custom.FacebookLoginSDKHelp;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.games.PlayGamesSdk;

import java.util.HashMap;

import app.billing.GooglePlayBilling;

import tracking.EventTracker;

import config.AppLogConfig;

import config.ReviewFlowHelper;

import locale.ChineseTextUtils;

import token.LoginTokenStore;

public class SdkManagerCustom {

    private static SdkManagerCustom instance;
    private Activity activity;

    //判断是否已经初始化完
    private boolean isInit;
    //是否已登录
    private boolean isLogin;
    //游戏是否已完全加载好
    private int gameState;

    /**
     * Static accumulators for SetAndroidLoginLog, one per recognized event name, each created on
     * first use and emptied after each send.
     */
    private static HashMap<String,String> beforeEventMaps;
    private static HashMap<String,String> adEventMaps;
    private static HashMap<String,String> loginEventMaps;
    private static HashMap<String,String> updateUserInfoEventMaps;
    private static HashMap<String,String> loginNumberEventMaps;
    private HashMap<String,String> logEventMaps;

    private static final String GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=";

    public static String  splitTag = "&&&:";

    private SdkManagerCustom(Activity activity) {
        this.activity = activity;
    }

    /**
     * The Activity passed on the first call is kept and later arguments are ignored, so every
     * caller shares that first Activity.
     */
    public static synchronized SdkManagerCustom getInstance(Activity activity) {
        if (instance == null) {
            instance = new SdkManagerCustom(activity);
        }
        return instance;
    }

    /**
     * Not assigned in this class, except for being cleared by getauthCallBack after it is read.
     */
    public Purchase purchase;

    //region unity预留的接口

    //初始化
    public void initSdkAll(){
        // isLogin() reports true when gameState is 1, so it becomes true as soon as initialization
        // starts.
        gameState = 1;
        EventTracker.getInstance(activity).recordStep("1","0");
        initFirebaseAnalytics();
        initAppsFlyer();
        initApplovinMax();
        initGooglePlay();
        FacebookLoginSDKHelp.getInstance(activity).OnInit();
        PlayGamesSdk.initialize(activity);
        // isInit is set before the sdkLogin call below so that call passes its guard; reversing
        // the order would skip the silent login.
        isInit =true;
        if (!isLogin){
            sdkLogin("firebase");
        }
    }

    //初始化firebase埋点
    public void initFirebaseAnalytics(){
        FirebaseSessionManager.getInstance(activity).initAnalytics();
    }
    //初始化AppsFlyer
    public void initAppsFlyer(){
        AppsFlyerSDKHelp.getInstance(activity).initSdk();
    }
    //初始化applovinMax
    public void initApplovinMax(){
        ApplovinMaxSDKHelp.getInstance(activity).initSdk();
    }
    public void initGooglePlay(){
        GooglePlayBilling.getInstance(activity).initClient();
    }
    //portal预留的sdk登录
    public void sdkLogin(String key){
        // Both guards mean only the first call after initialization triggers the silent login. The
        // flag is set before the login call, so it stays true even if that login does not
        // complete.
        if (isInit){
            if (!isLogin){
                isLogin = true;
                //静默登录
                silentloginFirebase();
            }
        }
    }
    //firebase静默登录
    public void silentloginFirebase(){
        FirebaseSessionManager.getInstance(activity).initAuth();
    }

    //释放弹出评价的request
    public void startLaunchReviewFlow(){
        ReviewFlowHelper.getInstance(instance.activity).launchReviewFlow();
    }

    //打开谷歌商店
    public void OpenGooglePlayStore()  {
        // Tries the store app's market: URI first. If no app handles it, opens the same listing
        // over the https URL, and a failure there is not caught.
        try {
            final String packageName = activity.getPackageName();
            final Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            googlePlayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(googlePlayIntent);
        } catch (ActivityNotFoundException anfe) {
            final String packageName = activity.getPackageName();
            final Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_URL + packageName));
            googlePlayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(googlePlayIntent);
        }
    }

    //设置firebase存储个人能辨识的信息
    public void sdkSetUserId(String data){
        // The same value becomes both the analytics user ID and the attribution customer user ID.
        FirebaseSessionManager.getInstance(activity).setUserId(data);
        AppsFlyerSDKHelp.getInstance(activity).setCustomerUserId(data);
    }
    //设置firebase事件
    public void fireBaseLogEvent(String key,String data1,String data2){
        // One map is reused for every call: it is filled with type and message, sent, then cleared
        // so the next event starts empty.
        if (logEventMaps == null){
            logEventMaps = new HashMap<>();
        }
        logEventMaps.put("type",data1);
        logEventMaps.put("message",data2);
        EventTracker.getInstance(instance.activity).logEvent(key,logEventMaps);
        logEventMaps.clear();

    }

    //给Unity提供是否是debug
    public boolean getIsDebug(){
        // Debug mode is on only when debugMode equals 1; any other value reads as false.
        return AppLogConfig.debugMode == 1;
    }

    //给Unity提供DeepLink的sub2
    public String getDeepLinkSub2(){
        return AppsFlyerSDKHelp.getInstance(activity).getDeepLinkSub2();
    }

    //给Unity提供 AppsFlyer的userId
    public String getAppsflyerUID(){
        return AppsFlyerSDKHelp.getInstance(activity).getAppsFlyerUID();
    }
    //给Unity提供广告标识符
    public String getOAID(){
        // Returns null when the advertising ID lookup throws for any reason.
        String oaid = null;
        try
        {
            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity.getBaseContext());
            oaid = idInfo.getId();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return oaid;
    }

    /**
     * 获取默认UserAgent，失败时取系统属性http.agent
     */

    public String getUserAgent() {
        String userAgent = "";
        try
        {
            userAgent = WebSettings.getDefaultUserAgent(activity);
        }
        catch (Exception e)
        {
            userAgent = System.getProperty("http.agent");
        }
        // Falls back in order: the WebView default agent, then the http.agent system property,
        // then a fixed string when the result is null or empty.
        return (null == userAgent || userAgent.isEmpty()) ? "com.example.game/" : userAgent;
    }

    /**是否为繁体中文*/
    public boolean isTraditionalChinese() {
        return ChineseTextUtils.isTraditionalChinese();
    }
    /**是否为简体中文*/
    public boolean isSimplifiedChinese() {
        return ChineseTextUtils.isSimplifiedChinese();
    }


    /**打印调试*/
    public void SetLoginLog(String key,String value,String eventName,boolean end){
        Log.d(Tag,"value:"+value+",eventName:"+eventName+",end:"+end);
        SetAndroidLoginLog(key,value,eventName,end);
    }

    /**
     * This also changes what isLogin() returns, since that method reads gameState.
     */
    public void UpdateGameState(int state){
        this.gameState = state;
        Log.d(Tag,"===UpdateGameState:" + state);
    }

    public boolean isLogin(){
        // Reports whether gameState equals 1, not the isLogin field; after UpdateGameState with
        // any other value, this returns false.
        if(gameState == 1)
        {
            return true;
        }

        return false;
    }

    /*登录流程打点*/
    public void RecordLoginSteps(String key,String value){
        EventTracker.getInstance(activity).recordStep(key,value);
    }


    //底层事件埋点
    public static void SetAndroidLoginLog(String key,String value,String eventName,boolean end){
        // Collects key/value pairs per event name, then logs the whole map and clears it when end
        // is true. For example, (a,1,adEvent,false) followed by (b,2,adEvent,true) logs adEvent
        // with {a=1, b=2}. A repeated key overwrites the earlier value, and an unrecognized event
        // name is only written to Log. eventName must be non-null, and getInstance must have run
        // first, because this reads instance.activity.
        Log.d(Tag,value);
        if(eventName.equals(loginBeforeEventKey)){
            if(beforeEventMaps == null){
                beforeEventMaps = new HashMap<>();
            }
            beforeEventMaps.put(key,value);
            if(end){
                EventTracker.getInstance(instance.activity).logEvent(eventName,beforeEventMaps);
                beforeEventMaps.clear();
            }
        }else if(eventName.equals(adEventKey)){
            if(adEventMaps == null){
                adEventMaps = new HashMap<>();
            }
            adEventMaps.put(key,value);
            if(end){
                EventTracker.getInstance(instance.activity).logEvent(eventName,adEventMaps);
                adEventMaps.clear();
            }
        }else if(eventName.equals(loginEventsKey)){
            if(loginEventMaps == null){
                loginEventMaps = new HashMap<>();
            }
            loginEventMaps.put(key,value);
            if(end){
                EventTracker.getInstance(instance.activity).logEvent(eventName,loginEventMaps);
                loginEventMaps.clear();
            }
        }else if(eventName.equals(updateUserInfoEventKey)){
            if(updateUserInfoEventMaps == null){
                updateUserInfoEventMaps = new HashMap<>();
            }
            updateUserInfoEventMaps.put(key,value);
            if(end){
                EventTracker.getInstance(instance.activity).logEvent(eventName,updateUserInfoEventMaps);
                updateUserInfoEventMaps.clear();
            }
        }else if(eventName.equals(loginEventNumberKey)){
            if(loginNumberEventMaps == null){
                loginNumberEventMaps = new HashMap<>();
            }
            loginNumberEventMaps.put(key,value);
            if(end){
                EventTracker.getInstance(instance.activity).logEvent(eventName,loginNumberEventMaps);
                loginNumberEventMaps.clear();
            }
        }
    }

    //portal预留的sdk切换账号
    public void SwitchAccount(int type) throws PackageManager.NameNotFoundException {

        // Types 1 to 4 choose the login path; any other value does nothing.
        switch(type){
            case 1:
                GoogleLoginManager.getInstance(activity).signIn();
                break;
            case 2:
                GoogleLoginManager.getInstance(activity).startGoogleSignIn(false);
                break;
            case 3:
                FacebookLoginSDKHelp.getInstance(activity).facebookLogin(false);
                break;
            case 4:
                FirebaseSessionManager.getInstance(activity).switchAccount();
                break;
        }
    }
    //保存登录后的token
    public void saveLoginToken(String tokenStr){
        Log.d(Tag,"saveLoginToken");
        LoginTokenStore.getInstance(activity).saveToken(tokenStr);
    }

    //google登录或绑定
    public void googleLogin() throws PackageManager.NameNotFoundException {
        // googleLogin passes false and googleBinding passes true to the same sign-in call.
        GoogleLoginManager.getInstance(activity).startGoogleSignIn(false);
    }
    public void googleBinding() throws PackageManager.NameNotFoundException {
        GoogleLoginManager.getInstance(activity).startGoogleSignIn(true);
    }

    public void facebookLogin(){
        FacebookLoginSDKHelp.getInstance(activity).facebookLogin(false);
    }

    public void facebookBinding(){
        FacebookLoginSDKHelp.getInstance(activity).facebookLogin(true);
    }


    //给Unity提供isNetRelease配置
    public boolean GetConfigIsNetRelease(){
        return AppLogConfig.isNetRelease;
    }

    //给Unity提供Version
    public String GetConfigReleaseVersion(){
        return AppLogConfig.releaseVersion;
    }

    //给unity提供安卓版本
    public String GetConfigAndroidVersion(){
        return AppLogConfig.androidVersion;
    }


    //给Unity提供显示debugger界面
    public void showMediationDebugger(){
        // The debugger opens only when the config flag allows it; otherwise the call does nothing.
        if (AppLogConfig.mediationDebuggerEnabled){
            ApplovinMaxSDKHelp.getInstance(activity).showMediationDebugger();
        }
    }

    //给Unity提供拉起激励视频广告
    public void showRewardedAd(){
        ApplovinMaxSDKHelp.getInstance(activity).showRewardedAd();
    }
    //给Unity提供查找商品
    public void getQueryProductsData(String productKeys){
        Log.d("Unity查找商品：",productKeys);
        // productKeys is passed through unparsed, in whatever format queryProductPrice expects.
        GooglePlayBilling.getInstance(activity).queryProductPrice(productKeys);
    }
    //给Unity提供内购商品
    public void purchaseItem(String data){
        Log.d("Unity内购：",data);
        GooglePlayBilling.getInstance(activity).buyProduct(data);
    }

    //给Unity提供验签成功的订单回传
    public String getauthCallBack(){
        // Returns the token and order ID joined by splitTag; for example, token t1 and order o1
        // give t1&&&:o1. Then clears purchase, so a second call returns an empty string until
        // purchase is set again.
        String rtn ="";
        if(null != purchase){
            String purchaseToken = purchase.getPurchaseToken();
            String orderId =  purchase.getOrderId();
            rtn = purchaseToken + splitTag+ orderId;
            purchase = null;
        }
        return rtn;
    }
    //endregion

    //region 内部逻辑

    private static final String loginBeforeEventKey = "loginBeforeEvent";
    private static final String loginEventsKey = "loginEvents";
    private static final String loginEventNumberKey = "loginEventNumber";
    private static final String updateUserInfoEventKey = "updateUserInfoEvent";
    private static final String adEventKey = "adEvent";
    private static final String Tag = "UnityLoginLog";

    //endregion
}
