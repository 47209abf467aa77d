/*
 * Shows address entries in a RecyclerView. Each row inflates item_recycle_select_address and fills
 * its title and address text views from the AddressBean at that position of the inherited list.
 */
package com.bradarix.baiduguide.adapter;

import android.content.Context;

import com.bradarix.baiduguide.R;
import com.bradarix.baiduguide.entity.AddressBean;
import com.bradarix.basic.android.recycleview.BaseRecycleAdapter;
import com.bradarix.basic.android.recycleview.SWLViewHolder;

public class SelectAddressAdapter extends BaseRecycleAdapter {

    public SelectAddressAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_recycle_select_address;
    }

    @Override
    public void convert(SWLViewHolder holder, int position) {
        // The shared list must hold only AddressBean entries, because any other type fails this
        // cast with a ClassCastException.
        AddressBean bean = (AddressBean) list.get(position);
        holder.setText(R.id.title,bean.getTitle());
        holder.setText(R.id.address,bean.getAddress());
    }
}
