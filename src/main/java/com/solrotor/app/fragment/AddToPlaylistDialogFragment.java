/*
 * Shows a dialog listing the playlist names read from the database, with a default name added at
 * the end, and reports the user's choice through AddToPlaylistDialogListener. Tapping a row
 * dismisses the dialog and passes that row's name. The positive button dismisses it and asks the
 * listener to start creating a playlist, and the neutral button only dismisses it. mPlaylist is
 * shared by the adapter and the click handler, so a row's position maps straight to its name.
 */
package com.solrotor.app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrotor.app.MainApplication;
import com.solrotor.app.R;
import com.solrotor.app.database.PlaylistExecutor;

import java.util.List;

public class AddToPlaylistDialogFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {

    public static final String TITLE = "title";
    private AddToPlaylistDialogListener mListener;
    private List<String> mPlaylist;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The list returned here is an ArrayList, so the next line can append to it. The default
        // name always comes last; with saved "Gym" and "Road", the rows are Gym, Road, then the
        // default.
        mPlaylist = PlaylistExecutor.getAll(MainApplication.getAppInstance().getSQLiteInstance());
        mPlaylist.add(getString(R.string.playlist_default_name));

        Bundle bundle = getArguments();

        String title = getString(R.string.add_to_playlist);

        // When any arguments bundle is supplied, its TITLE entry replaces the default title, so
        // callers passing a bundle should set that key.
        if (bundle != null) {
            title = bundle.getString(TITLE);
        }

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_play_list, null);

        ListView listView = (ListView) view.findViewById(android.R.id.list);
        TextView emptyView = (TextView) view.findViewById(android.R.id.empty);

        // The empty view shows only when the adapter count is 0, but the appended default name
        // always gives at least one row.
        listView.setEmptyView(emptyView);
        listView.setAdapter(new AddToPlaylistAdapter(getActivity(), mPlaylist));
        listView.setOnItemClickListener(this);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(view)
                .setCancelable(false)
                .setIcon(R.drawable.ic_launcher)
                .setPositiveButton(getString(R.string.create_playlist_title),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog is dismissed before the listener is notified, so it
                                // is already closing when the listener opens anything else.
                                dismiss();
                                if (mListener != null) {
                                    mListener.onCreatePlaylistClicked();
                                }
                            }
                        })
                .setNeutralButton(getString(android.R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dismiss();
                            }
                        });

        return builder.create();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        dismiss();
        if (mListener != null) {
            // The position indexes the same list the adapter shows, so the last position gives the
            // default name.
            mListener.onPlaylistItemClicked(mPlaylist.get(position));
        }
    }

    /**
     * The listener is optional; while it is null, every button and row only dismisses the dialog.
     */
    public void setListener(AddToPlaylistDialogListener listener) {
        mListener = listener;
    }

    public interface AddToPlaylistDialogListener {
        void onCreatePlaylistClicked();

        void onPlaylistItemClicked(String playlistName);
    }

    /**
     * ViewHolder caches a row's child views, so findViewById runs once per inflated row and not on
     * each rebind.
     */
    private class ViewHolder {
        TextView textView;
        ImageView iconView;
    }

    private class AddToPlaylistAdapter extends BaseAdapter {

        private List<String> mAllPlaylist;
        private Context mContext;

        public AddToPlaylistAdapter(Context context, List<String> playlist) {
            mContext = context;
            mAllPlaylist = playlist;
        }

        @Override
        public int getCount() {
            return mAllPlaylist != null ? mAllPlaylist.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mAllPlaylist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // This returns 0 for every row, so the id passed to onItemClick carries no meaning;
            // onItemClick relies on the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder viewHolder;
            // A new row is inflated only when no recycled view is given; a recycled view keeps its
            // ViewHolder in its tag.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.popup_item_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.textView = (TextView) view.findViewById(R.id.itemTextView);
                viewHolder.iconView = (ImageView) view.findViewById(R.id.iconView);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.textView.setText((CharSequence) getItem(position));
            // Every row gets the same playlist icon, whatever its name.
            viewHolder.iconView.setImageResource(R.drawable.ic_playlist_play_white_24dp);

            return view;
        }
    }
}
