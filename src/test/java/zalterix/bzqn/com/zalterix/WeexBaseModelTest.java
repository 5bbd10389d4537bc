/*
 * Exercises WeexBaseModel, the native module a Weex page calls, against a real BaseActivity
 * showing main-tab.js. Before each test, open() builds the activity and a module bound to a new
 * WXSDKInstance over it. Results come back in three ways: through the JSCallback, which appends to
 * got; as toasts and dialogs; or as events the instance logs under the tag WXSDKInstance, which
 * lastEvent reads as "name {params}". Work the module does on background threads is awaited with
 * spin(), polled up to 500 rounds of at least 20 ms each, so a test waits about ten seconds before
 * its assertion fails.
 */
package zalterix.bzqn.com.zalterix;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.TextView;

import com.sun.net.httpserver.*;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;
import static org.robolectric.shadows.ShadowToast.*;

@RunWith(RobolectricTestRunner.class)
public class WeexBaseModelTest {
    private ActivityController<BaseActivity> controller;
    private BaseActivity activity;
    private WeexBaseModel m;
    /**
     * Collects whatever the module passes to callback, in call order; JUnit creates a new test
     * object for each test, so the list starts empty every time.
     */
    private final List<Object> got = new ArrayList<>();
    private final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            got.add(data);
        }
    };

    @Before
    public void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class);
        controller = Robolectric.buildActivity(BaseActivity.class, intent.setData(Uri.parse("file://assets/main-tab.js"))).setup();
        activity = controller.get();
        m = module(activity);
    }

    /**
     * Sets mWXSDKInstance directly instead of going through the Weex runtime, so the module talks
     * to this activity.
     */
    private static WeexBaseModel module(Activity activity) {
        WeexBaseModel m = new WeexBaseModel();
        m.mWXSDKInstance = new WXSDKInstance(activity);
        return m;
    }

    /**
     * Gives the newest message logged under WXSDKInstance; if nothing was logged, get(-1) throws.
     */
    private static String lastEvent() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("WXSDKInstance");
        return logs.get(logs.size() - 1).msg;
    }

    // Lets background threads work, then runs what they posted to the main thread.
    private static void spin() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void huds() {
        // false gives the success mark and true the error mark, as the two toasts show.
        m.showHitMessage("saved", false);
        assertEquals("✔ saved", getTextOfLatestToast());
        m.showHitMessage("failed", true);
        assertEquals("✖ failed", getTextOfLatestToast());
        Map<String, String> p = new HashMap<>();
        // Each expected toast is a mark, a space and a word; substring(2) drops the mark and
        // space, so "✔ success" sends type and message "success".
        for (String shown : new String[]{"✔ success", "✖ weex_error", "ℹ warning"}) {
            p.put("type", shown.substring(2));
            p.put("message", shown.substring(2));
            m.showAlertHud(p);
            assertEquals(shown, getTextOfLatestToast());
        }
        p.put("message", "");
        m.showAlertHud(p);
        // Two hit messages plus three alert HUDs make five toasts, so the alert with an empty
        // message showed none.
        assertEquals(5, shownToastCount());

        // An empty text shows the default wait text in the dialog's message view.
        m.showHud("");
        Dialog hud = ShadowDialog.getLatestDialog();
        assertEquals("请稍候..", ((TextView) hud.findViewById(android.R.id.message)).getText().toString());
        m.showGifHud("images/loading.gif", "loading");
        Dialog gif = ShadowDialog.getLatestDialog();
        // The plain HUD and the gif HUD are shown at the same time, and the single dismissHud call
        // must close both.
        assertTrue(hud.isShowing() && gif.isShowing());
        m.dismissHud();
        assertFalse(hud.isShowing() || gif.isShowing());
    }

    @Test
    public void actionSheetAndPhotoPicker() {
        // The same callback serves both callback slots, so got records the clicked index and then
        // the dismissal.
        m.showActionSheet(Collections.<String, Object>singletonMap("buttons", Arrays.asList("a", "b")), callback, callback);
        shadowOf(getLatestAlertDialog()).clickOnItem(1);
        // The dismiss listener runs from a message posted to the main looper, so "dismiss" arrives
        // only after idle().
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.<Object>asList(1, "dismiss"), got);

        // The device's media provider answers the scan asked for a camera's file Uri.
        ContentProviderController.of(new SearchRecentSuggestionsProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Bundle call(String method, String arg, Bundle extras) {
                return new Bundle();
            }
        }).create("media");
        ShadowActivity shadow = shadowOf(activity);
        m.startPhotoPicker();
        // Item 0 takes a photo; the camera's result carries no data, so the event's path must be
        // the file the module chose, an IMG_*.jpg under Pictures.
        shadowOf(getLatestAlertDialog()).clickOnItem(0);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, null);
        assertTrue(lastEvent().matches("TAKE_PHOTO \\{imagePath=/.*/Pictures/IMG_.*\\.jpg}"));

        m.startPhotoPicker();
        shadowOf(getLatestAlertDialog()).clickOnItem(1);
        // The gallery's result lists the chosen paths under select_result, and the event reports
        // /p.jpg.
        Intent result = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList("/p.jpg")));
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, result);
        assertEquals("SELECT_PHOTO {imagePath=/p.jpg}", lastEvent());

        // The photo still arrives when the page was recreated while the camera was open.
        m.startPhotoPicker();
        shadowOf(getLatestAlertDialog()).clickOnItem(0);
        // Clearing the log makes sure the next event can only come from the recreated activity.
        ShadowLog.clear();
        // recreate() gives a new BaseActivity, and request code 1 is delivered to it directly; the
        // event still carries a Pictures path, so the path chosen before recreation reaches the
        // new activity.
        controller.recreate().get().onActivityResult(1, Activity.RESULT_OK, null);
        assertTrue(lastEvent().matches("TAKE_PHOTO \\{imagePath=/.*/Pictures/IMG_.*\\.jpg}"));
    }

    @Test
    public void pagesEventsAndScan() {
        m.putGlobalInstance("list.js", "page text");
        m.getGlobalInstance("list.js", callback);
        // The stored text comes back through the callback at once, with no spin() needed.
        assertEquals("page text", got.get(0));
        Map<String, Object> params = new HashMap<>();
        params.put("eventKey", "closed");
        m.push(Collections.<String, Object>singletonMap("url", "file://assets/list.js"), params);
        ShadowActivity.IntentForResult pushed = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("file://assets/list.js", pushed.intent.getDataString());
        // The pushed intent carries the text stored under list.js, along with the params map.
        assertEquals("page text", pushed.intent.getStringExtra("pageContent"));
        assertEquals(params, pushed.intent.getSerializableExtra("params"));

        BaseActivity child = Robolectric.buildActivity(BaseActivity.class, pushed.intent).setup().get();
        module(child).pop(params);
        assertTrue(child.isFinishing());
        // The child's result is handed back to the parent, which logs an event named by eventKey
        // with the params.
        shadowOf(activity).receiveResult(pushed.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        assertEquals("closed {eventKey=closed}", lastEvent());

        m.sendEvent("refresh", params);
        assertEquals("refresh {eventKey=closed}", lastEvent());
        m.log("hello", null);
        // log writes the message under the NativeLog tag.
        assertEquals("hello", ShadowLog.getLogsForTag("NativeLog").get(0).msg);
        m.startScanBarcode();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(12345, scan.requestCode);
        assertTrue(scan.intent.getComponent().getClassName().endsWith(".CaptureActivity"));
    }

    @Test
    public void imagesAndScreenShot() throws Exception {
        File file = new File(activity.getFilesDir(), "big.jpg");
        FileOutputStream out = new FileOutputStream(file);
        // The test file is 2560 pixels wide, wider than the 1280-pixel result the module returns.
        Bitmap.createBitmap(2560, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        m.imageToBase64("file://" + file, callback);
        for (int i = 0; i < 500 && got.isEmpty(); i++) spin();
        byte[] jpeg = Base64.decode((String) got.get(0), Base64.DEFAULT);
        // 2560 pixels in gives 1280 out, so the image sent back as Base64 JPEG was halved in
        // width.
        assertEquals(1280, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());

        m.saveImage2PhotoWithCache("file://" + file);
        Cursor saved = null;
        // The save runs off the main thread, so the test polls until the images table has a row.
        for (int i = 0; i < 500 && (saved == null || !saved.moveToFirst()); i++) {
            spin();
            saved = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"title", "_data"}, null, null, null);
        }
        assertEquals("样例钱包二维码", saved.getString(0));
        // The row's _data column points at a file that decodes as an image.
        assertNotNull(BitmapFactory.decodeFile(saved.getString(1)));

        // The screenshot is awaited only after external storage is reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        m.screenShot();
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        for (int i = 0; i < 500 && sent.isEmpty(); i++) spin();
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(0).getAction());
        byte[] png = Files.readAllBytes(new File(sent.get(0).getData().getPath()).toPath());
        // Bytes 1 to 3 of the PNG signature spell PNG, which shows the screenshot file is a PNG.
        assertEquals("PNG", new String(png, 1, 3));
    }

    @Test
    public void downloadApp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // The response declares exactly three bytes, the "APK" body written on the next
                // line.
                ex.sendResponseHeaders(200, 3);
                ex.getResponseBody().write("APK".getBytes());
                ex.close();
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
        m.downloadApp(url);
        for (int i = 0; i < 500 && shadowOf(activity).peekNextStartedActivity() == null; i++) spin();
        Intent install = shadowOf(activity).getNextStartedActivity();
        // A finished download is handed to the installer by its APK MIME type, and the file's
        // bytes match the server's body.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("APK", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())));

        // "/missing.apk" has no handler, so the server answers 404 and the module must show its
        // failure toast.
        m.downloadApp(url.replace("app", "missing"));
        for (int i = 0; i < 500 && shownToastCount() == 0; i++) spin();
        server.stop(0);
        assertEquals("Apk下载失败!", getTextOfLatestToast());
    }
}
