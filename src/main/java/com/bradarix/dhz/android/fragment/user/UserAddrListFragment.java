/*
 * Lists the user's saved delivery addresses and lets each row be edited, deleted or made the
 * default. Each server change is followed by reloading the full list through getUserAddrList, the
 * same call refresh() makes. This way the default marker shown always comes from the server's
 * response. Adding and editing both open EditAddrFragment, and editing passes the address bean in
 * the bundle under "addr_info".
 */
package com.bradarix.dhz.android.fragment.user;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.svlayout.SvLayoutAdapter;
import com.bradarix.dhz.android.base.svlayout.SvLayoutFragment;
import com.bradarix.dhz.android.base.svlayout.SvLayoutViewHolder;
import com.bradarix.dhz.android.entity.BaseBean;
import com.bradarix.dhz.android.entity.BaseListBean;
import com.bradarix.dhz.android.entity.UserAddrListBean;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.callback.Callback4LIST;
import com.bradarix.dhz.service.callback.Callback4OBJ;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的地址
 */
public class UserAddrListFragment extends SvLayoutFragment {

    /**
     * Shared by the row callbacks and by the list loader, which pushes each response into it.
     */
    SvLayoutAdapter addrAdapter;

    @Override
    protected void initView() {
        setTitle("收货地址");
        findView(R.id.btn_addaddr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.FragmentGo(EditAddrFragment.class);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_add_addr;
    }

    @Override
    protected void addAdapters() {
        addAdapter(getAddrAdapter());
    }

    private SvLayoutAdapter getAddrAdapter() {

        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setDividerHeight(20);

        addrAdapter = new SvLayoutAdapter<UserAddrListBean>(mActivity, linearLayoutHelper, R.layout.item_user_addr) {
            @Override
            protected void convert(SvLayoutViewHolder holder, final UserAddrListBean data, final int position) {
                holder.setText(R.id.name,data.getName());
                holder.setText(R.id.phone,data.getPhone());
                // The address text joins the province, city and area names and the street detail
                // with no separators; for example, "A省", "B市", "C区" and "1号" give "A省B市C区1号".
                holder.setText(R.id.address,data.getProvince_name()+data.getCity_name()+data.getArea_name()+data.getAddr());
                final CheckBox defAddr = holder.getView(R.id.set_default_addr);
                // The current default is shown checked and disabled so it cannot be cleared here.
                // It stops being the default only when another address is chosen and the list
                // reloads.
                if(data.getIs_def() ==1){
                    defAddr.setChecked(true);
                    defAddr.setText("默认地址");
                    defAddr.setEnabled(false);
                }else {
                    defAddr.setChecked(false);
                    defAddr.setText("设置默认");
                    defAddr.setEnabled(true);
                    // The label changes at once, before the request is sent. setDefAddr's failure
                    // handler rebinds the rows to undo it.
                    defAddr.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            defAddr.setText("默认地址");
                            setDefAddr(data.getCode());
                        }
                    });
                }
                holder.setOnClick(R.id.edit_addr, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The whole address bean is passed, so it has to remain Serializable for
                        // the edit screen to receive it.
                        bundle.putSerializable("addr_info",data);
                        mActivity.FragmentGo(EditAddrFragment.class,bundle);
                    }
                });
                holder.setOnClick(R.id.delete_addr, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row position is captured when the row is bound and passed through to
                        // the delete callback.
                        deleteAddr(data.getCode(),position);
                    }
                });
            }
        };

        return addrAdapter;
    }


    /**
     * 删除地址
     */
    private void deleteAddr(String code,final int position){
        Map<String,Object> map = new HashMap<>();
        map.put("code",code);
        APPRestClient.post(mActivity,"phone_tourist_login/userAddrDeleteDefault",map,new Callback4OBJ<Object>(mActivity,Object.class){
            @Override
            public void onResponse(BaseBean<Object> result) {
                showShort("删除成功");
                // Removes the row locally for an immediate update, then reloads so the list
                // matches the server.
                addrAdapter.removeData(position);
                addrAdapter.notifyItemRemoved(position);
                getUserAddrList();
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

    /**
     * 设置默认地址
     */
    private void setDefAddr(String code){
        Map<String,Object> map = new HashMap<>();
        map.put("code",code);
        APPRestClient.post(mActivity,"phone_tourist_login/userAddrUpdateDefault",map,new Callback4OBJ<Object>(mActivity,Object.class){
            @Override
            public void onResponse(BaseBean<Object> result) {
                showShort("设置成功");
                // The reload lets the server's is_def flags uncheck the old default and lock the
                // new one.
                getUserAddrList();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                showShort(errorMsg);
                addrAdapter.notifyDataSetChanged(); // 复原已点选的"默认地址"
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 获取收货地址列表
     */
    private void getUserAddrList() {
        // Posts no parameters. Failures are ignored, and the current list stays as it was.
        Map<String, Object> map = new HashMap<>();
        APPRestClient.post(mActivity, "phone_tourist_login/userAddrList", map, new Callback4LIST<UserAddrListBean>(mActivity, UserAddrListBean.class) {
            @Override
            public void onResponse(BaseListBean<UserAddrListBean> result) {
                notifyData(addrAdapter, result.getReturn_data());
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
        // This is the only loader for the screen; there is no paging, so loadMore does nothing.
        getUserAddrList();
    }

    @Override
    protected void loadMore() {

    }
}
