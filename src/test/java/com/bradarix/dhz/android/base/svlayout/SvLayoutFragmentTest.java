package com.bradarix.dhz.android.base.svlayout;

import android.view.View;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bradarix.dhz.R;
import com.bradarix.dhz.ScreenTest;
import com.bradarix.dhz.android.base.CommonActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The paging rules every list screen rests on: SvLayoutFragment.notifyData with the footer of SvLayoutAdapter. */
public class SvLayoutFragmentTest extends ScreenTest {

    public static class PagedList extends SvLayoutFragment {
        SvLayoutAdapter<String> adapter;

        @Override
        protected void initView() {
        }

        @Override
        protected void addAdapters() {
            adapter = new SvLayoutAdapter<String>(mActivity, new LinearLayoutHelper(), R.layout.item_list) {
                @Override
                public void convert(SvLayoutViewHolder holder, String item, int position) {
                    holder.setText(R.id.text1, item);
                }
            };
            adapter.setLoadEnable(true);
            addAdapter(adapter);
        }

        @Override
        protected void refresh() {
        }

        @Override
        protected void loadMore() {
        }
    }

    private static List<String> rows(int from, int count) {
        List<String> list = new ArrayList<>();
        for (int i = from; i < from + count; i++) list.add("row" + i);
        return list;
    }

    @Test
    public void firstPageReplacesLaterPagesAppendAndAnEmptyPageStepsBack() {
        CommonActivity activity = open(PagedList.class, null);
        PagedList list = (PagedList) screen(activity);
        SvLayoutAdapter<String> adapter = list.adapter;

        list.notifyData(adapter, rows(0, 15));
        list.onLoadMore();
        assertEquals(2, list.page);
        list.notifyData(adapter, rows(15, 15));
        assertEquals(31, adapter.getItemCount()); // 30 rows and the footer
        list.onLoadMore();
        list.notifyData(adapter, Collections.emptyList());
        assertEquals(2, list.page);
        assertEquals(31, adapter.getItemCount());

        list.onRefresh();
        list.notifyData(adapter, Arrays.asList("a", "b"));
        assertEquals(1, list.page);
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void aShortPageShowsTheEndAndAFullPageTheSpinner() {
        CommonActivity activity = open(PagedList.class, null);
        PagedList list = (PagedList) screen(activity);
        list.notifyData(list.adapter, rows(0, 15));
        View footer = footer(activity, list);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.pb).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.tv_loadmore).getVisibility());

        list.onLoadMore();
        list.notifyData(list.adapter, rows(15, 9));
        assertEquals(View.GONE, footer.findViewById(R.id.pb).getVisibility());
        assertEquals(View.VISIBLE, footer.findViewById(R.id.tv_loadmore).getVisibility());
    }

    private static View footer(CommonActivity activity, PagedList list) {
        return ReflectionHelpers.getField(list.adapter, "loadView");
    }
}
