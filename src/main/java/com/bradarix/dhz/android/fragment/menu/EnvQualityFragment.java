/*
 * Loads one environment record and fills the screen with it. initView starts a POST to
 * "phone_evn/selSyncEnvId" with a fixed id. The callback copies each field of the returned bean
 * into its own text view, and a failure only shows the error message. The back view uses this
 * fragment as its click listener, and initClicks finishes the hosting activity for that id.
 */
package com.bradarix.dhz.android.fragment.menu;

import android.os.Bundle;
import android.view.View;

import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.BaseFragment;
import com.bradarix.dhz.android.entity.BaseBean;
import com.bradarix.dhz.android.entity.EnvQualityBean;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.callback.Callback4OBJ;

import java.util.HashMap;
import java.util.Map;

/**
 *Describe:环境质量
 */
public class EnvQualityFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.env_quality_fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        loadEnvData();
        findView(R.id.back).setOnClickListener(this);
    }

    private void loadEnvData() {
        Map<String, Object> params = new HashMap<>();
        // The id is fixed, so every opening asks for the same record; it is sent as the string
        // "1", not as a number.
        params.put("id","1");
        APPRestClient.post(mActivity, "phone_evn/selSyncEnvId", params, new Callback4OBJ<EnvQualityBean>(mActivity, EnvQualityBean.class) {
            @Override
            public void onResponse(BaseBean<EnvQualityBean> result) {
                // On a null result every view keeps its layout text; a failure shows the server's
                // message below.
                if (result != null) {
                    setText(R.id.env_wd, result.getReturn_data().getWD());   //温度
                    setText(R.id.env_tq, result.getReturn_data().getTQ());   //天气详情
                    setText(R.id.env_zl, result.getReturn_data().getKQZL());  //空气质量
                    setText(R.id.env_fylz, result.getReturn_data().getFYLZ());  //负氧离子
                    setText(R.id.env_sj, result.getReturn_data().getSJ());
                    // The PM2.5 value feeds two views, pm25 and evn_pm25, so both show the same
                    // reading.
                    setText(R.id.pm25, result.getReturn_data().getPM25());
                    setText(R.id.evn_sd, result.getReturn_data().getSD());
                    setText(R.id.evn_pm25, result.getReturn_data().getPM25());
                    setText(R.id.evn_o2, result.getReturn_data().getO2());
                    setText(R.id.evn_zy, result.getReturn_data().getZY());

                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                showShort(errorMsg);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    protected void initClicks(View view) {
        // Only the back id has a case; clicks from any other view fall through and do nothing.
        switch (view.getId()) {
            case R.id.back:
                mActivity.finish();
                break;
        }
    }
}
