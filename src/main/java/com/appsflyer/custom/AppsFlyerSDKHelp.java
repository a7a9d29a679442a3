/*
 * Keeps one helper per process that starts the AppsFlyer SDK, listens for deep links and install
 * conversion data, and writes what it learns to AppDataStore. initSdk must run before any
 * callbacks can arrive: it registers the deep link listener, builds the conversion listener, then
 * calls init and start. The deep link path saves the referrer ID and the link text, while the
 * conversion path saves the whole payload, the referrer and the AppsFlyer UID. The latest
 * conversion map is held in conversionDatas, which getDeepLinkSub2 reads. Because the SDK is told
 * to wait for a customer user ID, reporting waits until setCustomerUserId supplies one.
 */
package com.appsflyer.custom;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import java.util.HashMap;
import java.util.Map;

import storage.AppDataStore;

public class AppsFlyerSDKHelp {
    public static final String TAG = "Unity-AppsFlyer";
    /**
     * Created by the first getInstance call and never replaced afterwards.
     */
    private static AppsFlyerSDKHelp instance;
    /**
     * Set by both initSdk and setCustomerUserId, each of which fetches the SDK singleton, so it
     * refers to the same object either way.
     */
    private AppsFlyerLib appsflyer;
    /**
     * Context for AppDataStore, the UID lookup and SDK init; it is the activity passed to the
     * first getInstance call.
     */
    private Activity activity;
    private String afDevKey = "YOUR_APPSFLYER_DEV_KEY";
    /**
     * Replaced wholesale by each successful conversion callback; it starts empty, so
     * getDeepLinkSub2 yields "0" until one arrives.
     */
    private Map<String, Object> conversionDatas = new HashMap<>();


    private AppsFlyerSDKHelp(Activity activity) {
        this.activity = activity;
    }

    /**
     * Synchronized so two threads cannot both create an instance; the activity argument is ignored
     * once an instance exists.
     */
    public static synchronized AppsFlyerSDKHelp getInstance(Activity activity) {
        if (instance == null) {
            instance = new AppsFlyerSDKHelp(activity);
        }
        return instance;
    }

    /**
     * Reads deep_link_sub2 from the last stored conversion map as text, so a value of 1234 gives
     * "1234"; returns "0" when the key is absent.
     */
    public String getDeepLinkSub2() {
        String deepLinkSub2 = "0";
        if (this.conversionDatas != null && this.conversionDatas.containsKey("deep_link_sub2")) {
            deepLinkSub2 = this.conversionDatas.get("deep_link_sub2").toString();
        }
        return deepLinkSub2;
    }

    public String getAppsFlyerUID() {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(activity.getBaseContext());
    }

    public void initSdk() {
        Log.d(TAG, "AppsFlyer初始化，接转化数据和DeepLink");
        appsflyer = AppsFlyerLib.getInstance();
        // Holds back launch reporting until setCustomerUserId supplies an ID.
        appsflyer.waitForCustomerUserId(true);
        // A zero gap means every launch counts as a new session.
        appsflyer.setMinTimeBetweenSessions(0);

        appsflyer.subscribeForDeepLink(new DeepLinkListener() {
            @Override
            public void onDeepLinking(@NonNull DeepLinkResult deepLinkResult) {
                // Only FOUND continues; NOT_FOUND and any error status log and stop here.
                DeepLinkResult.Status deepLinkStatus = deepLinkResult.getStatus();
                if (deepLinkStatus == DeepLinkResult.Status.FOUND) {
                    Log.d(TAG, "Deep link found");
                } else if (deepLinkStatus == DeepLinkResult.Status.NOT_FOUND) {
                    Log.d(TAG, "Deep link not found");
                    return;
                } else {
                    // dlError will contain the error object.
                    DeepLinkResult.Error dlError = deepLinkResult.getError();
                    Log.d(TAG, "There was an error getting Deep Link data: " + dlError.toString());
                    return;
                }
                DeepLink deepLinkObj = deepLinkResult.getDeepLink();
                // A null deep link makes toString throw, which is caught and ends handling.
                try {
                    Log.d(TAG, "The DeepLink data is: " + deepLinkObj.toString());
                } catch (Exception e) {
                    Log.d(TAG, "DeepLink data came back null");
                    return;
                }
                String deeplinkValue;
                if (deepLinkObj.isDeferred()) {
                    Log.d(TAG, "This is a deferred deep link");
                } else {
                    Log.d(TAG, "This is a direct deep link");
                }
                // The referrer is saved before the link value is checked, so it is kept even when
                // routing stops below.
                try {
                    deeplinkValue = deepLinkObj.getDeepLinkValue();
                    String referrerID;
                    if (deepLinkObj.getClickEvent().has("deep_link_sub2")) {
                        referrerID = deepLinkObj.getStringValue("deep_link_sub2");
                        AppDataStore.getInstance(activity).saveReferrerId(referrerID);
                        Log.d(TAG, "The referrerID is: " + referrerID);
                    } else {
                        Log.d(TAG, "deep_link_sub2/Referrer ID not found");
                    }
                    // An empty or missing deep_link_value falls back to the older fruit_name
                    // parameter; if both are empty, nothing is routed or saved.
                    if (deeplinkValue == null || deeplinkValue.equals("")) {
                        Log.d(TAG, "deep_link_value returned null");
                        deeplinkValue = deepLinkObj.getStringValue("fruit_name");

                        // Stop if fruit_name is missing as well
                        if (deeplinkValue == null || deeplinkValue.equals("")) {
                            Log.d(TAG, "could not find fruit name");
                            return;
                        } else {
                            Log.d(TAG, "fruit_name is " + deeplinkValue + ". This is an old link");
                        }
                    }
                    Log.d(TAG, "The DeepLink will route to: " + deeplinkValue);
                } catch (Exception e) {
                    Log.d(TAG, "There's been an error: " + e.toString());
                    return;
                }
                // Reached only with a non-empty value; the full deep link text is stored after
                // routing.
                goToFruit(deeplinkValue, deepLinkObj);
                AppDataStore.getInstance(activity).saveDeepLink(deepLinkObj.toString());
            }
        });

        //Conversion Data
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    Log.d(TAG, "Conversion attribute: " + attrName + " = " + conversionData.get(attrName));
                }
                String media_source = (String) conversionData.get("media_source");
                String campaign = (String) conversionData.get("campaign");

                // These lines log under the literal tag LOG_TAG, not TAG.
                if ("Organic".equals(conversionData.get("af_status"))) {
                    Log.d("LOG_TAG", "自然安装，渠道可能是应用商店直接搜索");
                } else {
                    Log.d("LOG_TAG", "媒体来源: " + media_source);
                    Log.d("LOG_TAG", "广告系列: " + campaign);
                }
                // Any af_status other than exactly Non-organic is treated as organic, so the
                // referrer and fruit_name handling run only for non-organic first launches.
                if (!conversionData.get("af_status").toString().equals("Non-organic")) {
                    Log.d(TAG, "Conversion: This is an organic install.");

                } else if (conversionData.get("is_first_launch").toString().equals("true")) {
                    Log.d(TAG, "Conversion: First Launch");
                    // conversionDatas is assigned further down, so this still reads the previous
                    // payload. Without deep_link_sub2 there, the stored referrer is left as it was.
                    String referrerID = getDeepLinkSub2();
                    if (conversionDatas.containsKey("deep_link_sub2")) {
                        AppDataStore.getInstance(activity).saveReferrerId(referrerID);
                    }

                    // For links carrying only fruit_name, the value is copied into deep_link_value
                    // in the payload stored below, so fruit_name=apple adds deep_link_value=apple;
                    // an existing deep_link_value is left alone.
                    if (conversionData.containsKey("fruit_name")) {
                        if (conversionData.containsKey("deep_link_value")) {
                            Log.d(TAG, "onConversionDataSuccess: Link contains deep_link_value, deep linking with UDL");
                        } else {
                            conversionData.put("deep_link_value", conversionData.get("fruit_name"));
                        }
                    }
                } else {
                    Log.d(TAG, "Conversion: Not First Launch");
                }

                // Keeps the SDK's own map rather than a copy, including any deep_link_value added
                // above.
                conversionDatas = conversionData;
                Log.d(TAG, conversionDatas.toString());

                //将转化数据的所有参数储存起来
                AppDataStore.getInstance(activity).saveConversionData(conversionDatas.toString());

                // Saves again from the new payload when it carries deep_link_sub2. Otherwise the
                // referrer saved by the deep link listener is kept.
                String referrerID = getDeepLinkSub2();
                if (conversionDatas.containsKey("deep_link_sub2")) {
                    AppDataStore.getInstance(activity).saveReferrerId(referrerID);
                }

                // The UID is stored on every successful conversion callback, whatever the install
                // type.
                String uid = getAppsFlyerUID();
                AppDataStore.getInstance(activity).saveAppsFlyerUid(uid);
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d(TAG, "失败: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                Log.d(TAG, "onAppOpenAttribution: This is fake call.");
                for (String attrName : attributionData.keySet()) {
                    Log.d("LOG_TAG", "onAppOpen_attribute: " + attrName + " = " + attributionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("LOG_TAG", "归因失败: " + errorMessage);
            }
        };

        Log.d(TAG, "Appsflyer初始化并开启");
        // init registers the conversion listener with the dev key, and start must follow it for
        // reporting to begin.
        appsflyer.init(afDevKey, conversionListener, activity);
        appsflyer.start(activity);
    }


    private void goToFruit(String fruitCode, DeepLink deepLinkObj) {
    }

    /**
     * Fetches the SDK singleton itself, so it can run before initSdk; setting the ID also logs a
     * session, which releases the wait requested in initSdk.
     */
    public void setCustomerUserId(String cuid) {
        appsflyer = AppsFlyerLib.getInstance();
        appsflyer.setCustomerIdAndLogSession(cuid, activity);
        Log.d(TAG, "setCustomerUserId" + cuid);
    }

    public DeepLink mapToDeepLinkObject(Map<String, Object> deepLinkMap) {
        return null;
    }
}
