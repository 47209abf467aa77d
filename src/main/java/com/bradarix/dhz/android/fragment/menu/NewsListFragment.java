/*
 * Shows a paged list of articles whose source is chosen by an int "type" read from the hosting
 * activity's intent bundle, where 1, 2 and 3 each pick both the screen title and the endpoint
 * queried. initView reads the type and addAdapters builds one linear adapter. refresh and loadMore
 * both go through load, which posts the inherited page and limit values to the matching endpoint.
 * All three request methods feed the returned list into that same adapter, and their onFinish ends
 * both the refresh and the load-more state. Tapping an item opens WebDetailFragment with the
 * item's title and URL.
 */
package com.bradarix.dhz.android.fragment.menu;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.svlayout.SvLayoutAdapter;
import com.bradarix.dhz.android.base.svlayout.SvLayoutFragment;
import com.bradarix.dhz.android.base.svlayout.SvLayoutViewHolder;
import com.bradarix.dhz.android.entity.AcMsgBean;
import com.bradarix.dhz.android.entity.BaseBean;
import com.bradarix.dhz.android.fragment.WebDetailFragment;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.callback.Callback4OBJ;

import java.util.HashMap;
import java.util.Map;

public class NewsListFragment extends SvLayoutFragment {
    SvLayoutAdapter newsAdapter;
    /**
     * Defaults to 1 until initView runs, and stays 1 when the intent carries no bundle, so the
     * list then loads from the first endpoint without a title being set here.
     */
    private int type=1;
    @Override
    protected void initView() {
        // Arguments come from the activity's intent extra "bundle", not from the fragment's own
        // arguments. If the bundle lacks "type", getInt returns 0, which matches no case here or
        // in load: no title is set and no request is sent.
        Bundle args = getActivity().getIntent().getBundleExtra("bundle");
        if (args != null) {
            type=args.getInt("type");
            switch (type){
                case 1:setTitle("新闻资讯");break;
                case 2:setTitle("森林康养");break;
                case 3:setTitle("交通指南");break;
            }

        }
    }

    @Override
    protected void addAdapters() {
        LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
        // Rows of the single linear column are separated by a divider height of 12.
        layoutHelper.setDividerHeight(12);
        newsAdapter=new SvLayoutAdapter<AcMsgBean.ListBean>(mActivity, layoutHelper, R.layout.item_home_type4) {
            @Override
            protected void convert(SvLayoutViewHolder holder, final AcMsgBean.ListBean data, int position) {
                holder.setUrlImg(mActivity,R.id.msg_img,data.getCover());
                holder.setText(R.id.msg_title,data.getTitle());
                holder.setText(R.id.msg_content,data.getContent());
                // Made visible on every bind so the time and view count set just below can be seen
                // in each row.
                holder.getView(R.id.layout_bottom).setVisibility(View.VISIBLE);
                holder.setText(R.id.create_time,data.getTime());
                holder.setText(R.id.view_count,data.getView_cnt());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle=new Bundle();
                        // Only type 1 items pass their id to the detail screen; every type passes
                        // the title and URL under "web_title" and "web_url".
                        if (type==1){bundle.putString("id",data.getId());}
                        bundle.putString("web_title",data.getTitle());
                        bundle.putString("web_url",data.getUrl());
                        mActivity.FragmentGo(WebDetailFragment.class,bundle);
                    }
                });

            }
        };
        // Enables load-more on this adapter; each request's onFinish calls loadComplete to end a
        // load in progress.
        newsAdapter.setLoadEnable(true);
        addAdapter(newsAdapter);
    }

    private void getAcMsgList() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("limit", limit);
        // onResponse passes only the inner list of the returned bean to notifyData, and onFinish
        // stops the pull-to-refresh indicator and the adapter's load-more state together.
        APPRestClient.post(mActivity,"phone_index/queryACMsg.do",params, new Callback4OBJ<AcMsgBean>(mActivity, AcMsgBean.class) {
            @Override
            public void onResponse(BaseBean<AcMsgBean> result) {
                notifyData(newsAdapter,result.getReturn_data().getList());
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }

            @Override
            public void onFinish() {
                svLayout.refreshComplete();
                newsAdapter.loadComplete();
            }
        });
    }
    /**
     * Same parameters and handling as getAcMsgList, against the endpoint used for type 2.
     */
    private void getHealthList() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("limit", limit);
        APPRestClient.post(mActivity,"phone_index/queryList.do",params, new Callback4OBJ<AcMsgBean>(mActivity, AcMsgBean.class) {
            @Override
            public void onResponse(BaseBean<AcMsgBean> result) {
                notifyData(newsAdapter,result.getReturn_data().getList());
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }

            @Override
            public void onFinish() {
                svLayout.refreshComplete();
                newsAdapter.loadComplete();
            }
        });
    }
    /**
     * Same parameters and handling as getAcMsgList, against the endpoint used for type 3.
     */
    private void getTrafficMsgList() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("limit", limit);
        APPRestClient.post(mActivity,"phone_index/queryTrafficMsg.do",params, new Callback4OBJ<AcMsgBean>(mActivity, AcMsgBean.class) {
            @Override
            public void onResponse(BaseBean<AcMsgBean> result) {
                notifyData(newsAdapter,result.getReturn_data().getList());
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }

            @Override
            public void onFinish() {
                svLayout.refreshComplete();
                newsAdapter.loadComplete();
            }
        });
    }
    /**
     * Both refresh and loadMore end up here, so both kinds of load send the current page and limit
     * to the endpoint chosen by type.
     */
    private void load(){
        switch (type){
            case 1:
                getAcMsgList();
                break;
            case 2:
                getHealthList();
                break;
            case 3:
                getTrafficMsgList();
                break;
        }
    }
    /**
     * Only calls super, so coming back to this screen does not reload the list by itself.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    protected void refresh() {
        load();
    }

    @Override
    protected void loadMore() {
        load();
    }
}
