/*
 * Test screen whose buttons open BaseActivity on the main tab or index script, start the QR
 * scanner, or print a sample receipt. The receipt path decodes two images from assets/images and
 * passes them with title, footer and fixed receipt lines to HusZhiPrinter. Any failure there is
 * reported in a toast.
 */
package zalterix.bzqn.com.zalterix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import zalterix.bzqn.com.zalterix.extend.HusZhiPrinter;
import zalterix.bzqn.com.zalterix.karics.library.zxing.android.CaptureActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestLaunchActivity extends BaseActivity {
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_launch);
    }


    /**
     * Dispatches on the clicked view's id; ids without a case do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button:
                Intent intent = new Intent(this, BaseActivity.class);
                intent.setData(Uri.parse(StaticValue.IP_ADDRESS + StaticValue.MAIN_TAB));
                startActivity(intent);
                break;
            case R.id.button1:
                Intent intent2 = new Intent(this, BaseActivity.class);
                intent2.setData(Uri.parse(StaticValue.IP_ADDRESS + StaticValue.INDEX));
                startActivity(intent2);
                break;
            case R.id.button2:
                Intent scanIntent = new Intent(this, CaptureActivity.class);
                // Request code 12345 identifies the scanner result when it is delivered back to
                // this activity.
                startActivityForResult(scanIntent, 12345);
                break;
            case R.id.button3:
                try {
                    String logofile = "print_logo.png";
                    String qrfile = "testqr.png";
                    // Both images must exist under assets/images; a missing file throws and ends
                    // in the failure toast below.
                    InputStream image = this.getAssets().open("images/"+logofile);
                    InputStream is = this.getAssets().open("images/"+qrfile);
                    Bitmap logoBitmap = BitmapFactory.decodeStream(image);
                    Bitmap qrBitmap = BitmapFactory.decodeStream(is);
                    image.close();
                    is.close();
                    // Same key layout as the push-triggered receipt in MyApplication ("titletext",
                    // "bottomtext", "prints"), except the logo and QR code are passed as decoded
                    // bitmaps rather than file names.
                    Map<String, Object> map = new HashMap<>();
                    map.put("titletext", "示例付特约商户存根签购单");
                    map.put("bottomtext","关注玩赚示例付");
                    List<String> prints = new ArrayList<>();

                    String merName = "商户名称："+"mername";
                    String merNumber =  "商户编号："+"12332123";
                    String termId =  "终端编号："+"ter4400223";
                    String payText =  "支付类型："+"支付宝支付";
                    String payStatus =  "交易状态："+"交易成功";
                    String orderid =  "订单编号："+"ORDER000000";
                    String ordertime =  "交易时间："+"2015年10月28日";
                    String orderprice =  "交易金额："+"100.00元";
                    prints.add(merName);
                    prints.add(merNumber);
                    prints.add(termId);
                    prints.add(payText);
                    prints.add(payStatus);
                    prints.add(orderid);
                    prints.add(ordertime);
                    prints.add(orderprice);
                    map.put("prints", prints);
                    HusZhiPrinter.printer(logoBitmap, qrBitmap, map, this);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The toast appends the exception message, which can be null and then shows as
                    // "null".
                    Toast.makeText(this, "打印失败!" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

}
