/*
 * Shows one knowledge entry in detail. initView reads an id from the arguments its hosting
 * activity received and posts it to "phone_knowledge/knowledgeInfo.do". It then copies the
 * returned cover, titles, type, alias, Latin name and content into the layout.
 */
package com.bradarix.dhz.android.fragment.menu;

import android.os.Bundle;
import android.view.View;

import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.BaseFragment;
import com.bradarix.dhz.android.entity.BaseBean;
import com.bradarix.dhz.android.entity.KnowDetailBean;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.callback.Callback4OBJ;

import java.util.HashMap;
import java.util.Map;

public class KnowDetailFragment extends BaseFragment {
    int type;
    String id;
    @Override
    protected int getLayoutId() {
        return R.layout.knowledge_detail_fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        setTitle("详情");
        // Arguments arrive as the Bundle extra named "bundle" on the activity's Intent, holding
        // "id" and "type"; when it is absent nothing is requested and the views keep their layout
        // content.
        Bundle bundle=getActivity().getIntent().getBundleExtra("bundle");
        if(bundle!=null){
            type=bundle.getInt("type");
            id=bundle.getString("id");

            Map<String, Object> params = new HashMap<>();
            params.put("id", id);
            APPRestClient.post(mActivity, "phone_knowledge/knowledgeInfo.do", params, new Callback4OBJ<KnowDetailBean>(mActivity, KnowDetailBean.class) {
                @Override
                public void onResponse(BaseBean<KnowDetailBean> result) {
                    KnowDetailBean bean=result.getReturn_data();
                    // The cover is a URL loaded into the header image; the remaining fields are
                    // set as plain text.
                    setUrlImg(mActivity,R.id.knowledge_detail_img,bean.getCover());
                    setText(R.id.v_name,bean.getTitle());
                    setText(R.id.detail_ename,bean.getEn_title());
                    setText(R.id.detail_type,bean.getType4());
                    setText(R.id.detail_alias,bean.getAlias());
                    setText(R.id.detail_latin_name,bean.getLatin_title());
                    setText(R.id.detail_content,bean.getContent());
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

    @Override
    protected void initClicks(View view) {

    }
}
