/*
 * Builds the home tab as four stacked sections: a banner with scrolling notices, a five-column
 * menu grid, a row of fixed shortcut buttons and an activity list, each backed by its own adapter
 * and registered in addAdapters. refresh starts two independent POST requests. The home response
 * feeds one HomeBean to the banner and middle sections, its activity list to the last section, and
 * its guide "more" data to GuideFragment. The menu response fills the grid. The callbacks call
 * setData on the adapter fields, so the getters must have run before any response arrives, and
 * every tap navigates through mActivity.FragmentGo.
 */
package com.bradarix.dhz.android.fragment.tab;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.svlayout.SvLayoutAdapter;
import com.bradarix.dhz.android.base.svlayout.SvLayoutFragment;
import com.bradarix.dhz.android.base.svlayout.SvLayoutViewHolder;
import com.bradarix.dhz.android.entity.BaseBean;
import com.bradarix.dhz.android.entity.BaseListBean;
import com.bradarix.dhz.android.entity.HomeBean;
import com.bradarix.dhz.android.entity.MenuBean;
import com.bradarix.dhz.android.fragment.WebDetailFragment;
import com.bradarix.dhz.android.fragment.food.FHomeFragment;
import com.bradarix.dhz.android.fragment.hotel.HHomeFragment;
import com.bradarix.dhz.android.fragment.map.GuideFragment;
import com.bradarix.dhz.android.fragment.menu.AttrsListFragment;
import com.bradarix.dhz.android.fragment.menu.ComplaintFragment;
import com.bradarix.dhz.android.fragment.menu.KnowLedgeListFragment;
import com.bradarix.dhz.android.fragment.menu.MenuFragment;
import com.bradarix.dhz.android.fragment.menu.NewsListFragment;
import com.bradarix.dhz.android.fragment.menu.ParkInfoFragment;
import com.bradarix.dhz.android.fragment.menu.QaListFragment;
import com.bradarix.dhz.android.fragment.menu.RecommendFragment;
import com.bradarix.dhz.android.fragment.menu.SosFragment;
import com.bradarix.dhz.android.fragment.menu.TrafficFragment;
import com.bradarix.dhz.android.fragment.menu.VideoFragment;
import com.bradarix.dhz.android.fragment.specialty.SHomeFragment;
import com.bradarix.dhz.android.fragment.ticket.TicketListFragment;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.callback.Callback4LIST;
import com.bradarix.dhz.service.callback.Callback4OBJ;
import com.bradarix.dhz.utils.image.ImageLoaderUtil;
import com.bradarix.dhz.views.VerticalScrollTextView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends SvLayoutFragment {

    /**
     * Each getter call builds a fresh adapter and overwrites its field, so the response callbacks
     * fill whichever adapter was created last.
     */
    SvLayoutAdapter bannerAdapter;
    SvLayoutAdapter menuAdapter;
    SvLayoutAdapter midAdapter;
    SvLayoutAdapter msgListAdapter;

    @Override
    protected void initView() {
        setTitle("大鸿寨");
    }

    @Override
    protected void addAdapters() {
        addAdapter(getBannerAdapter());
        addAdapter(getMenuAdapter());
        addAdapter(getMidAdapter());
        addAdapter(getMsgListAdapter());
    }

    public SvLayoutAdapter getBannerAdapter() {
        // In vlayout the int passed to LinearLayoutHelper is the divider height between items.
        LinearLayoutHelper helper = new LinearLayoutHelper(5);
        // The home request gives this adapter a one-element list, so convert runs for a single
        // item and reconfigures the banner on every bind.
        bannerAdapter = new SvLayoutAdapter<HomeBean>(mActivity, helper, R.layout.item_home_type1) {
            @Override
            protected void convert(SvLayoutViewHolder holder, HomeBean data, int position) {
                Banner mBanner = (Banner) holder.getView(R.id.banner);
                mBanner.setBannerStyle(1);
                mBanner.setImageLoader(new HomeImageLoader());//设置图片加载器
                // The images are AdListBean objects, not URLs, and HomeImageLoader casts each one
                // back to read its path.
                mBanner.setImages(data.getAd_list());
                mBanner.setBannerAnimation(Transformer.Default);
                mBanner.isAutoPlay(true);
                mBanner.setDelayTime(3000);
                mBanner.setIndicatorGravity(6);
                mBanner.start();

                VerticalScrollTextView mScrollView = (VerticalScrollTextView) holder.getView(R.id.notice_info);
                // The scroller is stopped before its notice list is replaced and started again
                // afterwards, so each rebind restarts it with the same two notices.
                mScrollView.stop();
                List<String> notices = new ArrayList<>();
                notices.add("欢迎来到大鸿寨！");
                notices.add("大鸿寨APP上线啦！");
                mScrollView.setNotices(notices);
                mScrollView.start();

            }
        };
        return bannerAdapter;
    }

    public SvLayoutAdapter getMenuAdapter() {
        // The 5 is the span count, so the grid has five columns. With auto-expand off, a short
        // last row keeps its cell width instead of stretching. Ten items (nine menus plus "all")
        // fill two rows; six items leave the second row with one cell.
        GridLayoutHelper helper = new GridLayoutHelper(5);
        helper.setAutoExpand(false);
        menuAdapter = new SvLayoutAdapter<MenuBean>(mActivity, helper, R.layout.item_home_type2) {
            @Override
            protected void convert(final SvLayoutViewHolder holder, final MenuBean data, int position) {
                // The last position is always the "全部" entry that getMenuList appends, so it gets
                // a bundled icon and a fixed title instead of the server's icon URL and name.
                if (position == getItemCount() - 1) {
                    holder.setResImg(R.id.ic_img, R.mipmap.menu_all);
                    holder.setText(R.id.ic_title, "全部");
                } else {
                    holder.setUrlImg(mActivity, R.id.ic_img, data.getMenu_icon());
                    holder.setText(R.id.ic_title, data.getMenu_name());
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // Codes are strings and matched by value. "4" and "15" both open the news
                        // list, with type 1 or 2. "10" and "14" do nothing. Any unlisted code,
                        // such as "16" or "17", falls to default and opens the full MenuFragment.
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
                            case "14":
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
                            case "15":
                                bundle.putInt("type", 2);
                                mActivity.FragmentGo(NewsListFragment.class, bundle);
                                break;
                            case "18":
                                mActivity.FragmentGo(AttrsListFragment.class);
                                break;
                            default:
                                mActivity.FragmentGo(MenuFragment.class);
                                break;
                        }
                    }
                });
            }
        };
        return menuAdapter;
    }

    public SvLayoutAdapter getMidAdapter() {
        // The default constructor gives no divider. The only spacing is the 2 set as bottom
        // margin.
        LinearLayoutHelper helper = new LinearLayoutHelper();
        helper.setMarginBottom(2);
        // This section ignores its HomeBean and only wires three fixed buttons. It shares the home
        // response list with the banner, so it appears once that request succeeds.
        midAdapter = new SvLayoutAdapter<HomeBean>(mActivity, helper, R.layout.item_home_type3) {
            @Override
            protected void convert(SvLayoutViewHolder holder, HomeBean data, int position) {
                holder.setOnClick(R.id.btn_recommend, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mActivity.FragmentGo(RecommendFragment.class);
                    }
                });
                holder.setOnClick(R.id.btn_video, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mActivity.FragmentGo(VideoFragment.class);
                    }
                });
                // "More" opens the same news list, with type 1, as menu code "4".
                holder.setOnClick(R.id.btn_more, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 1);
                        mActivity.FragmentGo(NewsListFragment.class, bundle);
                    }
                });
            }
        };
        return midAdapter;
    }

    public SvLayoutAdapter getMsgListAdapter() {
        // One row per AcListBean, with a divider height of 2 between rows.
        LinearLayoutHelper helper = new LinearLayoutHelper(2);
        msgListAdapter = new SvLayoutAdapter<HomeBean.AcListBean>(mActivity, helper, R.layout.item_home_type4) {
            @Override
            protected void convert(SvLayoutViewHolder holder, final HomeBean.AcListBean data, int position) {
                holder.setUrlImg(mActivity, R.id.msg_img, data.getCover());
                holder.setText(R.id.msg_title, data.getTitle());
                holder.setText(R.id.msg_content, data.getContent());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // The detail page receives the item's title and link under the keys
                        // "web_title" and "web_url".
                        bundle.putString("web_title", data.getTitle());
                        bundle.putString("web_url", data.getUrl());
                        mActivity.FragmentGo(WebDetailFragment.class, bundle);
                    }
                });
            }
        };
        return msgListAdapter;
    }

    private void getHomeList() {
        Map<String, Object> params = new HashMap<>();
        // The home endpoint is called with an empty parameter map.
        APPRestClient.post(mActivity, "phone_index/index.do", params, new Callback4OBJ<HomeBean>(mActivity, HomeBean.class) {
            @Override
            public void onResponse(BaseBean<HomeBean> result) {
                // With no data the sections keep their previous content, as in the menu request.
                if (result.getReturn_data() == null) {
                    return;
                }
                // The single HomeBean is wrapped in a list because the adapters take lists, and
                // the banner and middle sections share that same list.
                List<HomeBean> list = new ArrayList<>();
                list.add(result.getReturn_data());
                bannerAdapter.setData(list);
                midAdapter.setData(list);
                msgListAdapter.setData(result.getReturn_data().getAc_list());

                // The guide "more" data goes through a static setter, so it reaches GuideFragment
                // whether or not the guide tab has been opened.
                GuideFragment.setMoreMap(result.getReturn_data().getApp_guide_more());
            }

            // Errors are ignored, so every section keeps what it last showed.
            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }

            @Override
            public void onFinish() {
                // Only this request ends the pull-to-refresh, so the indicator can stop while the
                // menu request is still pending.
                svLayout.refreshComplete();
            }
        });
    }

    private void getMenuList() {
        APPRestClient.post(mActivity, "phone_index/appMenu.do", new HashMap(), new Callback4LIST<MenuBean>(mActivity, MenuBean.class) {
            @Override
            public void onResponse(BaseListBean<MenuBean> result) {
                // A null menu list leaves the grid's previous items untouched.
                if (result.getReturn_data() != null) {
                    List<MenuBean> menus = new ArrayList<>();
                    // at most nine menus, followed by the "all" entry
                    menus.addAll(result.getReturn_data().subList(0, Math.min(9, result.getReturn_data().size())));
                    // The "all" entry carries only a name, and the bind code recognises it by its
                    // last position.
                    menus.add(new MenuBean("全部"));
                    menuAdapter.setData(menus);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Paging is not used, so a load-more request does nothing.
     */
    @Override
    protected void loadMore() {
    }

    @Override
    public void refresh() {
        // Both requests start together and either may finish first, because each fills different
        // sections.
        getHomeList();
        getMenuList();
    }

    /**
     * Loads banner images for the Banner library. The path it receives is expected to be an
     * AdListBean, because the banner's image list is set to ad_list.
     */
    public class HomeImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            HomeBean.AdListBean bean = (HomeBean.AdListBean) path;
            imageView.setAdjustViewBounds(true);
            // FIT_XY stretches the picture to the full view bounds, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoaderUtil.DownLoadPic(context, bean.getPath(), imageView);
        }
    }

}
