/*
 * Plays audio for a list of attractions starting at the tapped one, showing each attraction's text
 * and cover while PlayService does the playback. initView takes the GuideBean and position from
 * the intent bundle, builds the audio URL list from every attraction, shows the starting item,
 * sets the service mode and sends the list with command 1, then registers PlayerReceiver for
 * progress broadcasts. Prev and next move curPosition through updatePlayer and send commands 3 and
 * 2. onDestroy sends command 4 and unregisters the receiver.
 */
package com.bradarix.dhz.android.fragment.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.BaseFragment;
import com.bradarix.dhz.android.entity.GuideBean;
import com.bradarix.dhz.android.player.PlayService;
import com.bradarix.dhz.utils.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AttrsPlayerFragment extends BaseFragment {

    GuideBean bean;
    /**
     * Index into getAttractions() of the item on screen, brought into 0..size-1 by updatePlayer.
     */
    int curPosition = 0;
    /**
     * Created and registered at the end of initView; onDestroy unregisters it.
     */
    private PlayerReceiver receiver;
    private SeekBar seekBar;
    TextView content;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Bundle bundle = getActivity().getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            bean = (GuideBean) bundle.getSerializable("attrs");
            curPosition = bundle.getInt("position");
            String[] mp3ss = {"http://sc1.111ttt.cn/2016/5/12/10/205101355452.mp3",
                    "http://sc1.111ttt.cn/2016/1/12/09/205092009303.mp3",
                    "http://sc1.111ttt.cn/2016/1/11/27/204271332467.mp3",
                    "http://sc1.111ttt.cn/2016/5/11/27/204270943344.mp3",
                    "http://sc1.111ttt.cn/2016/5/11/22/204222107546.mp3",
                    "http://other.web.ri01.sycdn.kuwo.cn/resource/n2/26/20/4074960813.mp3",
                    "http://tyst.migu.cn/public/ringmaker01/n16/2016/12/2015年10月26日14点14分内容准入正东999首/全曲试听/Mp3_128_44_16/Love Story (Us Album Version)-Taylor Swift.mp3"};
            List<String> mp3List = new ArrayList<>();
            // Audio URLs are added in attraction order, so list index i matches curPosition i.
            for (int i = 0; i < bean.getAttractions().size(); i++) {
                mp3List.add(bean.getAttractions().get(i).getAudio());
            }
            seekBar = (SeekBar) findView(R.id.sb_progress);
            findView(R.id.iv_mode).setOnClickListener(this);
            findView(R.id.iv_prev).setOnClickListener(this);
            // The play button starts selected, matching the start command sent below.
            findView(R.id.iv_play).setSelected(true);
            findView(R.id.iv_play).setOnClickListener(this);
            findView(R.id.iv_next).setOnClickListener(this);
            findView(R.id.back).setOnClickListener(this);
            content=(TextView)findView(R.id.tv_attrs_info);
            //设置可滚动
            content.setMovementMethod(new ScrollingMovementMethod());
            // Normalizes curPosition and shows its text and images before the service is started.
            updatePlayer(curPosition);
            PlayService.setMode(2); // 导游图留下的单曲模式不带进来, 播放器从列表循环开始
            // Sent after updatePlayer, so the service receives the same normalized-or-raw start
            // index the bundle gave, alongside the item now on screen.
            PlayService.startCommand(mActivity, 1, mp3List, curPosition); //第一次给服务传递数据
            receiver = new PlayerReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // Only broadcasts with this action reach PlayerReceiver.
            intentFilter.addAction("com.bradarix.dhz.mp3player.receiver");
            mActivity.registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * position wraps around the ends of getAttractions(), so -1 is the last and size the first. The
     * result becomes curPosition.
     */
    private void updatePlayer(int position) {
        // With 5 attractions, position -1 gives (-1+5)%5 = 4 and 5 gives 10%5 = 0; adding size
        // first keeps the result non-negative for any position down to -size, and the callers step
        // by one. An empty list throws ArithmeticException here.
        curPosition=(position + bean.getAttractions().size()) % bean.getAttractions().size();
        content.setText(bean.getAttractions().get(curPosition).getContent());
        // An empty album1 uses the bundled default both as the cover and, blurred through
        // ImageUtil, as the background.
        if(TextUtils.isEmpty(bean.getAttractions().get(curPosition).getAlbum1())){
            Bitmap def_bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.def_dhz);
            setImageViewBitmap(R.id.player_blur_bg, ImageUtil.blur(def_bmp));
            setImageViewBitmap(R.id.player_cover, def_bmp);
        }else{
            setBlurURLImage(mActivity,R.id.player_blur_bg,bean.getAttractions().get(curPosition).getAlbum1());
            setURLImage(mActivity,R.id.player_cover,bean.getAttractions().get(curPosition).getAlbum1());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Command 4 goes to the service before the receiver is removed.
        PlayService.startCommand(mActivity, 4);
        mActivity.unregisterReceiver(receiver);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.attrsplayer1_fragment;
    }

    @Override
    protected void initClicks(View v) {
        switch (v.getId()) {
            case R.id.back:
                mActivity.finish();
                break;
            case R.id.iv_mode:
                // Sets mode 1 only; no command is sent and no view changes.
                PlayService.setMode(1);
                break;
            case R.id.iv_prev:
                // The screen moves back first, then the play button is marked playing and command
                // 3 goes to the service.
                updatePlayer(curPosition-1);
                findView(R.id.iv_play).setSelected(true);
                PlayService.startCommand(mActivity, 3);
                break;
            case R.id.iv_play:
                // Toggles the button's selected state and sends command 1 with no list in both
                // cases.
                if (v.isSelected()) {
                    v.setSelected(false);
                } else {
                    v.setSelected(true);//选中播放按钮
                }
                PlayService.startCommand(mActivity, 1);
                break;
            case R.id.iv_next:
                updatePlayer(curPosition+1);
                findView(R.id.iv_play).setSelected(true);
                PlayService.startCommand(mActivity, 2);
                break;
        }
    }

    //广播接收者,接收播放进度
    class PlayerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both extras default to 0 when absent.
            int progress = intent.getIntExtra("progress", 0);
            int max_progress = intent.getIntExtra("max_progress", 0);
            seekBar.setProgress(progress);
            // setProgress runs before setMax, so a progress above the previous max is clamped to
            // it until the next broadcast.
            seekBar.setMax(max_progress);
            // format treats the int as milliseconds, so 125000 shows 02:05; minutes wrap after an
            // hour.
            SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
            setText(R.id.tv_current_time, sdf.format(progress));
            setText(R.id.tv_total_time, sdf.format(max_progress));
        }
    }
}
