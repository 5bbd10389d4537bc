package com.taobao.weex.ui.component;

/**
 * Stand-in for the Weex SDK's parent container of a component.
 */
public class WXVContainer {
}
