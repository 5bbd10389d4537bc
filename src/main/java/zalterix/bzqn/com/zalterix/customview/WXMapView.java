/*
 * Wraps an AMap 2D MapView inside a FrameLayout so a caller can draw one route. The MapView
 * constructor adds the given map view as this layout's child and keeps its AMap, and setDraws then
 * zooms, centres and adds a coloured polyline. Only that constructor sets aMap, so setDraws needs
 * an instance built through it.
 */
package zalterix.bzqn.com.zalterix.customview;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.List;

public class WXMapView extends FrameLayout {

    private AMap aMap;

    public WXMapView(@NonNull Context context) {
        super(context);
    }

    public WXMapView(@NonNull Context context, MapView mapView) {
        super(context);
        init(mapView);
    }

    public WXMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WXMapView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    /**
     * Zoom is applied before the optional recentre, so zoom 15 with a center shows that point at
     * level 15. Each call adds another polyline and keeps earlier ones. color must be a string
     * Color.parseColor accepts, such as #FF0000.
     */
    public void setDraws(List<LatLng> latLngs, String color, float lineWidth, LatLng center, int zoom) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(zoom);
        aMap.moveCamera(cameraUpdate);
        if (center != null) {
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(center));
        }
        if(latLngs!=null) {
            aMap.addPolyline(new PolylineOptions().addAll(latLngs).width(lineWidth).color(Color.parseColor(color)));
        }
    }
    private void init(MapView mapView){
        aMap = mapView.getMap();
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        addView(mapView);
    }
}
