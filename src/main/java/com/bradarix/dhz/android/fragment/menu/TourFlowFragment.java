package com.bradarix.dhz.android.fragment.menu;

import android.os.Bundle;
import android.view.View;

import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.BaseFragment;
import com.bradarix.dhz.android.entity.BaseBean;
import com.bradarix.dhz.android.entity.TicketDateBean;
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
        // The request has no parameters and is sent every time the view is built. The callbacks do
        // not touch the screen.
        APPRestClient.post(mActivity, "phone_passengerFlow/monitor.do", map, new Callback4OBJ<TicketDateBean>(mActivity, TicketDateBean.class) {
            public void onResponse(BaseBean<TicketDateBean> result) {

            }

            public void onFailure(String errorCode, String errorMsg) {

            }

            public void onFinish() {

            }
        });

        findView(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back closes the whole host activity, not just this fragment.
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
