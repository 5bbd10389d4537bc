/*
 * A single shared instance starts a new thread for each request and uses HttpURLConnection. It
 * records the status code and, on success, the body in the task. It then posts the listener call
 * to the main looper, so callbacks can touch views.
 */
package zalterix.bzqn.com.zalterix.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a page off the main thread and answers its listener on the main thread.
 */
public class WXHttpManager {
    private static final WXHttpManager instance = new WXHttpManager();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static WXHttpManager getInstance() {
        return instance;
    }

    public void sendRequest(final WXHttpTask task) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(task.url).openConnection();
                    // The response object is created only after the connection is opened, so a
                    // malformed URL leaves task.response as it was.
                    task.response = new WXHttpResponse();
                    task.response.code = connection.getResponseCode();
                    // Only 2xx counts as success. For example, a 404 keeps code 404, leaves data
                    // unset and ends in onError.
                    success = task.response.code >= 200 && task.response.code < 300;
                    if (success) {
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        int n;
                        // Copies the body in 4096-byte chunks until read returns -1 at the end of
                        // the stream.
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                        in.close();
                        task.response.data = out.toByteArray();
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    success = false;
                }
                // Copied to a final local so the main-thread runnable can read it.
                final boolean ok = success;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            task.requestListener.onSuccess(task);
                        } else {
                            task.requestListener.onError(task);
                        }
                    }
                });
            }
        }).start();
    }
}
