/*
 * A vertical container inflated from layout_svlayout that wraps a RecyclerView, laid out by
 * vlayout's VirtualLayoutManager and DelegateAdapter, inside a CanRefreshLayout pull-to-refresh.
 * setAdapters installs the sub-adapters and takes the last one as the SvLayoutAdapter footer. The
 * footer's loadEnable and loadComplete flags gate the scroll listener, which calls onLoadMore when
 * the list settles with its last item shown. A pull calls the listener's onRefresh. setAdapters
 * must run before the first scroll and setOnSvLayoutListener before the first pull, because both
 * paths read those fields without null checks.
 */
package com.bradarix.dhz.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.svlayout.SvLayoutAdapter;

import java.util.List;

public class SvLayout
        extends LinearLayout
        implements CanRefreshLayout.OnRefreshListener {

    private Context context;
    public SvLayoutAdapter loadAdapter;
    public CanRefreshLayout refresh;
    public RecyclerView recyclerView;
    public DelegateAdapter delegateAdapter;
    /**
     * Created here and attached to the list; public together with the other parts so callers can
     * reach them.
     */
    public RecyclerView.RecycledViewPool viewPool;
    public OnSvLayoutListener layoutListener;

    public SvLayout(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public SvLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    public SvLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }

    private void init(Context context) {

        inflate(context, R.layout.layout_svlayout, this);

        recyclerView = (RecyclerView) findViewById(R.id.can_content_view);

        viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);

        VirtualLayoutManager manager = new VirtualLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        delegateAdapter = new DelegateAdapter(manager);
        // Field initializers run before the constructor body calls init, so onScrollListener is
        // already set here; removing before adding keeps it registered once.
        recyclerView.removeOnScrollListener(onScrollListener);
        recyclerView.addOnScrollListener(onScrollListener);


        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setMaxHeaderHeight(250);

        ClassicRefreshView header = (ClassicRefreshView) findViewById(R.id.can_refresh_header);
        // Header texts for the pull, release, refreshing and finished states.
        header.setPullStr("向下拉动刷新...");
        header.setReleaseStr("松开立即刷新...");
        header.setRefreshingStr("正在刷新...");
        header.setCompleteStr("刷新成功.");
    }


    public void setAdapters(List<DelegateAdapter.Adapter> adapterList) {
        delegateAdapter.setAdapters(adapterList);
        recyclerView.setAdapter(delegateAdapter);
        // The list must be non-empty and end with a SvLayoutAdapter. An empty list makes the index
        // -1 and the get fails, and any other type fails the cast.
        loadAdapter = (SvLayoutAdapter) adapterList.get(adapterList.size() - 1);
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);
            // Acts only when loading is enabled, the previous load has finished, the scroll has
            // come to rest and a listener is set.
            if(loadAdapter.loadEnable){
                if (loadAdapter.loadComplete
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && layoutListener != null) {

                    VirtualLayoutManager layoutManager = (VirtualLayoutManager) view.getLayoutManager();
                    int firstPos = layoutManager.findFirstVisibleItemPosition();
                    int lastitem = layoutManager.findLastVisibleItemPosition();
                    int totalItemCount = view.getAdapter().getItemCount();
                    // load more once the last item is visible
                    if (lastitem > 0 && lastitem >= totalItemCount - 1) {
                        // Cleared before the callback so further idle scrolls do not trigger again
                        // until loadComplete is set true.
                        loadAdapter.loadComplete = false;
                        layoutListener.onLoadMore();
                        // Both indicators are ended as soon as onLoadMore returns, without waiting
                        // for any work it starts.
                        refresh.refreshComplete();
                        refresh.loadMoreComplete();
                    }
                }
            }
        }
    };

    /**
     * Lets callers end the header animation themselves.
     */
    public void refreshComplete() {
        refresh.refreshComplete();
    }

    @Override
    public void onRefresh() {
        // layoutListener must already be set; both indicators are ended right after the callback
        // returns.
        layoutListener.onRefresh();
        refresh.refreshComplete();
        refresh.loadMoreComplete();
    }

    public void setOnSvLayoutListener(OnSvLayoutListener listener) {
        layoutListener = listener;
    }

    public interface OnSvLayoutListener {
        void onRefresh();

        void onLoadMore();
    }
}
