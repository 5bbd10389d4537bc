/*
 * Robolectric tests that start from the real application and feed it push registration,
 * notification messages and page calls. The printer service is replaced by a stub that records
 * what would be printed: text as given and bitmaps as the marker [bitmap], so each test can
 * compare the full print order. Shared switches live in MyApplication.globalInstance and are
 * cleared after every test.
 */
package zalterix.bzqn.com.zalterix;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.taobao.weex.WXSDKInstance;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import woyou.aidlservice.jiuiv5.IWoyouService;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push registration, spoken notifications and Sunmi receipts, from the app's own start. */
@RunWith(RobolectricTestRunner.class)
public class PushAndPrintTest {
    /**
     * The printer service component. Binds to it are answered with the stub, and openPage can list
     * it as running.
     */
    private static final ComponentName WOYOU =
            new ComponentName("woyou.aidlservice.jiuiv5", "woyou.aidlservice.jiuiv5.WoyouService");
    private static final String FOOTER = "消费可当积分用，更多大礼免费换！";
    /**
     * Filled by the stub in call order, and compared whole by the tests.
     */
    private final List<String> printed = new ArrayList<>();
    private MyApplication app;

    @Before
    public void startApp() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // The terminal's printer service, as bindService hands it to the app.
        shadowOf(app).setComponentNameAndServiceForBindService(WOYOU, new IWoyouService.Stub() {
            // Init, line wrap, alignment and font size calls are accepted and dropped, so only
            // text and bitmaps reach the recorded list.
            public void printerInit(Object c) {}
            public void lineWrap(int n, Object c) {}
            public void setAlignment(int a, Object c) {}
            public void setFontSize(float s, Object c) {}
            public void printText(String text, Object c) { printed.add(text); }
            public void printBitmap(Bitmap b, Object c) { printed.add("[bitmap]"); }
        });
    }

    @After
    public void resetGlobals() {
        // Removing these keys keeps one test's mute, auto-print and printer switches from carrying
        // into the next, since the map is static.
        for (String key : new String[]{"speak", "autoprintPush", "sunmi"}) {
            MyApplication.globalInstance.remove(key);
        }
    }

    private BaseActivity openPage(boolean printerRunning) {
        // Whether the printer is listed as running decides, in the tests below, whether anything
        // gets printed.
        if (printerRunning) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = WOYOU;
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                    .setServices(Collections.singletonList(info));
        }
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, new Intent(app, BaseActivity.class)
                .setData(Uri.parse("file://assets/main-tab.js"))).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Delivers a notification push as Umeng's server would. */
    private void push(String text, String custom) {
        UMessage msg = new UMessage();
        msg.title = "收款通知";
        msg.text = text;
        msg.custom = custom;
        // The handler is read from the push agent's private field and called directly, the way a
        // delivered notification would reach it.
        UmengMessageHandler handler = ReflectionHelpers.getField(PushAgent.getInstance(app), "messageHandler");
        handler.dealWithNotificationMessage(app, msg);
    }

    private static String order(String bussId) {
        // The JSON uses single quotes, and the amounts are integers in cents, so 1234, 11 and 1223
        // print as 12.34, 0.11 and 12.23.
        return "{'orderInfo':{'merName':'M','merId':'8','tid':'T1','orderType':'WX','orderStatus':'OK',"
                + "'orderId':'O1','orderTime':'T0','orderAmt':1234,'saveAmt':11,'realAmt':1223,'bussId':'"
                + bussId + "'}}";
    }

    @Test
    public void registrationStoresDeviceToken() throws InterruptedException {
        // Push registration answers on the main thread once its own thread is done.
        for (int i = 0; i < 500 && TextUtils.isEmpty((String) MyApplication.globalInstance.get("pushToken")); i++) {
            // Polls up to 500 times at 10 ms, about 5 seconds, idling the main looper so the
            // registration callback can run.
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        String token = (String) MyApplication.globalInstance.get("pushToken");
        assertFalse(TextUtils.isEmpty(token));
        // The token is expected both in the global map and in the token_config preferences, under
        // the same key.
        assertEquals(token, app.getSharedPreferences("token_config", 0).getString("pushToken", null));
    }

    @Test
    public void notificationIsSpokenUnlessMuted() {
        // Delivered before push registration has answered.
        push("到账12.34元", null);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("到账12.34元", shadowOf(tts).getLastSpokenText());
        // Setting speak to 0 mutes, so the second push adds nothing to the spoken list.
        MyApplication.globalInstance.put("speak", "0");
        push("静音", null);
        assertEquals(Collections.singletonList("到账12.34元"), shadowOf(tts).getSpokenTextList());
    }

    @Test
    public void orderNotificationPrintsReceiptOnSunmi() {
        openPage(true);
        // With autoprintPush set to 1, a push with bussId 1002 prints nothing, while one with 1001
        // prints the full receipt.
        MyApplication.globalInstance.put("autoprintPush", "1");
        push("收款", order("1002"));
        assertTrue(printed.isEmpty());
        push("收款", order("1001"));
        // The receipt opens with a bitmap, lists the order fields with amounts converted from
        // cents, then prints a second bitmap, a line break and the footer.
        assertEquals(Arrays.asList("[bitmap]", "示例付特约商户存根签购单", "商户名称：M", "商户编号：8",
                "终端编号：T1", "支付类型：WX", "交易状态：OK", "订单编号：O1", "交易时间：T0",
                "交易金额：12.34元", "优惠抵扣：0.11元", "实收金额：12.23元", "[bitmap]", "\n", FOOTER), printed);
    }

    @Test
    public void sunmiPrintFromPagePrintsOnlyWithPrinterService() {
        Map<String, Object> params = new HashMap<>();
        params.put("prints", Arrays.asList("a", "b"));
        params.put("titletext", "T");
        params.put("bottomtext", "B");
        params.put("logofile", "print_logo.png");
        params.put("qrfile", "testqr.png");
        WeexBaseModel module = new WeexBaseModel();
        module.mWXSDKInstance = new WXSDKInstance(openPage(false));
        // The printer is not listed as running, so nothing is printed.
        module.sunmiPrint(params);
        assertTrue(printed.isEmpty());
        module.mWXSDKInstance = new WXSDKInstance(openPage(true));
        module.sunmiPrint(params);
        // Expected order: one bitmap, the title, each line of prints, a second bitmap, the bottom
        // text, then the footer.
        assertEquals(Arrays.asList("[bitmap]", "T", "a", "b", "[bitmap]", "B", FOOTER), printed);
    }
}
