/*
 * Hosts a Weex page inside an AppCompat activity. onCreate builds the WXSDKInstance and gathers
 * the device id and intent params into mConfigMap. initWeex then picks the bundle URI and either
 * downloads it over HTTP(S) through WXHttpManager or loads it from pageContent or assets,
 * rendering into the content FrameLayout. Lifecycle, back-press and permission callbacks are
 * forwarded to the instance and to an AMap MapView exposed through getMapView. Scan, gallery,
 * camera and returning-screen results arrive in onActivityResult and are fired at the page as
 * global events. Public HUD, photo-picker and printer helpers serve callers that reach this
 * activity, which hands itself to MyApplication.
 */
package zalterix.bzqn.com.zalterix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.amap.api.maps2d.MapView;
import com.baoyz.actionsheet.ActionSheet;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.bumptech.glide.Glide;
import com.foamtrace.photopicker.ImageCaptureManager;
import com.foamtrace.photopicker.SelectModel;
import com.foamtrace.photopicker.intent.PhotoPickerIntent;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;

import zalterix.bzqn.com.zalterix.extend.SunmiPrinter;
import zalterix.bzqn.com.zalterix.utils.ScreenUtil;
import zalterix.bzqn.com.zalterix.utils.ServiceUtils;
import zalterix.bzqn.com.zalterix.utils.WXHttpManager;
import zalterix.bzqn.com.zalterix.utils.WXHttpTask;
import zalterix.bzqn.com.zalterix.utils.WXRequestListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaseActivity extends AppCompatActivity implements IWXRenderListener {

    private Uri mUri;
    private Activity activity;
    private FrameLayout mContainer;
    private ProgressBar mProgressBar;
    /**
     * Config passed to every render call. It holds appImei, each entry of the intent's params
     * extra and bundleUrl, and a later put with the same key replaces the earlier value.
     */
    private HashMap<String, Object> mConfigMap = new HashMap<>();
    private WXSDKInstance mInstance;
    private MapView mapView;
    private static final String TAG = "WXPageActivity";
    private SVProgressHUD mSVProgressHUD;
    private KProgressHUD mKProgressHUD;
    /**
     * Built once, on the first showGifHud call, and reused afterwards, so only that first call's
     * title becomes its label.
     */
    private KProgressHUD mGifKProgressHUD;
    private String appimei;
    private ImageView imageView;
    private SunmiPrinter sunmiPrinter;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，保存地图当前的状态
        mapView.onSaveInstanceState(outState);
        // captureManager stays null until a photo is requested or state is restored, so it is
        // saved only when it exists.
        if (captureManager != null) {
            captureManager.onSaveInstanceState(outState);
        }
    }

    /**
     * Request code for the gallery picker, matched in onActivityResult; the camera flow uses
     * request code 1 instead.
     */
    private static int REQUEST_CAMERA_CODE = 1023;
    /**
     * Script text from the pageContent extra; when it is non-empty, loadFromLocal renders it
     * instead of reading an asset.
     */
    private String pageContent;
    /**
     * Created lazily by startPhotoPicker, or in onCreate on restore, so that onActivityResult can
     * ask it for the path of the photo just taken.
     */
    private ImageCaptureManager captureManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weexcontent);
        // Gives MyApplication a reference to this activity so code outside it can call the public
        // helpers below.
        MyApplication.getInstance().setBaseActivity(this);
        mapView = new MapView(this);
        //在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，创建地图
        mapView.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Rebuilt only when restoring, so that the state written in onSaveInstanceState is
            // back before a camera result asks for the current photo path.
            captureManager = new ImageCaptureManager(this);
            captureManager.onRestoreInstanceState(savedInstanceState);
        }

        // The device id goes both into the app-wide map and into the render config, where the page
        // sees it under appImei.
        appimei = getAppImei();
        MyApplication.globalInstance.put("appImei", appimei);
        mConfigMap.put("appImei", appimei);

        mSVProgressHUD = new SVProgressHUD(this);

        activity = this;
        // The instance must exist before initWeex, which registers this activity as render
        // listener and renders into it.
        mInstance = new WXSDKInstance(this);
        pageContent = getIntent().getStringExtra("pageContent");

        initWeex();
        initGifView();
        //service服务
        if (ServiceUtils.isServiceWork(this, "woyou.aidlservice.jiuiv5.WoyouService")) {
            sunmiPrinter = new SunmiPrinter();
            sunmiPrinter.bind();
        }
    }

    //gif
    private void initGifView() {
        // Builds the 100x100 view that the gif HUD shows as its custom view, filled by Glide with
        // the loading gif bundled in assets.
        imageView = new ImageView(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(100, 100);
        imageView.setLayoutParams(lp);
        imageView.setMaxWidth(100);
        imageView.setMaxHeight(100);
        Glide.with(this).load("file:///android_asset/images/loading.gif").into(imageView);
    }

    /**
     * Forwards to the printer bound in onCreate and is a no-op when that service was not found.
     */
    public void sunmiPrinterPrint(String headerTitle, String bottomDes, List<String> prints, Bitmap logoBitmap, Bitmap qrcode) {
        if (sunmiPrinter != null) {
            sunmiPrinter.print(headerTitle, bottomDes, prints, logoBitmap, qrcode);
        }
    }

    public MapView getMapView() {
        return mapView;
    }

    /**
     * Offers a cancel button and two choices: index 0 (拍照) opens the camera and any other index
     * (相册) opens the gallery picker.
     */
    public void showPickerActionSheet() {
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "相册")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        if (index == 0) {
                            startPhotoPicker(true);
                        } else {
                            startPhotoPicker(false);
                        }
                    }
                }).show();
    }

    private void initWeex() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        mUri = getIntent().getData();
        // Every entry of the optional params extra is copied into the render config before
        // bundleUrl is set, so a params bundleUrl is overwritten.
        HashMap<String, Object> paramsMap = (HashMap<String, Object>) getIntent().getSerializableExtra("params");
        if (paramsMap != null) {
            Iterator<Map.Entry<String, Object>> iterator = paramsMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                String key = entry.getKey();
                Object val = entry.getValue();
                mConfigMap.put(key, val);
            }
        }
        Bundle bundle = getIntent().getExtras();
        if (mUri == null && (bundle == null || bundle.getString("bundleUrl") == null)) {
            mUri = Uri.parse("file:///files/splash.js");
        }
        // When extras exist but carry no bundleUrl, nothing is stored here; both load paths put
        // bundleUrl into the config themselves before rendering.
        if (bundle != null) {
            String url = bundle.getString("bundleUrl");
            if (url != null) {
                mConfigMap.put("bundleUrl", url);
                mUri = Uri.parse(url);
            }
        } else {
            mConfigMap.put("bundleUrl", mUri.toString());
        }

        mContainer = findViewById(R.id.content);
        mProgressBar = findViewById(R.id.progress);
        // Only http and https are downloaded; every other scheme, file included, goes through the
        // local path.
        if (TextUtils.equals("http", mUri.getScheme()) || TextUtils.equals("https", mUri.getScheme())) {
            loadFromServer(mUri.toString());
        } else {
            loadFromLocal(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mInstance != null) {
            mInstance.onActivityStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mInstance != null) {
            mInstance.onActivityStop();
        }
    }

    /**
     * 在activity执行onPause时执行mapView.onPause ()，暂停地图的绘制
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        if (mInstance != null) {
            mInstance.onActivityPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mInstance != null) {
            mInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Scan result: a value ending in .js opens a new BaseActivity on that script. Any other
        // value goes to the page as scanBarcodeEvent, with the text under content.
        if (requestCode == 12345 && resultCode == Activity.RESULT_OK) { // 扫码返回
            if (null != data) {
                String content = data.getStringExtra("codedContent");
                if (!TextUtils.isEmpty(content)) {
                    if (content.endsWith(".js")) {
                        if (content.startsWith("http")) {
                            // A remote script opens only from the origin of the page shown.
                            Uri script = Uri.parse(content);
                            if (!TextUtils.equals(script.getScheme(), mUri.getScheme())
                                    || !TextUtils.equals(script.getAuthority(), mUri.getAuthority())) {
                                Toast.makeText(this, "不支持的页面地址", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Intent jsIntent = new Intent(this, BaseActivity.class);
                            jsIntent.setData(Uri.parse(content));
                            startActivity(jsIntent);
                        } else {
                            Intent jsIntent = new Intent(this, BaseActivity.class);
                            jsIntent.setData(Uri.parse("file://assets/" + content));
                            startActivity(jsIntent);
                        }
                    } else {
                        HashMap<String, Object> selfParams = new HashMap<String, Object>();
                        selfParams.put("content", content);
                        mInstance.fireGlobalEventCallback("scanBarcodeEvent", selfParams);
                    }
                }
            }

        } else if (requestCode == REQUEST_CAMERA_CODE && resultCode == Activity.RESULT_OK) {
            //选取图片返回
            List<String> selectedPhotos = data.getStringArrayListExtra("select_result");
            // Only the first returned path is sent, as SELECT_PHOTO with imagePath, matching the
            // picker's single-select mode.
            if (selectedPhotos != null && selectedPhotos.size() > 0) {
                String selectedPhoto = selectedPhotos.get(0);
                Map<String, Object> selfParams = new HashMap<String, Object>();
                selfParams.put("imagePath", selectedPhoto);
                mInstance.fireGlobalEventCallback("SELECT_PHOTO", selfParams);
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            //拍照
            if (captureManager.getCurrentPhotoPath() != null) {
                // The path recorded when the camera intent was dispatched is sent to the page as
                // TAKE_PHOTO.
                String path = captureManager.getCurrentPhotoPath();
                Map<String, Object> selfParams = new HashMap<String, Object>();
                selfParams.put("imagePath", path);
                mInstance.fireGlobalEventCallback("TAKE_PHOTO", selfParams);
            }
        } else if (requestCode == 10086 && resultCode == 10085) {
            //从指定界面返回，并传参
            Map<String, Object> backParams = (Map<String, Object>) data.getSerializableExtra("backParams");
            // A screen started with request code 10086 that finishes with result 10085 returns
            // backParams. These are fired as one global event named by their eventKey entry, or
            // eventDefaultKey when that entry is absent.
            if (backParams != null) {
                String eventKey = "eventDefaultKey";
                if (backParams.containsKey("eventKey")) {
                    eventKey = backParams.get("eventKey").toString();
                }
                mInstance.fireGlobalEventCallback(eventKey, backParams);
            }
        }
    }

    /**
     * Shows a transparent, cancellable spinner HUD wrapping the gif view; the HUD is created on
     * the first call only.
     */
    public void showGifHud(String gifPath, String title) {
        if (mGifKProgressHUD == null) {
            mGifKProgressHUD =
                    KProgressHUD.create(this)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setLabel(title)
                            .setCancellable(true)
                            .setAnimationSpeed(2)
                            .setBackgroundColor(Color.TRANSPARENT)
                            .setDimAmount(0.5f)
                            .setCustomView(imageView);

        }
        mGifKProgressHUD.show();
    }

    /**
     * A null or empty title falls back to 请稍候..; the HUD shown is always cancellable.
     */
    public void showDefaultHud(String title) {
        if (TextUtils.isEmpty(title)) {
            showDefaultHud(true, "请稍候..");
        } else {
            showDefaultHud(true, title);
        }
    }

    /**
     * Camera branch: reuses or creates captureManager and starts its intent with request code 1,
     * showing msg_no_camera when building the intent throws IOException. Gallery branch: single
     * select with a camera tile, answered under REQUEST_CAMERA_CODE.
     */
    public void startPhotoPicker(boolean takePhoto) {
        if (takePhoto) {
            try {
                if (captureManager == null) {
                    captureManager = new ImageCaptureManager(this);
                }
                Intent intent = captureManager.dispatchTakePictureIntent();
                startActivityForResult(intent, 1);
            } catch (IOException e) {
                Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            PhotoPickerIntent intent = new PhotoPickerIntent(this);
            intent.setSelectModel(SelectModel.SINGLE);
            intent.setShowCarema(true); // 是否显示拍照
            intent.setMaxTotal(9); // 最多选择照片数量
            startActivityForResult(intent, REQUEST_CAMERA_CODE);
        }
    }

    public void showSuccessHit(String title) {
        mSVProgressHUD.showSuccessWithStatus(title);
    }

    public void showErrorHit(String title) {
        mSVProgressHUD.showErrorWithStatus(title);
    }

    /**
     * Dismisses both KProgressHUDs when present; the SVProgressHUD success and error hints are
     * left alone.
     */
    public void dismissHud() {
        if (mKProgressHUD != null) {
            mKProgressHUD.dismiss();
        }
        if (mGifKProgressHUD != null) {
            mGifKProgressHUD.dismiss();
        }
    }

    /**
     * Each call builds a new HUD and replaces mKProgressHUD, so dismissHud reaches only the most
     * recent one.
     */
    public void showDefaultHud(boolean cancelable, String title) {
        mKProgressHUD = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(title)
                .setCancellable(cancelable)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        mKProgressHUD.show();
    }

    @Override
    public void onBackPressed() {
        // The page gets the first chance at the back key; the activity handles it only when the
        // instance is missing or does not consume it.
        if (mInstance == null || !mInstance.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        if (mInstance != null) {
            mInstance.onActivityResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (mInstance != null) {
            mInstance.onActivityDestroy();
        }
    }

    /**
     * Reads the device id from TelephonyManager; onCreate publishes it as appImei.
     */
    public String getAppImei() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        return telephonyManager.getDeviceId();
    }

    /**
     * Shows the progress bar, attaches a new RenderContainer to the content view and fetches the
     * script. On success the response bytes are decoded as UTF-8 and rendered at the display size;
     * on error the bar is hidden and a toast is shown.
     */
    private void loadFromServer(String url) {
        mProgressBar.setVisibility(View.VISIBLE);
        RenderContainer renderContainer = new RenderContainer(this);
        mContainer.addView(renderContainer);
        mInstance.setRenderContainer(renderContainer);
        mInstance.registerRenderListener(this);
        mInstance.setBundleUrl(url);
        mInstance.setTrackComponent(true);

        WXHttpTask httpTask = new WXHttpTask();
        httpTask.url = url;
        httpTask.requestListener = new WXRequestListener() {
            @Override
            public void onSuccess(WXHttpTask wxHttpTask) {
                try {
                    mConfigMap.put("bundleUrl", url);
                    mInstance.render(
                            TAG,
                            new String(wxHttpTask.response.data, "utf-8"),
                            mConfigMap,
                            null,
                            ScreenUtil.getDisplayWidth(BaseActivity.this),
                            ScreenUtil.getDisplayHeight(BaseActivity.this),
                            WXRenderStrategy.APPEND_ASYNC
                    );
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(WXHttpTask wxHttpTask) {
                Log.i(TAG, "into--[http:onError]");
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "network weex_error!", Toast.LENGTH_SHORT).show();
            }
        };
        WXHttpManager.getInstance().sendRequest(httpTask);
    }

    /**
     * Unlike loadFromServer, the RenderContainer is never added here, so the rendered view reaches
     * the screen through onViewCreated. Rendering is posted to the container's queue and so runs
     * after the current layout pass.
     */
    private void loadFromLocal(boolean isRemoteDebug) {
        RenderContainer renderContainer = new RenderContainer(this);
        mInstance.setRenderContainer(renderContainer);
        mInstance.registerRenderListener(this);
        mInstance.setTrackComponent(true);
        mContainer.post(new Runnable() {
            @Override
            public void run() {
                Rect outRect = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
                mConfigMap.put("bundleUrl", mUri.toString());
                String asset;
                // A file URI maps to an asset path without its leading slash; any other scheme
                // passes the whole URI string to loadAsset.
                if ("file".equals(mUri.getScheme())) {
                    asset = assembleFilePath(mUri);
                } else {
                    asset = mUri.toString();
                }
                String finalContent = pageContent;
                if (TextUtils.isEmpty(finalContent)) {
                    finalContent = WXFileUtils.loadAsset(asset, activity);
                }
                mInstance.render(TAG, finalContent, mConfigMap, null, WXRenderStrategy.APPEND_ASYNC);
            }
        });
    }

    /**
     * Removes only the first slash of the path, so /files/splash.js becomes files/splash.js; a
     * null URI or path yields an empty string.
     */
    private String assembleFilePath(Uri uri) {
        String asset = "";
        if (uri != null && uri.getPath() != null) {
            asset = uri.getPath().replaceFirst("/", "");
        }
        return asset;
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // The view is added only when it has no parent, since Android throws if a view that
        // already has a parent is added to another.
        if (view.getParent() == null)
            mContainer.addView(view);
        mContainer.requestLayout();
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        mProgressBar.setVisibility(View.GONE);
        // Codes are expected as type|code, and without a bar the error is only hidden. For
        // example, 1|42 opens the downgrade dialog with codeType 1 and errCode 42, while 2|42
        // shows a toast with the full code.
        if (TextUtils.isEmpty(errCode) || !errCode.contains("|")) {
            return;
        }
        String errCodeStr = errCode.split("\\|")[1];
        String errCodeType = errCode.substring(0, errCode.indexOf("|"));
        if (TextUtils.equals("1", errCodeType)) {
            StringBuilder sb = new StringBuilder();
            sb.append("codeType:");
            sb.append(errCodeType);
            sb.append("\n errCode:");
            sb.append(errCodeStr);
            sb.append("\n ErrorInfo:");
            sb.append(msg);
            degradeAlert(sb.toString());
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("errCode:");
            sb.append(errCode);
            sb.append(" Render ERROR:");
            sb.append(msg);
            Toast.makeText(getApplicationContext(), sb.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    private void degradeAlert(String msg) {
        new AlertDialog.Builder(this)
                .setTitle("Downgrade success")
                .setMessage(msg)
                .setPositiveButton("OK", null)
                .show();
    }
}
