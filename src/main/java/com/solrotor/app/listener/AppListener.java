package com.solrotor.app.listener;

import android.view.View;

import com.solrotor.app.model.AudioAlbum;

public class AppListener {

	/**
	 * Click callbacks from list items; the item argument is passed untyped as Object.
	 */
	public interface OnChildClickListener {
		void onChildClick(View view, int position);

		void onInnerChildClick(View view, Object item, int position);

		void onAlbumArtClicked(View view, AudioAlbum audioAlbum);
	}
}
