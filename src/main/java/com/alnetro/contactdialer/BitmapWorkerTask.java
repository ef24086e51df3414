package com.alnetro.contactdialer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Loads a contact photo in the background at MainActivity.getImageSize(), caches it under its URI
 * string and shows it while the view's tag is still this task. An empty or unreadable URI leaves
 * the placeholder that loadBitmap set.
 */
public class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
	private final ImageView mImageView;
	private final MainActivity mActivity;

	public BitmapWorkerTask(ImageView imageView, MainActivity activity) {
		mImageView = imageView;
		mActivity = activity;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		String uri = params[0];
		// Every photo is scaled to one square size, read from the activity.
		int size = mActivity.getImageSize();
		try {
			InputStream in = mActivity.getContentResolver().openInputStream(Uri.parse(uri));
			Bitmap photo = BitmapFactory.decodeStream(in);
			in.close();
			// A stream that BitmapFactory cannot decode gives null, and nothing is cached.
			if (photo == null)
				return null;
			Bitmap bitmap = Bitmap.createScaledBitmap(photo, size, size, true);
			// Cached before it is delivered, so a view that moved on can still find it later by
			// its URI.
			mActivity.getMemoryCache().put(uri, bitmap);
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A recycled view carries a newer task as its tag; this result is then dropped, though it
		// stays cached.
		if (bitmap != null && mImageView.getTag() == this)
			mImageView.setImageBitmap(bitmap);
	}
}
