/*
 * Shows a paged list of questionnaires. refresh and loadMore both post the inherited page and
 * limit values to the question list endpoint and pass the returned list to one adapter. Each row
 * shows a title, a participant count and a time, and its button opens QaDetailFragment with that
 * row's bean under "info", the key QaDetailFragment reads back.
 */
package com.bradarix.dhz.android.fragment.menu;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.svlayout.SvLayoutAdapter;
import com.bradarix.dhz.android.base.svlayout.SvLayoutFragment;
import com.bradarix.dhz.android.base.svlayout.SvLayoutViewHolder;
import com.bradarix.dhz.android.entity.BaseBean;
import com.bradarix.dhz.android.entity.QuestionListBean;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.callback.Callback4OBJ;

import java.util.HashMap;
import java.util.Map;

public class QaListFragment extends SvLayoutFragment {
    SvLayoutAdapter qaListAdapter;


    @Override
    protected void initView() {
        setTitle("问卷调查");
    }

    @Override
    protected void addAdapters() {
        // The constructor argument sets a divider height of 2 between rows.
        LinearLayoutHelper layoutHelper = new LinearLayoutHelper(2);
        qaListAdapter = new SvLayoutAdapter<QuestionListBean.ListBean>(mActivity, layoutHelper, R.layout.item_qa) {

            @Override
            protected void convert(SvLayoutViewHolder holder, final QuestionListBean.ListBean data, int position) {
                holder.setText(R.id.item_qa_title, data.getTitle());
                holder.setText(R.id.item_qa_partcnt, "参与人数 " + data.getPartin_cnt());
                holder.setText(R.id.item_qa_date, data.getTime());
                holder.setOnClick(R.id.item_qa_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        // The row's bean goes over whole as a Serializable, so the detail screen
                        // gets the title, time, participant count and qn_id without another
                        // request.
                        args.putSerializable("info", data);
                        mActivity.FragmentGo(QaDetailFragment.class, args);
                    }
                });

            }
        };

        addAdapter(qaListAdapter);
    }

    private void getQAList() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("limit", limit);
        APPRestClient.post(mActivity, "phone_question/queryQuestion.do", params, new Callback4OBJ<QuestionListBean>(mActivity, QuestionListBean.class) {
            @Override
            public void onResponse(BaseBean<QuestionListBean> result) {

                // Only the inner list of the returned bean is handed to the adapter.
                notifyData(qaListAdapter, result.getReturn_data().getList());

            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    protected void refresh() {
        getQAList();

    }

    @Override
    protected void loadMore() {
        // Sends the same request as refresh, with the current page and limit values.
        getQAList();
    }

}
