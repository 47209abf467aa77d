/*
 * Lists attractions in a two-column grid from the queryAttractions endpoint and opens
 * AttrsPlayerFragment on the tapped one. refresh posts the request with an empty parameter map,
 * and the response both stores the whole GuideBean and hands its attractions list to the adapter.
 * Each tap passes that stored GuideBean with the item's position, so the player steps through the
 * same list the grid shows.
 */
package com.bradarix.dhz.android.fragment.menu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.svlayout.SvLayoutAdapter;
import com.bradarix.dhz.android.base.svlayout.SvLayoutFragment;
import com.bradarix.dhz.android.base.svlayout.SvLayoutViewHolder;
import com.bradarix.dhz.android.entity.BaseBean;
import com.bradarix.dhz.android.entity.GuideBean;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.callback.Callback4OBJ;

import java.util.HashMap;
import java.util.Map;

public class AttrsListFragment extends SvLayoutFragment {

    /**
     * Holds AttractionsBean items; filled by notifyData on each refresh.
     */
    SvLayoutAdapter attrsAdapter;
    /**
     * Last response, kept so a tap can pass the full list to the player; it is assigned before
     * notifyData, so it is in place before any item is bound.
     */
    GuideBean guideBean;

    @Override
    protected void initView() {
        setTitle("景点");
    }

    @Override
    protected void addAdapters() {
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        // With auto-expand off, a lone item in the last row keeps single-column width instead of
        // spanning the row.
        gridLayoutHelper.setAutoExpand(false);
        gridLayoutHelper.setMargin(10, 10, 10, 10);
        gridLayoutHelper.setVGap(10);
        gridLayoutHelper.setHGap(10);
        attrsAdapter = new SvLayoutAdapter<GuideBean.AttractionsBean>(mActivity, gridLayoutHelper, R.layout.item_attrs) {
            @Override
            protected void convert(SvLayoutViewHolder holder, GuideBean.AttractionsBean data, final int position) {
                // Items with an empty album show the bundled default image, decoded again on every
                // such bind.
                if (TextUtils.isEmpty(data.getAlbum())) {
                    Bitmap def_bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.def_dhz);
                    ImageView iv = (ImageView) holder.getView(R.id.jd_img);
                    iv.setImageBitmap(def_bmp);
                } else {
                    holder.setUrlImg(mActivity, R.id.jd_img, data.getAlbum());
                }
                holder.setText(R.id.jd_title, data.getTitle());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("attrs", guideBean);
                        // position indexes the attractions list and becomes the player's starting
                        // curPosition.
                        bundle.putInt("position", position);
                        mActivity.FragmentGo(AttrsPlayerFragment.class, bundle);
                    }
                });
            }
        };
        addAdapter(attrsAdapter);
    }

    public void loadGuideData() {
        Map<String, Object> map = new HashMap<>();
        APPRestClient.post(mActivity, "phone_guide/queryAttractions.do", map, new Callback4OBJ<GuideBean>(mActivity, GuideBean.class) {
            @Override
            public void onResponse(BaseBean<GuideBean> result) {
                guideBean = result.getReturn_data();
                notifyData(attrsAdapter, result.getReturn_data().getAttractions());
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
        loadGuideData();
    }

    @Override
    protected void loadMore() {

    }
}
