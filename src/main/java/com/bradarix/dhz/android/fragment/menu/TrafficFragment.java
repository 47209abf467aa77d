/*
 * Shows a two-column grid of five fixed transport shortcuts and opens a different screen for each
 * tapped cell. initView fills the IconEntity list, and addAdapters builds the grid adapter,
 * registers it and passes that list to notifyData, so the list has to be filled before addAdapters
 * runs. Taps are routed by adapter position, so the order of the adds is what ties each label to
 * its action. Nothing is fetched, which is why refresh and loadMore do nothing.
 */
package com.bradarix.dhz.android.fragment.menu;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.sdu.didi.openapi.DiDiWebActivity;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.svlayout.SvLayoutAdapter;
import com.bradarix.dhz.android.base.svlayout.SvLayoutFragment;
import com.bradarix.dhz.android.base.svlayout.SvLayoutViewHolder;
import com.bradarix.dhz.android.entity.IconEntity;
import com.bradarix.dhz.android.fragment.WebDetailFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrafficFragment extends SvLayoutFragment {
    SvLayoutAdapter trafficAdapter;

    List<IconEntity> list = new ArrayList<>();

    @Override
    protected void initView() {
        setTitle("交通");
        // Each entry holds a label, an icon resource and an ARGB colour used for the label text;
        // this one must stay first because position 0 opens DiDiWebActivity.
        list.add(new IconEntity("滴滴出行", R.mipmap.tra_didi, 0xffff8806));
        list.add(new IconEntity("飞机到达", R.mipmap.tra_plane, 0xff3b7ef0));
        list.add(new IconEntity("火车到达", R.mipmap.tra_train, 0xff6f55fb));
        list.add(new IconEntity("大巴到达", R.mipmap.tra_db, 0xff2dc578));
        list.add(new IconEntity("交通指南", R.mipmap.tra_zn, 0xffff669e));
    }

    @Override
    protected void addAdapters() {
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        gridLayoutHelper.setVGap(2);
        gridLayoutHelper.setHGap(2);
        // With auto-expand off, the lone fifth cell keeps one column's width instead of stretching
        // across the last row.
        gridLayoutHelper.setAutoExpand(false);

        trafficAdapter = new SvLayoutAdapter<IconEntity>(mActivity, gridLayoutHelper, R.layout.item_traff) {
            protected void convert(SvLayoutViewHolder holder, final IconEntity data, final int position) {

                holder.setText(R.id.ic_title, data.getIcon_title());
                holder.setResImg(R.id.ic_img, data.getIcon_res());
                holder.setTextColor(R.id.ic_title, data.getTv_color());

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // web_title is put into the bundle for every cell so each target screen
                        // gets the tapped label as its title; case 0 ignores the bundle and opens
                        // the DiDi page with an empty parameter map.
                        Bundle bundle=new Bundle();
                        bundle.putString("web_title",data.getIcon_title());
                        // Positions 1 to 3 differ only in the web_url sent to WebDetailFragment;
                        // position 4 opens NewsListFragment with type 3 instead of a web page.
                        switch (position) {
                            case 0:
                                DiDiWebActivity.showDDPage(mActivity, new HashMap<String, String>());
                                break;
                            case 1:
                                bundle.putString("web_url","http://m.ctrip.com/html5/flight/matrix.html");
                                mActivity.FragmentGo(WebDetailFragment.class, bundle);
                                break;
                            case 2:
                                bundle.putString("web_url","http://m.ctrip.com/webapp/train/");
                                mActivity.FragmentGo(WebDetailFragment.class, bundle);
                                break;
                            case 3:
                                bundle.putString("web_url","http://m.ctrip.com/webapp/bus/");
                                mActivity.FragmentGo(WebDetailFragment.class, bundle);
                                break;
                            case 4:
                                bundle.putInt("type", 3);
                                mActivity.FragmentGo(NewsListFragment.class, bundle);
                                break;
                        }
                    }
                });

            }
        };
        addAdapter(trafficAdapter);
        notifyData(trafficAdapter, list);

    }

    @Override
    protected void refresh() {

    }

    @Override
    protected void loadMore() {

    }
}
