/*
 * Drives the printer behind an AIDL print service. bind starts and binds that service; once
 * connected, it stores the service's proxy and sets the sunmi flag in MyApplication.globalInstance
 * to true. The public print lays out logo, title, body lines, QR code, footer and a fixed slogan.
 * It does nothing while woyouService is still null, so bind must have been called and the
 * connection completed first.
 */
package zalterix.bzqn.com.zalterix.extend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.util.Log;

import zalterix.bzqn.com.zalterix.MyApplication;

import java.util.List;

import woyou.aidlservice.jiuiv5.IWoyouService;

public class SunmiPrinter {
    private IWoyouService woyouService;
    public static final String PRINTER_SERVICE = "woyou.aidlservice.jiuiv5.IWoyouService";

    public SunmiPrinter() {

    }

    /**
     * Lines beginning with 交易金额 get an extra blank line and font size 28; every other line calls
     * printerInit first. Null entries are skipped. An exception silently stops the remaining
     * lines, but the caller still prints the footer.
     */
    private void print(List<String> prints) {
        try {
            // 设置打印内容居左
            woyouService.setAlignment(0, null);
            for (Object obj : prints) {
                if (obj != null) {
                    if (obj.toString().startsWith("交易金额")) {
                        woyouService.lineWrap(1, null);
                        woyouService.setFontSize(28, null);
                    } else {
                        woyouService.printerInit(null);
                    }
                    woyouService.printText(obj.toString(), null);
                    woyouService.lineWrap(1, null);
                }
            }
        } catch (Exception ex) {
        }
    }

    public void print(String headerTitle, String bottomDes, List<String> prints, Bitmap logoBitmap, Bitmap qrcode) {
        try {
            if (woyouService != null) {
                woyouService.lineWrap(3, null);
                woyouService.setAlignment(1, null);
                if (logoBitmap != null) {
                    woyouService.printBitmap(logoBitmap, null);
                }
                woyouService.lineWrap(2, null);
                woyouService.printText(headerTitle, null);
                woyouService.lineWrap(2, null);
                print(prints);
                woyouService.setAlignment(1, null);
                woyouService.lineWrap(1, null);
                if (qrcode != null) {
                    woyouService.printBitmap(qrcode, null);
                }
                woyouService.setFontSize(24, null);
                woyouService.lineWrap(2, null);
                woyouService.printText(bottomDes, null);
                woyouService.lineWrap(1, null);
                woyouService.printText("消费可当积分用，更多大礼免费换！", null);
                woyouService.lineWrap(4, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Public entry point. The connection is asynchronous, so print may still find woyouService
     * null right after this returns.
     */
    public void bind() {
        startBinding();
    }

    /**
     * 开始绑定
     */
    private void startBinding() {
        // Sets false only when the key is absent, so a true recorded by an earlier connection is
        // not overwritten.
        if (!MyApplication.globalInstance.containsKey("sunmi")) {
            MyApplication.globalInstance.put("sunmi", false);
        }
        Intent intent = new Intent();
        intent.setPackage("woyou.aidlservice.jiuiv5");
        intent.setAction(PRINTER_SERVICE);
        // The service is started before binding, so it stays running independently of this
        // binding.
        MyApplication.getInstance().startService(intent);
        MyApplication.getInstance().bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                woyouService = IWoyouService.Stub.asInterface(service);
                MyApplication.globalInstance.put("sunmi", true);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only logs; woyouService keeps the old proxy and the sunmi flag stays true.
                Log.i("QUFUBA", "非商米设备或者设备链接失败");
            }
        }, Context.BIND_AUTO_CREATE);
    }
}
