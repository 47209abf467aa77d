/*
 * Fetches visitor flow figures from phone_passengerFlow/monitor.do when the view is built and
 * writes the current count, the maximum and the time into three text views. The back button closes
 * the host activity; initClicks stays empty because the only click listener is set directly in
 * initView.
 */
package com.bradarix.dhz.android.fragment.menu;

import android.os.Bundle;
import android.view.View;

import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.BaseFragment;
import com.bradarix.dhz.android.entity.BaseBean;
import com.bradarix.dhz.android.entity.TourFlowBean;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.callback.Callback4OBJ;

import java.util.HashMap;
import java.util.Map;

/**
 * 景区人流
 */
public class TourFlowFragment extends BaseFragment {
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Map<String, Object> map = new HashMap<>();
        // The request has no parameters and is sent every time the view is built. A reply fills the
        // three figures; failures are ignored.
        APPRestClient.post(mActivity, "phone_passengerFlow/monitor.do", map, new Callback4OBJ<TourFlowBean>(mActivity, TourFlowBean.class) {
            public void onResponse(BaseBean<TourFlowBean> result) {
                if (result != null) {
                    // The three values go to setText exactly as the getters return them; no
                    // formatting or unit is added here.
                    setText(R.id.flow_person, result.getReturn_data().getPerson_flow());
                    setText(R.id.flow_max, result.getReturn_data().getMax_flow());
                    setText(R.id.flow_time, result.getReturn_data().getTime());
                }
            }

            public void onFailure(String errorCode, String errorMsg) {

            }

            public void onFinish() {

            }
        });

        // Back is wired with its own listener here, so initClicks never receives this click.
        findView(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tourflow_fragment;
    }

    @Override
    protected void initClicks(View v) {

    }
}
