/*
 * Drives PlayerActivity under Robolectric through playback, favorites, the sleep timer and the ad
 * banner. The static helpers are shared with NetworkTest and SettingsActivityTest. abrir starts a
 * player with the extras MainActivity would send, and settings opens the same preferences file the
 * app reads. idle moves the main looper's clock forward, which lets posted callbacks and the
 * countdown run.
 */
package com.bravavik.radiosarg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

	/**
	 * The shared stream url; NetworkTest registers its player error against it.
	 */
	static final String URL = "http://stream.radiosarg.example/teste.mp3";

	static ActivityController<PlayerActivity> abrir(String id, String name, String img) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
				.putExtra("id", id).putExtra("name", name).putExtra("url", URL)
				.putExtra("freq", "FM 98.1").putExtra("img", img).putExtra("city", "Sarg");
		// setup runs create, start and resume, so the screen is ready to click when this returns.
		return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
	}

	static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("mySettings", Context.MODE_PRIVATE);
	}

	static String texto(PlayerActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void idle(int segundos) {
		// Runs every main-looper task that falls due within the given seconds on the paused clock;
		// 0 runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(segundos));
	}

	@Test
	public void playHandsTheUrlToThePlayerAndStopEndsIt() {
		// Gives the url known media, 600000 ms long, so the shadow player can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(600000, 0));
		ShadowMediaPlayer[] tocador = new ShadowMediaPlayer[1];
		// Captures the shadow of each MediaPlayer created, so after the second play tocador[0] is
		// the second player.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> tocador[0] = shadow);
		ActivityController<PlayerActivity> controller = abrir("1", "Rádio Sarg", "null");
		PlayerActivity activity = controller.get();
		Button play = activity.findViewById(R.id.button_play);
		Button stop = activity.findViewById(R.id.button_stop);

		play.performClick();
		// Preparing completes on the main looper, and only then does the player start and the
		// status read Playing.
		idle(0);
		assertEquals(DataSource.toDataSource(URL), tocador[0].getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, tocador[0].getState());
		assertEquals("Playing", texto(activity, R.id.view_main_text_status));
		assertFalse(play.isEnabled());
		assertTrue(stop.isEnabled());
		assertEquals("Rádio Sarg", activity.getTitle().toString());

		// Info 703 with extra 2048 turns the status into a rate ending in /s, and buffering end
		// restores Playing.
		tocador[0].invokeInfoListener(703, 2048);
		assertTrue(texto(activity, R.id.view_main_text_status).endsWith("/s"));
		tocador[0].invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		assertEquals("Playing", texto(activity, R.id.view_main_text_status));

		stop.performClick();
		assertEquals("Stopped", texto(activity, R.id.view_main_text_status));
		// Stop releases the player, so its shadow reaches END and the two buttons swap back.
		assertEquals(ShadowMediaPlayer.State.END, tocador[0].getState());
		assertTrue(play.isEnabled());
		assertFalse(stop.isEnabled());

		play.performClick();
		idle(0);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		// Tearing down after back must leave the second player released too.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, tocador[0].getState());
	}

	@Test
	public void favoritesAreStoredPerStation() {
		PlayerActivity activity = abrir("1", "Rádio Sarg", "null").get();
		// Adding stores the station and swaps which favorite button is enabled.
		activity.findViewById(R.id.btnFavAdd).performClick();
		assertFalse(activity.findViewById(R.id.btnFavAdd).isEnabled());
		assertTrue(activity.findViewById(R.id.btnFavDel).isEnabled());

		// A fresh screen for id 1 reads the stored favorite, while id 2, not stored, offers add,
		// so favorites are kept per id.
		activity = abrir("1", "Rádio Sarg", "null").get();
		assertTrue(activity.findViewById(R.id.btnFavDel).isEnabled());
		assertFalse(activity.findViewById(R.id.btnFavAdd).isEnabled());
		assertTrue(abrir("2", "Rádio Central", "null").get().findViewById(R.id.btnFavAdd).isEnabled());

		activity.findViewById(R.id.btnFavDel).performClick();
		assertTrue(activity.findViewById(R.id.btnFavAdd).isEnabled());
		// The delete persists: reopening id 1 offers add again.
		activity = abrir("1", "Rádio Sarg", "null").get();
		assertTrue(activity.findViewById(R.id.btnFavAdd).isEnabled());
		assertFalse(activity.findViewById(R.id.btnFavDel).isEnabled());
	}

	@Test
	public void sleepTimerShowsTheSavedTimeCountsDownAndStops() {
		// Two-digit text, as SettingsActivity saves it; 01 and 05 show as 01:05:00.
		settings().edit().putString("hora", "01").putString("min", "05").commit();
		ActivityController<PlayerActivity> controller = abrir("1", "Rádio Sarg", "null");
		PlayerActivity activity = controller.get();
		assertEquals("01:05:00", texto(activity, R.id.txtTime));

		activity.findViewById(R.id.btnStartTimer).performClick();
		assertFalse(activity.findViewById(R.id.btnStartTimer).isEnabled());
		idle(1);
		String tempo = texto(activity, R.id.txtTime);
		// After one second the countdown shows 01:04:5, with the last digit left open.
		assertTrue(tempo, tempo.matches("01:04:5\\d"));

		activity.findViewById(R.id.btnStopTimer).performClick();
		idle(5);
		// Five more seconds after stopping leave the time as it was.
		assertEquals(tempo, texto(activity, R.id.txtTime));
		assertTrue(activity.findViewById(R.id.btnStartTimer).isEnabled());
		assertFalse(activity.findViewById(R.id.btnStopTimer).isEnabled());

		// Tapping the time opens the settings screen.
		activity.findViewById(R.id.txtTime).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		settings().edit().putString("hora", "00").putString("min", "30").commit();
		// Coming back through restart, start and resume must show the newly saved 00:30:00, and
		// the timer must count down from it.
		controller.pause().stop().restart().start().resume();
		assertEquals("00:30:00", texto(activity, R.id.txtTime));
		activity.findViewById(R.id.btnStartTimer).performClick();
		idle(1);
		assertTrue(texto(activity, R.id.txtTime).startsWith("00:29:"));
	}

	@Test
	public void sleepTimerEndClosesTheApp() {
		settings().edit().putString("hora", "00").putString("min", "01").commit();
		ActivityController<PlayerActivity> fechada = abrir("1", "Rádio Sarg", "null");
		fechada.get().findViewById(R.id.btnStartTimer).performClick();
		// The screen is destroyed before the one-minute timer ends, and 61 seconds later it has
		// started nothing, so destroying stops the countdown.
		fechada.pause().stop().destroy();
		idle(61);
		assertNull(shadowOf(fechada.get()).getNextStartedActivity());

		PlayerActivity activity = abrir("1", "Rádio Sarg", "null").get();
		activity.findViewById(R.id.btnStartTimer).performClick();
		// 61 seconds pass the one-minute mark.
		idle(61);

		assertEquals("Bye bye...", texto(activity, R.id.txtTime));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("EXIT", false));
		// CLEAR_TOP brings MainActivity back with the activities above it removed, and on EXIT it
		// finishes, as MainActivityTest checks.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void theAdIsLoadedOnceTheSdkIsInitialised() {
		// MoPubView's background stays null until loadAd sets it, so a non-null background shows
		// the ad was requested.
		assertNotNull(abrir("1", "Rádio Sarg", "null").get().findViewById(R.id.adview).getBackground());
	}
}
