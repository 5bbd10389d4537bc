package com.taobao.weex;

import android.content.Context;
import android.util.Log;

import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

/**
 * Stand-in for the Weex SDK's page instance. It runs no JavaScript: render keeps the page and
 * hands the render container to the listener as the engine would once the page is laid out, and
 * events meant for the page are logged (tag WXSDKInstance). Lifecycle calls do nothing.
 */
public class WXSDKInstance {
    private final Context context;
    private RenderContainer renderContainer;
    private IWXRenderListener renderListener;
    private String bundleUrl;
    private boolean trackComponent;
    private String pageName;
    private String template;
    private Map<String, Object> options;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setRenderContainer(RenderContainer renderContainer) {
        this.renderContainer = renderContainer;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        this.renderListener = listener;
    }

    public void setBundleUrl(String bundleUrl) {
        this.bundleUrl = bundleUrl;
    }

    public void setTrackComponent(boolean trackComponent) {
        this.trackComponent = trackComponent;
    }

    /**
     * Width and height are dropped here, while Weex lays the page out at that size.
     */
    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
                       int width, int height, WXRenderStrategy flag) {
        render(pageName, template, options, jsonInitData, flag);
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
                       WXRenderStrategy flag) {
        this.pageName = pageName;
        this.template = template;
        this.options = options;
        if (renderListener != null) {
            if (renderContainer == null) {
                renderContainer = new RenderContainer(context);
            }
            // The listener hears of the view and of success before render returns, where Weex
            // answers only after the page's script has run; jsonInitData is never read here.
            renderListener.onViewCreated(this, renderContainer);
            renderListener.onRenderSuccess(this, renderContainer.getWidth(), renderContainer.getHeight());
        }
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        Log.i("WXSDKInstance", eventName + " " + params);
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
