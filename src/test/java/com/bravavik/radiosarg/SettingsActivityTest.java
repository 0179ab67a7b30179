/*
 * Checks SettingsActivity's defaults, its limits on the hour and minute fields and that saving
 * writes every preference. It then follows the saved values into PlayerActivity's sleep time and
 * MainActivity's list colour.
 */
package com.bravavik.radiosarg;

import static com.bravavik.radiosarg.PlayerActivityTest.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void settingsLoadDefaultsLimitTheTimeAndSaveEverything() {
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		Spinner spnMain = activity.findViewById(R.id.spinner1);
		EditText txtHora = activity.findViewById(R.id.txtHora);
		EditText txtMin = activity.findViewById(R.id.txtMin);
		// Position 7 is the same default MainActivity uses when list1 is missing.
		assertEquals(7, spnMain.getSelectedItemPosition());
		assertEquals(activity.getResources().getIntArray(R.array.androidcolors).length, spnMain.getCount());
		assertEquals("Cian", ((TextView) spnMain.getSelectedView().findViewById(R.id.text1)).getText().toString());
		// Defaults are image on, 00 hours and 15 minutes, the 00:15:00 that MainActivityTest sees
		// in the player.
		assertTrue(((RadioButton) activity.findViewById(R.id.rdbImgSim)).isChecked());
		assertEquals("00", txtHora.getText().toString());
		assertEquals("15", txtMin.getText().toString());

		// Out-of-range input is replaced with 00 rather than refused: hours 30 becomes 00 while 24
		// stays, and minutes 60 becomes 00.
		txtHora.setText("30");
		assertEquals("00", txtHora.getText().toString());
		txtHora.setText("24");
		assertEquals("24", txtHora.getText().toString());
		txtMin.setText("60");
		assertEquals("00", txtMin.getText().toString());

		txtHora.setText("02");
		txtMin.setText("30");
		spnMain.setSelection(3);
		((Spinner) activity.findViewById(R.id.spinner2)).setSelection(2);
		((RadioButton) activity.findViewById(R.id.rdbImgNao)).setChecked(true);
		activity.findViewById(R.id.button1).performClick();

		assertTrue(activity.isFinishing());
		assertNotNull(ShadowToast.getLatestToast());
		// Spinner positions are saved as the index written as a string.
		assertEquals("3", settings().getString("list1", null));
		assertEquals("2", settings().getString("list2", null));
		assertFalse(settings().getBoolean("img", true));
		// info was never touched on this screen, yet it is saved as true.
		assertTrue(settings().getBoolean("info", false));
		assertEquals("02", settings().getString("hora", null));
		assertEquals("30", settings().getString("min", null));

		PlayerActivity player = PlayerActivityTest.abrir("1", "Rádio Sarg", "null").get();
		assertEquals("02:30:00", PlayerActivityTest.texto(player, R.id.txtTime));
		activity = Robolectric.setupActivity(SettingsActivity.class);
		((EditText) activity.findViewById(R.id.txtMin)).setText("");
		// The minutes field was emptied, and the player reads it as zero, so 02 hours give
		// 02:00:00.
		activity.findViewById(R.id.button1).performClick();
		player = PlayerActivityTest.abrir("1", "Rádio Sarg", "null").get();
		assertEquals("02:00:00", PlayerActivityTest.texto(player, R.id.txtTime));
		// The list's background is the androidcolors entry at the saved list1 position, 3.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals(activity.getResources().getIntArray(R.array.androidcolors)[3],
				((ColorDrawable) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0).getBackground()).getColor());
	}
}
