/*
 * Shows a scenic-area map that loads attractions and shops from the server, draws each as a custom
 * marker, and reacts to marker taps with a player panel or a detail dialog. initView starts a
 * location request, wires the buttons and registers marker taps, then loadGuideData fills bean and
 * calls the two draw-all methods. The category buttons and popups redraw a filtered subset through
 * addAttractionsMarker or addShopMarker, which first clear the map. Every marker carries a Bundle
 * with "info" and "type" that onMarkerClick reads back. startLL and endLL, chosen from the
 * attraction list popup, feed the driving route search.
 */
package com.bradarix.dhz.android.fragment.map;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.bradarix.baiduguide.utils.BaiduMapLocation;
import com.bradarix.basic.android.recycleview.BaseRecycleAdapter;
import com.bradarix.basic.android.recycleview.SWLViewHolder;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.BaseFragment;
import com.bradarix.dhz.android.entity.BaseBean;
import com.bradarix.dhz.android.entity.GuideBean;
import com.bradarix.dhz.android.entity.GuideTypeBean;
import com.bradarix.dhz.android.fragment.food.FDetailsFragment;
import com.bradarix.dhz.android.player.PlayService;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.callback.Callback4OBJ;
import com.bradarix.dhz.utils.AUtils;
import com.bradarix.dhz.utils.DialogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own location listener and marker-click listener, so location fixes and marker taps
 * both arrive in the methods of this class.
 */
public class GuideFragment extends BaseFragment implements BDLocationListener, BaiduMap.OnMarkerClickListener {

    TextureMapView textureMapView;
    BaiduMap baiduMap;
    /**
     * Helper that runs location requests; onReceiveLocation closes it after the first fix and the
     * locate button starts it again.
     */
    BaiduMapLocation mapLocation;
    /**
     * Last position received in onReceiveLocation; stays null until a fix arrives.
     */
    LatLng myLatlng;
    boolean isLocation = false;

    /**
     * Server response holding the attraction and shop lists; null until loadGuideData succeeds,
     * and every draw or list method returns early while it is null.
     */
    GuideBean bean;

    /**
     * Route endpoints set from the attraction list popup; the route search runs only when both are
     * non-null.
     */
    LatLng startLL;
    LatLng endLL;

    /**
     * Created in initView and released in onDestroy; its results go to the
     * RoadLineFragment.MyRouteListener given in initView.
     */
    RoutePlanSearch routePlanSearch;

    /**
     * Maps attraction ptype codes to display labels, used for the "more" category list and for the
     * dialog title of attractions whose ptype is not "1". Codes missing from this map get no
     * label.
     */
    static Map<String, String> attrMap = new HashMap<>();
    /**
     * Static, so it is shared by every instance of this fragment and survives between them; it
     * stays empty until setMoreMap is called, and the "more" popup then shows no rows.
     */
    static List<GuideTypeBean> moreList = new ArrayList<>();

    static {
        attrMap.put("1", "景点");
        attrMap.put("3", "卫生间");
        attrMap.put("5", "医务室");
        attrMap.put("6", "出入口");
        attrMap.put("7", "休息区");
        attrMap.put("8", "停车场");
        attrMap.put("9", "售票处");
        attrMap.put("10", "游船登陆点");
        attrMap.put("11", "电瓶车租凭点");
        attrMap.put("13", "游览车站");
        attrMap.put("14", "警卫处");
        attrMap.put("15", "游客服务中心");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.map_guide;
    }

    /**
     * Shared by addAllAttractionsMarker and addAllShopMarker, so only the first plotted point of
     * both calls together centres the map; later calls never move the camera again.
     */
    boolean isFirst = true;

    /**
     * Data loading starts before the map is looked up, but the markers are drawn only in the
     * network callback, by which time baiduMap is set.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        setTitle("景区导览");
        loadGuideData();
        mapLocation = new BaiduMapLocation();
        mapLocation.startLocationService(mActivity, this);

        textureMapView = (TextureMapView) findView(R.id.mapview_guide);
        baiduMap = textureMapView.getMap();
        // Enables the my-location layer that onReceiveLocation feeds with MyLocationData.
        baiduMap.setMyLocationEnabled(true);
        textureMapView.showZoomControls(false);

        findView(R.id.btn_park).setOnClickListener(this);
        findView(R.id.btn_shop).setOnClickListener(this);
        findView(R.id.btn_toilet).setOnClickListener(this);
        findView(R.id.btn_more).setOnClickListener(this);
        findView(R.id.btn_zoom_in).setOnClickListener(this);
        findView(R.id.btn_zoom_out).setOnClickListener(this);
        findView(R.id.btn_loc).setOnClickListener(this);

        findView(R.id.sp_start).setOnClickListener(this);
        findView(R.id.sp_end).setOnClickListener(this);
        findView(R.id.sp_search).setOnClickListener(this);

        // The route listener gets this fragment and the map, so route results are drawn on this
        // same map.
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(new RoadLineFragment.MyRouteListener(this, baiduMap));

        findView(R.id.guide_player_btn_content).setOnClickListener(this);
        findView(R.id.text_btn_close).setOnClickListener(this);
        findView(R.id.btn_player_close).setOnClickListener(this);
        // The listener is removed before it is set, so a repeated initView does not leave an extra
        // registration of this fragment.
        baiduMap.removeMarkerClickListener(this);
        baiduMap.setOnMarkerClickListener(this);
    }

    /**
     * Posts an empty parameter map. On success it stores the response and draws all attractions
     * and then all shops; failure and finish callbacks do nothing, so a failed load leaves an
     * empty map and bean null.
     */
    public void loadGuideData() {
        Map<String, Object> map = new HashMap<>();
        APPRestClient.post(mActivity, Boolean.FALSE, "phone_guide/queryAttractions.do", map, new Callback4OBJ<GuideBean>(mActivity, GuideBean.class) {
            @Override
            public void onResponse(BaseBean<GuideBean> result) {
                bean = result.getReturn_data();
                addAllAttractionsMarker();
                addAllShopMarker();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Plots every attraction that has coordinates, without clearing the map first. Each marker is
     * a view inflated from layout_guide_marker, with an icon picked by ptype and the title as its
     * label, turned into a bitmap.
     */
    public void addAllAttractionsMarker() {
        if (bean != null) {
            if (!bean.getAttractions().isEmpty()) {
                List<GuideBean.AttractionsBean> attractionsBeanList = bean.getAttractions();
                for (int i = 0; i < attractionsBeanList.size(); i++) {
                    GuideBean.AttractionsBean attractionsBean = attractionsBeanList.get(i);
                    // Skips only points where both values are 0; a point with latitude 0 and
                    // longitude 120 is still plotted.
                    if (attractionsBean.getLatitude() != 0 || attractionsBean.getLongitude() != 0) {
                        LatLng point = new LatLng(attractionsBean.getLatitude(), attractionsBean.getLongitude());

                        // Centres on the first plotted point at zoom level 15 and clears the
                        // shared flag.
                        if (isFirst) {
                            MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(15).build();
                            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                            baiduMap.setMapStatus(mMapStatusUpdate);
                            isFirst = false;
                        }

                        View vMarker = LayoutInflater.from(mActivity).inflate(R.layout.layout_guide_marker, textureMapView, false);
                        ImageView icon = (ImageView) vMarker.findViewById(R.id.guide_marker_icon);
                        // A ptype with no case keeps the layout's default icon but still gets a
                        // marker and a title.
                        switch (attractionsBean.getPtype()) {
                            case "1":
                                icon.setImageResource(R.mipmap.marker_jingdian);
                                break;
                            case "3":
                                icon.setImageResource(R.mipmap.guide_marker3);
                                break;
                            case "5":
                                icon.setImageResource(R.mipmap.guide_marker5);
                                break;
                            case "6":
                                icon.setImageResource(R.mipmap.guide_marker6);
                                break;
                            case "7":
                                icon.setImageResource(R.mipmap.guide_marker7);
                                break;
                            case "8":
                                icon.setImageResource(R.mipmap.guide_marker8);
                                break;
                            case "9":
                                icon.setImageResource(R.mipmap.guide_marker9);
                                break;
                            case "10":
                                icon.setImageResource(R.mipmap.guide_marker10);
                                break;
                            case "11":
                                icon.setImageResource(R.mipmap.guide_marker11);
                                break;
                            case "13":
                                icon.setImageResource(R.mipmap.guide_marker13);
                                break;
                            case "14":
                                icon.setImageResource(R.mipmap.guide_marker14);
                                break;
                            case "15":
                                icon.setImageResource(R.mipmap.guide_marker15);
                                break;
                        }

                        TextView name = (TextView) vMarker.findViewById(R.id.guide_marker_title);
                        name.setText(attractionsBean.getTitle());
                        // The marker image is a snapshot of the view, so changing vMarker after
                        // this line does not change the marker.
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(vMarker);
                        OverlayOptions option = new MarkerOptions().position(point).icon(bitmapDescriptor);

                        //在地图上添加Marker，并显示
                        Marker marker = (Marker) baiduMap.addOverlay(option);
                        // type 0 marks an attraction; onMarkerClick reads "type" to know which
                        // bean class to cast "info" to. The bean must be Serializable for the cast
                        // to succeed.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", (Serializable) bean.getAttractions().get(i));
                        bundle.putInt("type", 0);
                        marker.setExtraInfo(bundle);
                    }
                }
            }
        }
    }

    /**
     * Plots every shop with coordinates, like addAllAttractionsMarker, but picks the icon from
     * shop_type and stores type 1 in the marker bundle.
     */
    public void addAllShopMarker() {
        if (bean != null) {
            if (!bean.getShops().isEmpty()) {
                List<GuideBean.ShopsBean> shopsBeanList = bean.getShops();
                for (int i = 0; i < shopsBeanList.size(); i++) {
                    GuideBean.ShopsBean shopsBean = shopsBeanList.get(i);
                    if (shopsBean.getLat() != 0 || shopsBean.getLng() != 0) {
                        LatLng point = new LatLng(shopsBean.getLat(), shopsBean.getLng());

                        if (isFirst) {
                            MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(15).build();
                            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                            baiduMap.setMapStatus(mMapStatusUpdate);
                            isFirst = false;
                        }

                        View vMarker = LayoutInflater.from(mActivity).inflate(R.layout.layout_guide_marker, textureMapView, false);
                        ImageView icon = (ImageView) vMarker.findViewById(R.id.guide_marker_icon);
                        // shop_type is matched by substring and "3" is tested first, so a
                        // shop_type of "1,3" gets the guide_marker2_3 icon; a type with none of
                        // the three digits gets guide_marker2_4.
                        if (shopsBean.getShop_type().contains("3")) {
                            icon.setImageResource(R.mipmap.guide_marker2_3);
                        } else if (shopsBean.getShop_type().contains("2")) {
                            icon.setImageResource(R.mipmap.guide_marker2_2);
                        } else if (shopsBean.getShop_type().contains("1")) {
                            icon.setImageResource(R.mipmap.guide_marker2_1);
                        } else {
                            icon.setImageResource(R.mipmap.guide_marker2_4);
                        }

                        TextView name = (TextView) vMarker.findViewById(R.id.guide_marker_title);
                        name.setText(shopsBean.getShop_name());
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(vMarker);
                        OverlayOptions option = new MarkerOptions().position(point).icon(bitmapDescriptor);

                        //在地图上添加Marker，并显示
                        Marker marker = (Marker) baiduMap.addOverlay(option);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", (Serializable) bean.getShops().get(i));
                        bundle.putInt("type", 1);
                        marker.setExtraInfo(bundle);
                    }
                }
            }
        }
    }


    /**
     * Replaces the map contents with only the attractions whose ptype equals type exactly. If the
     * attraction list is empty it returns without clearing the map or showing the toast.
     */
    public void addAttractionsMarker(String type) {
        if (bean != null) {
            if (!bean.getAttractions().isEmpty()) {
                // Clears every overlay, including the shop markers, the other categories and any
                // drawn route.
                baiduMap.clear();
                boolean first = true;

                List<GuideBean.AttractionsBean> attractionsBeanList = bean.getAttractions();
                for (int i = 0; i < attractionsBeanList.size(); i++) {
                    // An exact string match, so "1" does not match "10" or "11".
                    if (attractionsBeanList.get(i).getPtype().equals(type)) {
                        GuideBean.AttractionsBean attractionsBean = attractionsBeanList.get(i);
                        if (attractionsBean.getLatitude() != 0 || attractionsBean.getLongitude() != 0) {
                            LatLng point = new LatLng(attractionsBean.getLatitude(), attractionsBean.getLongitude());

                            // A local flag, unlike isFirst, so every filter recentres on its first
                            // matching point at zoom 15.
                            if (first) {
                                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(15).build());
                                baiduMap.setMapStatus(mMapStatusUpdate);
                                first = false;
                            }

                            View vMarker = LayoutInflater.from(mActivity).inflate(R.layout.layout_guide_marker, textureMapView, false);
                            ImageView icon = (ImageView) vMarker.findViewById(R.id.guide_marker_icon);
                            switch (attractionsBean.getPtype()) {
                                case "1":
                                    icon.setImageResource(R.mipmap.marker_jingdian);
                                    break;
                                case "3":
                                    icon.setImageResource(R.mipmap.guide_marker3);
                                    break;
                                case "5":
                                    icon.setImageResource(R.mipmap.guide_marker5);
                                    break;
                                case "6":
                                    icon.setImageResource(R.mipmap.guide_marker6);
                                    break;
                                case "7":
                                    icon.setImageResource(R.mipmap.guide_marker7);
                                    break;
                                case "8":
                                    icon.setImageResource(R.mipmap.guide_marker8);
                                    break;
                                case "9":
                                    icon.setImageResource(R.mipmap.guide_marker9);
                                    break;
                                case "10":
                                    icon.setImageResource(R.mipmap.guide_marker10);
                                    break;
                                case "11":
                                    icon.setImageResource(R.mipmap.guide_marker11);
                                    break;
                                case "13":
                                    icon.setImageResource(R.mipmap.guide_marker13);
                                    break;
                                case "14":
                                    icon.setImageResource(R.mipmap.guide_marker14);
                                    break;
                                case "15":
                                    icon.setImageResource(R.mipmap.guide_marker15);
                                    break;
                            }

                            TextView name = (TextView) vMarker.findViewById(R.id.guide_marker_title);
                            name.setText(attractionsBean.getTitle());
                            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(vMarker);
                            OverlayOptions option = new MarkerOptions().position(point).icon(bitmapDescriptor);

                            //在地图上添加Marker，并显示
                            Marker marker = (Marker) baiduMap.addOverlay(option);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("info", (Serializable) bean.getAttractions().get(i));
                            bundle.putInt("type", 0);
                            marker.setExtraInfo(bundle);
                        } else {
                            continue;
                        }
                    }
                }
                // first is still true only when no marker was placed, either because nothing
                // matched or because every match had both coordinates 0.
                if (first) {
                    Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Redraws only the shops whose shop_type contains type as a substring; for example type "1"
     * matches both "1" and "1,2". The icon then follows the requested type, not the other digits
     * in shop_type.
     */
    public void addShopMarker(String type) {
        if (bean != null) {
            if (!bean.getShops().isEmpty()) {
                baiduMap.clear();
                boolean first = true;

                List<GuideBean.ShopsBean> shopsBeanList = bean.getShops();
                for (int i = 0; i < shopsBeanList.size(); i++) {
                    // The same substring test is repeated at the icon choice, where it always
                    // holds, so the icon depends only on type; a type other than "1", "2" or "3"
                    // keeps the layout's default icon.
                    if (shopsBeanList.get(i).getShop_type().contains(type)) {
                        GuideBean.ShopsBean shopsBean = shopsBeanList.get(i);
                        if (shopsBean.getLat() != 0 || shopsBean.getLng() != 0) {
                            LatLng point = new LatLng(shopsBean.getLat(), shopsBean.getLng());

                            if (first) {
                                MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(15).build();
                                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                                baiduMap.setMapStatus(mMapStatusUpdate);
                                first = false;
                            }

                            View vMarker = LayoutInflater.from(mActivity).inflate(R.layout.layout_guide_marker, textureMapView, false);
                            ImageView icon = (ImageView) vMarker.findViewById(R.id.guide_marker_icon);
                            if (shopsBean.getShop_type().contains(type)) {
                                if ("3".equals(type)) {
                                    icon.setImageResource(R.mipmap.guide_marker2_3);
                                } else if ("2".equals(type)) {
                                    icon.setImageResource(R.mipmap.guide_marker2_2);
                                } else if ("1".equals(type)) {
                                    icon.setImageResource(R.mipmap.guide_marker2_1);
                                }
                            }

                            TextView name = (TextView) vMarker.findViewById(R.id.guide_marker_title);
                            name.setText(shopsBean.getShop_name());
                            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(vMarker);
                            OverlayOptions option = new MarkerOptions().position(point).icon(bitmapDescriptor);

                            //在地图上添加Marker，并显示
                            Marker marker = (Marker) baiduMap.addOverlay(option);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("info", (Serializable) bean.getShops().get(i));
                            bundle.putInt("type", 1);
                            marker.setExtraInfo(bundle);
                        } else {
                            continue;
                        }
                    }
                }
                if (first) {
                    Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Click router for the views registered in initView; ids not listed here do nothing.
     */
    @Override
    protected void initClicks(View v) {
        switch (v.getId()) {
            case R.id.btn_more:
                // The second argument chooses the list: 1 takes the static moreList of attraction
                // categories, 0 the fixed shop categories.
                showGuideTypePop(findView(R.id.btn_more), 1);
                break;
            case R.id.sp_start:
                showAttrListPop(true);
                break;
            case R.id.sp_end:
                showAttrListPop(false);
                break;
            // Searches only once both slots are filled; the result comes back in
            // RoadLineFragment.MyRouteListener.
            case R.id.sp_search:
                if (startLL != null && endLL != null) {
                    routePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(PlanNode.withLocation(startLL)).to(PlanNode.withLocation(endLL)));
                }
                break;
            case R.id.btn_zoom_in:
                updateMapZoom(true);
                break;
            case R.id.btn_zoom_out:
                updateMapZoom(false);
                break;
            case R.id.btn_loc:
                // Starts a new one-shot request; the fix then recentres the map in
                // onReceiveLocation.
                mapLocation.startLocationService(mActivity, this);
                break;
            case R.id.btn_player_close:
                // Hides the text panel together with the player so the text is not left showing
                // without its player.
                findView(R.id.layout_guide_text).setVisibility(View.GONE);
                findView(R.id.layout_player).setVisibility(View.GONE);
                break;
            case R.id.text_btn_close:
                findView(R.id.layout_guide_text).setVisibility(View.GONE);
                break;
            case R.id.guide_player_btn_content:
                findView(R.id.layout_guide_text).setVisibility(View.VISIBLE);
                break;
            // Filters to ptype "1", the same code that gets the marker_jingdian icon and opens the
            // player panel on tap.
            case R.id.btn_park:
                addAttractionsMarker("1");
                break;
            case R.id.btn_shop:
                showGuideTypePop(findView(R.id.btn_shop), 0);
                break;
            case R.id.btn_toilet:
                addAttractionsMarker("3");
                break;
        }
    }

    /**
     * Shows a category list above anchorView. Tapping a row redraws the map with that category
     * through addShopMarker when type is 0 or addAttractionsMarker otherwise, then dismisses the
     * popup.
     */
    public void showGuideTypePop(View anchorView, int type) {
        List<GuideTypeBean> typeList = new ArrayList<>();
        // Shop category numbers here are the substrings that addShopMarker looks for in shop_type.
        if (type == 0) {
            typeList.add(new GuideTypeBean("餐饮", "1"));
            typeList.add(new GuideTypeBean("住宿", "2"));
            typeList.add(new GuideTypeBean("特产", "3"));
        } else {
            // Copies moreList, so later calls to setMoreMap do not change a popup that is already
            // open.
            typeList.addAll(moreList);
        }
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_guidetype, null);
        PopupWindow mPopupWindow = new PopupWindow(mActivity);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.list_sy);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(new BaseRecycleAdapter(mActivity, typeList) {
            @Override
            protected int getItemLayoutId() {
                return R.layout.item_list;
            }

            @Override
            public void convert(SWLViewHolder holder, int position) {
                holder.setText(R.id.text1, typeList.get(position).getGuideTypeName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (type == 0) {
                            addShopMarker(typeList.get(position).getGuideTypeNo());
                        } else {
                            addAttractionsMarker(typeList.get(position).getGuideTypeNo());
                        }
                        mPopupWindow.dismiss();
                    }
                });
            }
        });
        // The popup is as wide as its anchor button.
        mPopupWindow.setWidth(anchorView.getWidth());
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so the outside-touch setting can dismiss the popup.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        mPopupWindow.setContentView(contentView);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        int[] aLoc = new int[2];
        anchorView.getLocationOnScreen(aLoc);

        // Measuring with unspecified specs gives the content's natural height before it is shown,
        // which is needed to place it above the anchor.
        mPopupWindow.getContentView().measure(0, 0);
        int popHeight = mPopupWindow.getContentView().getMeasuredHeight();
        // 设置pop显示的位置
        int pX = aLoc[0];
        // Puts the popup's bottom at the anchor's top; for example, an anchor at y 1500 with a
        // 300-pixel list gives pY 1200, and the extra 30 below lifts it to 1170, just clear of the
        // button.
        int pY = aLoc[1] - popHeight;

        mPopupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, pX, pY - 30);
    }

    /**
     * Bottom sheet listing all attractions for picking a start or end point. It needs bean loaded;
     * with bean null nothing is shown.
     */
    public void showAttrListPop(final boolean isStart) {
        if (bean == null) {
            return;
        }
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_sp_list, null);
        PopupWindow mPopupWindow = new PopupWindow(mActivity);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.sp_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter is backed by the live attraction list, so row positions index straight into
        // bean.getAttractions().
        recyclerView.setAdapter(new BaseRecycleAdapter(mActivity, bean.getAttractions()) {
            @Override
            protected int getItemLayoutId() {
                return R.layout.item_comptype;
            }

            @Override
            public void convert(SWLViewHolder holder, int position) {
                TextView tv = (TextView) holder.getView(R.id.text1);
                tv.setTextSize(15);
                tv.setText(bean.getAttractions().get(position).getTitle());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GuideBean.AttractionsBean attr = bean.getAttractions().get(position);
                        if (isStart) {
                            startLL = new LatLng(attr.getLatitude(), attr.getLongitude());
                            setText(R.id.sp_start, attr.getTitle());
                        } else {
                            endLL = new LatLng(attr.getLatitude(), attr.getLongitude());
                            setText(R.id.sp_end, attr.getTitle());
                        }
                        mPopupWindow.dismiss();
                    }
                });
            }
        });
        // Takes 60 percent of the screen height; on a 1920-pixel screen that is 1152 pixels.
        mPopupWindow.setHeight((int) (AUtils.getScreenHeight(mActivity) * 0.6));
        mPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        mPopupWindow.setContentView(contentView);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Restores full opacity when the popup closes, however it closes, undoing the dimming set
        // just before it is shown.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AUtils.setBackgroundAlpha(mActivity, 1f);
            }
        });
        mPopupWindow.setAnimationStyle(R.style.pop_bottom_anim);
        // Dims the activity to half opacity while the sheet is open.
        AUtils.setBackgroundAlpha(mActivity, 0.5F);
        mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onConnectHotSpotMessage(String s, int i) {

    }

    /**
     * Releases the map view, the location service and the route search, which this fragment
     * created and owns.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        textureMapView.onDestroy();
        mapLocation.closeService(this);
        routePlanSearch.destroy();
        // Sends command 4 to PlayService, the same command onMarkerClick sends before setting up a
        // new attraction.
        PlayService.startCommand(mActivity, 4);
    }

    /**
     * The TextureMapView is driven by the host lifecycle, so resume and pause are forwarded to it
     * here.
     */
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
     * Handles the first fix of each request: it stops the service, shows the position on the
     * my-location layer, stores it in myLatlng and pans there. A null location is ignored and the
     * service keeps running.
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location != null) {
            // Closing the service here makes each request one-shot, so the map does not keep
            // jumping back to the user.
            mapLocation.closeService(this);

            MyLocationData.Builder builder = new MyLocationData.Builder();
            builder.latitude(location.getLatitude());
            builder.longitude(location.getLongitude());
            MyLocationData data = builder.build();
            baiduMap.setMyLocationData(data);

            myLatlng = new LatLng(location.getLatitude(), location.getLongitude());
            setMapLocation(myLatlng);
        }
    }

    /**
     * Animates one zoom step in or out from the current level.
     */
    public void updateMapZoom(boolean zoomIn) {
        if (zoomIn) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
        } else {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
        }
    }

    /**
     * Pans to ll and keeps the current zoom.
     */
    public void setMapLocation(LatLng ll) {
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
    }

    /**
     * Rebuilds the shared moreList from ptype codes, keeping their order and dropping codes
     * missing from attrMap. For example, ["1","2","3"] yields two entries, because "2" has no
     * label; a repeated code gives a repeated row.
     */
    public static void setMoreMap(List<String> list) {
        moreList.clear();
        for (int i = 0; i < list.size(); i++) {
            if (attrMap.containsKey(list.get(i))) {
                moreList.add(new GuideTypeBean(attrMap.get(list.get(i)), list.get(i)));
            }
        }
    }

    /**
     * Reads the bundle set when each marker was drawn: type 0 is an attraction, any other value a
     * shop. Every marker here is given a bundle, which the first line relies on.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        int type = marker.getExtraInfo().getInt("type");
        if (type == 0) {
            final GuideBean.AttractionsBean attrBean = (GuideBean.AttractionsBean) marker.getExtraInfo().get("info");
            if (attrBean != null) {
                // Only ptype "1" opens the player panel; other attraction types open a dialog
                // instead.
                if ("1".equals(attrBean.getPtype())) {
                    setURLImage(mActivity, R.id.guide_player_cover, attrBean.getAlbum());
                    setText(R.id.guide_player_title, attrBean.getTitle());
                    TextView textView = getTextView(R.id.text_content, attrBean.getContent());
                    textView.setMovementMethod(new ScrollingMovementMethod());
                    // The navigate button passes the address and coordinates to RoadLineFragment
                    // under the keys "address", "lat" and "lng".
                    setOnClick(R.id.guide_player_btnavi, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("address", attrBean.getAddress());
                            bundle.putDouble("lat", attrBean.getLatitude());
                            bundle.putDouble("lng", attrBean.getLongitude());
                            mActivity.FragmentGo(RoadLineFragment.class, bundle);
                        }
                    });

                    // Sends command 4 to PlayService before the play control is set up for the new
                    // attraction.
                    PlayService.startCommand(mActivity, 4);
                    CheckBox checkBox = (CheckBox) findView(R.id.guide_player_play);
                    // The listener is removed before unchecking, so resetting the box does not
                    // fire the previous marker's listener and start its audio.
                    checkBox.setOnCheckedChangeListener(null);
                    checkBox.setChecked(false);
                    // Runs on every toggle, checked or not; with an audio path it sends command 1
                    // with that path after setting mode 1, and with none it only shows a short
                    // message.
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if (TextUtils.isEmpty(attrBean.getAudio())) {
                                showShort("暂无音频");
                            } else {
                                PlayService.setMode(1);
                                PlayService.startCommand(mActivity, 1, attrBean.getAudio());
                            }
                        }
                    });
                    findView(R.id.layout_player).setVisibility(View.VISIBLE);
                } else {
                    // The dialog title comes from attrMap by ptype; its navigation action passes
                    // the title, not the address, under "address".
                    DialogUtils.showAttrDialog(mActivity, attrMap.get(attrBean.getPtype()), attrBean, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("address", attrBean.getTitle());
                            bundle.putDouble("lat", attrBean.getLatitude());
                            bundle.putDouble("lng", attrBean.getLongitude());
                            mActivity.FragmentGo(RoadLineFragment.class, bundle);
                        }
                    });
                }
            }
        } else {
            // Shop markers open a dialog with two actions: the first goes to the shop detail page,
            // the second to route planning.
            final GuideBean.ShopsBean shopsBean = (GuideBean.ShopsBean) marker.getExtraInfo().get("info");
            if (shopsBean != null) {
                DialogUtils.showShopDialog(mActivity, shopsBean, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // shop_id is passed as a string, so the detail page must read it with
                        // getString.
                        bundle.putString("shop_id", "" + shopsBean.getShop_id());
                        mActivity.FragmentGo(FDetailsFragment.class, bundle);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("address", shopsBean.getAddr());
                        bundle.putDouble("lat", shopsBean.getLat());
                        bundle.putDouble("lng", shopsBean.getLng());
                        mActivity.FragmentGo(RoadLineFragment.class, bundle);
                    }
                });
            }
        }
        return false;
    }
}
