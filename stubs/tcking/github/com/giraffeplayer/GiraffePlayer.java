/*
 * Stand-in for the GiraffePlayer library, which no registry serves: a small player that hands
 * the stream on to android.media.MediaPlayer. Only the members that the app calls.
 */
package tcking.github.com.giraffeplayer;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

public class GiraffePlayer {

	public interface OnInfoListener {
		void onInfo(int what, int extra);
	}

	public interface OnErrorListener {
		void onError(int what, int extra);
	}

	private final Activity activity;
	private MediaPlayer mediaPlayer;
	private Runnable completeListener;
	private OnInfoListener infoListener;
	private OnErrorListener errorListener;

	public GiraffePlayer(Activity activity) {
		this.activity = activity;
	}

	/** Prepares the url and starts when prepared; a source that fails reaches the error listener later, from the main looper. */
	public void play(String url) {
		stop();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(mp -> mp.start());
		mediaPlayer.setOnCompletionListener(mp -> completeListener.run());
		mediaPlayer.setOnInfoListener((mp, what, extra) -> {
			infoListener.onInfo(what, extra);
			return true;
		});
		mediaPlayer.setOnErrorListener((mp, what, extra) -> {
			errorListener.onError(what, extra);
			return true;
		});
		try {
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			new Handler(Looper.getMainLooper()).post(() -> errorListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO));
		}
	}

	public void setTitle(String title) {
		activity.setTitle(title);
	}

	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public GiraffePlayer onComplete(Runnable listener) {
		completeListener = listener;
		return this;
	}

	public GiraffePlayer onInfo(OnInfoListener listener) {
		infoListener = listener;
		return this;
	}

	public GiraffePlayer onError(OnErrorListener listener) {
		errorListener = listener;
		return this;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		// No full-screen mode: the layout follows the activity's.
	}

	/** Without a full-screen mode there is nothing for back to leave. */
	public boolean onBackPressed() {
		return false;
	}
}
