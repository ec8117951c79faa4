package com.solrotor.app.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.solrotor.app.MainApplication;
import com.solrotor.app.utils.AppAudioUtil;

/**
 * Loads an album's art off the main thread into an image view, or the default art when the album
 * has none.
 */
public class ImageLoader {

    private final Context mContext;

    public ImageLoader(Context context) {
        mContext = context;
    }

    public void loadBitmap(final long albumId, final ImageView imageView) {
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                return AppAudioUtil.getAlbumArt(mContext, albumId);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap != null ? bitmap : MainApplication.getAppInstance().getDefaultAudioBitmap());
            }
        }.execute();
    }
}
