/*
 * Callback pair, onError and onSuccess, each receiving the whole WXHttpTask.
 */
package zalterix.bzqn.com.zalterix.utils;

public interface WXRequestListener {
    public void onError(WXHttpTask task);

    public void onSuccess(WXHttpTask task);
}
