/*
 * Exposes native Android features to Weex JavaScript pages as module methods: page navigation,
 * HUDs and alerts, action sheets, barcode scanning, screenshots, saving images, Base64 image
 * encoding, APK download and install, and receipt printing. Every method reaches the host screen
 * through mWXSDKInstance.getContext(), and most cast it to AppCompatActivity or BaseActivity, so
 * they expect the page to be hosted by such an activity. Pages share data through the static
 * MyApplication.globalInstance map: putGlobalInstance writes to it, getGlobalInstance reads from
 * it, and push looks up a page's content in it by the file name of the page URL. Asynchronous work
 * such as image loading, compression and downloads reports back through library listeners or a
 * JSCallback.
 */
package zalterix.bzqn.com.zalterix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.baoyz.actionsheet.ActionSheet;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import zalterix.bzqn.com.zalterix.karics.library.zxing.android.CaptureActivity;
import zalterix.bzqn.com.zalterix.utils.AutoInstall;
import zalterix.bzqn.com.zalterix.utils.FileUtils;
import zalterix.bzqn.com.zalterix.utils.ScreenShot;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class WeexBaseModel extends WXModule {
    public final static String SHARE_CONFIG="wx_config";

    @JSMethod
    public void saveImage2PhotoWithCache(String src) {
        com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        imageLoader.loadImage(src, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                Log.i("D", "");

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Log.i("D", "");

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The bitmap is inserted through the Weex context's content resolver with fixed
                // title and description strings.
                FileUtils.insertImage(mWXSDKInstance.getContext().getContentResolver(), loadedImage, "样例钱包二维码", "样例钱包二维码", "samplewallet");
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Log.i("D", "");

            }
        });
    }

    @JSMethod
    public void sendEvent(String key, Map<String, Object> value) {
            mWXSDKInstance.fireGlobalEventCallback(key, value);
    }

    @JSMethod(uiThread = true)
    public void startScanBarcode(){
        Intent intent = new Intent(mWXSDKInstance.getContext(), CaptureActivity.class);
        ((AppCompatActivity) mWXSDKInstance.getContext()).startActivityForResult(intent, 12345);
    }


    @JSMethod(uiThread = true)
    public void log(String mesg, JSCallback callback) {
        Log.i("NativeLog", mesg);
    }

    @JSMethod(uiThread = true)
    public void pop(Map<String, Object> params) {
        AppCompatActivity appCompatActivity = (AppCompatActivity) mWXSDKInstance.getContext();
        if (params != null) {
            Intent intent = new Intent();
            // The cast succeeds only if the map object passed in implements Serializable, as
            // HashMap does.
            intent.putExtra("backParams", (Serializable) params);
            appCompatActivity.setResult(10085, intent);
        }

        appCompatActivity.finish();
    }

    @JSMethod(uiThread = true)
    public void push(Map<String, Object> page, Map<String, Object> params) {
        if (page != null) {
            String url = (String) page.get("url");
            if (!TextUtils.isEmpty(url)) {
                // File.getName keeps the text after the last '/', so this also works on URL
                // strings.
                String fileName = new File(url).getName();
                Intent intent = new Intent(mWXSDKInstance.getContext(), BaseActivity.class);
                Uri data = Uri.parse(url);
                intent.setData(data);
                Object value = MyApplication.globalInstance.get(fileName);
                intent.putExtra("pageContent", value == null ? "" : value.toString());
                intent.putExtra("params", (Serializable) params);

                ((AppCompatActivity) mWXSDKInstance.getContext()).startActivityForResult(intent, 10086);
            }
        }
    }


    @JSMethod
    public void screenShot() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String root_path = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";
                File filePath = new File(root_path, System.currentTimeMillis() + ".png");
                ScreenShot.savePic(ScreenShot.takeScreenShot((AppCompatActivity) mWXSDKInstance.getContext()), filePath.getAbsolutePath());
                // The media-scanner broadcast makes the new file visible to gallery apps.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(filePath);
                intent.setData(uri);
                mWXSDKInstance.getContext().sendBroadcast(intent);


            }
        }).start();

    }

    @JSMethod
    public void showHitMessage(String msg, boolean isError) {
        if (!TextUtils.isEmpty(msg)) {
            BaseActivity baseActivity = (BaseActivity) mWXSDKInstance.getContext();
            if (isError) {
                baseActivity.showErrorHit(msg);
            } else {
                baseActivity.showSuccessHit(msg);
            }
        }
    }

    @JSMethod
    public void showGifHud(String gifPath, String msg) {
        if (mWXSDKInstance.getContext() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) mWXSDKInstance.getContext();
            baseActivity.showGifHud(gifPath, msg);
        }
    }

    @JSMethod
    public void showHud(String msg) {
        if (mWXSDKInstance.getContext() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) mWXSDKInstance.getContext();
            baseActivity.showDefaultHud(msg);
        }
    }

    @JSMethod
    public void dismissHud() {
        BaseActivity baseActivity = (BaseActivity) mWXSDKInstance.getContext();
        if (baseActivity != null) {
            baseActivity.dismissHud();
        }

    }

    @JSMethod
    public void startPhotoPicker(){
        BaseActivity baseActivity = (BaseActivity) mWXSDKInstance.getContext();
        baseActivity.showPickerActionSheet();
    }

    @JSMethod
    public void showAlertHud(Map<String, String> params) {
        if (params != null) {
            BaseActivity baseActivity = (BaseActivity) mWXSDKInstance.getContext();
            String message = params.get("message");
            if (!TextUtils.isEmpty(message)) {
                String type = params.get("type");
                if ("success".equals(type)) {
                    new SVProgressHUD(baseActivity).showSuccessWithStatus(message);
                } else if ("weex_error".equals(type)) {
                    new SVProgressHUD(baseActivity).showErrorWithStatus(message);
                } else if ("warning".equals(type)) {
                    new SVProgressHUD(baseActivity).showInfoWithStatus(message);
                }

            }
        }
    }

    @JSMethod
    public void putGlobalInstance(String key, Object value) {
        if (key != null) {
            MyApplication.globalInstance.put(key, value);
        }
    }

    @JSMethod(uiThread = false)
    public void getGlobalInstance(String key, JSCallback callback) {
        if (callback != null&&key!=null) {
            Object value = MyApplication.globalInstance.get(key);
            callback.invoke(value);
        }
    }



    @JSMethod
    public void showActionSheet(Map<String, Object> params, final JSCallback callback,final JSCallback dismissCallback) {
        if (params != null) {
            Object buttonsObj = params.get("buttons");
            if (buttonsObj instanceof List) {
                Object cancelObj = params.get("cancelButton");
                String cancelButton = "取消";
                if (cancelObj != null) {
                    cancelButton = cancelObj.toString();
                }
                // This is an unchecked cast. Every element must be non-null, because toString is
                // called on each one.
                List<Object> buttons = (List<Object>) buttonsObj;
                String[] buttonsArray = new String[buttons.size()];
                for (int i = 0; i < buttons.size(); i++) {
                    String button = buttons.get(i).toString();
                    buttonsArray[i] = button;
                }
                AppCompatActivity appCompatActivity = (AppCompatActivity) mWXSDKInstance.getContext();
                ActionSheet.createBuilder(appCompatActivity, appCompatActivity.getSupportFragmentManager())
                        .setCancelButtonTitle(cancelButton)
                        .setOtherButtonTitles(buttonsArray)
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                                if(dismissCallback!=null){
                                    // Fires whenever the sheet reports dismissal. The isCancel
                                    // flag is not passed on, so JS cannot tell a cancel from other
                                    // dismissals.
                                    dismissCallback.invoke("dismiss");
                                }
                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                if (callback != null) {
                                    // The index is zero-based over the "buttons" list. For
                                    // example, with ["A","B"], tapping "B" sends 1.
                                    callback.invoke(index);
                                }
                            }
                        }).show();
            }

        }
    }

    @JSMethod
    public void downloadApp(String url){
        if(!TextUtils.isEmpty(url)){
            FinalHttp finalHttp = new FinalHttp();
            finalHttp.download(url,
                    new File(Environment.getExternalStorageDirectory(), "update.apk").getAbsolutePath(),
                    new AjaxCallBack<File>() {
                        @Override
                        public void onSuccess(File t) {
                            super.onSuccess(t);
                            // AutoInstall is given the downloaded path before install is called,
                            // because install takes only the context.
                            AutoInstall.setUrl(t.getAbsolutePath());
                            AutoInstall.install(mWXSDKInstance.getContext());
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            Toast.makeText(mWXSDKInstance.getContext(),"Apk下载失败!",Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }


    @JSMethod
    public void imageToBase64(String path, final JSCallback callback) {
        final AppCompatActivity appCompatActivity=(AppCompatActivity) mWXSDKInstance.getContext();
        if(callback!=null&&!TextUtils.isEmpty(path)){
            if (path.startsWith("file://")) {
                path = path.replace("file://", "");
            }
            Luban.get(mWXSDKInstance.getContext()).load(new File(path))
                    .putGear(Luban.THIRD_GEAR)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(final File file) {
                            // Decoding and encoding run on a worker thread; the result is posted
                            // back to the UI thread before the callback is invoked.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String encodeImage = null;
                                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                    if (bitmap != null) {
                                        ByteArrayOutputStream baos = null;
                                        try {
                                            baos = new ByteArrayOutputStream();
                                            // Re-compressing at quality 100 sets the output format
                                            // to JPEG whatever the source format was.
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                            baos.flush();
                                            baos.close();

                                            byte[] bytes = baos.toByteArray();
                                            // Base64.DEFAULT inserts line breaks into the output,
                                            // so JS receives multi-line text.
                                            encodeImage = Base64.encodeToString(bytes, Base64.DEFAULT);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            try {
                                                if (baos != null) {
                                                    baos.flush();
                                                    baos.close();
                                                }

                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    // A final copy is needed because the inner Runnable cannot
                                    // capture encodeImage, which is reassigned above.
                                    final String finalEncodeImage=encodeImage;
                                    appCompatActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Receives null when the compressed file could not be
                                            // decoded or encoding threw an IOException.
                                            callback.invoke(finalEncodeImage);
                                        }
                                    });
                                }
                            }).start();

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A compression failure also reports null, so JS checks for null in
                            // one place for every failure.
                            callback.invoke(null);
                        }
                    }).launch();
        }
    }


    public void devicePrint(Map<String, Object> params, BaseActivity activity) {

        try {

            List<String> prints = (List<String>) params.get("prints");
            if (prints == null || prints.size() == 0) return;

            String logofile = "";
            if (params.get("logofile") != null) {
                logofile = params.get("logofile").toString();
            }
            String qrfile = "";
            if (params.get("qrfile") != null) {
                qrfile = params.get("qrfile").toString();
            }

            Bitmap logoBitmap = null;
            if(!TextUtils.isEmpty(logofile)){
                // The logo stream is closed once its bitmap is decoded; the QR asset below is
                // decoded straight from a stream opened inline.
                InputStream logoStream = activity.getAssets().open("images/" + logofile);
                logoBitmap = BitmapFactory.decodeStream(logoStream);
                logoStream.close();
            }

            activity.sunmiPrinterPrint(
                    params.get("titletext").toString(),
                    params.get("bottomtext").toString(),
                    prints,
                    logoBitmap,
                    TextUtils.isEmpty(qrfile) ? null : BitmapFactory.decodeStream(activity.getAssets().open("images/" + qrfile))
            );


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @JSMethod
    public void sunmiPrint(Map<String, Object> params) {
        BaseActivity baseActivity = (BaseActivity) mWXSDKInstance.getContext();
        devicePrint(params, baseActivity);
    }
}
