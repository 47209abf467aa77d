/*
 * Base fragment that builds a vlayout list from subclass adapters and runs page-based refresh and
 * load-more. initView runs the subclass initView, wires the SvLayout listener, collects adapters
 * through addAdapters and starts the first refresh. onRefresh resets page to 1 and onLoadMore
 * increments it before calling the subclass hooks, and notifyData feeds each response into an
 * SvLayoutAdapter and its footer.
 */
package com.bradarix.dhz.android.base.svlayout;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.BaseFragment;
import com.bradarix.dhz.views.SvLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * 上拉加载虚拟布局
 *
 */
public abstract class SvLayoutFragment extends BaseFragment implements SvLayout.OnSvLayoutListener {
    public static final int DEFAULT = 0;
    public static final int PULL_REFRESH = 1;
    public static final int LOADING = 2;
    /**
     * Static, so the latest refresh or load-more in any instance of any subclass sets it.
     */
    public static int state = DEFAULT;
    public static final int DEFAULT_PAGE = 1;
    public static final int DEFAULT_LIMIT = 15;
    public SvLayout svLayout;
    public int page = DEFAULT_PAGE;
    public int limit = DEFAULT_LIMIT;
    public List<DelegateAdapter.Adapter> adapters = new LinkedList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.base_vlayout;
    }

    @Override
    protected void initClicks(View view) {

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        initView();
        svLayout = (SvLayout) findView(R.id.vlayout_content);
        svLayout.setOnSvLayoutListener(this);
        adapters.clear();
        addAdapters();
        if (!adapters.isEmpty()) {
            svLayout.setAdapters(adapters);
        }
        // Starts the first page load once the adapters are set.
        onRefresh();
    }

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 添加适配器
     */
    protected abstract void addAdapters();

    /**
     * 刷新
     */
    protected abstract void refresh();

    /**
     * 加载
     */
    protected abstract void loadMore();

    /**
     * 设置RecyclerView的背景色
     *
     * @param color 颜色
     */
    public void setRVBackgroundColor(int color) {
        svLayout.recyclerView.setBackgroundColor(color);
    }

    /**
     * 通知数据更新
     *
     * @param adapter 适配器
     * @param list    数据
     */
    public void notifyData(SvLayoutAdapter adapter, List list) {
        if (page == DEFAULT_PAGE) {
            adapter.setData(list);
        } else {
            if (list.isEmpty()) {
                // An empty later page undoes the increment from onLoadMore, so the next load-more
                // asks for the same page again.
                page--;
            } else {
                adapter.addData(list);
            }
        }
        // Footer shows the no-more text when a page returns fewer rows than limit: with limit 15,
        // 10 rows show it, while 15 rows keep the progress bar.
        adapter.showLoadStatus(list.isEmpty() || list.size() < limit);
    }

    public void addAdapter(SvLayoutAdapter adapter) {
        adapters.add(adapter);
    }

    public void addAdapter(SvLayoutAdapter... adapter) {
        for (SvLayoutAdapter ada : adapter) {
            adapters.add(ada);
        }
    }


    @Override
    public void onRefresh() {
        state = PULL_REFRESH;
        page = DEFAULT_PAGE;
        refresh();
    }

    @Override
    public void onLoadMore() {
        state = LOADING;
        page++;
        loadMore();
    }
}
