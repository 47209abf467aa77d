/*
 * Lets the user pick a complaint type from a list the server provides and submit it. initView
 * fetches the types into typeList; the comp_type click shows them in a dropdown popup, and a pick
 * stores type_code and shows the type name on comp_type. submit posts only type_code to the save
 * endpoint, closes the activity on success and shows the server's message on failure.
 */
package com.bradarix.dhz.android.fragment.menu;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bradarix.basic.android.recycleview.BaseRecycleAdapter;
import com.bradarix.basic.android.recycleview.SWLViewHolder;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.BaseFragment;
import com.bradarix.dhz.android.entity.BaseListBean;
import com.bradarix.dhz.android.entity.CompTypeBean;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.callback.Callback4LIST;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComplaintFragment extends BaseFragment {
    /**
     * Filled by getType and read directly by the popup adapter, so a popup opened before the
     * response arrives has no rows.
     */
    List<CompTypeBean> typeList = new ArrayList<>();
    /**
     * Code of the last picked type; null until a pick, and submit sends whatever it holds.
     */
    private String type_code;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        setTitle("投诉建议");
        getType();
        findView(R.id.comp_type).setOnClickListener(this);
        findView(R.id.comp_submit).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.complaint_fragment;
    }

    private void getType() {
        APPRestClient.post(mActivity, "phone_complaint/queryComplaintType.do", new HashMap<String, Object>(), new Callback4LIST<CompTypeBean>(mActivity, CompTypeBean.class) {
            @Override
            public void onResponse(BaseListBean<CompTypeBean> result) {
                // addAll appends, so the list grows with each getType response rather than being
                // replaced.
                typeList.addAll(result.getReturn_data());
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

    public void showCompTypePop() {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_comptype, null);
        // Final so the row click listeners can dismiss it.
        final PopupWindow mPopupWindow = new PopupWindow(mActivity);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.list_sy);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(new BaseRecycleAdapter(mActivity, typeList) {
            @Override
            protected int getItemLayoutId() {
                return R.layout.item_comptype;
            }

            @Override
            public void convert(SWLViewHolder holder, final int position) {
                holder.setText(R.id.text1, typeList.get(position).getType_name());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row position indexes typeList, the same list the adapter was given.
                        type_code = typeList.get(position).getType_code();
                        setText(R.id.comp_type, typeList.get(position).getType_name());
                        mPopupWindow.dismiss();
                    }
                });
            }
        });
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setContentView(contentView);
        // Not focusable, so back and key events go to the activity; outside taps still close it
        // because it is outside-touchable with a background.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Anchored under comp_type, shifted 200 px left, with gravity Gravity.RIGHT.
        mPopupWindow.showAsDropDown(findView(R.id.comp_type),-200,0,Gravity.RIGHT);
    }


    @Override
    protected void initClicks(View v) {
        switch (v.getId()) {
            case R.id.comp_type:
                showCompTypePop();
                break;
            case R.id.comp_submit:
                submit();
                break;
        }
    }

    private void submit() {
        Map<String, Object> map = new HashMap<>();
        map.put("type_code", type_code);
        // The response is parsed as a CompTypeBean list, but only success is acted on and its data
        // is not read.
        APPRestClient.post(mActivity, "phone_complaint/saveComplaint.do", map, new Callback4LIST<CompTypeBean>(mActivity, CompTypeBean.class) {
            @Override
            public void onResponse(BaseListBean<CompTypeBean> result) {
                showShort("提交成功");
                mActivity.finish();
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
}
