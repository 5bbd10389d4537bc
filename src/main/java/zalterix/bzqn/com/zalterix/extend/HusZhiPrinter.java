/*
 * Turns receipt data into a list of PrintStyle entries and broadcasts them as JSON to a print
 * service. The public printer turns the logo into a Base64 PNG and reads the title, bottom text
 * and eight receipt lines from params. It appends entries in print order: logo, bold centred
 * title, blank line, seven detail lines, blank line, amount, two blank lines, bold centred bottom
 * text. The private overload turns each entry into a JSON object under the key qufuba and sends it
 * with ACTION_PRINT and EXTRA_JSON. Any exception along the way shows a failure Toast instead.
 */
package zalterix.bzqn.com.zalterix.extend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import zalterix.bzqn.com.zalterix.MyApplication;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HusZhiPrinter {
    /** Broadcast action of the terminal's print service; the receipt JSON is in EXTRA_JSON. */
    public static final String ACTION_PRINT = "zalterix.bzqn.com.zalterix.action.PRINT";
    public static final String EXTRA_JSON = "json";

    /**
     * Android's Base64.DEFAULT inserts line breaks in the output. PNG ignores the quality value of
     * 100, so the image stays lossless.
     */
    private static String getStringFromBitmap(Bitmap bitmapPicture) {
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        // 将图片以PNG格式压缩写入字节数组输出流
        bitmapPicture.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
        // 字节转base64
        String encodedImage = Base64.encodeToString(byteArrayBitmapStream.toByteArray(), Base64.DEFAULT);
        return encodedImage;
    }

    public static void printer(Bitmap logoBitmap, Bitmap qrcode, Map<String, Object> params, AppCompatActivity appCompatActivity) {
        try {
            // The logo is stretched to exactly 200 by 80 pixels with filtering, whatever its
            // aspect ratio. A null logoBitmap throws here and ends in the Toast.
            Bitmap scaledBitmap1 = Bitmap.createScaledBitmap(
                    logoBitmap,
                    200,
                    80,
                    true);
            String stringFromBitmap1 = getStringFromBitmap(scaledBitmap1);
            // 1.创建一个打印的内容格式列表
            List<PrintStyle> mPrintStyles = new ArrayList<PrintStyle>();
            // prints must hold at least eight entries, read by index 0 to 7. Fewer raises an
            // exception that is caught below, so nothing is printed.
            List<String> prints = (List<String>) params.get("prints");
            // A missing titletext or bottomtext key makes toString throw, which also ends in the
            // Toast.
            String title = params.get("titletext").toString();
            String bottomtext = params.get("bottomtext").toString();

            // Concatenating with an empty string turns a null entry into the text null rather than
            // failing.
            String merName = "" + prints.get(0);
            String merNumber = "" + prints.get(1);
            String termId = "" + prints.get(2);
            String payText = "" + prints.get(3);
            String payStatus = "" + prints.get(4);
            String orderid = "" + prints.get(5);
            String ordertime = "" + prints.get(6);
            String orderprice = "" + prints.get(7);

            // 1.创建一个打印格式对象
            PrintStyle printStyle = new PrintStyle();
            // 1.2 设置打印内容的类型
            printStyle.setContentType("bitmap");
            // 1.3 设置打印的文本内容
            printStyle.setContent(stringFromBitmap1);
            // 1.4 加入到格式列表中
            mPrintStyles.add(printStyle);

            // 1.创建一个打印格式对象
            PrintStyle printStyle1 = new PrintStyle();
            // 1.2 设置字体加粗
            printStyle1.setBold("1");
            // 1.3 设置打印的文本内容
            printStyle1.setContent(title);
            printStyle1.setPosition("center");
            // 1.4 加入到格式列表中
            mPrintStyles.add(printStyle1);
            // 1.6 换行
            String lineWrap = "\n";
            // 1.创建一个打印格式对象
            PrintStyle printStyle2 = new PrintStyle();
            // 1.3 设置打印的文本内容
            printStyle2.setContent(lineWrap);
            // 1.4 加入到格式列表中
            mPrintStyles.add(printStyle2);


            PrintStyle printStyle3 = new PrintStyle();

            printStyle3.setContent(merName);

            mPrintStyles.add(printStyle3);

            PrintStyle printStyle4 = new PrintStyle();

            printStyle4.setContent(merNumber);

            mPrintStyles.add(printStyle4);

            PrintStyle printStyle5 = new PrintStyle();

            printStyle5.setContent(termId);

            mPrintStyles.add(printStyle5);

            PrintStyle printStyle6 = new PrintStyle();

            printStyle6.setContent(payText);

            mPrintStyles.add(printStyle6);

            PrintStyle printStyle7 = new PrintStyle();

            printStyle7.setContent(payStatus);

            mPrintStyles.add(printStyle7);
            PrintStyle printStyle8 = new PrintStyle();

            printStyle8.setContent(orderid);

            mPrintStyles.add(printStyle8);

            PrintStyle printStyle9 = new PrintStyle();

            printStyle9.setContent(ordertime);

            mPrintStyles.add(printStyle9);

            PrintStyle printStyle10 = new PrintStyle();
            printStyle10.setContent(lineWrap);
            // 1.4 加入到格式列表中
            mPrintStyles.add(printStyle10);

            PrintStyle printStyle11 = new PrintStyle();

            printStyle11.setContent(orderprice);

            mPrintStyles.add(printStyle11);

            PrintStyle printStyle12 = new PrintStyle();
            printStyle12.setContent(lineWrap);
            // 1.4 加入到格式列表中
            mPrintStyles.add(printStyle12);

            PrintStyle printStyle13 = new PrintStyle();
            printStyle13.setContent(lineWrap);
            // 1.4 加入到格式列表中
            mPrintStyles.add(printStyle13);

            // 1.创建一个打印格式对象
            PrintStyle printStyle14 = new PrintStyle();
            // 1.2 设置字体加粗
            printStyle14.setBold("1");
            printStyle14.setPosition("center");
            // 1.3 设置打印的文本内容
            printStyle14.setContent(bottomtext);
            // 1.4 加入到格式列表中
            mPrintStyles.add(printStyle14);

            // Resolves to the private overload because the arguments are a List and an activity,
            // not bitmaps.
            printer(mPrintStyles, appCompatActivity);

        } catch (Exception ex) {
            // The catch also covers the broadcast, so a send failure shows this message with the
            // exception text too.
            Toast.makeText(MyApplication.getInstance(), "打印失败:" + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 将打印格式列表组装为JSON字符串，以广播交给终端的打印服务
     */
    private static void printer(List<PrintStyle> mPrintStyles, AppCompatActivity activity) {
        // 创建一个JSON对象
        JsonObject root = new JsonObject();
        // 添加一个子节点

        JsonArray lists = new JsonArray();
        // List order is kept, so the JSON array matches the print order built above.
        for (PrintStyle spo : mPrintStyles) {
            JsonObject text = new JsonObject();
            addProperty(text, spo);
            lists.add(text);
        }
        root.add("qufuba", lists);
        // The whole receipt goes out as a single string extra, for example
        // {"qufuba":[{...},{...}]}, sent through the activity's context.
        activity.sendBroadcast(new Intent(ACTION_PRINT).putExtra(EXTRA_JSON, root.toString()));
    }

    /**
     * Content is left out when it is null or empty. A lineWrap entry's newline is not empty, so it
     * is kept. Bold, content-type, position and size are written for every entry, whatever was
     * set.
     */
    private static void addProperty(JsonObject text, PrintStyle spo) {
        if (!TextUtils.isEmpty(spo.getContent())) {
            text.addProperty("content", spo.getContent());
        }
        text.addProperty("bold", spo.getBold());
        text.addProperty("content-type", spo.getContentType());
        text.addProperty("position", spo.getPosition());
        text.addProperty("size", spo.getSize());
    }
}
