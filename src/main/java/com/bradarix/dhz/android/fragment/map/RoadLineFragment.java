/*
 * Shows a driving route on an embedded Baidu map from the device's current position to a
 * destination passed in the activity's intent bundle, and offers to open the trip in an installed
 * Baidu Map or Amap app. initView reads the destination, starts location and connects a route
 * search to MyRouteListener. The first non-null fix in onReceiveLocation sets startLL, stops
 * location, centers the map and issues the driving search, and the listener draws the result.
 * startLL stays null until that fix arrives, and the Baidu Map option reads it. The map view's
 * resume, pause and destroy follow the fragment's own lifecycle.
 */
package com.bradarix.dhz.android.fragment.map;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.bradarix.baiduguide.utils.BaiduMapLocation;
import com.bradarix.baiduguide.utils.DrivingRouteOverlay;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.BaseFragment;
import com.bradarix.dhz.utils.AUtils;

/**
 * 路线导航
 */
public class RoadLineFragment extends BaseFragment implements BDLocationListener {

    /**
     * Location helper started in initView and closed both on the first fix and in onDestroy.
     */
    BaiduMapLocation mapLocation;
    TextureMapView textureMapView;
    BaiduMap baiduMap;

    /**
     * endLL comes from the bundle in initView; startLL comes from the first location fix.
     */
    LatLng startLL;
    LatLng endLL;

    /**
     * PlanNode wrappers of startLL and endLL, as DrivingRoutePlanOption expects.
     */
    PlanNode startNode;
    PlanNode endNode;

    RoutePlanSearch routePlanSearch;
    OnGetRoutePlanResultListener onGetRoutePlanResultListener;

    /**
     * Rebuilt on every navi button click and kept in a field so the cancel listener can dismiss
     * it.
     */
    PopupWindow mPopupWindow;

    int type = 0;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        setTitle("路线导航");
        Bundle bundle = getActivity().getIntent().getBundleExtra("bundle");
        // With no bundle, none of the map, location or search objects are created and the navi
        // button gets no listener.
        if (bundle != null) {
            setText(R.id.navi_title, bundle.getString("address"));
            // Bundle.getDouble returns 0.0 for a missing "lat" or "lng" key.
            endLL = new LatLng(bundle.getDouble("lat"), bundle.getDouble("lng"));
            endNode = PlanNode.withLocation(endLL);
            mapLocation = new BaiduMapLocation();
            // Fixes are delivered to onReceiveLocation on this fragment.
            mapLocation.startLocationService(mActivity, this);
            findView(R.id.btn_navi).setOnClickListener(this);

            textureMapView = (TextureMapView) findView(R.id.mapview_roadline);
            baiduMap = textureMapView.getMap();

            routePlanSearch = RoutePlanSearch.newInstance();
            // The listener gets this fragment for its toast and the map to draw on.
            onGetRoutePlanResultListener = new MyRouteListener(this, baiduMap);


            // Registered here, while the search itself is issued only later from
            // onReceiveLocation, so no result can arrive before a listener exists.
            routePlanSearch.setOnGetRoutePlanResultListener(onGetRoutePlanResultListener);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.map_roadline;
    }

    @Override
    protected void initClicks(View v) {
        switch (v.getId()) {
            case R.id.btn_navi:
                showMapPop();
                break;
        }
    }

    /**
     * Builds a bottom-anchored popup with three choices: Baidu Map directions from startLL to
     * endLL in driving mode, Amap navigation to endLL, or cancel. The activity background is
     * dimmed to half alpha while it shows, and the dismiss listener restores it.
     */
    private void showMapPop() {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_map_choose, null);
        TextView bd = (TextView) contentView.findViewById(R.id.bd);
        TextView gd = (TextView) contentView.findViewById(R.id.gd);
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
        bd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each app option first checks that the app's package is installed and shows an
                // install prompt otherwise.
                if (AUtils.isInstallApp(mActivity, "com.baidu.BaiduMap")) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("baidumap://map/direction?" + "origin=" + startLL.latitude + "," + startLL.longitude + "&destination=" + endLL.latitude + "," + endLL.longitude + "&mode=driving"));
                    startActivity(intent);
                } else {
                    showShort("请先安装百度地图");
                }
            }
        });
        gd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AUtils.isInstallApp(mActivity, "com.autonavi.minimap")) {
                    Intent intent = new Intent();
                    // Amap is given only the destination; startLL is not passed.
                    intent.setData(Uri.parse("androidamap://navi?sourceApplication=" + "我的位置" + "&lat=" + endLL.latitude + "&lon=" + endLL.longitude + "&dev=0"));
                    startActivity(intent);
                } else {
                    showShort("请先安装高德地图");
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow = new PopupWindow(mActivity);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        mPopupWindow.setContentView(contentView);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        // Being focusable and outside-touchable, the popup also closes on an outside tap or back,
        // and those paths fire the dismiss listener too.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.pop_bottom_anim);

        // Dimming happens before showing; alpha returns to 1 through onDismiss, whichever way the
        // popup closes.
        AUtils.setBackgroundAlpha(mActivity, 0.5f);
        mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AUtils.setBackgroundAlpha(mActivity, 1f);
            }
        });
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Null fixes are ignored and location keeps running until a non-null one arrives.
        if (bdLocation != null) {
            startLL = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            startNode = PlanNode.withLocation(startLL);
            // Closing the service after the first fix means later fixes do not trigger more
            // searches.
            mapLocation.closeService(this);

            // Centers on the start at zoom 15; when the route arrives, zoomToSpan in the listener
            // refits the view to it.
            MapStatus mapStatus = new MapStatus.Builder()
                    .target(startLL)
                    .zoom(15)
                    .build();
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                    .newMapStatus(mapStatus);
            baiduMap.animateMapStatus(mapStatusUpdate);
            // The result comes back on MyRouteListener.onGetDrivingRouteResult.
            routePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(startNode).to(endNode));
        }
    }

    @Override
    public void onConnectHotSpotMessage(String s, int i) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        textureMapView.onDestroy();
        mapLocation.closeService(this);
        routePlanSearch.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        textureMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        textureMapView.onPause();
    }

    /**
     * Only drivingSearch is issued, so only the driving callback does anything. It draws on the
     * given map and speaks through the given screen; GuideFragment's route search uses it too.
     */
    static class MyRouteListener implements OnGetRoutePlanResultListener {
        /**
         * Used only for the no-route toast.
         */
        private final BaseFragment fragment;
        /**
         * Map the chosen route overlay is added to.
         */
        private final BaiduMap baiduMap;

        MyRouteListener(BaseFragment fragment, BaiduMap baiduMap) {
            this.fragment = fragment;
            this.baiduMap = baiduMap;
        }

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            // The route is drawn only when the result exists, its error is not RESULT_NOT_FOUND
            // and it has at least one route line; every other case shows the no-route toast.
            if (drivingRouteResult != null && drivingRouteResult.error != SearchResult.ERRORNO.RESULT_NOT_FOUND
                    && drivingRouteResult.getRouteLines() != null && !drivingRouteResult.getRouteLines().isEmpty()) {
                // Only the first candidate route is drawn.
                DrivingRouteLine drivingRouteLine = drivingRouteResult.getRouteLines().get(0);
                DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
                overlay.setData(drivingRouteLine);
                overlay.addToMap();
                // Runs after addToMap so the camera fits the overlay just added.
                overlay.zoomToSpan();
            } else {
                fragment.showShort("暂无路线");
            }
        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

        }
    }

}
