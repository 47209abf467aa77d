/*
 * Plays music in the background from a static list of track URLs. Commands arrive as intents sent
 * by the static startCommand helpers, or as direct calls through the bound PlayBinder.
 * onStartCommand maps an action code to playPause, next, prev or quit; an optional position extra
 * first stops playback and selects that track. Playback moves through idle, preparing, playing and
 * paused states kept in mPlayState: play(String) resets the MediaPlayer and prepares it
 * asynchronously, and the prepared listener starts it. While a track plays, a handler loop
 * broadcasts its position and duration every 300 ms, and a finished track is either replayed or
 * followed by the next one, depending on the static mode.
 */
package com.bradarix.dhz.android.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlayService extends Service implements MediaPlayer.OnCompletionListener {
    private final static String TAG = "Service";
    /**
     * The list is static, so every instance shares it and startCommand can fill it before the
     * service starts; play(int) indexes into it.
     */
    private static List<String> mMusicList = new ArrayList<String>();
    OnPlayerEventListener mListener;
    // 控制命令
    private static final int ACTION_MEDIA_PLAY_PAUSE = 1;
    private static final int ACTION_MEDIA_NEXT = 2;
    private static final int ACTION_MEDIA_PREVIOUS = 3;
    private static final int ACTION_MEDIA_STOP = 4;
    // 播放器模式
    private static final int MODE_SINGLE = 1;   // 单曲
    private static final int MODE_LOOP = 2;     // 列表循环
    /**
     * Set through setMode. Only MODE_SINGLE (1) changes onCompletion; any other value, including
     * unknown ones, behaves as list loop.
     */
    private static int mPlayerMode = MODE_LOOP;
    // 播放器状态
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 3;
    // handler
    private static final long TIME_UPDATE = 300L;
    /**
     * Bound to the looper of the thread that constructs the service, and drives the progress loop.
     */
    private final Handler mHandler = new Handler();
    // 播放器
    private MediaPlayer mPlayer = new MediaPlayer();
    // 列表中正在播放的位置
    private int mPlayingPosition = -1;
    // 播放器状态
    private int mPlayState = STATE_IDLE;
    /**
     * Runs once asynchronous preparation finishes. The isPreparing check keeps a track from
     * starting if stop() moved the state back to idle in the meantime.
     */
    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            if (isPreparing()) {
                start();
            }
        }
    };
    /**
     * Reschedules itself every TIME_UPDATE ms until pause or onDestroy removes it, but broadcasts
     * only while playing. progress and max_progress are the player's position and duration in
     * milliseconds.
     */
    private Runnable mPublishRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                Intent intent = new Intent();
                intent.setAction("com.bradarix.dhz.mp3player.receiver");

                intent.putExtra("progress", mPlayer.getCurrentPosition());
                intent.putExtra("max_progress", mPlayer.getDuration());

                sendBroadcast(intent);
            }

            mHandler.postDelayed(this, TIME_UPDATE);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate: "  + getClass().getSimpleName());
        // Finished tracks are routed to onCompletion, which either repeats the track or advances.
        mPlayer.setOnCompletionListener(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new PlayBinder, and each one hands back this same service instance.
        return new PlayBinder();
    }

    /**
     * Appends one URL and sends no position extra, so the action applies to the current index.
     * Only actions 1 to 4 have any effect. Example: with an empty list and index -1, appending one
     * URL and sending action 1 plays index 0.
     */
    public static void startCommand(Context context, int action, String mp3Url) {
        PlayService.mMusicList.add(mp3Url);
        Intent intent = new Intent(context, PlayService.class);
        intent.putExtra("action", action);
        context.startService(intent);
    }

    /**
     * Sends an action without changing the playlist or the position.
     */
    public static void startCommand(Context context, int action) {
        Intent intent = new Intent(context, PlayService.class);
        intent.putExtra("action", action);
        context.startService(intent);
    }

    /**
     * Replaces the whole playlist and sends a position extra, so onStartCommand stops the current
     * track and selects pos before running the action. Example with 3 tracks and pos 1: action 1
     * plays index 1, and action 2 plays index 2.
     */
    public static void startCommand(Context context, int action, List<String> musicList, int pos) {
        PlayService.mMusicList.clear();
        PlayService.mMusicList.addAll(musicList);
        Intent intent = new Intent(context, PlayService.class);
        intent.putExtra("action", action);
        intent.putExtra("position", pos);
        context.startService(intent);
    }

    public static void setMode(int mode) {
        mPlayerMode = mode;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.hasExtra("position")) {
                // 带位置的命令先停掉正在播放的曲目, 下面的 playPause 从该位置开始播放
                stop();
                mPlayingPosition = intent.getIntExtra("position", 0);
            }
            // A missing action extra reads as 0 and hits default, so nothing happens beyond any
            // position change made above.
            switch (intent.getIntExtra("action", 0)) {
                case ACTION_MEDIA_PLAY_PAUSE:
                    playPause();
                    break;
                case ACTION_MEDIA_NEXT:
                    next();
                    break;
                case ACTION_MEDIA_PREVIOUS:
                    prev();
                    break;
                case ACTION_MEDIA_STOP:
                    quit();
                    break;
                default:
                    break;
            }
        }
        return START_NOT_STICKY; // 服务被异常杀死时不会再重启
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // 单曲模式只在曲目播完时重复, 上一个/下一个在任何模式下都换曲目
        if (mPlayerMode == MODE_SINGLE) {
            play(mPlayingPosition);
        } else {
            next();
        }
    }

    /**
     * Any negative index wraps to the last track, and any index at or past the end wraps to the
     * first. With 3 tracks: -1 gives 2, 3 gives 0, and 7 also gives 0. Because the initial index
     * is -1, the first playPause from idle plays the last track.
     */
    public void play(int position) {
        if (mMusicList.isEmpty()) {
            return;
        }
        if (position < 0) {
            position = mMusicList.size() - 1;
        } else if (position >= mMusicList.size()) {
            position = 0;
        }

        mPlayingPosition = position;
        final String musicUrl = mMusicList.get(mPlayingPosition);
        play(musicUrl);
    }

    /**
     * reset puts the player back in its idle state so a new source can be set whatever it was
     * doing. prepareAsync returns at once, and playback begins later in mPreparedListener. On
     * IOException the state returns to idle and nothing plays.
     */
    public void play(String url) {
        try {
            mPlayer.reset();
            mPlayer.setDataSource(url);
            mPlayer.prepareAsync();
            mPlayState = STATE_PREPARING;
            mPlayer.setOnPreparedListener(mPreparedListener);
        } catch (IOException e) {
            e.printStackTrace();
            mPlayState = STATE_IDLE;
        }
    }

    /**
     * Toggles by state: pressing during preparation cancels it, playing pauses, paused resumes,
     * and idle starts the track at the current index.
     */
    public void playPause() {
        if (isPreparing()) {
            stop();
        } else if (isPlaying()) {
            pause();
        } else if (isPausing()) {
            start();
        } else {
            play(getPlayingPosition());
        }
    }

    /**
     * Only valid from preparing or paused; other states return without touching the player.
     * Removing the runnable before posting keeps a single loop running, for example when next()
     * starts a new track while the previous loop is still scheduled.
     */
    void start() {
        if (!isPreparing() && !isPausing()) {
            return;
        }
        mPlayer.start();
        mPlayState = STATE_PLAYING;
        mHandler.removeCallbacks(mPublishRunnable);
        mHandler.post(mPublishRunnable);
    }

    /**
     * Pausing also ends the progress broadcasts.
     */
    void pause() {
        if (!isPlaying()) {
            return;
        }
        mPlayer.pause();
        mPlayState = STATE_PAUSE;
        mHandler.removeCallbacks(mPublishRunnable);
    }

    /**
     * pause runs first so the broadcast loop ends if a track was playing. mPlayingPosition is
     * kept, so a later playPause replays the same track from its start.
     */
    public void stop() {
        if (isIdle()) {
            return;
        }
        pause();
        mPlayer.reset();
        mPlayState = STATE_IDLE;
    }

    /**
     * Steps from the current index and lets play(int) wrap; for example, the last of 3 tracks goes
     * to index 0.
     */
    public void next() {
        if (mMusicList.isEmpty()) {
            return;
        }
        play(mPlayingPosition + 1);
    }

    /**
     * Index 0 wraps to the last track.
     */
    public void prev() {
        if (mMusicList.isEmpty()) {
            return;
        }
        play(mPlayingPosition - 1);
    }

    /**
     * Only works once a track is prepared, that is, playing or paused; msec counts from the start
     * of the track.
     */
    public void seekTo(int msec) {
        if (!isPlaying() && !isPausing()) {
            return;
        }
        mPlayer.seekTo(msec);
    }

    public boolean isPlaying() {
        return mPlayState == STATE_PLAYING;
    }

    public boolean isPausing() {
        return mPlayState == STATE_PAUSE;
    }

    public boolean isPreparing() {
        return mPlayState == STATE_PREPARING;
    }

    public boolean isIdle() {
        return mPlayState == STATE_IDLE;
    }

    public int getPlayingPosition() {
        return mPlayingPosition;
    }

    public int getAudioSessionId() {
        return mPlayer.getAudioSessionId();
    }

    /**
     * Returns 0 while idle or preparing, because the player has no usable position then.
     */
    public long getCurrentPosition() {
        return isPlaying() || isPausing() ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void onDestroy() {
        // The loop is removed before release because mPublishRunnable reads mPlayer, which is
        // released and set to null below.
        mHandler.removeCallbacks(mPublishRunnable);
        mPlayer.reset();
        mPlayer.release();
        mPlayer = null;
        super.onDestroy();
        Log.i(TAG, "onDestroy: "  + getClass().getSimpleName());
    }

    /**
     * stopSelf ends the started state; Android destroys the service once no clients remain bound.
     */
    public void quit() {
        stop();
        stopSelf();
    }

    /**
     * Lets bound clients in the same process call this instance's public methods directly.
     */
    public class PlayBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }
}
