/*
 * A Weex component whose host view wraps the map view owned by the hosting BaseActivity. Its
 * drawlines property takes a JSON string that describes a polyline. The property parses the
 * points, the line color and width, and an optional center and zoom, then passes them to the host
 * view in one setDraws call. Any exception is printed and dropped, so a bad value never reaches
 * Weex as an error.
 */
package zalterix.bzqn.com.zalterix.weexex;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.model.LatLng;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import zalterix.bzqn.com.zalterix.BaseActivity;
import zalterix.bzqn.com.zalterix.customview.WXMapView;

import java.util.ArrayList;
import java.util.List;

public class WXMapViewComponent extends WXComponent<FrameLayout> {
    /**
     * Both constructors only pass their arguments to WXComponent; the host view is made later in
     * initComponentHostView.
     */
    public WXMapViewComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    public WXMapViewComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, int type) {
        super(instance, dom, parent, type);
    }

    @Override
    protected FrameLayout initComponentHostView(@NonNull Context context) {
        // The Weex instance context must be a BaseActivity; the map view comes from it and is not
        // created here.
        BaseActivity baseActivity = (BaseActivity) getInstance().getContext();
        WXMapView mapView = new WXMapView(context, baseActivity.getMapView());
        mapView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mapView;
    }

    @WXComponentProp(name = "drawlines")
    public void setDatas(String datas) {
        try {
            // The cast holds because initComponentHostView always returns a WXMapView.
            WXMapView mapView = (WXMapView) getHostView();
            // Points keep the order of the positions array.
            List<LatLng> latLngs = new ArrayList<>();
            // Expects {"positions":[{"lat":..,"lng":..}], ...}; missing positions or bad JSON is
            // caught below and nothing is drawn.
            JSONObject jsonObject = JSONObject.parseObject(datas);
            JSONArray points = jsonObject.getJSONArray("positions");
            for (int i = 0; i < points.size(); i++) {
                JSONObject pointObject = points.getJSONObject(i);
                // A missing lat or lng reads as 0, here and in the center object.
                double lat = pointObject.getDoubleValue("lat");
                double lng = pointObject.getDoubleValue("lng");
                latLngs.add(new LatLng(lat, lng));
            }
            // Defaults are a red line, width 0, no center move and zoom 10. For example,
            // {"positions":[],"zoom":15} zooms to 15 and adds an empty polyline.
            String lineColor = "#ff0000";
            float lineWidth = 0;
            LatLng center=null;
            int zoom = 10;
            if (jsonObject.containsKey("lineColor")) {
                // The color string is passed on as given, with no format check here.
                lineColor = jsonObject.getString("lineColor");
            }
            if (jsonObject.containsKey("lineWidth")) {
                lineWidth = jsonObject.getFloatValue("lineWidth");
            }
            if (jsonObject.containsKey("center")) {
                JSONObject centerObj = jsonObject.getJSONObject("center");
                center = new LatLng(centerObj.getDoubleValue("lat"),centerObj.getDoubleValue("lng"));
            }
            if (jsonObject.containsKey("zoom")) {
                zoom = jsonObject.getIntValue("zoom");
            }
            // All values are handed over in one call, so the color, width, center and zoom always
            // go together with this set of points.
            mapView.setDraws(latLngs, lineColor, lineWidth, center, zoom);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
