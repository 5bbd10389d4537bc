/*
 * Weex component whose host view is a LineChartView filling its parent. The datas attribute, a
 * JSON array string, is converted into chart entries and handed to that view.
 */
package zalterix.bzqn.com.zalterix.weexex;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.data.Entry;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import zalterix.bzqn.com.zalterix.customview.LineChartView;

import java.util.ArrayList;

public class WXLineChartComponent extends WXComponent<FrameLayout> {

    public WXLineChartComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    public WXLineChartComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, int type) {
        super(instance, dom, parent, type);
    }

    @Override
    protected FrameLayout initComponentHostView(@NonNull Context context) {
        LineChartView lineChartView = new LineChartView(getContext());
        lineChartView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return lineChartView;
    }

    @WXComponentProp(name = "datas")
    public void setDatas(String datas) {
        // The cast holds because initComponentHostView returns a LineChartView.
        LineChartView lineChartView = (LineChartView) getHostView();

        ArrayList<Entry> values = new ArrayList<>();
        try {
            JSONArray arrays = JSON.parseArray(datas);
            for (int i = 0; i < arrays.size(); i++) {
                JSONObject d = arrays.getJSONObject(i);
                // The array index becomes x, so [{"y":3.5,"hittext":"a"},{"y":2}] yields points at
                // x 0 and 1 with y 3.5 and 2, and hittext rides along as the entry's data.
                values.add(new Entry(i, d.getFloatValue("y"), d.getString("hittext")));
            }
            // Reached only when every element has parsed. On any exception the view keeps its
            // earlier data and the error is only printed.
            lineChartView.setData(values);
        } catch (Exception ec) {
            ec.printStackTrace();
        }
    }
}
