/*
 * Tests for the attraction list and its audio player screen. openPlayer taps a grid cell and
 * follows to the player activity, kept in the player field for tap and text lookups. Player
 * buttons only queue intents for PlayService, so the tests read them with nextService and, where
 * playback matters, build the service themselves, hand it those intents and idle the main looper.
 * The seeded helper returns live backend records, so a test that edits one puts the old value back
 * in a finally block.
 */
package com.bradarix.dhz.android.fragment.menu;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bradarix.dhz.R;
import com.bradarix.dhz.ScreenTest;
import com.bradarix.dhz.android.base.CommonActivity;
import com.bradarix.dhz.android.player.PlayService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AttrsFragmentTest extends ScreenTest {
    private CommonActivity player;

    private static JsonObject seeded(int i) {
        return backend.collection("attractions").get(i).getAsJsonObject();
    }

    private static String content(int i) {
        return seeded(i).get("content").getAsString();
    }

    /** Opens the grid and taps the cell of attraction i. */
    private void openPlayer(int i) {
        // The cell's title is checked against the seeded record first, so a wrong cell fails here
        // instead of in a later assertion.
        CommonActivity list = open(AttrsListFragment.class, null);
        RecyclerView grid = ((AttrsListFragment) screen(list)).svLayout.recyclerView;
        TextView title = grid.getChildAt(i).findViewById(R.id.jd_title);
        assertEquals(seeded(i).get("title").getAsString(), title.getText().toString());
        grid.getChildAt(i).performClick();
        // follow returns the activity for the player screen that the tap started.
        player = follow(list, AttrsPlayerFragment.class);
    }

    /** A click past BaseFragment's one-click-a-second guard, which reads the real clock. */
    private void tap(int id) {
        later();
        click(player, id);
    }

    private static Intent nextService() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void cellOpensThePlayerOnItsAttraction() {
        JsonObject spot = seeded(1);
        String album1 = spot.get("album1").getAsString();
        // Blanking album1 checks that the cover and blurred background still get a drawable when
        // the attraction has no album image; the value is restored as soon as the screen is open.
        spot.addProperty("album1", "");
        try {
            openPlayer(1);
        } finally {
            spot.addProperty("album1", album1);
        }
        assertEquals(content(1), text(player, R.id.tv_attrs_info));
        assertNotNull(((ImageView) player.findViewById(R.id.player_cover)).getDrawable());
        assertNotNull(((ImageView) player.findViewById(R.id.player_blur_bg)).getDrawable());
        Intent play = nextService();
        assertEquals(1, play.getIntExtra("action", 0));
        // The play intent carries action 1 and the attraction's index in the position extra.
        assertEquals(1, play.getIntExtra("position", -1));
    }

    /** Previous on the first and next on the last attraction wrap around, as the service does. */
    @Test
    public void previousNextWrapAroundAndPlayToggles() {
        // Index of the last attraction, which previous should wrap to from index 0.
        int last = backend.collection("attractions").size() - 1;
        openPlayer(0);
        // Drops the play intent queued when the player opened.
        nextService();
        tap(R.id.iv_prev);
        assertEquals(content(last), text(player, R.id.tv_attrs_info));
        // Previous sends action 3 and next sends action 2; each button also updates the shown
        // text.
        assertEquals(3, nextService().getIntExtra("action", 0));
        tap(R.id.iv_next);
        assertEquals(content(0), text(player, R.id.tv_attrs_info));
        assertEquals(2, nextService().getIntExtra("action", 0));
        tap(R.id.iv_play);
        // Play is selected after opening; tapping it clears the selection and still sends action
        // 1.
        assertFalse(player.findViewById(R.id.iv_play).isSelected());
        assertEquals(1, nextService().getIntExtra("action", 0));
    }

    /** The seeded audio of attraction i as the app receives it, known to the media player shadow. */
    private static String audio(int i) {
        // Turns the record's "{base}" placeholder into the backend base URL without its "/dhz/"
        // segment, then registers a 125000 ms duration for that source so the shadow player can
        // prepare it.
        String audio = seeded(i).get("audio").getAsString().replace("{base}", backend.baseUrl().replace("/dhz/", ""));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(125000, 0));
        return audio;
    }

    /** What the guide map left playing in single mode gives way to the player's own attraction. */
    @Test
    public void playerPlaysItsAttractionAfterTheGuideMap() {
        List<MediaPlayer> media = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> media.add(mp));
        // One service instance receives every intent in this test, including the one started from
        // the static helper.
        PlayService service = Robolectric.buildService(PlayService.class).create().get();
        String[] audio = {audio(0), audio(1), audio(2)};
        // The mode is a static setting of the service; it is set to 2 at the end of the test.
        PlayService.setMode(1);
        PlayService.startCommand(RuntimeEnvironment.getApplication(), 1, audio[0]);
        service.onStartCommand(nextService(), 0, 1);
        shadowOf(getMainLooper()).idle();
        assertTrue(service.isPlaying());
        openPlayer(1);
        service.onStartCommand(nextService(), 0, 1);
        shadowOf(getMainLooper()).idle();
        assertTrue(service.isPlaying());
        // Only the first media player created is checked: it must now hold the second attraction's
        // audio.
        assertEquals(DataSource.toDataSource(audio[1]), shadowOf(media.get(0)).getDataSource());
        tap(R.id.iv_mode);
        tap(R.id.iv_next);
        service.onStartCommand(nextService(), 0, 1);
        shadowOf(getMainLooper()).idle();
        // After the mode button and next, the same player holds the third attraction's audio.
        assertEquals(DataSource.toDataSource(audio[2]), shadowOf(media.get(0)).getDataSource());
        PlayService.setMode(2);
    }

    @Test
    public void progressFollowsThePlayService() {
        openPlayer(0);
        Intent play = nextService();
        audio(0);
        PlayService service = Robolectric.buildService(PlayService.class, play).create().get();
        service.onStartCommand(play, 0, 1);
        // Idling 5250 ms lets playback run past the five-second mark that the current time shows.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5250));
        assertTrue(service.isPlaying());
        SeekBar bar = player.findViewById(R.id.sb_progress);
        // The bar's maximum is the 125000 ms duration, shown as 02:05 because 125 s is 2 min 5 s;
        // 5250 ms shows as 00:05.
        assertEquals(125000, bar.getMax());
        assertEquals("02:05", text(player, R.id.tv_total_time));
        assertEquals("00:05", text(player, R.id.tv_current_time));
    }
}
