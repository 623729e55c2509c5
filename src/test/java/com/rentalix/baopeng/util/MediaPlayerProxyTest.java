/*
 * Checks that MediaPlayerProxy keeps one voice playing at a time, so starting a second registered
 * voice stops the first. Voice counts the proxy's play and stop calls and keeps the state it is
 * given. The asserts read that state as 1 while playing and 0 once stopped.
 */
package com.rentalix.baopeng.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerProxyTest {

	static class Voice implements MediaPlayerProxy.PlayState {
		int state, plays, stops;

		public void stop() {
			stops++;
		}

		public void play() {
			plays++;
		}

		public void setState(int state) {
			this.state = state;
		}

		public int getState() {
			return state;
		}
	}

	@Test
	public void playingAnotherVoiceStopsThePreviousOne() {
		String first = "http://api.example/voice/1.amr", second = "http://api.example/voice/2.amr";
		// Both URLs get 5000 ms of media info so that ShadowMediaPlayer can prepare them.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first), new ShadowMediaPlayer.MediaInfo(5000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second), new ShadowMediaPlayer.MediaInfo(5000, 0));
		MediaPlayerProxy proxy = MediaPlayerProxy.getProxy();
		Voice a = new Voice(), b = new Voice();

		proxy.add(a);
		proxy.play(a, first);
		// Idling the main looper runs the player's posted callbacks before the state is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, a.state);
		assertEquals(1, a.plays);

		// Stops are counted from this point so the check sees exactly one stop caused by the
		// second play.
		int stopsBefore = a.stops;
		proxy.add(b);
		proxy.play(b, second);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, a.state);
		assertEquals(stopsBefore + 1, a.stops);
		assertEquals(1, b.state);
		assertEquals(1, b.plays);
		proxy.forceStop();
	}
}
