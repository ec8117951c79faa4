package com.solrotor.app;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solrotor.app.database.AppSQLiteHelper;

/**
 * The app's Application: holds the running instance, the one writable app database and the
 * default album art.
 */
public class MainApplication extends Application {

    private static MainApplication sAppInstance;

    private SQLiteDatabase mSQLiteDatabase;

    private Bitmap mDefaultAudioBitmap;

    @Override
    public void onCreate() {
        super.onCreate();
        sAppInstance = this;
    }

    public static MainApplication getAppInstance() {
        return sAppInstance;
    }

    /**
     * Opened on first use and kept open for the life of the process.
     */
    public synchronized SQLiteDatabase getSQLiteInstance() {
        if (mSQLiteDatabase == null) {
            mSQLiteDatabase = new AppSQLiteHelper(this).getWritableDatabase();
        }
        return mSQLiteDatabase;
    }

    public synchronized Bitmap getDefaultAudioBitmap() {
        if (mDefaultAudioBitmap == null) {
            mDefaultAudioBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        }
        return mDefaultAudioBitmap;
    }
}
