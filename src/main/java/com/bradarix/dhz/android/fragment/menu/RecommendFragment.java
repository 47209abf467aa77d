/*
 * Shows a paged, single-column list fetched from phone_index/queryRecommend.do, each row holding a
 * title, an area and a cover image. addAdapters registers the one adapter built by getNearAdapter,
 * and both refresh and loadMore call loadNear, which posts the fragment's page and limit values
 * and hands the returned list to notifyData. The nearAdapter field is shared by the adapter
 * builder and the request callbacks, so getNearAdapter has to have run before any reply arrives.
 */
package com.bradarix.dhz.android.fragment.menu;

import android.content.Context;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.svlayout.SvLayoutAdapter;
import com.bradarix.dhz.android.base.svlayout.SvLayoutFragment;
import com.bradarix.dhz.android.base.svlayout.SvLayoutViewHolder;
import com.bradarix.dhz.android.entity.BaseBean;
import com.bradarix.dhz.android.entity.RecommendListBean;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.callback.Callback4OBJ;

import java.util.HashMap;
import java.util.Map;

public class RecommendFragment extends SvLayoutFragment {
    SvLayoutAdapter nearAdapter;

    @Override
    protected void initView() {
        setTitle("周边景区");
    }

    @Override
    protected void addAdapters() {
        adapters.add(getNearAdapter(mActivity));
    }

    public SvLayoutAdapter getNearAdapter(Context context) {
        LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
        // Rows reuse the item_near_video layout; convert copies three fields of each ListBean into
        // it, with the area shown as the subtitle.
        nearAdapter=new SvLayoutAdapter<RecommendListBean.ListBean>(context, layoutHelper, R.layout.item_near_video) {
            protected void convert(SvLayoutViewHolder holder, RecommendListBean.ListBean data, int position) {
                holder.setText(R.id.item_title, data.getTitle());
                holder.setText(R.id.item_subtitle,data.getArea());
                holder.setUrlImg(mActivity, R.id.item_cover, data.getCover());

            }
        };
        nearAdapter.setLoadEnable(true);
        return nearAdapter;
    }

    private void loadNear() {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("limit", limit);
        APPRestClient.post(mActivity, "phone_index/queryRecommend.do", map, new Callback4OBJ<RecommendListBean>(mActivity, RecommendListBean.class) {
            public void onResponse(BaseBean<RecommendListBean> result) {
                // Only the inner list of return_data goes to notifyData together with the adapter,
                // so how a page is added or replaced is decided by that shared helper.
                notifyData(nearAdapter, result.getReturn_data().getList());
            }

            public void onFailure(String errorCode, String errorMsg) {
                nearAdapter.showLoadError(errorMsg);
            }

            // onFinish ends both the pull-to-refresh state and the adapter's load-more state,
            // because the same request serves refresh and loadMore and nothing records which one
            // started it.
            public void onFinish() {
                svLayout.refreshComplete();
                nearAdapter.loadComplete();
            }
        });
    }

    @Override
    protected void refresh() {
        loadNear();
    }

    @Override
    protected void loadMore() {
        loadNear();
    }
}
