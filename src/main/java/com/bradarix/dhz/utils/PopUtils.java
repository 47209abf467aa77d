/*
 * A singleton that shows one of three PopupWindows: a bottom sheet of ticket tips, a list of guide
 * types placed above an anchor view, and a full-screen image pager. Each show method first records
 * the caller's context, which setBackgroundAlpha and getScreenH then use, and replaces the shared
 * static popup. The instance itself is the dismiss listener for every popup, so any dismissal
 * resets the activity window alpha to 1. dismiss() acts only on the popup shown last.
 */
package com.bradarix.dhz.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradarix.basic.android.recycleview.BaseRecycleAdapter;
import com.bradarix.basic.android.recycleview.SWLViewHolder;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.entity.TicketDetailBean;

import java.util.List;

public class PopUtils implements PopupWindow.OnDismissListener {

    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static PopUtils instance;

    /**
     * The popup shown last. dismiss() and the album's tap-to-close both act on it, and it is null
     * until a show method runs.
     */
    private static PopupWindow mPopupWindow;

    /**
     * The context from the latest show call. It must be an Activity, because setBackgroundAlpha
     * casts it.
     */
    private Context context;

    private PopUtils(){
    }

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two racing threads from each creating an instance.
     */
    public static PopUtils getInstance() {
        if(instance == null){
            synchronized (PopUtils.class){
                if(instance == null){
                    instance = new PopUtils();
                }
            }
        }
        return instance;
    }

    //游玩贴士
    public void showTicketPop(Context context, final TicketDetailBean.ParkBean.TicketListBean bean){
        // Must be assigned before getScreenH and setBackgroundAlpha run below.
        this.context = context;
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.pop_ticket, null);
        TextView title = contentView.findViewById(R.id.ticket_title);
        TextView price = contentView.findViewById(R.id.total_price);
        RecyclerView recyclerView = contentView.findViewById(R.id.pop_tips_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        title.setText(bean.getTitle());
        // Shows the first price's sale price, so getPriceList() must contain at least one entry or
        // get(0) throws.
        price.setText("¥"+bean.getPriceList().get(0).getSale_price());
        recyclerView.setAdapter(new BaseRecycleAdapter(context, bean.getNotes()) {
            @Override
            protected int getItemLayoutId() {
                return R.layout.item_goods_tips;
            }

            @Override
            public void convert(SWLViewHolder holder,final int position) {
                holder.setText(R.id.tips_title, bean.getNotes().get(position).getTitle());
                holder.setText(R.id.tips_subtitle,bean.getNotes().get(position).getInfo());
            }
        });

        mPopupWindow = new PopupWindow(context);
        // The popup is 60% of the screen height, so a 1920 px tall screen gives 1152 px.
        mPopupWindow.setHeight((int) (0.6*getScreenH()));
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background lets outside touches and the back key dismiss the popup; some
        // older platform versions ignore setOutsideTouchable without one.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(this);
        mPopupWindow.setAnimationStyle(R.style.pop_bottom_anim);
        // Dims the activity to half opacity while the sheet is open. onDismiss restores it to 1.
        setBackgroundAlpha(0.5f);
        mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    //导游类型
    public void showGuideTypePop(Context context, View anchor,final List<String> typeList) {
        this.context = context;
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.pop_guidetype, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.list_sy);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        recyclerView.setAdapter(new BaseRecycleAdapter(context, typeList) {
            @Override
            protected int getItemLayoutId() {
                return R.layout.item_list;
            }

            @Override
            public void convert(SWLViewHolder holder, int position) {
                holder.setText(R.id.text1, typeList.get(position));
            }
        });

        mPopupWindow = new PopupWindow(context);
        // The popup is exactly as wide as the anchor.
        mPopupWindow.setWidth(anchor.getWidth());
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setContentView(contentView);
        // Not focusable, so the underlying window keeps key input. No dimming is applied, although
        // onDismiss still sets alpha to 1.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(this);
        mPopupWindow.setAnimationStyle(R.style.pop_bottom_anim);
        int anchorLoc[] =new int[2];
        anchor.getLocationOnScreen(anchorLoc);
        // measure(0,0) passes UNSPECIFIED for both dimensions, giving the content's natural height
        // before it is shown. The popup's top is then set so its bottom sits 50 px above the
        // anchor's top: an anchor at y 1500 and a content height of 400 give y 1050.
        mPopupWindow.getContentView().measure(0,0);
        int popHeight= mPopupWindow.getContentView().getMeasuredHeight();
        int fY=anchorLoc[1]-popHeight;
        mPopupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, anchorLoc[0], fY-50);
    }

    //查看景点大图
    public void showAlbumPop(Context context, final ImageView[] imageViews) {
        this.context = context;
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.pop_album, null);

        // A tap on the popup background closes it; taps that the pager's images consume may not
        // reach this listener.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
        final TextView tvIndex = contentView.findViewById(R.id.position);
        // Starts at "1/n". onPageSelected below rewrites it as position + 1 over the total.
        tvIndex.setText("1/"+imageViews.length);
        ViewPager viewPager = contentView.findViewById(R.id.album_viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageViews.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Adds the caller's own ImageView instances, so none may already have a parent.
                // removeView in destroyItem lets a view be added again when the user pages back to
                // it.
                container.addView(imageViews[position]);
                return imageViews[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(imageViews[position]);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tvIndex.setText((position+1)+"/"+imageViews.length);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mPopupWindow = new PopupWindow(context);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(this);
        // Alpha 0 makes the activity window fully transparent behind the full-screen popup until
        // onDismiss restores it.
        setBackgroundAlpha(0f);
        mPopupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
    }

    // 设置窗口背景透明度
    public void setBackgroundAlpha(float bgAlpha) {
        // Requires a prior show call so that context is set, and that context must be an Activity
        // or the cast throws ClassCastException.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * 获取屏幕的高度
     */
    private int getScreenH() {
        // Reads the pixel height from the recorded context's display metrics.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;// 获得屏幕实际高度


    }

    @Override
    public void onDismiss() {
        // Runs for every popup this class shows, including the guide type list, which never dimmed
        // the window.
        setBackgroundAlpha(1f);
    }

    public void dismiss(){
        // Requires a prior show call, since mPopupWindow is null until then.
        mPopupWindow.dismiss();
    }
}
