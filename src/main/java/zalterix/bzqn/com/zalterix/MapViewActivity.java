/*
 * Shows a full-screen AMap MapView with the traffic layer on and a red, 7-pixel-wide polyline
 * through four fixed points, passing each lifecycle callback to the map view.
 */
package zalterix.bzqn.com.zalterix;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class MapViewActivity extends AppCompatActivity {
    private MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //  在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mMapView = new MapView(this);
        setContentView(mMapView);
        mMapView.onCreate(savedInstanceState);
        AMap map = mMapView.getMap();
//开启交通图
        map.setTrafficEnabled(true);
        map.setMapType(AMap.MAP_TYPE_NORMAL);
//绘制航线折线
        List<LatLng> latLngs = new ArrayList<LatLng>();
        // Each LatLng takes latitude first, then longitude; the line joins the points in list
        // order.
        latLngs.add(new LatLng(39.731864, 116.683441));
        latLngs.add(new LatLng(39.737062,116.701809));
        latLngs.add(new LatLng(39.747490,116.721121));
        latLngs.add(new LatLng(39.754839,116.733888));
        map.addPolyline(new PolylineOptions().addAll(latLngs).width(7).color(Color.RED));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map store its state, which onCreate hands back through savedInstanceState when
        // the activity is recreated.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

}
