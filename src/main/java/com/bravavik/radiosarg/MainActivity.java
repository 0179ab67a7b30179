package com.bravavik.radiosarg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The launcher: lists the stations of res/raw/radios.txt, one a line as id;name;url;freq;img;city,
 * and opens PlayerActivity with the one that is picked.
 */
public class MainActivity extends AppCompatActivity {

	ArrayList<String[]> radios = new ArrayList<String[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The sleep timer's end starts this screen with EXIT, which closes the app.
		if (getIntent().getBooleanExtra("EXIT", false))
		{
			// Returning skips building the list of a screen that is already finishing.
			finish();
			return;
		}

		ArrayList<String> nomes = new ArrayList<String>();
		try {
			BufferedReader leitor = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.radios), "UTF-8"));
			String linha;
			while ((linha = leitor.readLine()) != null) {
				// split drops trailing empty fields. A line with fewer than four fields throws
				// below, which ends the reading, and the stations read before it stay listed.
				String[] radio = linha.split(";");
				radios.add(radio);
				// The list text is name and frequency, e.g. "Rádio Sarg" and "FM 98.1" give "Rádio
				// Sarg FM 98.1".
				nomes.add(radio[1] + " " + radio[3]);
			}
			leitor.close();
		} catch (Exception ex) {
			Log.e("Exception", ex.getMessage());
		}

		// The list takes the colour saved by SettingsActivity, a position in R.array.androidcolors.
		String cor = getSharedPreferences("mySettings", Context.MODE_PRIVATE).getString("list1", "7");
		ListView lista = new ListView(this);
		// The saved string must parse to a position inside the colour array, or onCreate throws.
		lista.setBackgroundColor(getResources().getIntArray(R.array.androidcolors)[Integer.parseInt(cor)]);
		lista.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nomes));
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// radios and nomes are filled in the same order, so the click position picks the
				// right line.
				String[] radio = radios.get(position);
				Intent intent = new Intent(getApplicationContext(), PlayerActivity.class);
				intent.putExtra("id", radio[0]);
				intent.putExtra("name", radio[1]);
				intent.putExtra("url", radio[2]);
				intent.putExtra("freq", radio[3]);
				intent.putExtra("img", radio[4]);
				intent.putExtra("city", radio[5]);
				startActivity(intent);
			}
		});
		setContentView(lista);
	}
}
