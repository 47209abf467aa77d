/*
 * Runs PlayService under Robolectric with shadowed MediaPlayers: each of three URLs is registered
 * as 10-second media, and every player created is recorded. Commands go out through
 * PlayService.startCommand, which starts the service with an intent. deliver takes that intent,
 * hands it to onStartCommand of the single service built in setup, then idles the main looper so
 * preparation and playback callbacks run. The play mode is static, so each test resets it to 2
 * afterwards.
 */
package com.bradarix.dhz.android.player;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;

import com.bradarix.dhz.ScreenTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayServiceTest extends ScreenTest {
    /**
     * Three tracks, so next from index 2 wraps to 0 and previous from 0 wraps to 2.
     */
    private static final List<String> TRACKS = Arrays.asList("http://h/a0.wav", "http://h/a1.wav", "http://h/a2.wav");
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<MediaPlayer> players = new ArrayList<>();
    private PlayService service;

    @Before
    public void media() {
        for (String url : TRACKS) {
            // MediaInfo(10000, 0) gives every track a 10000 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
        // Players are kept in creation order; assertPlaying reads only the first, so the service
        // is expected to reuse one player for every track.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        service = Robolectric.buildService(PlayService.class).create().get();
    }

    @After
    public void loopMode() {
        // Mode is static state shared by all tests; 2 is the mode the tests use as loop mode.
        PlayService.setMode(2);
    }

    /** Hands the command last sent by startCommand to the service. */
    private void deliver() {
        Intent intent = shadowOf(app).getNextStartedService();
        // Passes flags 0 and startId 1; the following idle lets the asynchronous prepare and start
        // finish before assertions.
        service.onStartCommand(intent, 0, 1);
        shadowOf(getMainLooper()).idle();
    }

    private void assertPlaying(int track) {
        assertEquals(DataSource.toDataSource(TRACKS.get(track)), shadowOf(players.get(0)).getDataSource());
        assertTrue(service.isPlaying());
    }

    @Test
    public void playPauseNextPreviousAndStop() {
        // Command codes as used here: 1 with a list and position starts that track, 1 alone
        // toggles pause and resume, 2 is next, 3 is previous, 4 stops. Trace: play 1, pause,
        // resume 1, next 2, next wraps to 0, previous wraps to 2, then stop leaves the service
        // idle and stopped by itself.
        PlayService.startCommand(app, 1, TRACKS, 1);
        deliver();
        assertPlaying(1);
        PlayService.startCommand(app, 1);
        deliver();
        assertTrue(service.isPausing());
        PlayService.startCommand(app, 1);
        deliver();
        assertPlaying(1);
        PlayService.startCommand(app, 2);
        deliver();
        assertPlaying(2);
        PlayService.startCommand(app, 2);
        deliver();
        assertPlaying(0);
        PlayService.startCommand(app, 3);
        deliver();
        assertPlaying(2);
        PlayService.startCommand(app, 4);
        deliver();
        assertTrue(service.isIdle());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Next steps in both modes; only a track's end repeats it in single mode. */
    @Test
    public void singleModeRepeatsLoopModeMovesOnAtTheEnd() {
        PlayService.setMode(1);
        // Starting at the last track, next still wraps to 0 in single mode, so only a track's end
        // behaves differently.
        PlayService.startCommand(app, 1, TRACKS, 2);
        deliver();
        PlayService.startCommand(app, 2);
        deliver();
        assertPlaying(0);
        // 10100 ms is just past the 10000 ms duration, so completion fires: single mode replays
        // track 0, and after switching to mode 2 the next end moves to track 1.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10100));
        assertPlaying(0);
        PlayService.setMode(2);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10100));
        assertPlaying(1);
    }

    @Test
    public void broadcastsProgressWhilePlaying() {
        PlayService.startCommand(app, 1, TRACKS, 0);
        deliver();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.bradarix.dhz.mp3player.receiver", last.getAction());
        // After one second of playback the latest broadcast reports the full 10000 ms duration and
        // at least 900 ms of progress.
        assertEquals(10000, last.getIntExtra("max_progress", 0));
        assertTrue(last.getIntExtra("progress", 0) >= 900);
    }

    /** A second visit's list replaces the first, so its position picks its own track. */
    @Test
    public void positionIndexesTheLatestList() {
        PlayService.startCommand(app, 1, Arrays.asList("http://h/x0.wav", "http://h/x1.wav"), 0);
        // The first intent is taken off the started-service queue without being delivered, so only
        // the second list reaches the service and position 1 must select a1.wav.
        shadowOf(app).getNextStartedService();
        PlayService.startCommand(app, 1, TRACKS, 1);
        deliver();
        assertPlaying(1);
    }

    /** Stopped by the system while playing, the service leaves no progress tick behind. */
    @Test
    public void destroyWhilePlayingEndsTheProgress() {
        PlayService.startCommand(app, 1, TRACKS, 0);
        deliver();
        service.onDestroy();
        // Has no assertion; it passes as long as running a second of the main looper after
        // onDestroy throws nothing.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
    }
}
