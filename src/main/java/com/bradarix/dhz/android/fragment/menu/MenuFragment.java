/*
 * Shows the app's full function menu as a five-column grid of icons. Each refresh posts to
 * "phone_index/appMenu.do" and hands the returned list to the single adapter. Tapping an item maps
 * its menu_code to a destination fragment opened through the hosting activity. The menu is one
 * unpaged list, so loadMore does nothing.
 */
package com.bradarix.dhz.android.fragment.menu;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.svlayout.SvLayoutAdapter;
import com.bradarix.dhz.android.base.svlayout.SvLayoutFragment;
import com.bradarix.dhz.android.base.svlayout.SvLayoutViewHolder;
import com.bradarix.dhz.android.entity.BaseListBean;
import com.bradarix.dhz.android.entity.MenuBean;
import com.bradarix.dhz.android.fragment.food.FHomeFragment;
import com.bradarix.dhz.android.fragment.hotel.HHomeFragment;
import com.bradarix.dhz.android.fragment.map.GuideFragment;
import com.bradarix.dhz.android.fragment.specialty.SHomeFragment;
import com.bradarix.dhz.android.fragment.ticket.TicketListFragment;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.callback.Callback4LIST;

import java.util.HashMap;

public class MenuFragment extends SvLayoutFragment {
    /**
     * The response callback reads this field, so addAdapters must already have built it when the
     * menu list arrives.
     */
    SvLayoutAdapter<MenuBean> menuAdapter;

    @Override
    protected void initView() {
        setTitle("全部");

    }

    @Override
    protected void addAdapters() {
        setRVBackgroundColor(Color.WHITE);
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(5);
        // With autoExpand off, a last row with fewer than five items keeps normal cell width; for
        // example 17 items give three full rows and two normal-width cells in the fourth.
        gridLayoutHelper.setAutoExpand(false);
        menuAdapter=new SvLayoutAdapter<MenuBean>(mActivity, gridLayoutHelper, R.layout.item_home_type2) {
            @Override
            protected void convert(SvLayoutViewHolder holder, final MenuBean data, int position) {
                holder.setUrlImg(mActivity, R.id.ic_img, data.getMenu_icon());
                holder.setText(R.id.ic_title, data.getMenu_name());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Created on every tap but filled only for the news cases, which pass it
                        // along; the other cases open their fragment without arguments.
                        Bundle bundle=new Bundle();
                        // Codes match as exact strings: "4" opens news but "04" falls to default.
                        // A null code throws NullPointerException because a String switch calls
                        // hashCode on it.
                        switch (data.getMenu_code()) {
                            case "1":
                                mActivity.FragmentGo(ParkInfoFragment.class);
                                break;
                            case "2":
                                mActivity.FragmentGo(GuideFragment.class);
                                break;
                            case "3":
                                mActivity.FragmentGo(KnowLedgeListFragment.class);
                                break;
                            case "4":
                                // Codes 4 and 15 both open NewsListFragment and differ only in the
                                // "type" value, 1 or 2, that it receives.
                                bundle.putInt("type", 1);
                                mActivity.FragmentGo(NewsListFragment.class, bundle);
                                break;
                            case "5":
                                mActivity.FragmentGo(TrafficFragment.class);
                                break;
                            case "6":
                                mActivity.FragmentGo(TicketListFragment.class);
                                break;
                            case "7":
                                mActivity.FragmentGo(FHomeFragment.class);
                                break;
                            case "8":
                                mActivity.FragmentGo(HHomeFragment.class);
                                break;
                            case "9":
                                mActivity.FragmentGo(SHomeFragment.class);
                                break;
                            case "10":
                                mActivity.FragmentGo(TourFlowFragment.class);
                                break;
                            case "11":
                                mActivity.FragmentGo(ComplaintFragment.class);
                                break;
                            case "12":
                                mActivity.FragmentGo(QaListFragment.class);
                                break;
                            case "13":
                                mActivity.FragmentGo(SosFragment.class);
                                break;
                            case "14":
                                mActivity.FragmentGo(EnvQualityFragment.class);
                                break;
                            case "15":
                                bundle.putInt("type", 2);
                                mActivity.FragmentGo(NewsListFragment.class, bundle);
                                break;
                            case "18":
                                mActivity.FragmentGo(AttrsListFragment.class);
                                break;
                            // Codes without a case, such as 16, 17 or anything above 18, still
                            // show in the grid but do nothing when tapped.
                            default:
                                break;
                        }
                    }
                });
            }
        };
        addAdapter(menuAdapter);
    }

    private void getMenuList(){
        // Sends an empty parameter map; the menu request depends on no state of this fragment.
        APPRestClient.post(mActivity, "phone_index/appMenu.do", new HashMap<String, Object>(), new Callback4LIST<MenuBean>(mActivity, MenuBean.class) {
            @Override
            public void onResponse(BaseListBean<MenuBean> result) {
                notifyData(menuAdapter,result.getReturn_data());
            }

            // Failures are ignored, so the grid keeps whatever it showed before the request.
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
        // Each refresh fetches the whole menu again.
        getMenuList();
    }

    @Override
    protected void loadMore() {
    }

}
