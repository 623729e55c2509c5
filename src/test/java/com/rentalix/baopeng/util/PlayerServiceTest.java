/*
 * Drives PlayerService directly under Robolectric, with a shadow media player that knows one
 * 60-second song. Play, pause and continue commands go in as start intents, and the tests check
 * the service's static player state. A repeat-one control broadcast should make the song start
 * again when it ends. The main looper is idled after each command so posted work and player
 * callbacks run before the assertions.
 */
package com.rentalix.baopeng.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.rentalix.baopeng.BaoPengApplication;
import com.rentalix.baopeng.activity.PlayMusicActivity;
import com.rentalix.baopeng.playmusic.PlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

	private static final String SONG = "http://api.example/music/1.mp3";
	private PlayerService service;

	@Before
	public void setUp() {
		// Registers SONG with the shadow player as 60000 ms long with no preparation delay, which
		// is the length getDuration is expected to report.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG), new ShadowMediaPlayer.MediaInfo(60000, 0));
		service = Robolectric.buildService(PlayerService.class).create().get();
		// Every test starts with the song already playing.
		send(BaoPengApplication.PLAY_MSG);
	}

	@After
	public void tearDown() {
		// The service was built by hand, so its destroy step is run here as well.
		service.onDestroy();
	}

	private void send(int msg) {
		// The command goes in "MSG", and the song's "url" goes with "listPosition" 0.
		Intent intent = new Intent().putExtra("MSG", msg).putExtra("listPosition", 0).putExtra("url", SONG);
		service.onStartCommand(intent, 0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void playsPausesAndContinues() {
		assertTrue(PlayerService.mediaPlayer.isPlaying());
		assertEquals(60000, PlayerService.getDuration());

		send(BaoPengApplication.PAUSE_MSG);
		assertFalse(PlayerService.mediaPlayer.isPlaying());
		assertTrue(PlayerService.isPause);
		// After a pause, the application-wide isPlay flag is expected to be 2.
		assertEquals(2, BaoPengApplication.isPlay);

		send(BaoPengApplication.CONTINUE_MSG);
		assertTrue(PlayerService.mediaPlayer.isPlaying());
		assertFalse(PlayerService.isPause);
	}

	@Test
	public void repeatOneReplaysTheSongWhenItEnds() {
		Application app = RuntimeEnvironment.getApplication();
		// control 1 should switch on repeat-one, and the service should announce it exactly once
		// with REPEAT_ACTION and repeatState 1.
		app.sendBroadcast(new Intent(PlayMusicActivity.CTL_ACTION).putExtra("control", 1));
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(1, sent.stream().filter(i -> PlayMusicActivity.REPEAT_ACTION.equals(i.getAction())
				&& i.getIntExtra("repeatState", 0) == 1).count());

		// Idling 61 s of fake time runs past the song's 60 s end. With repeat-one the song should
		// be playing again, at a position under 60000.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(PlayerService.mediaPlayer.isPlaying());
		assertTrue(PlayerService.getCurrentPosition() < 60000);
	}
}
