/*
 * Base RecyclerView adapter over a shared raw list. Rows are inflated from the subclass layout id
 * through SWLViewHolder, filled by convert, and then given optional click and long-click
 * listeners. The item count is list.size(), so addNewList, addMoreList, setList and clear directly
 * change what is shown. Each of those edits is followed by a full notifyDataSetChanged. Subclasses
 * read list by position and cast its entries themselves.
 */
package com.bradarix.basic.android.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradarix.basic.android.base.SWLBaseActivity;
import com.bradarix.basic.android.base.SWLBaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecycleAdapter extends RecyclerView.Adapter<SWLViewHolder> {

    /**
     * 布局加载器
     */
    protected LayoutInflater mInflater;
    /**
     * 上下文
     */
    protected Context ctx;
    /**
     * 上下文
     */
    protected SWLBaseActivity act1;
    /**
     * 上下文
     */
    protected SWLBaseFragmentActivity act;
    /**
     * 绑定的数据
     */
    protected List list = new ArrayList();

    //--构造Method---------------
    public BaseRecycleAdapter(Context context) {
        this.ctx = context;
    }

    //--构造Method---------------
    public BaseRecycleAdapter(Context context, SWLBaseActivity  act) {
        this.ctx = context;
        // Only act1 is set here and act stays null. The SWLBaseFragmentActivity constructor does
        // the reverse, so a subclass must read the field its constructor filled.
        this.act1 = act;
    }

    public BaseRecycleAdapter(Context context, SWLBaseFragmentActivity  act) {
        this.ctx = context;
        this.act = act;

    }

    /**
     * @param context 上下文
     * @param List    数据
     */
    public BaseRecycleAdapter(Context context, List List) {
        this.ctx = context;
        this.list.clear();
        // The entries are copied into the adapter's own list, so later edits to the caller's list
        // are not seen. A null List throws NullPointerException from addAll.
        this.list.addAll(List);
    }


    @Override
    public SWLViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored, so all rows share the layout from getItemLayoutId().
        return SWLViewHolder.createViewHolder(ctx, getItemLayoutId(), viewGroup);
    }

    /**
     * 返回item布局ID
     */
    protected abstract int getItemLayoutId();

    public abstract void convert(SWLViewHolder holder, final int position);

    @Override
    public void onBindViewHolder(SWLViewHolder holder, int i) {
        // convert runs before listeners are attached and gets the bind-time position, which can
        // differ from getAdapterPosition at click time.
        convert(holder, i);
        setUpItemEvent(holder);

    }

    /**
     * Handlers are attached only while a listener is set, and each one reads the listener field
     * when clicked.
     */
    public void setUpItemEvent(final SWLViewHolder holder) {
        //item click event
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is taken at click time, so it follows list changes made since
                    // bind, and it is -1 (NO_POSITION) while unknown.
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
                    // The long click is consumed, so the regular click does not also fire.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Because the count follows list directly, convert is only asked for positions 0 to
        // list.size() - 1.
        return list.size();
    }


    /**
     * 在顶部添加数据
     */
    public void addNewList(List List) {
        if (List != null && !List.isEmpty()) {
            // The new entries go in front and keep their order. Example: [c] plus [a, b] gives [a,
            // b, c]. A null or empty input does nothing.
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
        // Always clears and refreshes, so passing null or an empty list empties the view.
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
     * A setter call replaces the stored listener, and rows that already have a handler use the new
     * one on their next click.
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
