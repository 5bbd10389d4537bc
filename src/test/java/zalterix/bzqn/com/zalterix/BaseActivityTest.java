/*
 * Robolectric tests that drive BaseActivity through real intents and activity results, then check
 * what it rendered by reading private fields of its Weex instance through reflection. The helpers
 * open an activity and run pending main-thread work, build a page intent, read the rendered
 * template or options, and tell whether the progress view shows. One test serves pages from a
 * local HTTP server, which the @After method stops so no listening socket is left behind.
 */
package zalterix.bzqn.com.zalterix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import zalterix.bzqn.com.zalterix.weexex.WXLineChartComponent;
import zalterix.bzqn.com.zalterix.weexex.WXMapViewComponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static BaseActivity open(Intent intent) {
        // setup drives create, start and resume. Idling the main looper then runs what the
        // activity posted, so rendering has happened before the checks.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        shadowOf(activity.getMainLooper()).idle();
        return activity;
    }

    private static Intent page(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class).setData(Uri.parse(url));
    }

    private static Object rendered(BaseActivity activity, String field) {
        // mInstance, template and options are private names, so renaming them in BaseActivity or
        // WXSDKInstance breaks these tests without a compile error.
        WXSDKInstance instance = ReflectionHelpers.getField(activity, "mInstance");
        return ReflectionHelpers.getField(instance, field);
    }

    private static boolean loading(BaseActivity activity) {
        // A visible progress view stands for a page load still in flight.
        return activity.findViewById(R.id.progress).getVisibility() == View.VISIBLE;
    }

    @Test
    public void appStartRegistersModuleAndComponents() {
        // The registration done at application start is checked directly in the engine's static
        // maps, under the names the pages use.
        Map<String, Class<?>> modules = ReflectionHelpers.getStaticField(WXSDKEngine.class, "modules");
        Map<String, Class<?>> components = ReflectionHelpers.getStaticField(WXSDKEngine.class, "components");
        assertEquals(WeexBaseModel.class, modules.get("nativemodule"));
        assertEquals(WXLineChartComponent.class, components.get("linechart"));
        assertEquals(WXMapViewComponent.class, components.get("mapview"));
    }

    @Test
    public void rendersAssetPageOrGivenContentWithParams() {
        BaseActivity activity = open(page("file://assets/main-tab.js"));
        assertTrue(((String) rendered(activity, "template")).contains("'main-tab'"));
        Map<String, Object> options = (Map<String, Object>) rendered(activity, "options");
        assertEquals("file://assets/main-tab.js", options.get("bundleUrl"));
        // The options carry the bundle URL and an appImei key alongside any page params.
        assertTrue(options.containsKey("appImei"));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.content)).getChildCount());
        assertTrue(!loading(activity));

        HashMap<String, Object> params = new HashMap<>();
        params.put("orderId", "42");
        // pageContent is rendered as the template in place of the URL's file, and each params
        // entry becomes an option.
        activity = open(page("file://assets/index.js").putExtra("pageContent", "given page").putExtra("params", params));
        assertEquals("given page", rendered(activity, "template"));
        assertEquals("42", ((Map<String, Object>) rendered(activity, "options")).get("orderId"));

        // Extras without a page address open the default page.
        activity = open(new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class).putExtra("params", params));
        assertEquals("file:///files/splash.js", ((Map<String, Object>) rendered(activity, "options")).get("bundleUrl"));
    }

    @Test
    public void rendersPageFromServerAndReportsMissingPage() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back below to build the
        // base URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "served page".getBytes("UTF-8");
                boolean found = exchange.getRequestURI().getPath().equals("/page.js");
                exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
                if (found) {
                    exchange.getResponseBody().write(body);
                }
                exchange.close();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        BaseActivity activity = open(page(base + "/page.js"));
        // The fetch runs off the main thread, so the progress view still shows right after
        // opening.
        assertTrue(loading(activity));
        waitFor(activity);
        assertEquals("served page", rendered(activity, "template"));
        assertTrue(!loading(activity));

        activity = open(page(base + "/missing.js"));
        waitFor(activity);
        // A failed fetch shows a toast and hides the progress view instead of rendering.
        assertEquals("network weex_error!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    private static void waitFor(BaseActivity activity) throws InterruptedException {
        // Waits up to 100 rounds of 50 ms, about 5 seconds, idling the main looper each round so
        // the posted result is handled; it ends early once loading stops.
        for (int i = 0; i < 100 && loading(activity); i++) {
            Thread.sleep(50);
            shadowOf(activity.getMainLooper()).idle();
        }
    }

    @Test
    public void scanResultOpensScriptOrFiresEvent() {
        // A remote script opens only from the origin of the page shown.
        BaseActivity activity = open(page("http://127.0.0.1:1/main.js"));
        // Request code 12345 with RESULT_OK is the scan-result path; a URL with the same scheme,
        // host and port as the page opens a new BaseActivity on it.
        activity.onActivityResult(12345, Activity.RESULT_OK, new Intent().putExtra("codedContent", "http://127.0.0.1:1/shop.js"));
        assertEquals(Uri.parse("http://127.0.0.1:1/shop.js"), shadowOf(activity).getNextStartedActivity().getData());
        activity = open(page("file://assets/main-tab.js"));
        activity.onActivityResult(12345, Activity.RESULT_OK, new Intent().putExtra("codedContent", "https://example.com/shop.js"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("不支持的页面地址", ShadowToast.getTextOfLatestToast());
        activity.onActivityResult(12345, Activity.RESULT_OK, new Intent().putExtra("codedContent", "shop.js"));
        assertEquals(Uri.parse("file://assets/shop.js"), shadowOf(activity).getNextStartedActivity().getData());

        ShadowLog.clear();
        // Content that is not a page address is sent to the page as a scanBarcodeEvent, which is
        // seen here through the instance's log.
        activity.onActivityResult(12345, Activity.RESULT_OK, new Intent().putExtra("codedContent", "ABC123"));
        assertEquals("scanBarcodeEvent {content=ABC123}", ShadowLog.getLogsForTag("WXSDKInstance").get(0).msg);
        activity.onActivityResult(12345, Activity.RESULT_OK, new Intent().putExtra("codedContent", ""));
        // Empty content fires no event, so the log count stays at 1.
        assertEquals(1, ShadowLog.getLogsForTag("WXSDKInstance").size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backParamsFireNamedOrDefaultEvent() {
        BaseActivity activity = open(page("file://assets/main-tab.js"));
        HashMap<String, Object> back = new HashMap<>();
        back.put("eventKey", "refresh");
        ShadowLog.clear();
        // Request code 10086 with result code 10085 carries backParams, and its eventKey names the
        // event to fire.
        activity.onActivityResult(10086, 10085, new Intent().putExtra("backParams", back));
        back.remove("eventKey");
        // Without an eventKey, the event name falls back to eventDefaultKey.
        activity.onActivityResult(10086, 10085, new Intent().putExtra("backParams", back));
        assertTrue(ShadowLog.getLogsForTag("WXSDKInstance").get(0).msg.startsWith("refresh "));
        assertTrue(ShadowLog.getLogsForTag("WXSDKInstance").get(1).msg.startsWith("eventDefaultKey "));
    }
}
