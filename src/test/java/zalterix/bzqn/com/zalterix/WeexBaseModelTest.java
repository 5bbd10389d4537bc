package zalterix.bzqn.com.zalterix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.TextView;

import com.foamtrace.photopicker.PhotoPickerActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeexBaseModelTest {
    private BaseActivity activity;
    private WeexBaseModel m;
    private final List<Object> got = new ArrayList<>();
    private final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            got.add(data);
        }
    };

    @Before
    public void open() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(BaseActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BaseActivity.class).setData(Uri.parse("file://assets/main-tab.js"))).setup().get();
        m = module(activity);
    }

    private static WeexBaseModel module(Activity activity) {
        WeexBaseModel m = new WeexBaseModel();
        m.mWXSDKInstance = new WXSDKInstance(activity);
        return m;
    }

    private static String lastEvent() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("WXSDKInstance");
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    // Lets background work finish and runs what it posted to the main thread.
    private static void spin() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(getMainLooper()).idle();
    }

    private static File jpeg(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    @Test
    public void hudsShowAndDismiss() {
        m.showHitMessage("saved", false);
        assertEquals("✔ saved", ShadowToast.getTextOfLatestToast());
        m.showHitMessage("failed", true);
        assertEquals("✖ failed", ShadowToast.getTextOfLatestToast());
        String[][] alerts = {{"success", "✔ ok"}, {"weex_error", "✖ bad"}, {"warning", "ℹ hm"}};
        for (String[] a : alerts) {
            Map<String, String> p = new HashMap<>();
            p.put("type", a[0]);
            p.put("message", a[1].substring(2));
            m.showAlertHud(p);
            assertEquals(a[1], ShadowToast.getTextOfLatestToast());
        }
        m.showAlertHud(Collections.singletonMap("type", "success"));
        assertEquals(5, ShadowToast.shownToastCount());

        m.showHud("");
        Dialog hud = ShadowDialog.getLatestDialog();
        assertEquals("请稍候..", ((TextView) hud.findViewById(android.R.id.message)).getText().toString());
        m.showGifHud("images/loading.gif", "loading");
        Dialog gif = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing() && gif.isShowing() && gif.findViewById(android.R.id.progress) == null);
        m.dismissHud();
        assertFalse(hud.isShowing() || gif.isShowing());
    }

    @Test
    public void actionSheetAndPhotoPicker() throws Exception {
        m.showActionSheet(Collections.<String, Object>singletonMap("buttons", Arrays.asList("a", "b")), callback, callback);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        m.showActionSheet(Collections.<String, Object>singletonMap("buttons", Arrays.asList("a", "b")), callback, callback);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.<Object>asList(1, "dismiss", "dismiss"), got);

        ShadowActivity shadow = shadowOf(activity);
        m.startPhotoPicker();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent take = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
        shadow.receiveResult(take, Activity.RESULT_OK, null);
        String path = ((Uri) take.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        assertEquals("TAKE_PHOTO {imagePath=" + path + "}", lastEvent());

        File photo = jpeg(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "p.jpg"), 4, 4);
        m.startPhotoPicker();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadow.getNextStartedActivity();
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        shadowOf(picker.getListView()).performItemClick(1);
        shadow.receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("SELECT_PHOTO {imagePath=" + photo.getAbsolutePath() + "}", lastEvent());
    }

    @Test
    public void pagesEventsAndScan() {
        m.putGlobalInstance("list.js", "page text");
        m.getGlobalInstance("list.js", callback);
        assertEquals(Arrays.<Object>asList("page text"), got);
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", 7);
        m.push(Collections.<String, Object>singletonMap("url", "file://assets/list.js"), params);
        ShadowActivity.IntentForResult pushed = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10086, pushed.requestCode);
        assertEquals("file://assets/list.js", pushed.intent.getDataString());
        assertEquals("page text", pushed.intent.getStringExtra("pageContent"));
        assertEquals(params, pushed.intent.getSerializableExtra("params"));

        BaseActivity child = Robolectric.buildActivity(BaseActivity.class, pushed.intent).setup().get();
        HashMap<String, Object> back = new HashMap<>();
        back.put("eventKey", "listClosed");
        module(child).pop(back);
        assertTrue(child.isFinishing());
        assertEquals(10085, shadowOf(child).getResultCode());
        shadowOf(activity).receiveResult(pushed.intent, 10085, shadowOf(child).getResultIntent());
        assertEquals("listClosed {eventKey=listClosed}", lastEvent());

        m.sendEvent("refresh", Collections.<String, Object>singletonMap("n", 1));
        assertEquals("refresh {n=1}", lastEvent());
        m.log("hello", null);
        assertEquals("hello", ShadowLog.getLogsForTag("NativeLog").get(0).msg);
        m.startScanBarcode();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(12345, scan.requestCode);
        assertEquals("CaptureActivity", scan.intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }

    @Test
    public void imagesAndScreenShot() throws Exception {
        File image = jpeg(new File(activity.getFilesDir(), "big.jpg"), 2560, 1000);
        m.imageToBase64("file://" + image.getAbsolutePath(), callback);
        for (int i = 0; i < 250 && got.isEmpty(); i++) spin();
        byte[] jpeg = Base64.decode((String) got.get(0), Base64.DEFAULT);
        assertEquals(0xFFD8, ((jpeg[0] & 0xFF) << 8) | (jpeg[1] & 0xFF));
        assertEquals(1280, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());

        m.saveImage2PhotoWithCache("file://" + image.getAbsolutePath());
        List<?> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        for (int i = 0; i < 250 && inserts.isEmpty(); i++) spin();
        android.content.ContentValues saved = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("样例钱包二维码", saved.getAsString(MediaStore.Images.Media.TITLE));
        assertNotNull(BitmapFactory.decodeFile(saved.getAsString(MediaStore.Images.Media.DATA)));

        m.screenShot();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = 0; i < 250 && sent.isEmpty(); i++) spin();
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(0).getAction());
        byte[] png = Files.readAllBytes(new File(sent.get(0).getData().getPath()).toPath());
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
    }

    @Test
    public void downloadAppOpensInstaller() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                boolean found = ex.getRequestURI().getPath().equals("/app.apk");
                ex.sendResponseHeaders(found ? 200 : 404, 3);
                ex.getResponseBody().write("APK".getBytes());
                ex.close();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            m.downloadApp(base + "/app.apk");
            Intent install = null;
            for (int i = 0; i < 250 && install == null; i++) {
                spin();
                install = shadowOf(activity).getNextStartedActivity();
            }
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("APK", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())));

            m.downloadApp(base + "/missing.apk");
            for (int i = 0; i < 250 && ShadowToast.shownToastCount() == 0; i++) spin();
            assertEquals("Apk下载失败!", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
        }
    }
}
