package com.bravavik.radiosarg;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * GETs the url given to execute; get() returns the body, or "" when the request fails.
 */
public class HttpAsyncTask extends AsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... urls) {
		try {
			InputStream is = new URL(urls[0]).openStream();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			Utils.CopyStream(is, os);
			is.close();
			return os.toString("UTF-8");
		} catch (Exception ex) {
			// Any failure gives "", which callers cannot tell apart from an empty body.
			return "";
		}
	}
}
