package com.taobao.weex.dom;

/**
 * Stand-in for the Weex SDK's DOM node of a component.
 */
public class WXDomObject {
}
