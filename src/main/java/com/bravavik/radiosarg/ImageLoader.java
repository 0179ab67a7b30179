package com.bravavik.radiosarg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Shows a station's image. The url is fetched off the main thread into a cache file named after
 * it, in the app's cache folder, so a cached url is not fetched again. A url that fails leaves
 * the view as it was.
 */
public class ImageLoader {

	File cacheDir;
	Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		cacheDir = context.getCacheDir();
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				// A null bitmap, from a failed fetch or decode, posts nothing, so the view keeps
				// its drawable.
				if (bitmap != null) handler.post(new Runnable() {
					@Override
					public void run() {
						// Views may only be changed on the main thread, hence the post to the main
						// looper.
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		}).start();
	}

	private Bitmap getBitmap(String url) {
		// The file is named by the url's hashCode, so urls with equal hashes share one file.
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		try {
			// Only a missing file is fetched. One that exists is decoded as it is.
			if (!f.exists()) {
				InputStream is = new URL(url).openStream();
				OutputStream os = new FileOutputStream(f);
				Utils.CopyStream(is, os);
				os.close();
				is.close();
			}
			return BitmapFactory.decodeFile(f.getPath());
		} catch (Exception ex) {
			return null;
		}
	}
}
