/*
 * Shows a paged list of comments beneath a single header row whose radio buttons pick the sort
 * mode. initView reads a type from the activity's bundle and stores the matching id key in kv.
 * addAdapters creates the header and comment adapters, which the request callback later fills, so
 * both must exist before any load. refresh, loadMore and each radio change call getCommentList,
 * which posts paging, the sort flag and kv. It then fills the header with one placeholder item and
 * passes the page of comments to notifyData.
 */
package com.bradarix.dhz.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.svlayout.SvLayoutAdapter;
import com.bradarix.dhz.android.base.svlayout.SvLayoutFragment;
import com.bradarix.dhz.android.base.svlayout.SvLayoutViewHolder;
import com.bradarix.dhz.android.entity.BaseBean;
import com.bradarix.dhz.android.entity.CommentListBean;
import com.bradarix.dhz.android.entity.TicketDetailBean;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.callback.Callback4OBJ;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentFragment extends SvLayoutFragment {

    /**
     * 1 filters by park_id, 2 by shop_id and 3 by goods_id; any other value adds no id key.
     */
    int type;
    /**
     * Sort mode chosen in the header: 0 sends no sort flag, 1 sends createtime_px and 2 sends
     * img_px.
     */
    int comm_position = 0;
    SvLayoutAdapter scoreAdapter;
    SvLayoutAdapter commentAdapter;
    /**
     * Id filter, set once in initView and merged into every request.
     */
    Map<String, Object> kv = new HashMap<>();

    @Override
    protected void initView() {
        setTitle("评价列表");
        Bundle bundle = getActivity().getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            type = bundle.getInt("type");
            switch (type) {
                case 1:
                    kv.put("park_id", bundle.getString("park_id"));
                    break;
                case 2:
                    kv.put("shop_id", bundle.getString("shop_id"));
                    break;
                case 3:
                    kv.put("goods_id", bundle.getString("goods_id"));
                    break;
            }
        }
    }

    @Override
    protected void addAdapters() {
        adapters.add(getScoreAdapter(mActivity));
        adapters.add(getCommentsAdapter(mActivity));
    }

    @Override
    protected void refresh() {
        getCommentList();
    }

    @Override
    protected void loadMore() {
        getCommentList();
    }

    /**
     * A new map is built on each call, so a sort flag from an earlier mode never lingers; limit
     * and page come from the base fragment.
     */
    public void getCommentList() {
        Map<String, Object> map = new HashMap<>();
        map.put("limit", limit);
        map.put("page", page);
        switch (comm_position) {
            case 1:
                map.put("createtime_px", "1");
                break;
            case 2:
                map.put("img_px", "1");
                break;
        }
        // Merged last. kv holds only id keys, so it never overwrites paging or sort keys. Example:
        // type 2 with comm_position 1 sends limit, page, createtime_px "1" and shop_id.
        map.putAll(kv);
        APPRestClient.post(mActivity, false, "phone_tourist_comment/commentList.do", map,
                new Callback4OBJ<CommentListBean>(mActivity, CommentListBean.class) {
                    @Override
                    public void onResponse(BaseBean<CommentListBean> result) {
                        // One empty item makes the header adapter draw exactly one row; its
                        // convert never reads the item.
                        List<TicketDetailBean> list = new ArrayList<>();
                        list.add(new TicketDetailBean());
                        scoreAdapter.setData(list);
                        notifyData(commentAdapter, result.getReturn_data().getList());
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {

                    }

                    @Override
                    public void onFinish() {
                        svLayout.refreshComplete();
                        commentAdapter.loadComplete = true;
                    }
                });
    }

    public SvLayoutAdapter getScoreAdapter(Context context) {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setDividerHeight(5);
        scoreAdapter = new SvLayoutAdapter<TicketDetailBean>(context, linearLayoutHelper, R.layout.item_comment_header) {
            @Override
            protected void convert(SvLayoutViewHolder holder, TicketDetailBean data, int position) {
                RadioGroup rg = (RadioGroup) holder.getView(R.id.rg_score);
                // Each checked change resets page to DEFAULT_PAGE before reloading, so a new sort
                // starts from the first page instead of continuing the old mode's paging. Example:
                // checking rb_shaitu sets comm_position to 2, and the next request carries img_px
                // "1".
                rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                        switch (checkedId) {
                            case R.id.rb_quanbu:
                                comm_position = 0;
                                page = DEFAULT_PAGE;
                                getCommentList();
                                break;
                            case R.id.rb_zuixin:
                                comm_position = 1;
                                page = DEFAULT_PAGE;
                                getCommentList();
                                break;
                            case R.id.rb_shaitu:
                                comm_position = 2;
                                page = DEFAULT_PAGE;
                                getCommentList();
                                break;
                        }
                    }
                });
            }

        };
        return scoreAdapter;
    }

    public SvLayoutAdapter getCommentsAdapter(Context context) {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setDividerHeight(2);
        commentAdapter = new SvLayoutAdapter<CommentListBean.ListBean>(context, linearLayoutHelper, R.layout.item_comment_body) {
            @Override
            protected void convert(SvLayoutViewHolder holder, CommentListBean.ListBean data, int position) {
                holder.setText(R.id.item_uname, data.getNickname());
                holder.setText(R.id.item_ucontent, data.getContent());
                holder.setStar(R.id.item_ustar, data.getScore());
            }
        };
        // Load-more is switched on here, for the comment list only.
        commentAdapter.setLoadEnable(true);
        return commentAdapter;
    }

}
