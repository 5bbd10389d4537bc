/*
 * Mutable holder pairing an integer code with a raw byte array.
 */
package zalterix.bzqn.com.zalterix.utils;

public class WXHttpResponse {
    public int code;
    public byte[] data;
}
