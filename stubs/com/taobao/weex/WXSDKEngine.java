package com.taobao.weex;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Weex SDK's engine entry point (the SDK is not served by any registry here, and
 * its JavaScript engine is native code). It runs no JavaScript; it keeps the registry of module and
 * component names the app registers.
 */
public class WXSDKEngine {
    private static final Map<String, Class<?>> modules = new HashMap<>();
    private static final Map<String, Class<?>> components = new HashMap<>();
    private static Application application;

    public static void initialize(Application app, InitConfig config) {
        application = app;
    }

    public static void registerModule(String name, Class<?> moduleClass) {
        modules.put(name, moduleClass);
    }

    public static void registerComponent(String name, Class<?> componentClass) {
        components.put(name, componentClass);
    }
}
