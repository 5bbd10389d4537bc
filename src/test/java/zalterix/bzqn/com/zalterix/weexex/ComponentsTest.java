/*
 * Tests the Weex components that draw data: the line chart, the map component and MapViewActivity.
 * Each component runs on a WXSDKInstance over a fresh BaseActivity from page() and is fed a JSON
 * string through setDatas. It is then laid out and drawn by draw() on a legacy shadow canvas,
 * whose recorded paths, paints and texts are compared. For the map, line() gives the screen points
 * the map's own projection assigns to two positions, so the expected path follows whatever camera
 * the component set.
 */
package zalterix.bzqn.com.zalterix.weexex;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXVContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowPath;
import org.robolectric.shadows.ShadowPath.Point.Type;

import java.util.Arrays;
import java.util.List;

import zalterix.bzqn.com.zalterix.BaseActivity;
import zalterix.bzqn.com.zalterix.MapViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Legacy graphics: the canvas keeps what was drawn on it (paths, paints, text).
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {
    /**
     * A shared JSON fragment with two positions, placed into several data strings below.
     */
    private static final String TWO_POINTS = "\"positions\":[{\"lat\":39.9,\"lng\":116.3},{\"lat\":39.95,\"lng\":116.4}]";

    private static WXSDKInstance page() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class)
                        .setData(Uri.parse("file://assets/main-tab.js"))).setup().get();
        return new WXSDKInstance(activity);
    }

    /** Lays the view out at 200 x 100 and draws it on a new canvas; a map draws through the view it holds. */
    private static ShadowCanvas draw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);
        Canvas canvas = new Canvas();
        // Only the outer view is measured and laid out; the drawing is taken from its first
        // child's first child, which is the view the map draws through.
        if (view instanceof MapView) {
            view = ((ViewGroup) ((ViewGroup) view).getChildAt(0)).getChildAt(0);
        }
        view.draw(canvas);
        return shadowOf(canvas);
    }

    private static List<ShadowPath.Point> line(AMap map, LatLng from, LatLng to) {
        Point start = map.getProjection().toScreenLocation(from);
        Point end = map.getProjection().toScreenLocation(to);
        // The expected path is a move to the first point followed by a single line to the second.
        return Arrays.asList(new ShadowPath.Point(start.x, start.y, Type.MOVE_TO),
                new ShadowPath.Point(end.x, end.y, Type.LINE_TO));
    }

    @Test
    public void linechartDrawsTheEntriesAndKeepsThemOnMalformedDatas() {
        WXLineChartComponent chart = new WXLineChartComponent(page(), new WXDomObject(), new WXVContainer());
        chart.setDatas("[{\"y\":5},{\"y\":7,\"hittext\":\"b\"}]");
        // Truncated JSON must leave the two entries from the previous call in place.
        chart.setDatas("[{\"y\":");
        ShadowCanvas canvas = draw(chart.getHostView());
        // On a 200 x 100 view the first entry sits at the left edge and the last at the right; the
        // smallest value, y=5, sits at the bottom (100) and the largest, y=7, at the top (0).
        assertEquals("[Point(0.0,100.0,MOVE_TO), Point(200.0,0.0,LINE_TO)]",
                shadowOf(canvas.getDrawnPath(0)).getPoints().toString());
        // Only the entry with hittext draws text, at its own point (200, 0).
        assertEquals(1, canvas.getTextHistoryCount());
        assertEquals("b 200.0 0.0", canvas.getDrawnTextEvent(0).text + " "
                + canvas.getDrawnTextEvent(0).x + " " + canvas.getDrawnTextEvent(0).y);
    }

    @Test
    public void mapviewMovesTheCameraAndAddsTheLine() {
        WXSDKInstance instance = page();
        MapView mapView = ((BaseActivity) instance.getContext()).getMapView();
        AMap map = mapView.getMap();
        WXMapViewComponent component = new WXMapViewComponent(instance, new WXDomObject(), new WXVContainer());
        component.setDatas("{" + TWO_POINTS + ",\"lineColor\":\"#00ff00\",\"lineWidth\":5,"
                + "\"center\":{\"lat\":39.92,\"lng\":116.35},\"zoom\":12}");
        CameraPosition camera = map.getCameraPosition();
        assertEquals(12, camera.zoom, 0);
        assertEquals(39.92, camera.target.latitude, 1e-5);
        assertEquals(116.35, camera.target.longitude, 1e-5);
        ShadowCanvas canvas = draw(mapView);
        assertEquals(1, canvas.getPathPaintHistoryCount());
        assertEquals(line(map, new LatLng(39.9, 116.3), new LatLng(39.95, 116.4)),
                shadowOf(canvas.getDrawnPath(0)).getPoints());
        // "#00ff00" parses to Color.GREEN, and lineWidth 5 becomes the stroke width.
        assertEquals(Color.GREEN, canvas.getDrawnPathPaint(0).getColor());
        assertEquals(5, canvas.getDrawnPathPaint(0).getStrokeWidth(), 0);

        // Absent keys: red, zoom 10, the camera stays where it is.
        component.setDatas("{" + TWO_POINTS + ",\"lineWidth\":3}");
        // Without a zoom key the zoom resets to 10, while the centre stays where the previous call
        // put it.
        assertEquals(10, map.getCameraPosition().zoom, 0);
        assertEquals(39.92, map.getCameraPosition().target.latitude, 1e-5);
        // The red paint is at index 1 because the earlier green line is still drawn; each valid
        // setDatas adds a line rather than replacing it.
        assertEquals(Color.RED, draw(mapView).getDrawnPathPaint(1).getColor());

        component.setDatas("{" + TWO_POINTS + ",\"lineWidth\":3,\"lineColor\":\"not a colour\"}");
        component.setDatas("{\"positions\":");
        // Still two lines: neither an unparsable colour nor truncated JSON adds one.
        assertEquals(2, draw(mapView).getPathPaintHistoryCount());
    }

    @Test
    public void mapViewActivityShowsTrafficAndTheRedRoute() {
        ActivityController<MapViewActivity> controller = Robolectric.buildActivity(MapViewActivity.class).setup();
        MapViewActivity activity = controller.get();
        // The map is the first view under the activity's content frame.
        MapView mapView = (MapView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(mapView.getMap().isTrafficEnabled());
        ShadowCanvas canvas = draw(mapView);
        assertEquals(1, canvas.getPathPaintHistoryCount());
        // The route drawn on open has four points and is red.
        assertEquals(4, shadowOf(canvas.getDrawnPath(0)).getPoints().size());
        assertEquals(Color.RED, canvas.getDrawnPathPaint(0).getColor());

        // Leaving the screen releases the map's layers.
        controller.pause().stop().destroy();
        assertEquals(0, ((ViewGroup) mapView.getChildAt(0)).getChildCount());
    }
}
