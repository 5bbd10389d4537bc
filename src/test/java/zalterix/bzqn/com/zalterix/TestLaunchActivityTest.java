/*
 * Checks TestLaunchActivity's four buttons and the receipt printing done by HusZhiPrinter. Pages
 * open as activities whose data Uri names a script, and the scanner is started for a result. A
 * receipt goes out as one broadcast whose JSON extra holds an array of entries. broadcasts() reads
 * every broadcast the application has sent; Robolectric gives each test a fresh application, so
 * the counts are per test.
 */
package zalterix.bzqn.com.zalterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import zalterix.bzqn.com.zalterix.extend.HusZhiPrinter;
import zalterix.bzqn.com.zalterix.karics.library.zxing.android.CaptureActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TestLaunchActivityTest {

    private static TestLaunchActivity open() {
        return Robolectric.buildActivity(TestLaunchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TestLaunchActivity.class)).setup().get();
    }

    private static List<Intent> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    @Test
    public void buttonsOpenPagesAndScannerAndPrintTheSampleReceipt() {
        TestLaunchActivity activity = open();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.button).performClick();
        // getNextStartedActivity removes the intent it returns, so each later check sees only the
        // intent started by the next click.
        assertEquals("file://assets/main-tab.js", shadow.getNextStartedActivity().getDataString());
        activity.findViewById(R.id.button1).performClick();
        assertEquals("file://assets/index.js", shadow.getNextStartedActivity().getDataString());
        activity.findViewById(R.id.button2).performClick();
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(12345, scan.requestCode);

        activity.findViewById(R.id.button3).performClick();
        assertEquals(1, broadcasts().size());
        Intent print = broadcasts().get(0);
        assertEquals(HusZhiPrinter.ACTION_PRINT, print.getAction());
        // The entries sit in the "qufuba" array of the JSON object held in the EXTRA_JSON string
        // extra.
        JsonArray entries = JsonParser.parseString(print.getStringExtra(HusZhiPrinter.EXTRA_JSON))
                .getAsJsonObject().getAsJsonArray("qufuba");
        // The first entry must be the logo, sent as a bitmap with non-empty content.
        JsonObject logo = entries.get(0).getAsJsonObject();
        assertEquals("bitmap", logo.get("content-type").getAsString());
        assertTrue(logo.get("content").getAsString().length() > 0);
        List<String> texts = new ArrayList<>();
        for (JsonElement entry : entries) {
            String content = entry.getAsJsonObject().get("content").getAsString();
            // The logo is skipped by identity and bare newline entries are dropped, leaving the
            // printed lines in order: the title, eight fields, then the footer line.
            if (entry != logo && !content.equals("\n")) {
                texts.add(content);
            }
        }
        assertEquals(Arrays.asList("示例付特约商户存根签购单", "商户名称：mername", "商户编号：12332123",
                "终端编号：ter4400223", "支付类型：支付宝支付", "交易状态：交易成功", "订单编号：ORDER000000",
                "交易时间：2015年10月28日", "交易金额：100.00元", "关注玩赚示例付"), texts);
    }

    @Test
    public void receiptWithFewerThanEightLinesShowsAToastAndPrintsNothing() {
        Map<String, Object> params = new HashMap<>();
        params.put("titletext", "title");
        params.put("bottomtext", "footer");
        // Seven lines, one fewer than the eight the test name says a receipt needs.
        params.put("prints", Arrays.asList("1", "2", "3", "4", "5", "6", "7"));
        // The second argument is null here; the params map carries only titletext, bottomtext and
        // prints.
        HusZhiPrinter.printer(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), null, params, open());
        // The failure shows up only as a toast with this prefix; the next check confirms that no
        // broadcast was sent.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("打印失败:"));
        assertTrue(broadcasts().isEmpty());
    }
}
