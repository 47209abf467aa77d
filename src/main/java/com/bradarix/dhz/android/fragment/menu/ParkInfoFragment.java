/*
 * Shows one park's information as a single-row list. refresh posts a fixed park id to the park
 * info endpoint, wraps the returned object in a one-element list and hands it to the adapter. The
 * row fills its text fields and loads a page into an embedded WebView. It also wires three taps:
 * the address opens RoadLineFragment with the coordinates, the phone label starts a call through
 * AUtils, and the picture count opens PicsFragment. loadMore is empty, so data arrives only
 * through refresh.
 */
package com.bradarix.dhz.android.fragment.menu;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.svlayout.SvLayoutAdapter;
import com.bradarix.dhz.android.base.svlayout.SvLayoutFragment;
import com.bradarix.dhz.android.base.svlayout.SvLayoutViewHolder;
import com.bradarix.dhz.android.entity.BaseBean;
import com.bradarix.dhz.android.entity.ParkInfoBean;
import com.bradarix.dhz.android.fragment.PicsFragment;
import com.bradarix.dhz.android.fragment.map.RoadLineFragment;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.callback.Callback4OBJ;
import com.bradarix.dhz.utils.AUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParkInfoFragment extends SvLayoutFragment {
    SvLayoutAdapter parkInfoAdapter;

    @Override
    protected void initView() {
        setTitle("景区介绍");
    }

    @Override
    protected void addAdapters() {
        // The adapter is also stored in parkInfoAdapter by getParkInfoAdapter, and getParkInfo's
        // callback uses that field to update the row.
        adapters.add(getParkInfoAdapter(mActivity));
    }
    @Override
    protected void refresh() {
        getParkInfo();
    }

    @Override
    protected void loadMore() {

    }


    private SvLayoutAdapter getParkInfoAdapter(Context context) {
        LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
        parkInfoAdapter = new SvLayoutAdapter<ParkInfoBean>(context, layoutHelper, R.layout.parkinfo_fragment) {
            @Override
            protected void convert(SvLayoutViewHolder holder, final ParkInfoBean data, int position) {
                // Every field of the row comes from data.getInfo() except the picture count, which
                // comes from getPics().
                holder.setUrlImg(mActivity, R.id.shop_cover, data.getInfo().getVideo_pic());
                holder.setText(R.id.shop_name, data.getInfo().getName());
                holder.setText(R.id.biztime, "营业时间 " + data.getInfo().getBiz_time());
                holder.setText(R.id.address, data.getInfo().getAddr());
                // Only the number of pictures is shown, after five leading spaces, so a park with
                // 8 pictures shows "     8".
                holder.setText(R.id.shop_imgs, "     "+data.getPics().size());
                holder.setText(R.id.phone, "咨询电话 " + data.getInfo().getTel());
                holder.setText(R.id.score,data.getInfo().getScore()+"分");

                WebView wvParkInfo= (WebView) holder.getView(R.id.web_parkinfo);
                // The WebView reloads the info URL each time the row is bound.
                wvParkInfo.loadUrl(data.getInfo().getUrl());

                holder.setOnClick(R.id.address, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        args.putString("address", data.getInfo().getAddr());
                        // Latitude and longitude arrive as strings and are parsed to doubles only
                        // when the address is tapped, so "30.5" is passed on as 30.5.
                        args.putDouble("lat", Double.parseDouble(data.getInfo().getLat()));
                        args.putDouble("lng", Double.parseDouble(data.getInfo().getLng()));
                        mActivity.FragmentGo(RoadLineFragment.class, args);
                    }
                });
                holder.setOnClick(R.id.phone, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AUtils.PhoneCall(mActivity, data.getInfo().getTel());
                    }
                });

                holder.setOnClick(R.id.shop_imgs, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        args.putInt("type", 2);
                        // The whole bean, picture list included, goes to PicsFragment under
                        // "data", with type 2 alongside it; putSerializable compiles here because
                        // ParkInfoBean is Serializable.
                        args.putSerializable("data", data);
                        mActivity.FragmentGo(PicsFragment.class, args);
                    }
                });
            }
        };
        return parkInfoAdapter;
    }

    public void getParkInfo() {
        Map<String, Object> params = new HashMap<>();
        // The park id is always the string "1", sent under the key exactly as spelled here.
        params.put("queryPrakId", "1");

        APPRestClient.post(mActivity, "phone_index/parkInfo.do", params, new Callback4OBJ<ParkInfoBean>(mActivity, ParkInfoBean.class) {
            @Override
            public void onResponse(BaseBean<ParkInfoBean> result) {
                // The endpoint returns one object while notifyData takes a list, so the object is
                // wrapped in a single-element list, which gives the adapter exactly one row.
                List<ParkInfoBean> list = new ArrayList<>();
                list.add(result.getReturn_data());
                notifyData(parkInfoAdapter, list);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

}
