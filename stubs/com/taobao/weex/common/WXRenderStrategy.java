package com.taobao.weex.common;

/**
 * Stand-in for the Weex SDK's render strategy; the app uses APPEND_ASYNC.
 */
public enum WXRenderStrategy {
    APPEND_ASYNC
}
