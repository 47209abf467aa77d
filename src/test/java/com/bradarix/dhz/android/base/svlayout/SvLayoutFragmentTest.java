/*
 * Exercises SvLayoutFragment's paging and SvLayoutAdapter's rows through PagedList, a minimal list
 * screen. Its one adapter binds each string to R.id.text1 and has load-more enabled, so a footer
 * row is counted. The paging tests feed pages straight into notifyData after onLoadMore or
 * onRefresh, then read the page counter, the item count and the footer's views. The picture test
 * serves two PNGs from a local HttpServer and uses two latches to make the first-requested picture
 * arrive after the second is already shown.
 */
package com.bradarix.dhz.android.base.svlayout;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bradarix.dhz.R;
import com.bradarix.dhz.ScreenTest;
import com.bradarix.dhz.android.base.CommonActivity;
import com.bradarix.dhz.views.SquareImageView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What every list screen rests on: SvLayoutFragment.notifyData with the footer of SvLayoutAdapter, its collapsed list and its rows' pictures. */
public class SvLayoutFragmentTest extends ScreenTest {

    /**
     * initView, refresh and loadMore do nothing, so data arrives only when a test calls notifyData
     * itself.
     */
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
            // Enabling load-more adds the footer row, which is why every count below is one more
            // than the number of rows.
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

    /**
     * Builds count labels starting at from; for example, rows(15, 15) gives row15 through row29.
     */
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
        // onLoadMore advances the page counter from 1 to 2 before the second page's data arrives.
        assertEquals(2, list.page);
        // Page 2 appends to page 1, giving 15 + 15 rows.
        list.notifyData(adapter, rows(15, 15));
        assertEquals(31, adapter.getItemCount()); // 30 rows and the footer
        list.onLoadMore();
        // An empty page after a load-more leaves the 30 rows in place and undoes the page advance
        // that onLoadMore made, so page reads 2 again.
        list.notifyData(adapter, Collections.emptyList());
        assertEquals(2, list.page);
        assertEquals(31, adapter.getItemCount());

        // After a refresh the page counts as the first again. The two new rows therefore replace
        // the 30 rather than append, and 2 rows plus the footer gives 3.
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
        // A page of 15 rows keeps the spinner showing and hides the end text, so 15 rows count as
        // a full page.
        assertEquals(View.VISIBLE, footer.findViewById(R.id.pb).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.tv_loadmore).getVisibility());

        list.onLoadMore();
        // Nine rows, fewer than 15, mark the last page: the spinner goes and the end-of-list text
        // shows.
        list.notifyData(list.adapter, rows(15, 9));
        assertEquals(View.GONE, footer.findViewById(R.id.pb).getVisibility());
        assertEquals(View.VISIBLE, footer.findViewById(R.id.tv_loadmore).getVisibility());
    }

    @Test
    public void aCollapsedListOfOneOrNoRowsDoesNotFail() {
        CommonActivity activity = open(PagedList.class, null);
        SvLayoutAdapter<String> adapter = ((PagedList) screen(activity)).adapter;
        // A single row with a second argument of 1 must not throw, and it still produces the extra
        // show-all row.
        adapter.insertData(Collections.singletonList("a"), 1);
        assertEquals(3, adapter.getItemCount()); // the row, the show-all row and the footer
        // An empty list drops both the row and the show-all row, leaving only the footer.
        adapter.insertData(Collections.emptyList(), 1);
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void aRowBoundAgainKeepsItsNewPicture() throws Exception {
        // newShown holds back the old picture's response until the new picture is on screen.
        // oldSent signals that this late response has been written, so the test knows when to look
        // for an overwrite.
        CountDownLatch newShown = new CountDownLatch(1), oldSent = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back below to build the URLs.
        HttpServer pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets the old request block on its latch while the new request is served on
        // another thread.
        pictures.setExecutor(Executors.newCachedThreadPool());
        pictures.createContext("/", exchange -> {
            boolean old = exchange.getRequestURI().getPath().endsWith("old.png");
            try {
                if (old) newShown.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // The old picture is 10 wide by 20 tall and the new one is 20 by 10, so orientation
            // alone tells which one ended up in the view.
            ImageIO.write(new BufferedImage(old ? 10 : 20, old ? 20 : 10, BufferedImage.TYPE_INT_RGB), "png", png);
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(png.toByteArray());
            }
            if (old) oldSent.countDown();
        });
        pictures.start();
        try {
            CommonActivity activity = open(PagedList.class, null);
            // The view gets the id passed to setSqUrlImg below and is attached to the activity's
            // container so the holder can find it and lay it out.
            SquareImageView image = new SquareImageView(activity);
            image.setId(R.id.goods_img);
            ((ViewGroup) activity.findViewById(R.id.fragments_contain)).addView(image, new ViewGroup.LayoutParams(100, 100));
            settle();
            String base = "http://127.0.0.1:" + pictures.getAddress().getPort() + "/";
            SvLayoutViewHolder row = new SvLayoutViewHolder(image);
            // Binding old and then new on the same holder mimics a recycled row that is bound
            // again before its first picture loaded.
            row.setSqUrlImg(activity, R.id.goods_img, base + "old.png");
            row.setSqUrlImg(activity, R.id.goods_img, base + "new.png");
            // Polls for up to about two seconds (100 x 20 ms), idling the main looper each time so
            // the new picture's result can be delivered.
            for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
                Thread.sleep(20);
                shadowOf(getMainLooper()).idle();
            }
            // Only now is the old response released. The test waits for it to be sent, then waits
            // 300 ms more for any late callback before idling once.
            newShown.countDown();
            oldSent.await(2, TimeUnit.SECONDS);
            Thread.sleep(300);
            shadowOf(getMainLooper()).idle();
            Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
            // Wider than tall means the new picture kept its place.
            assertTrue(shown.getWidth() > shown.getHeight());
        } finally {
            pictures.stop(0);
        }
    }

    private static View footer(CommonActivity activity, PagedList list) {
        // Reads the adapter's private loadView field by reflection.
        return ReflectionHelpers.getField(list.adapter, "loadView");
    }
}
