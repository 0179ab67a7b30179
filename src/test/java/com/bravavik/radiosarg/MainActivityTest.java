/*
 * Runs MainActivity under Robolectric against the bundled station list. Picking a row must start
 * PlayerActivity with that line's fields as extras, and those extras must fill the player's
 * screen. A start with EXIT must finish at once.
 */
package com.bravavik.radiosarg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void pickingAStationOpensThePlayerWithItsExtras() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// MainActivity sets a bare ListView as its content, so the list is the first child of the
		// content frame.
		ListView lista = (ListView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(3, lista.getCount());
		// Position 2 is the third line of radios.txt, whose id field is 3.
		shadowOf(lista).performItemClick(2);

		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("3", intent.getStringExtra("id"));
		assertEquals("http://stream.radiosarg.example/vale.mp3", intent.getStringExtra("url"));
		// The img field holds the text null, and it is passed on unchanged.
		assertEquals("null", intent.getStringExtra("img"));

		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
		assertEquals("Caxias do Sul", ((TextView) player.findViewById(R.id.txtTit)).getText().toString());
		assertEquals("Rádio Comunitária Vale FM 104.9", ((TextView) player.findViewById(R.id.txtRad)).getText().toString());
		// No sleep time is saved in this test, so the player shows the defaults that
		// SettingsActivityTest also checks: 00 hours and 15 minutes.
		assertEquals("00:15:00", ((TextView) player.findViewById(R.id.txtTime)).getText().toString());
	}

	@Test
	public void exitClosesTheApp() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("EXIT", true);
		assertTrue(Robolectric.buildActivity(MainActivity.class, intent).setup().get().isFinishing());
	}
}
