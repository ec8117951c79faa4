/*
 * Shows songs as accent-colored card rows with title and artist, tagging each thumbnail view with
 * the song's album id.
 */
package com.solrotor.app.adapter;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotor.app.R;
import com.solrotor.app.model.AudioDetail;
import com.solrotor.app.utils.ThemeUtil;

/**
 * ArrayAdapter to provide list to user
 */

public class FavoriteListAdapter extends ArrayAdapter<AudioDetail> {

    private Activity mContext;

    /**
     * The resource id goes to ArrayAdapter only; rows are inflated from playlist_item in getView.
     */
    public FavoriteListAdapter(Activity c, int id) {
        super(c, id);
        mContext = c;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        View currentView = convertView;

        if (currentView == null) {
            currentView = mContext.getLayoutInflater().inflate(R.layout.playlist_item, null);
            CardView cardView = (CardView) currentView.findViewById(R.id.card_view);
            // The accent color is applied only when a row is first inflated, so recycled rows keep
            // the color they were created with.
            cardView.setCardBackgroundColor(new ThemeUtil().getAccentColor(mContext));

            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) currentView.findViewById(R.id.title);
            viewHolder.artistView = (TextView) currentView.findViewById(R.id.artist);
            viewHolder.thumbnailView = (ImageView) currentView.findViewById(R.id.thumbnailView);
            currentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) currentView.getTag();
        }

        AudioDetail detail = getItem(position);
        viewHolder.titleView.setText(detail.getTitle());
        viewHolder.artistView.setText(detail.getArtist());
        // Only the album id is stored on the thumbnail; this adapter sets no image itself.
        viewHolder.thumbnailView.setTag(detail.getAlbumId());

        return currentView;
    }

    /**
     * Caches a row's views in its tag so a recycled row skips the findViewById lookups.
     */
    private static class ViewHolder {
        TextView titleView;
        TextView artistView;
        ImageView thumbnailView;
    }
}
