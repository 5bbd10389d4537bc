/*
 * Sets up app-wide services once per process: multidex, a static map of shared values, push
 * registration, speech, Weex modules, an image loader and crash reporting. The push token is
 * obtained on a background thread and reaches the map and a preferences file later than the rest
 * of startup. The map also carries flags that other code sets, and the notification handler reads
 * them to decide whether to speak the message text. Those flags also decide whether to print an
 * order receipt through WeexBaseModel, using whichever BaseActivity was last stored here.
 */
package zalterix.bzqn.com.zalterix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.taobao.weex.WXSDKEngine;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import zalterix.bzqn.com.zalterix.utils.VoiceUtils;
import zalterix.bzqn.com.zalterix.weexex.WXLineChartComponent;
import zalterix.bzqn.com.zalterix.weexex.WXMapViewComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends MultiDexApplication {
    /**
     * Assigned in onCreate, so getInstance returns null if called before the application is
     * created.
     */
    private static MyApplication instance;
    /**
     * Shared mutable store keyed by string; besides the keys set here it holds script text loaded
     * by SplashActivity and the "speak", "autoprintPush" and "sunmi" flags read by the
     * notification handler.
     */
    public static final Map<String, Object> globalInstance = new HashMap<>();
    private VoiceUtils voiceUtils;
    /**
     * Passed to devicePrint as its activity; stays null until some caller invokes setBaseActivity.
     */
    private BaseActivity baseActivity;

    public BaseActivity getBaseActivity() {
        return baseActivity;
    }

    public void setBaseActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, before onCreate runs, lets classes in secondary dex files load during
        // startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        globalInstance.put("platform", "Android");
        // Preset to an empty string so readers see a value before registration finishes; the
        // register callback overwrites it.
        globalInstance.put("pushToken", "");
        // Push registration runs on its own thread, so the token arrives later than the rest of
        // startup.
        initUmeng(this);
        SpeechUtility.createUtility(this, "appid="+"YOUR_IFLYTEK_APP_ID" +" ");
        // The notification handler registered in initUmeng speaks through this object.
        voiceUtils = new VoiceUtils(this);
        // Weex calls back into registerModule, so custom modules and components are registered
        // from inside Weex initialisation.
        RegisterWeex.registerWithListener(this, new RegisterWeex.RegisterModuleListener() {
            @Override
            public void onRegisterModule() {
                MyApplication.this.registerModule();
            }
        });
        ImageLoader imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
        imageLoader.init(configuration);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    public void initUmeng(final Context context) {
        // Captured as final so the background thread and the handler set at the end of this method
        // share the same agent.
        final PushAgent mPushAgent = PushAgent.getInstance(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                //注册推送服务
                mPushAgent.setDebugMode(true);
                mPushAgent.register(new IUmengRegisterCallback() {
                    @Override
                    public void onSuccess(String deviceToken) {
                        String tokenKey = "pushToken";
                        SharedPreferences sp = getSharedPreferences("token_config", Context.MODE_APPEND);
                        Log.i("PUSH-MESSAGE", deviceToken);
                        // An empty token falls back to the last stored one; if none was ever
                        // stored, getString returns null and "pushToken" becomes null instead of
                        // "".
                        if (TextUtils.isEmpty(deviceToken)) {
                            String pt = sp.getString(tokenKey, null);
                            globalInstance.put(tokenKey, pt);
                        } else {
                            SharedPreferences.Editor e = sp.edit();
                            e.putString(tokenKey, deviceToken);
                            // commit writes synchronously, so the token is on disk before the map
                            // is updated.
                            e.commit();
                            globalInstance.put(tokenKey, deviceToken);
                        }
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        Log.i("PUSH-MESSAGE", s + "--" + s1);
                    }
                });
            }
        }).start();
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, final UMessage msg) {
                // Custom (non-notification) messages get no handling beyond this one-millisecond
                // sleep.
                SystemClock.sleep(1);
            }

            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {

                // The default notification is shown first, so a failure in the speaking or
                // printing below does not suppress it.
                super.dealWithNotificationMessage(context, msg);
                try {
                    // A missing "speak" flag means speak; when present, only the string "1"
                    // enables it.
                    Object speak = globalInstance.get("speak");
                    if (speak != null) {
                        if (speak.toString().equals("1")) {
                            voiceUtils.speak(msg.text, context);
                        }
                    } else {
                        voiceUtils.speak(msg.text, context);
                    }
                    // Concatenating with "" turns a missing value into the text "null", so the
                    // equals check below needs no null test.
                    String autoprintPush = globalInstance.get("autoprintPush")+"";
                    Object sunmiObj = globalInstance.get("sunmi");
                    // Only a value whose string form is "true", in any letter case, enables
                    // printing; any other value or a missing key disables it.
                    boolean sunmi = sunmiObj == null ? false : Boolean.parseBoolean("" + sunmiObj);
                    if (sunmi && "1".equals(autoprintPush)) {
                        String customJson = msg.custom;
                        // The "orderInfo" field of the custom payload is itself a JSON string, so
                        // it is parsed a second time on the next line.
                        String orderInfoStr = JSONObject.parseObject(customJson).getString("orderInfo");
                        JSONObject orderInfoObject = JSONObject.parseObject(orderInfoStr);
                        Map<String, Object> params = new HashMap<>();
                        List<String> prints = new ArrayList<>();
                        String merName = "商户名称："+orderInfoObject.getString("merName");
                        String merNumber =  "商户编号："+orderInfoObject.getString("merId");
                        String termId =  "终端编号："+orderInfoObject.getString("tid");
                        String payText =  "支付类型："+orderInfoObject.getString("orderType");
                        String payStatus =  "交易状态："+orderInfoObject.getString("orderStatus");
                        String orderid =  "订单编号："+orderInfoObject.getString("orderId");
                        String ordertime =  "交易时间："+orderInfoObject.getString("orderTime");
                        // Amounts arrive in the smallest unit and are divided by 100 as doubles,
                        // e.g. orderAmt 1234 gives "12.34元" and 100 gives "1.0元".
                        String orderprice =  "交易金额："+orderInfoObject.getDoubleValue("orderAmt")/100+"元";
                        String orderdisprice =  "优惠抵扣："+orderInfoObject.getDoubleValue("saveAmt")/100+"元";
                        String orderrealprice =  "实收金额："+orderInfoObject.getDoubleValue("realAmt")/100+"元";
                        prints.add(merName);
                        prints.add(merNumber);
                        prints.add(termId);
                        prints.add(payText);
                        prints.add(payStatus);
                        prints.add(orderid);
                        prints.add(ordertime);
                        prints.add(orderprice);
                        prints.add(orderdisprice);
                        prints.add(orderrealprice);
                        params.put("prints", prints);
                        params.put("titletext", "示例付特约商户存根签购单");
                        params.put("bottomtext", "\n");
                        params.put("logofile", "print_logo.png");
                        params.put("qrfile", "testqr.png");
                        String bussId = orderInfoObject.getString("bussId");
                        // Only orders whose bussId ends in "01" are printed; a missing bussId
                        // throws here and is swallowed by the catch below.
                        if(bussId.endsWith("01")){
                            new WeexBaseModel().devicePrint(params, baseActivity);
                        }

                    }
                } catch (Exception e) {
                    // Any parse or print error is only logged, and the notification has already
                    // been displayed.
                    e.printStackTrace();
                }
            }
        };
        mPushAgent.setMessageHandler(messageHandler);
    }


    /**
     * These names ("nativemodule", "linechart", "mapview") are what Weex pages use to reach the
     * native classes; a registration error is printed and the rest are skipped.
     */
    protected void registerModule() {
        try {
            WXSDKEngine.registerModule("nativemodule", WeexBaseModel.class);
            WXSDKEngine.registerComponent("linechart", WXLineChartComponent.class);
            WXSDKEngine.registerComponent("mapview", WXMapViewComponent.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }
}
