/*
 * Base adapter for one section of a vlayout DelegateAdapter. It returns the LayoutHelper given at
 * construction, inflates rows from the subclass layout id through SWLViewHolder, and binds each
 * row by calling convert and then attaching any click listeners. The item count comes from
 * getItemSize, not from list. The list-editing methods therefore change what is shown only when
 * the subclass counts from list. Each constructor fills ctx, helper and at most one of act, act1
 * or fragment, and leaves the others null.
 */
package com.bradarix.basic.android.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bradarix.basic.android.base.SWLBaseActivity;
import com.bradarix.basic.android.base.SWLBaseFragment;
import com.bradarix.basic.android.base.SWLBaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDelegateAdapter extends DelegateAdapter.Adapter {

    /**
     * 绑定的数据
     */
    protected List list = new ArrayList();
    /*FragmentActivity*/
    protected SWLBaseFragmentActivity act;
    /*Activity*/
    protected SWLBaseActivity act1;
    /*Fragment*/
    protected SWLBaseFragment fragment;
    /*上下文*/
    protected Context ctx;

    /**
     * Returned unchanged by onCreateLayoutHelper; the parent DelegateAdapter uses it to lay out
     * this section.
     */
    private LayoutHelper helper;

    public BaseDelegateAdapter(Context context, LayoutHelper helper) {
        this.ctx = context;
        this.helper = helper;
    }

    public BaseDelegateAdapter(Context context, LayoutHelper helper, SWLBaseActivity  act) {
        this.ctx = context;
        this.act1 = act;
        this.helper = helper;
    }

    public BaseDelegateAdapter(Context context, LayoutHelper helper, SWLBaseFragment  fragment) {
        this.ctx = context;
        this.fragment = fragment;
        this.helper = helper;
    }

    public BaseDelegateAdapter(Context context, LayoutHelper helper, SWLBaseFragmentActivity act) {
        this.ctx = context;
        this.act = act;
        this.helper = helper;
    }


    //Adapter Override

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return helper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view-type argument is ignored, so every row in this section inflates the same
        // layout.
        return SWLViewHolder.createViewHolder(ctx, getItemLayoutId(), viewGroup);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holderB, int i) {
        SWLViewHolder holder = (SWLViewHolder) holderB;
        // convert receives the bind-time position. Listeners are attached again on every bind, so
        // a listener set later reaches rows once they are rebound.
        convert(holder, i);
        setUpItemEvent(holder);
    }

    @Override
    public int getItemCount() {
        return getItemSize();
    }

    /**
     * 返回item布局ID
     */

    protected abstract int getItemLayoutId();

    public abstract void convert(SWLViewHolder holder, final int position);

    /**
     * 返回当前列表数量
     */
    protected abstract int getItemSize();


    /**
     * Handlers are attached only to rows bound while a listener is set. Once attached, a handler
     * reads the listener field at click time, so a later setter call applies to that row without
     * rebinding.
     */
    public void setUpItemEvent(final SWLViewHolder holder) {

        //item click event
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens rather than kept from bind time,
                    // so it reflects inserts and removals since binding. RecyclerView reports
                    // NO_POSITION (-1) while the row's position is not yet known.
                    int layoutPosition = holder.getAdapterPosition();
                    onItemClickListener.onItemClick(holder.itemView, layoutPosition);
                }
            });
        }

        //long click event
        if (onItemLongClick != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int layoutPosition = holder.getAdapterPosition();
                    onItemLongClick.onItemLongClick(holder.itemView, layoutPosition);
                    // Returning true consumes the event, so no normal click follows on release.
                    return true;
                }
            });
        }


    }

    /**
     * 在顶部添加数据
     */
    public void addNewList(List List) {
        // Inserts ahead of the current data and keeps the given order. Example: [c, d] plus [a, b]
        // gives [a, b, c, d]. A null or empty input changes nothing and skips the refresh.
        if (List != null && !List.isEmpty()) {
            this.list.addAll(0, List);
            notifyDataSetChanged();
        }
    }

    /**
     * 在底部添加数据
     */
    public void addMoreList(List List) {
        if (List != null && !List.isEmpty()) {
            this.list.addAll(List);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置新的数据
     */
    public void setList(List List) {
        // Unlike the add methods, this always clears and refreshes, so a null or empty argument
        // empties the data.
        this.list.clear();
        if (List != null && !List.isEmpty()) {
            this.list.addAll(List);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        this.list.clear();
        notifyDataSetChanged();
    }

    // region listeners
    // Listeners -----------------------------------------------------
    private OnItemClickListener onItemClickListener;
    /**
     * Only one listener of each kind is stored, and each setter call replaces the previous one.
     */
    private onItemLongClick onItemLongClick;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClick(onItemLongClick listener) {
        this.onItemLongClick = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface onItemLongClick {
        void onItemLongClick(View view, int position);
    }


}
