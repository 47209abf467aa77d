/*
 * Shows a two-column grid of images whose paths come from a serialized object in the activity's
 * bundle, with no network request. initView collects the paths into pics and prebuilds one
 * ImageView per path, each loaded from its path. refresh hands pics to the grid adapter, and
 * tapping any cell opens the album popup with the whole prebuilt ImageView array. loadMore does
 * nothing, since every path is known up front.
 */
package com.bradarix.dhz.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.svlayout.SvLayoutAdapter;
import com.bradarix.dhz.android.base.svlayout.SvLayoutFragment;
import com.bradarix.dhz.android.base.svlayout.SvLayoutViewHolder;
import com.bradarix.dhz.android.entity.ParkInfoBean;
import com.bradarix.dhz.android.entity.ShopDetailsBean;
import com.bradarix.dhz.android.entity.TicketDetailBean;
import com.bradarix.dhz.utils.PopUtils;

import java.util.ArrayList;
import java.util.List;

public class PicsFragment extends SvLayoutFragment {

    SvLayoutAdapter picsAdapter;
    List<String> pics = new ArrayList<>();
    TicketDetailBean.ParkBean parkBean;
    ShopDetailsBean.ShopInfoBean shopInfoBean;
    ParkInfoBean parkInfoBean;
    ImageView[] imageViews;

    @Override
    protected void initView() {
        setTitle("相册");
        Bundle bundle = getActivity().getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            // Types 1 and 3 take each picture's getPath. Type 2 prepends getSys_url to each
            // picture string, so sys_url "a/" with picture "b.jpg" gives "a/b.jpg". Any other type
            // leaves pics empty.
            int type = bundle.getInt("type");
            if (type == 1) {
                parkBean = (TicketDetailBean.ParkBean) bundle.getSerializable("data");
                for (int i = 0; i < parkBean.getPics().size(); i++) {
                    pics.add(parkBean.getPics().get(i).getPath());
                }
            } else if (type == 2) {
                parkInfoBean = (ParkInfoBean) bundle.getSerializable("data");
                for (int i = 0; i < parkInfoBean.getPics().size(); i++) {
                    pics.add(parkInfoBean.getSys_url() + parkInfoBean.getPics().get(i));
                }
            } else if (type == 3) {
                shopInfoBean = (ShopDetailsBean.ShopInfoBean) bundle.getSerializable("data");
                for (int i = 0; i < shopInfoBean.getPics().size(); i++) {
                    pics.add(shopInfoBean.getPics().get(i).getPath());
                }
            }

            // The array is sized to pics, so index i in imageViews and in pics refers to the same
            // image; without a bundle the array stays null.
            imageViews = new ImageView[pics.size()];
            for (int i = 0; i < imageViews.length; i++) {
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imageViews[i] = new ImageView(mActivity);
                imageViews[i].setLayoutParams(lp);
                imageViews[i].setMaxWidth(lp.width);
                // Adjusting view bounds with a wrap-content height lets each image keep its aspect
                // ratio at full width.
                imageViews[i].setAdjustViewBounds(true);
                setImageViewUrl(mActivity, pics.get(i), imageViews[i]);
            }
        }
    }

    private SvLayoutAdapter getPicsAdapter(Context context) {
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        gridLayoutHelper.setAutoExpand(false);
        gridLayoutHelper.setPadding(10, 10, 10, 10);
        gridLayoutHelper.setHGap(10);
        gridLayoutHelper.setVGap(10);
        picsAdapter = new SvLayoutAdapter<String>(context, gridLayoutHelper, R.layout.item_pics) {
            @Override
            protected void convert(SvLayoutViewHolder holder, String data, int position) {
                holder.setUrlImg(mActivity, R.id.img, data);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Every cell passes the same full array, so the popup gets all images
                        // whichever cell is tapped.
                        PopUtils.getInstance().showAlbumPop(mActivity, imageViews);
                    }
                });
            }
        };
        return picsAdapter;
    }

    @Override
    protected void addAdapters() {
        adapters.add(getPicsAdapter(mActivity));
    }

    @Override
    protected void refresh() {
        // Re-sets the list built in initView; nothing is fetched.
        picsAdapter.setData(pics);
    }

    @Override
    protected void loadMore() {
    }
}
