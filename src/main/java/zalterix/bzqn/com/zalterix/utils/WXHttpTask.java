/*
 * Mutable holder linking a url, its WXHttpResponse and a listener.
 */
package zalterix.bzqn.com.zalterix.utils;

public class WXHttpTask {
    public String url;
    public WXHttpResponse response;
    public WXRequestListener requestListener;
}
