package com.taobao.weex.bridge;

/**
 * Stand-in for the Weex SDK's callback into a page's JavaScript.
 */
public interface JSCallback {
    void invoke(Object data);
}
