// Stand-in for xUtils 2 (not served here): loads an image URL into an ImageView. Downloads off
// the main thread and sets the bitmap on the main thread; any failure leaves the view as it was.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

	/** The last URL asked for each view, so a recycled list row shows its own image, not an older one. */
	private static final Map<ImageView, String> REQUESTED =
			Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public BitmapUtils(Context context) {
	}

	public void display(final ImageView view, final String url) {
		if (view == null) {
			return;
		}
		REQUESTED.put(view, url);
		if (url == null) {
			return;
		}
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		HttpUtils.EXECUTOR.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap == null) {
					return;
				}
				mainHandler.post(new Runnable() {
					public void run() {
						if (url.equals(REQUESTED.get(view))) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(HttpUtils.encodeUrl(url)).openConnection();
			conn.setConnectTimeout(HttpUtils.TIMEOUT_MS);
			conn.setReadTimeout(HttpUtils.TIMEOUT_MS);
			int status = conn.getResponseCode();
			if (status < 200 || status > 299) {
				return null;
			}
			byte[] bytes = HttpUtils.readAll(conn.getInputStream());
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Throwable e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
