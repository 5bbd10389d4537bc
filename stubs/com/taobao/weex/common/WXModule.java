package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

/**
 * Stand-in for the Weex SDK's module base class: the engine sets the page instance a module
 * serves.
 */
public class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
