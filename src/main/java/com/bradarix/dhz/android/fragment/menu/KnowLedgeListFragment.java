/*
 * Lists knowledge entries in a three-column grid with paging and a two-level category filter. A
 * refresh fetches the categories and the first page together, and the category response builds two
 * tabs, plant then animal, each opening a pop-up grid of subcategories. The shared fields type and
 * s_type carry the chosen tab and subcategory into getKnowledgeList, which sends them with the
 * page and limit held by SvLayoutFragment; loadMore reuses the same filter. Tapping an entry opens
 * KnowDetailFragment with its id and the current type.
 */
package com.bradarix.dhz.android.fragment.menu;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bradarix.basic.android.recycleview.BaseRecycleAdapter;
import com.bradarix.basic.android.recycleview.SWLViewHolder;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.svlayout.SvLayoutAdapter;
import com.bradarix.dhz.android.base.svlayout.SvLayoutFragment;
import com.bradarix.dhz.android.base.svlayout.SvLayoutViewHolder;
import com.bradarix.dhz.android.entity.BaseBean;
import com.bradarix.dhz.android.entity.KnowCategoryBean;
import com.bradarix.dhz.android.entity.KnowledgeListBean;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.callback.Callback4OBJ;
import com.bradarix.dhz.views.RRecyclerView;
import com.bradarix.dhz.views.TabSelectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnowLedgeListFragment extends SvLayoutFragment {

    SvLayoutAdapter<KnowCategoryBean> categoryAdapter;
    /**
     * The list request callbacks read this field to push data and end loading, so getListAdapter
     * must assign it before a response arrives.
     */
    SvLayoutAdapter<KnowledgeListBean.ListBean> knowledgeAdapter;

    /**
     * Top-level category sent as "type": 1 for the plant tab, 2 for the animal tab; it starts at
     * 1, so the first load asks for plants.
     */
    int type=1;
    /**
     * Subcategory code; while null or empty, no "s_type" parameter is sent and the list is not
     * narrowed by subcategory.
     */
    String s_type;

    @Override
    protected int getLayoutId() {
        return R.layout.knowledge_list_fragment;
    }

    @Override
    protected void initView() {
        setTitle("科普");

    }

    @Override
    protected void addAdapters() {
        adapters.add(getListAdapter(mActivity));
        setRVBackgroundColor(Color.WHITE);
    }

    @Override
    protected void refresh() {
        // The two requests run side by side; the list does not wait for the categories, so the
        // first page uses whatever type and s_type hold at that moment.
        getCategory();
        getKnowledgeList();
    }

    @Override
    protected void loadMore() {
        // Same request as refresh; which page is loaded comes from the page field in the base
        // class.
        getKnowledgeList();
    }

    private void getCategory() {
        Map<String, Object> params = new HashMap<>();
        APPRestClient.post(mActivity, "phone_knowledge/queryCategory.do", params, new Callback4OBJ<KnowCategoryBean>(mActivity, KnowCategoryBean.class) {
            @Override
            public void onResponse(BaseBean<KnowCategoryBean> result) {
                KnowCategoryBean data = result.getReturn_data();
                // Tabs are built only when both lists have entries, and only the first entry of
                // each list is used as a tab.
                if(!data.getAnimal_list().isEmpty()&&!data.getPlant_list().isEmpty()) {
                    final TabSelectView tabCategory = (TabSelectView) findView(R.id.tab_category);
                    List<String> menuList = new ArrayList<>();
                    // The order added here fixes the positions read in onTabSelect: 0 is the plant
                    // category, 1 the animal one.
                    menuList.add(data.getPlant_list().get(0).getCategory_name());
                    menuList.add(data.getAnimal_list().get(0).getCategory_name());
                    tabCategory.setList(menuList);
                    final List<KnowCategoryBean.SubBean> animList =data.getAnimal_list().get(0).getSub();
                    final List<KnowCategoryBean.SubBean> plantList=data.getPlant_list().get(0).getSub();
                    // A leading entry with an empty code gives an "all" choice at adapter position
                    // 0; picking it empties s_type, so getKnowledgeList leaves out the filter.
                    animList.add(0,new KnowCategoryBean.SubBean("全部", ""));
                    plantList.add(0,new KnowCategoryBean.SubBean("全部", ""));
                    final RRecyclerView recyclerView = (RRecyclerView) findView(R.id.pop_category_list);
                    // Subcategories appear three per row in the pop-up.
                    recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
                    tabCategory.setTabSelectListener(new TabSelectView.OnTabSelectListener() {
                        @Override
                        public void onTabSelect(int position, boolean isSelect) {
                            switch (position) {
                                case 0:
                                    type = 1;
                                    recyclerView.setVisibility(View.VISIBLE);
                                    recyclerView.setAdapter(new BaseRecycleAdapter(mActivity, plantList) {
                                        @Override
                                        protected int getItemLayoutId() {
                                            return R.layout.item_category;
                                        }

                                        @Override
                                        public void convert(SWLViewHolder holder, final int position) {
                                            holder.setText(R.id.category_name, plantList.get(position).getCategory_name());
                                            holder.setOnClickListener(R.id.category_name, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Example: tapping the "all" entry sets s_type to
                                                    // "", so the next request carries only type, page
                                                    // and limit.
                                                    s_type = plantList.get(position).getCategory_code();
                                                    recyclerView.setVisibility(View.GONE);
                                                    // Page goes back to DEFAULT_PAGE so the filtered
                                                    // results start from the first page instead of
                                                    // continuing the earlier paging.
                                                    page = DEFAULT_PAGE;
                                                    getKnowledgeList();
                                                }
                                            });
                                        }
                                    });
                                    break;
                                case 1:
                                    // Same flow as the plant case, using the animal subcategories
                                    // and type 2.
                                    type = 2;
                                    recyclerView.setVisibility(View.VISIBLE);
                                    recyclerView.setAdapter(new BaseRecycleAdapter(mActivity, animList) {
                                        @Override
                                        protected int getItemLayoutId() {
                                            return R.layout.item_category;
                                        }

                                        @Override
                                        public void convert(SWLViewHolder holder, final int position) {
                                            holder.setText(R.id.category_name, animList.get(position).getCategory_name());
                                            holder.setOnClickListener(R.id.category_name, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    s_type = animList.get(position).getCategory_code();
                                                    recyclerView.setVisibility(View.GONE);
                                                    page = DEFAULT_PAGE;
                                                    getKnowledgeList();
                                                }
                                            });
                                        }
                                    });
                                    break;
                            }
                        }
                    });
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

    public SvLayoutAdapter getListAdapter(final Context context) {
        // Three columns; with autoExpand off, a short last row keeps normal item width instead of
        // stretching. Gaps between items and padding on every side are 15.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(3);
        gridLayoutHelper.setAutoExpand(false);
        gridLayoutHelper.setVGap(15);
        gridLayoutHelper.setHGap(15);
        gridLayoutHelper.setPadding(15, 15, 15, 15);
        knowledgeAdapter = new SvLayoutAdapter<KnowledgeListBean.ListBean>(context, gridLayoutHelper, R.layout.item_knowledge) {
            @Override
            protected void convert(SvLayoutViewHolder holder, final KnowledgeListBean.ListBean data, final int position) {
                holder.setUrlImg(mActivity, R.id.knowledge_img, data.getCover());
                holder.setText(R.id.cn_name, data.getTitle());
                holder.setText(R.id.en_name, data.getEn_title());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", data.getId());
                        // type is read when the item is tapped, so the detail screen gets the
                        // top-level category selected at that moment.
                        bundle.putInt("type", type);
                        mActivity.FragmentGo(KnowDetailFragment.class, bundle);
                    }
                });
            }
        };
        // Turns on load-more for this adapter; loadComplete in getKnowledgeList's onFinish closes
        // each round.
        knowledgeAdapter.setLoadEnable(true);
        return knowledgeAdapter;
    }

    public SvLayoutAdapter getCategoryAdapter(final Context context) {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        categoryAdapter = new SvLayoutAdapter<KnowCategoryBean>(context, linearLayoutHelper, R.layout.goods_detail_header) {
            @Override
            protected void convert(SvLayoutViewHolder holder, KnowCategoryBean data, int position) {
            }
        };
        return categoryAdapter;
    }

    private void getKnowledgeList() {
        Map<String, Object> params = new HashMap<>();
        // Example: after choosing an animal subcategory with code c, the body holds type=2,
        // page=DEFAULT_PAGE, limit and s_type=c.
        params.put("type",type);
        params.put("page",page);
        params.put("limit",limit);
        if(!TextUtils.isEmpty(s_type)){
            params.put("s_type",s_type);
        }
        APPRestClient.post(mActivity, "phone_knowledge/queryKnowledge.do", params, new Callback4OBJ<KnowledgeListBean>(mActivity, KnowledgeListBean.class) {
            @Override
            public void onResponse(BaseBean<KnowledgeListBean> result) {
                // notifyData from the base class receives only the list part of the response; how
                // pages are merged is decided there.
                notifyData(knowledgeAdapter,result.getReturn_data().getList());
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
            }

            @Override
            public void onFinish() {
                // Both indicators are ended here because this one request serves refresh and
                // loadMore alike, so neither spinner is left running whichever one started it.
                svLayout.refreshComplete();
                knowledgeAdapter.loadComplete();
            }
        });
    }
}
