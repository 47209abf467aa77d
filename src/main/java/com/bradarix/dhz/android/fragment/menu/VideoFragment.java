/*
 * Shows the park's video entry as a single-row list fetched from phone_index/parkInfo.do with a
 * fixed queryPrakId of "1". Both refresh and loadMore call loadVideo, whose reply is wrapped in a
 * one-item list and passed to setData, so each load shows the same single row again rather than
 * adding to it. The nearAdapter field links getNearAdapter to the request callback that fills it,
 * so the adapter must exist before a reply arrives. Playback is handed to whichever installed app
 * handles a video view intent.
 */
package com.bradarix.dhz.android.fragment.menu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.svlayout.SvLayoutAdapter;
import com.bradarix.dhz.android.base.svlayout.SvLayoutFragment;
import com.bradarix.dhz.android.base.svlayout.SvLayoutViewHolder;
import com.bradarix.dhz.android.entity.BaseBean;
import com.bradarix.dhz.android.entity.ParkInfoBean;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.callback.Callback4OBJ;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoFragment extends SvLayoutFragment {
    SvLayoutAdapter nearAdapter;

    @Override
    protected void initView() {
        setTitle("景区视频");
    }

    @Override
    protected void addAdapters() {
        adapters.add(getNearAdapter(mActivity));
    }

    public SvLayoutAdapter getNearAdapter(Context context) {
        LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
        nearAdapter=new SvLayoutAdapter<ParkInfoBean>(context, layoutHelper, R.layout.item_near_video) {
            protected void convert(SvLayoutViewHolder holder, final ParkInfoBean data, int position) {
                holder.setText(R.id.item_title, data.getInfo().getName());
                // The play button is made visible only when a video path is present; otherwise a
                // toast is shown each time this row is bound.
                if (!TextUtils.isEmpty(data.getInfo().getVideo())){
                    holder.getView(R.id.btn_play).setVisibility(View.VISIBLE);
                    holder.getView(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // A web address is played as it is; a bare path is a file on the device.
                            String bpath=Uri.parse(data.getInfo().getVideo()).getScheme() != null ? data.getInfo().getVideo() : "file://" + data.getInfo().getVideo();
                            intent.setDataAndType(Uri.parse(bpath), "video/*");
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                showShort("没有默认播放器");
                            }
                        }
                    });
                }else {
                    showShort("暂无视频");
                }
                // The subtitle is the same fixed string for every row, while the title and cover
                // come from the reply's info object.
                holder.setText(R.id.item_subtitle,"5A级景区");
                holder.setUrlImg(mActivity, R.id.item_cover, data.getInfo().getVideo_pic());

            }
        };
        return nearAdapter;
    }

    private void loadVideo(){
        Map<String,Object> map=new HashMap<>();
        map.put("queryPrakId","1");
        APPRestClient.post(mActivity, "phone_index/parkInfo.do", map
                , new Callback4OBJ<ParkInfoBean>(mActivity, ParkInfoBean.class) {
                    public void onResponse(BaseBean<ParkInfoBean> result) {
                        List<ParkInfoBean> list=new ArrayList<>();
                        // return_data holds a single ParkInfoBean, so a new one-item list is built
                        // on every reply and given to setData rather than notifyData, leaving page
                        // and limit unused here.
                        list.add(result.getReturn_data());
                        nearAdapter.setData(list);
                    }

                    public void onFailure(String errorCode, String errorMsg) {

                    }

                    public void onFinish() {

                    }
                });
    }

    @Override
    protected void refresh() {
        loadVideo();
    }

    @Override
    protected void loadMore() {
        loadVideo();
    }
}
