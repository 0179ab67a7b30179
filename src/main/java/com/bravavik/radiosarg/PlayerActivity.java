/*
 * Plays a single radio stream described by intent extras. It shows the station's city, name,
 * frequency and logo, and keeps a favorite flag for the station in the database. A sleep timer
 * counts down from the hours and minutes stored by SettingsActivity in the "mySettings"
 * preferences. When the timer finishes, it starts MainActivity with an EXIT extra. When the player
 * reports an error, a background thread may send a report, but only if the "info" preference is
 * on; the report holds the device's public IP and app details. The screen also loads a MoPub ad
 * once that SDK has initialized.
 */
package com.bravavik.radiosarg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubView;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tcking.github.com.giraffeplayer.GiraffePlayer;

public class PlayerActivity extends AppCompatActivity
		implements OnClickListener {

	DatabaseHandler db;
	/**
	 * Each KEY_ field starts as the name of an intent extra, and onCreate replaces it with that
	 * extra's value. After onCreate the fields hold the station's id, name, stream URL, frequency,
	 * logo and city, not key names.
	 */
	String KEY_ID = "id";
    String KEY_NAME = "name";
	String KEY_URL = "url";
	String KEY_FREQ = "freq";
    String KEY_IMG = "img";
    String KEY_CITY = "city";
	private int[] cor = { Color.BLACK };

	public ImageLoader imageLoader; // Image Loader Class
	private Button btnPlay; // Player button
	private Button btnStop; // Stop button
	private Button btnAddFav; // Add favorite button
	private Button btnDelFav; // Delete favorite button
	private Button btnTimerStart; // Timer start button
	private Button btnTimerStop; // Timer stop button

	private TextView txtPlayStatus; // Status TextView
	private TextView txtTit;
	private TextView txtRad;
	private TextView txtTime;
	private ImageView image;

	GiraffePlayer player; // Player

	int ctrl = 0; // controlador
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player); // ContentView define

		Intent i = getIntent();

        // Each getStringExtra call reads the field's old value, which is the key name, before
        // overwriting it. A missing extra leaves the field null.
        KEY_ID = i.getStringExtra(KEY_ID);
        KEY_NAME = i.getStringExtra(KEY_NAME);
		KEY_URL = i.getStringExtra(KEY_URL);
		KEY_FREQ = i.getStringExtra(KEY_FREQ);
        KEY_IMG = i.getStringExtra(KEY_IMG);
        KEY_CITY = i.getStringExtra(KEY_CITY);

		db = new DatabaseHandler(this);

		imageLoader = new ImageLoader(getApplicationContext());

		btnPlay = findViewById(R.id.button_play); // player button
		btnStop = findViewById(R.id.button_stop); // stop button
		btnAddFav = findViewById(R.id.btnFavAdd); // Add favorite button
		btnDelFav = findViewById(R.id.btnFavDel); // Delete favorite button
		btnTimerStart = findViewById(R.id.btnStartTimer);
		btnTimerStop = findViewById(R.id.btnStopTimer);
		txtPlayStatus = findViewById(R.id.view_main_text_status); // Status TextView
		txtTit = findViewById(R.id.txtTit);
		txtRad = findViewById(R.id.txtRad);
		txtTime = findViewById(R.id.txtTime);

        txtTit.setText(KEY_CITY);
        txtRad.setText(KEY_NAME + " " + KEY_FREQ);

        image = findViewById(R.id.imageView1);

        btnTimerStop.setEnabled(false);

        // If the database already holds this station id, the buttons open in the "remove favorite"
        // state. Otherwise they open in the "add favorite" state.
        if (db.checkIndexRadio(KEY_ID))
        {
            setFavEnable(1);
        }
        else
        {
            setFavEnable(0);
        }

        // Any logo value containing the text "null" falls back to the bundled radios drawable.
        // Otherwise ImageLoader fetches the logo into the view. KEY_IMG must be non-null here, or
        // contains throws.
        if(KEY_IMG.contains("null")){

            Drawable imagem = getResources().getDrawable(R.drawable.radios);
            image.setImageDrawable(imagem);
        }
        else{
            imageLoader.DisplayImage(KEY_IMG, image); // Carrega imagem da radio

        }
 
        btnPlay.setOnClickListener(this); // OnCLick listener button play
		btnStop.setOnClickListener(this); // OnCLick listener button stop
		btnAddFav.setOnClickListener(this); // OnCLick listener button add Favorites
        btnDelFav.setOnClickListener(this); // OnCLick listener button delete Favorites

        // Play starts enabled and stop starts disabled. onClick swaps the two, so only one is
        // active at a time.
        btnStop.setEnabled(false);
		btnPlay.setEnabled(true);

		player = new GiraffePlayer(this);
		player.onComplete(new Runnable() {
			@Override
			public void run() {
			}
		}).onInfo(new GiraffePlayer.OnInfoListener() {
			@Override
			public void onInfo(int what, int extra) {
				// When buffering ends, the status returns to "Playing". For the download-rate
				// event, extra is treated as a byte count and shown with a size unit plus "/s".
				switch (what) {
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					txtPlayStatus.setText("Playing");
					break;
				case 703: // download rate update
					txtPlayStatus.setText(Formatter.formatFileSize(getApplicationContext(), extra) + "/s" );
					break;
			default:
				break;
				}
			}
		}).onError(new GiraffePlayer.OnErrorListener() {
			@Override
			public void onError(int what, int extra) {
				txtPlayStatus.setText("Closed");

				//Envia informacao de que o app foi fechado, se necessario, fora da thread da tela.
				new Thread(() -> sendAppInfo()).start();
			}
		});

		// Leitura do temporizador
		String hor = readTime(0);
		String min = readTime(1);

		// Both stored values must parse as integers. readTime supplies "00" and "15" when nothing
		// is saved and "00" for an empty value; the settings take digits only.
		int h = Integer.parseInt(hor);
		int m = Integer.parseInt(min);

		// The display and the timer built just below share h and m. For example, hora "1" and min
		// "30" show 01:30:00 and give (3600 + 1800) * 1000 = 5,400,000 ms, ticking every 1000 ms.
		txtTime.setText(String.format("%02d", h)+":"+String.format("%02d", m)+":00");

		// Tapping the time opens the settings. When the user comes back, onRestart reloads the
		// stored time.
		txtTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);			
		        startActivity(intent);
			}
		});

		// Define o temporizador para ser usado.
		timer = new CounterClass((h * 3600 + m * 60) * 1000, 1000);

		// Inicializa o contador.
		btnTimerStart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The start button stays disabled while counting. onRestart relies on that enabled
				// state to decide whether it may replace the timer.
				timer.start();
				btnTimerStart.setEnabled(false);
				btnTimerStop.setEnabled(true);
			}
		});

		// Cancela a contagem.
		btnTimerStop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling keeps the same CounterClass. A later start counts again from its full
				// duration, not from where it stopped.
				timer.cancel();

				btnTimerStop.setEnabled(false);
				btnTimerStart.setEnabled(true);
			}
		});

		// Inicializando o anuncio da pagina
		String adUnitId = getResources().getString(R.string.mopub_medium);
		moPubView = findViewById(R.id.adview);
		moPubView.setAdUnitId(adUnitId);
		initalizeSdk(adUnitId);

    }

	private MoPubView moPubView;
	private CounterClass timer;

	/**
	 * Builds the SDK configuration from the same ad unit id given to the banner, with legitimate
	 * interest turned off.
	 */
	private void initalizeSdk(String adUnitId) {

		Map<String, String> mapFacebook = new HashMap<String, String>();
		mapFacebook.put("<custom-adapter-class-data-key>", "<custom-adapter-class-data-value>");

		Map<String, String> mapAppLovin = new HashMap<String, String>();
		mapAppLovin.put("<custom-adapter-class-data-key>", "<custom-adapter-class-data-value>");

		SdkConfiguration.Builder configBuilder;

		configBuilder = new SdkConfiguration.Builder(adUnitId)
				.withLegitimateInterestAllowed(false);

		MoPub.initializeSdk(PlayerActivity.this, configBuilder.build(), initSdkListener());
	}

	/**
	 * The ad is requested only from this callback, so loadAd never runs before the SDK has
	 * finished initializing.
	 */
	private SdkInitializationListener initSdkListener() {
		return () -> {
			moPubView.loadAd();
			Log.d("MoPub", "MoPub SDK initialized");
		};
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from the settings, a stopped timer takes the hours and minutes saved there.
		if (btnTimerStart.isEnabled()) {
			int h = Integer.parseInt(readTime(0));
			int m = Integer.parseInt(readTime(1));
			txtTime.setText(String.format("%02d", h)+":"+String.format("%02d", m)+":00");
			timer = new CounterClass((h * 3600 + m * 60) * 1000, 1000);
		}
	}

    @Override
    protected void onDestroy() {
		// Stops playback and the timer before closing the database and before the superclass tears
		// down the views.
		stop();
		// The timer is always created in onCreate, so it can be cancelled here whether or not it
		// was started.
		timer.cancel();
        db.close();
        super.onDestroy();
    }
    
    /**
     * 0 enables "add" and greys out "remove". Any other value does the opposite, so every nonzero
     * value counts as "is a favorite".
     */
    public void setFavEnable(int favEnabled)
    {
    	if (favEnabled == 0) // Caso for falso
    	{
            Drawable drinableImagem1 = getResources().getDrawable(R.drawable.favorite_in);
            Drawable drinableImagem2 = getResources().getDrawable(R.drawable.favorite_out_off);
            btnAddFav.setCompoundDrawablesWithIntrinsicBounds(null, drinableImagem1, null, null);
            btnDelFav.setCompoundDrawablesWithIntrinsicBounds(null, drinableImagem2, null, null);
            btnDelFav.setEnabled(false);
            btnAddFav.setEnabled(true);
            btnDelFav.setTextColor(Color.GRAY);
            btnAddFav.setTextColor(Color.WHITE);
        }
    	else // Caso for verdadeiro
    	{
            Drawable drinableImagem1 = getResources().getDrawable(R.drawable.favorite_in_off);
            Drawable drinableImagem2 = getResources().getDrawable(R.drawable.favorite_out);
            btnAddFav.setCompoundDrawablesWithIntrinsicBounds(null, drinableImagem1, null, null);
            btnDelFav.setCompoundDrawablesWithIntrinsicBounds(null, drinableImagem2, null, null);
            btnAddFav.setEnabled(false);
            btnDelFav.setEnabled(true);
            btnAddFav.setTextColor(Color.GRAY);
            btnDelFav.setTextColor(Color.WHITE);
        }
    }


	/**
	 * Returns the stored "img" flag. The result is false when the flag was never saved or the read
	 * throws.
	 */
	private boolean readImage() {
        boolean valor = false;
        try {
            SharedPreferences prefs = getSharedPreferences("mySettings", Context.MODE_PRIVATE);    		
            valor =  prefs.getBoolean("img", false);
        } catch (Exception ex) {
        	Log.e("Exception", ex.getMessage());
        }
        return valor;
	}    
	
	/**
	 * indice 0 reads the hour ("00" if unset), and any other value reads the minutes ("15" if
	 * unset). A value saved empty, or a read that throws, gives "00".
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
		if (valor.isEmpty()) valor = "00";
		
		return valor;
	}
	
	/**
	 * Exceptions from playback or the database are logged and swallowed. In the play and favorite
	 * cases the call comes before the button changes, so a failure leaves the buttons as they
	 * were.
	 */
	@Override
	public void onClick(View v) {
		try{

		switch (v.getId()) {
		case R.id.button_play:
			
			player.play(KEY_URL);
			player.setTitle(KEY_NAME);

			txtPlayStatus.setText("Playing");

            Drawable drinableImagem1 = getResources().getDrawable(R.drawable.play_off);
            btnPlay.setCompoundDrawablesWithIntrinsicBounds(null, drinableImagem1, null, null);

            Drawable drinableImagem2 = getResources().getDrawable(R.drawable.pause);
            btnStop.setCompoundDrawablesWithIntrinsicBounds(null, drinableImagem2, null, null);

            btnStop.setEnabled(true);
			btnPlay.setEnabled(false);
						 
		break;

		case R.id.button_stop:
			
			Drawable drinableImagem3 = getResources().getDrawable(R.drawable.play);
            btnPlay.setCompoundDrawablesWithIntrinsicBounds(null, drinableImagem3, null, null);

            Drawable drinableImagem4 = getResources().getDrawable(R.drawable.pause_off);
            btnStop.setCompoundDrawablesWithIntrinsicBounds(null, drinableImagem4, null, null);

            btnStop.setEnabled(false);
			btnPlay.setEnabled(true);
			
			stop();
			
		break;

        case R.id.btnFavAdd:

            // The station id goes into Radio's indice field. Disabling "add" right after stops
            // this screen from inserting the same station twice.
            db.addRadio(new Radio(KEY_NAME, KEY_ID));
            setFavEnable(1);

            break;

        case R.id.btnFavDel:

            db.deleteRadio(new Radio(KEY_NAME, KEY_ID));
            setFavEnable(0);

            break;

		}
		}
		catch (Exception ex){
			Log.e("AACPlayerActivity", "exc", ex);
		}
	}

	/**
	 * Also called from onDestroy. The null check covers that path.
	 */
	private void stop()
	{
		if (player != null) {
			player.stop();
			txtPlayStatus.setText("Stopped");
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (player != null) {
			player.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onBackPressed() {
		// The player's own back handling runs first, and playback stops when it returns true.
		// super.onBackPressed runs in both cases, so the activity still closes.
		if (player != null && player.onBackPressed()) {
			player.stop();
		}
		super.onBackPressed();
	}
	
	/**
	 * Keeps only the screen-size bits of screenLayout. LARGE and XLARGE give true; SMALL, NORMAL
	 * and UNDEFINED give false.
	 */
	public static boolean isTablet(Context context) {
	    return (context.getResources().getConfiguration().screenLayout
	            & Configuration.SCREENLAYOUT_SIZE_MASK)
	            >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

    /**
     * An inner class, so each tick can write to txtTime and the finish handler can start
     * activities from this activity.
     */
    @SuppressLint("NewApi")
    public class CounterClass extends CountDownTimer {

        public CounterClass(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("NewApi")
        @Override
        public void onTick(long millisUntilFinished) {

            // Hours, then the minutes left after the whole hours, then the seconds left after the
            // whole minutes. For 3,725,000 ms: 1 hour, 62 - 60 = 2 minutes, 3725 - 3720 = 5
            // seconds, shown as "01:02:05".
            String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

            txtTime.setText(hms);
        }

        @Override
        public void onFinish() {

            txtTime.setText("Bye bye...");
        	
        	Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		    // With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
		    // finished, including this one. The EXIT extra travels with that intent.
		    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    intent.putExtra("EXIT", true);
		    startActivity(intent);      
        }
    }

	/**
	 * Runs on the thread started by the error listener. It sends nothing unless the "info"
	 * preference is true; the default here is false.
	 */
	private void sendAppInfo()
	{
		try {
			SharedPreferences prefs = getSharedPreferences("mySettings", Context.MODE_PRIVATE);
			boolean valor =  prefs.getBoolean("info", false);

			if (valor) sendInfo();

		} catch (Exception ex) {Log.e("sendAppInfo", ex.getMessage());}

	}

	private void sendInfo()
	{
		try{

            String urlIP = "http://checkip.dyndns.org/";

            // Preparando a URL de consulta
            HttpAsyncTask get = new HttpAsyncTask();
            get.execute(urlIP);

            // Permite esta politica
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            String ip = get.get();
            if (ip.isEmpty() || ip.equals(null)) sendValues("0.0.0.0");
            else sendValues(ip.split(":")[1].substring(1).split("<")[0]);


        } catch (Exception ex) { Log.e("sendInfo", ex.getMessage()); sendValues("0.0.0.0");}
	}

    /**
     * Builds a "post=" query of "|"-separated fields, ending with the station id, a dash and a
     * word from the name. For "Radio Alpha" that word is "Alpha"; a one-word name "Alpha" gives
     * "Alpha" itself.
     */
    private void sendValues(String ip) {

        final String errorInfo = getString(R.string.app_error_info);
        final String appVersion = getString(R.string.app_version);
        final String android = Build.VERSION.RELEASE;
        String datahora = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        // The second word of the name, or the name itself when it has a single word.
        String[] radio = KEY_NAME.split(" ");

        // Definindo conteudo de informacao para enviar
        String info = "post=" + errorInfo + "|" +
                appVersion + "|Android|" +
                android + "|" +
                datahora + "|" +
                ip + "|" +
                KEY_ID+"-"+radio[Math.min(1, radio.length - 1)]
                ;

        String urlFinal = "";

        try {

            // Montando a URL de consulta
            URI uri = new URI("http", "radio-stats.example", "/Leaderboard.aspx", info, null);
            // The multi-argument URI constructor percent-encodes characters not allowed in a
            // query, such as the spaces and "|" separators.
            urlFinal = uri.toString();

            // Preparando a URL de consulta
            HttpAsyncTask get = new HttpAsyncTask();
            get.execute(urlFinal);

            // Permite esta politica
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            // This thread is not the UI thread, so the status update is posted back to it. It is
            // set right after the request is handed off, without waiting for a reply.
            runOnUiThread(() -> txtPlayStatus.setText("Closed and Notified"));

        } catch (Exception ex) { Log.e("sendValues", ex.getMessage()); }
    }
}
