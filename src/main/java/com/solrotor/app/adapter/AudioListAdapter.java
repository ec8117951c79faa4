/*
 * Lists one page of songs as title and artist rows, each with an add button whose click goes to
 * the listener set through setChildClickListener together with that row's song and position.
 */
package com.solrotor.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solrotor.app.R;
import com.solrotor.app.listener.AppListener;
import com.solrotor.app.model.AudioDetail;

public class AudioListAdapter extends ArrayAdapter<AudioDetail> {

    private Activity mContext;

    private AppListener.OnChildClickListener mListener;

    /**
     * The resource id is handed to ArrayAdapter only; getView inflates album_list_item itself.
     */
    public AudioListAdapter(Activity c, int id) {
        super(c, id);
        mContext = c;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        View currentView = convertView;

        if (currentView == null) {
            currentView = mContext.getLayoutInflater().inflate(R.layout.album_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) currentView.findViewById(R.id.title);
            viewHolder.artistView = (TextView) currentView.findViewById(R.id.artist);
            viewHolder.addView = (ImageButton) currentView.findViewById(R.id.add_button);
            currentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) currentView.getTag();
        }

        viewHolder.titleView.setText(getItem(position).getTitle());
        viewHolder.artistView.setText(getItem(position).getArtist());
        // The row position is stored in the button tag because a recycled row's button is rebound
        // to a new position; the click reads it back to fetch the current song.
        viewHolder.addView.setTag(position);
        viewHolder.addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (Integer) v.getTag();
                // Throws NullPointerException if setChildClickListener was never called.
                mListener.onInnerChildClick(v, getItem(pos), pos);
            }
        });

        return currentView;
    }

    public void setChildClickListener(AppListener.OnChildClickListener listener) {
        mListener = listener;
    }

    private static class ViewHolder {
        TextView titleView;
        TextView artistView;
        ImageButton addView;
    }
}
