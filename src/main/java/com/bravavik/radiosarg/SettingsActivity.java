/*
 * Edits the values that other screens read from the "mySettings" preferences: two color positions,
 * the "img" and "info" flags, and the timer hour and minute. onCreate fills the widgets from
 * stored values. The save button writes them all back and closes the screen, and PlayerActivity
 * picks up the new time in its onRestart. Text watchers reset out-of-range hours and minutes to
 * "00" while typing.
 */
package com.bravavik.radiosarg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class SettingsActivity extends AppCompatActivity {

	RadioButton imgSim;
	RadioButton imgNao;
	RadioButton infoSim;
	RadioButton infoNao;
	Spinner spnMain;
    Spinner spnFav;
	EditText txtHora;
	EditText txtMin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_settings);
		
		imgSim = findViewById(R.id.rdbImgSim);
		imgNao = findViewById(R.id.rdbImgNao);
		infoSim = findViewById(R.id.rdbInfoSim);
		infoNao = findViewById(R.id.rdbInfoNao);
		spnMain = findViewById(R.id.spinner1);
        spnFav = findViewById(R.id.spinner2);

        txtHora = findViewById(R.id.txtHora);
		txtMin = findViewById(R.id.txtMin);
 		
    	// Any hour above 24 becomes "00", so "25" becomes "00" while "24" is kept. Empty or
    	// non-numeric text throws inside the try and stays as typed. The reset fires the watcher
    	// again, but "00" parses to 0 and is left alone.
    	txtHora.addTextChangedListener(new TextWatcher() {			
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
			}			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {				
			}			
			public void afterTextChanged(Editable s) {
				try {
					int valor = Integer.parseInt(txtHora.getText().toString());
					if (valor>24) txtHora.setText("00");
				} catch (Exception e) {}
			}
		});

		// Same rule for minutes: values above 59 become "00".
		txtMin.addTextChangedListener(new TextWatcher(){			
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
			}			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {				
			}		
			public void afterTextChanged(Editable s) {
				try {
					int valor = Integer.parseInt(txtMin.getText().toString());
					if (valor>59) txtMin.setText("00");
				} catch (Exception e) {}
			}
		});
		
		spnMain.setAdapter(new SpinnerAdapter(SettingsActivity.this));
        spnFav.setAdapter(new SpinnerAdapter(SettingsActivity.this));
		// All reads share one try. If a stored list position doesn't parse, the later widgets keep
		// their layout defaults.
		try {
			spnMain.setSelection(Integer.parseInt(readColor("list1")));
            spnFav.setSelection(Integer.parseInt(readColor("list2")));
			imgSim.setChecked(readRadio(0));			
			infoSim.setChecked(readRadio(1));			
			txtHora.setText(readTime(0));				
			txtMin.setText(readTime(1));
		} catch (Exception e) {
			Log.e("Exception", e.getMessage());
		}
	}

	/**
	 * Unlike PlayerActivity's version, an empty stored value is returned as-is and shows as an
	 * empty field.
	 */
	private String readTime(int indice)
	{
		String valor = "";
	   	try {
            SharedPreferences prefs = getSharedPreferences("mySettings", Context.MODE_PRIVATE);    		
            if (indice == 0) valor =  prefs.getString("hora", "00");
            else valor =  prefs.getString("min", "15");
        } catch (Exception ex) {
        	Log.e("Exception", ex.getMessage());
        }
		
		return valor;
	} 
	
	private boolean readRadio(int indice)
	{
		boolean valor = false;
	   	try {
            SharedPreferences prefs = getSharedPreferences("mySettings", Context.MODE_PRIVATE);    		
            // Both flags default to true here when never saved.
            if (indice == 0) valor =  prefs.getBoolean("img", true);
            else valor =  prefs.getBoolean("info", true);
        } catch (Exception ex) {
        	Log.e("Exception", ex.getMessage());
        }
		
		return valor;
	} 
	
	public void onBtnClicked(View v)
	{
		// Only button1 saves. It stores everything, shows a toast and finishes, which returns to
		// whichever screen opened the settings.
		if (v.getId() == R.id.button1)
		{
			writeData(String.valueOf(spnMain.getSelectedItemPosition()), String.valueOf(spnFav.getSelectedItemPosition()));
			Toast.makeText(getApplicationContext(), "Configuração salva com sucesso. Reinicie o aplicativo!", Toast.LENGTH_SHORT ).show();
			finish();
		}
	}
	
	private void writeData(String valor1, String valor2)
	{
		try {			
			SharedPreferences prefs = getSharedPreferences("mySettings", Context.MODE_PRIVATE);            
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("list1", valor1);
            edit.putString("list2", valor2);
            edit.putBoolean("img", imgSim.isChecked());
            edit.putBoolean("info", infoSim.isChecked());
            edit.putString("hora", txtHora.getText().toString());
            edit.putString("min", txtMin.getText().toString());
            // apply updates the in-memory preferences at once and writes to disk later. A screen
            // reading them right after finish sees the new values.
            edit.apply();
        } catch (Exception ex) {
        	Log.e("Exception", ex.getMessage());
        }
	} 
	
	/**
	 * Returns "7" when the key was never saved and "8" only if the read throws. Callers parse the
	 * result as a spinner position.
	 */
	private String readColor(String key)
	{
		String valor = "8";
	   	try {
            SharedPreferences prefs = getSharedPreferences("mySettings", Context.MODE_PRIVATE);    		
            valor =  prefs.getString(key, "7");
        } catch (Exception ex) {
        	Log.e("Exception", ex.getMessage());
        }
		
		return valor;
	}
	
	/**
	 * Shows one colored row per entry of the androidcolors array. The nome array supplies each
	 * row's label by the same position, so it needs at least as many entries as that array.
	 */
	class SpinnerAdapter extends BaseAdapter {
		
		String [] nome = {"Negro", "Gris", "Ceniza", "Ámbar", "Marrón",  "Carmín", "Cobalto", 
						   "Cian", "Esmeralda", "Verde", "Indigo", "Magenta", "Malva", "Olive", 
						   "Orange", "Pink", "Red", "Lead", "Taupe", "Verde azulado", "Violeta"};
		
		ArrayList<Integer> colors;
		Context context;
		public SpinnerAdapter(Context context){
			this.context = context;
			colors = new ArrayList<Integer>();
			int[] arrayColors = context.getResources().getIntArray(R.array.androidcolors);
			for (int color : arrayColors) {
				colors.add(color);
			}
		}
		
		@Override
		public int getCount() {			
			return colors.size();
		}

		@Override
		public Object getItem(int position) {
			return colors.get(position);
		}

		@Override
		public long getItemId(int position) {			
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is never reused.
			View v=LayoutInflater.from(context).inflate(R.layout.spinner_item, null);
			TextView tv=v.findViewById(R.id.text1);
			tv.setBackgroundColor(colors.get(position));
			tv.setTextColor(Color.WHITE);
			tv.setText(nome[position]);
			tv.setTextSize(20);			
			return v;
		}		
	}	
}
