/*
 * Base adapter for a vlayout DelegateAdapter that keeps two lists of rows and an optional
 * load-more footer. setData, addData and removeData keep the shown list and allList in step.
 * insertData shows only a leading slice plus one extra row, and showAll then toggles the hidden
 * rows in and out. When loading is enabled, one position past the shown rows maps to a single
 * footer view inflated by setLoadEnable, whose progress bar and message are switched by
 * showLoadStatus and showLoadError; subclasses bind ordinary rows through convert.
 */
package com.bradarix.dhz.android.base.svlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bradarix.dhz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 上拉加载虚拟布局Adapter
 *
 */
public abstract class SvLayoutAdapter<T> extends DelegateAdapter.Adapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final int TYPE_ITEM_VIEW = 0;
    private static final int TYPE_FOOTER_VIEW = 1;
    /**
     * Index of the allList entry that insertData copies as the extra row; with 5 rows that is the
     * second one.
     */
    private static final int DEFAULT_SHOW_ITEM = 1;
    /**
     * Rows actually shown. It equals allList except after insertData collapses the data, when it
     * holds only the first itemVisibleCnt rows and one more for the show-all button.
     */
    private List<T> list = new ArrayList<>();
    private List<T> allList = new ArrayList<>();
    /**
     * Length of the leading slice set by insertData; showAll uses it as the index where hidden
     * rows start, and it stays -1 until insertData runs.
     */
    private int itemVisibleCnt = -1;
    public boolean loadEnable = false;
    public boolean loadComplete = false;
    boolean isShowAll = false;
    private LayoutInflater inflater;
    private LayoutHelper helper;
    private int layoutId;
    public Context context;
    /**
     * Footer view, inflated on each setLoadEnable(true) and handed to every footer holder; while
     * it is null the status methods do nothing.
     */
    private View loadView;

    protected SvLayoutAdapter(Context context, LayoutHelper helper, int layoutId) {
        this.inflater = LayoutInflater.from(context);
        this.helper = helper;
        this.context = context;
        this.layoutId = layoutId;
    }

    /**
     * 设置加载是否可用
     *
     * @param enable true 加载可用
     */
    public void setLoadEnable(boolean enable) {
        this.loadEnable = enable;
        if (loadEnable) {
            // Inflated with no parent, so layout params are set explicitly to make the footer fill
            // the width and wrap its height.
            loadView = inflater.inflate(R.layout.layout_svfooter, null, false);
            loadView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 设置完全加载完毕
     */
    public void loadComplete() {
        loadComplete = true;
    }


    /**
     * 设置数据
     *
     * @param list 数据
     */
    public void setData(List list) {
        this.list.clear();
        allList.clear();
        this.list.addAll(list);
        allList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     * @param list 数据
     */
    public void addData(List list) {
        if (!list.isEmpty()) {
            this.list.addAll(list);
            allList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * 删除一条数据(不通知刷新, 由调用者 notifyItemRemoved)
     * @param position 数据位置
     */
    public void removeData(int position) {
        // Same index is removed from both lists, so it names the same row only while list mirrors
        // allList, which is not so after insertData collapses the data.
        list.remove(position);
        allList.remove(position);
    }

    /**
     * 初始化数据,可以动态展开展示
     *
     * @param list              数据
     * @param itemVisibleCount  展示数据条数
     */
    public void insertData(List list, int itemVisibleCount) {
        this.isShowAll = false;
        this.itemVisibleCnt = itemVisibleCount;
        this.list.clear();
        allList.clear();
        allList.addAll(list);
        for (int i = 0; i < itemVisibleCount && i < allList.size(); i++) {
            this.list.add(allList.get(i));
        }
        // One more row stands for the show-all button; with fewer than two rows it repeats the last.
        if (!allList.isEmpty()) {
            this.list.add(allList.get(Math.min(DEFAULT_SHOW_ITEM, allList.size() - 1)));
        }
        notifyDataSetChanged();
    }

    /**
     * 展开数据
     */
    public void showAll() {
        if (isShowAll) {
            // Walks down from the end so each remove leaves lower indices in place. Example: 5
            // rows, itemVisibleCnt 2, list [a0,a1,a2,a3,a4,x]; removing indices 4, 3, 2 leaves
            // [a0,a1,x], with the extra row still last.
            for (int i = allList.size(); i > itemVisibleCnt; i--) {
                list.remove(i - 1);
            }
            notifyItemRangeRemoved(itemVisibleCnt, allList.size() - itemVisibleCnt);
            isShowAll = false;
        } else {
            // Inserts each hidden row at its allList index, ahead of the extra row: [a0,a1,x]
            // becomes [a0,a1,a2,a3,a4,x], and the notify call reports 3 rows inserted at position
            // 2.
            for (int i = itemVisibleCnt; i < allList.size(); i++) {
                list.add(i, allList.get(i));
            }
            notifyItemRangeInserted(itemVisibleCnt, allList.size() - itemVisibleCnt);
            isShowAll = true;
        }
    }

    /**
     * 根据是否有数据加载展示不同的状态
     *
     * @param list 数据
     */
    public void showLoadStatus(List list) {
        if (loadView != null) {
            if (list.isEmpty()) {
                loadView.findViewById(R.id.pb).setVisibility(View.GONE);
                loadView.findViewById(R.id.tv_loadmore).setVisibility(View.VISIBLE);
            } else {
                loadView.findViewById(R.id.pb).setVisibility(View.VISIBLE);
                loadView.findViewById(R.id.tv_loadmore).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 加载数据错误时,获取错误的提示
     *
     * @param error 错误的提示
     */
    public void showLoadError(String error) {
        if (loadView != null) {
            loadView.findViewById(R.id.pb).setVisibility(View.GONE);
            TextView loadTv = (TextView) loadView.findViewById(R.id.tv_loadmore);
            loadTv.setText(error);
            loadTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据加载状态展示不同的提示
     *
     * @param noMore 是否已无更多数据的布尔值
     */
    public void showLoadStatus(boolean noMore) {
        // noMore true hides the progress bar and shows the text; false shows only the progress
        // bar.
        if (loadView != null) {
            if (noMore) {
                loadView.findViewById(R.id.pb).setVisibility(View.GONE);
                loadView.findViewById(R.id.tv_loadmore).setVisibility(View.VISIBLE);
            } else {
                loadView.findViewById(R.id.pb).setVisibility(View.VISIBLE);
                loadView.findViewById(R.id.tv_loadmore).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return helper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SvLayoutViewHolder holder;
        if (viewType == TYPE_FOOTER_VIEW) {
            // Every footer holder wraps the same loadView, so the status methods update whichever
            // holder currently shows it.
            holder = new SvLayoutViewHolder(loadView);
        } else {
            holder = new SvLayoutViewHolder(inflater.inflate(layoutId, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SvLayoutViewHolder viewHolder = (SvLayoutViewHolder) holder;
        // Footer has no data row, so convert is skipped and list is never read at its position,
        // which equals list.size().
        if (getItemViewType(position) != TYPE_FOOTER_VIEW) {
            convert(viewHolder, list.get(position), position);
        }
    }


    @Override
    public int getItemCount() {
        return loadEnable ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isFooterView(position) ? TYPE_FOOTER_VIEW : TYPE_ITEM_VIEW;
    }

    /**
     * 判断是list的最后一个还是foot的数据
     *
     * @param position 数据位置
     * @return true footerview:false itemview
     */
    private boolean isFooterView(int position) {
        // Only the last position counts as footer, and only with loading enabled; with 4 shown
        // rows getItemCount is 5 and position 4 is the footer.
        return loadEnable && position >= getItemCount() - 1;
    }

    /**
     * 抽象方法进行布局的绑定触发
     *
     * @param viewHolder 获取控件工具
     * @param t          集合数据
     * @param position   数据位置
     */
    protected abstract void convert(SvLayoutViewHolder viewHolder, T t, int position);

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
}
