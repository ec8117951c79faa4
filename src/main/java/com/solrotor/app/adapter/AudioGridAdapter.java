/*
 * Shows one album per grid cell as a swipeable pager holding an album info layout, added first,
 * followed by lists of at most four songs each. getView builds or reuses a cell through an
 * AudioHolder kept in the view tag, then rebuilds the page adapter, page indicator and song pages
 * on every call, summing song durations along the way for the info text. Album art clicks reach
 * the listener set through setOnChildClickListener, and song row clicks inside any page come back
 * through onItemClick. The Context must be an Activity, since every inflation goes through an
 * Activity cast.
 */
package com.solrotor.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrotor.app.R;
import com.solrotor.app.listener.AppListener;
import com.solrotor.app.loader.ImageLoader;
import com.solrotor.app.model.AudioAlbum;
import com.solrotor.app.model.AudioDetail;
import com.solrotor.app.utils.AppAudioUtil;
import com.solrotor.app.utils.AppUtil;
import com.solrotor.app.widgets.IndicatorView;

import java.util.List;

public class AudioGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private List<AudioAlbum> mAudioDetails;

    private Context mContext = null;

    /**
     * Copied into each song page adapter when getView builds it, so it must be set before the grid
     * is shown; a click with no listener set throws NullPointerException.
     */
    private AppListener.OnChildClickListener mListener;

    public AudioGridAdapter(Context c, List<AudioAlbum> audioDetails) {
        mContext = c; 
        mAudioDetails = audioDetails;
    }

    @Override
    public int getCount() {
        return mAudioDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return mAudioDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AudioAlbum albumDetail = mAudioDetails.get(position);
        final AudioHolder audioHolder;
        View currentView = convertView;
         
        // A new cell inflates both the pager layout and a separate album info layout; the info
        // layout stays in the holder and is added again to a new page adapter on every bind rather
        // than inflated again.
        if (currentView == null) {
            currentView = ((Activity) mContext)
                    .getLayoutInflater().inflate(R.layout.audio_grid_item_pager, null);
            audioHolder = new AudioHolder();
            audioHolder.audioViewPager = (ViewPager) currentView.findViewById(R.id.audioItemViewPager);
            audioHolder.parentLayout = (LinearLayout) ((Activity) mContext)
                    .getLayoutInflater().inflate(R.layout.album_layout, null);
            audioHolder.albumArt = (ImageView) audioHolder.parentLayout.findViewById(R.id.album_art);
            // Looked up by the same id as albumArt, so both fields point at the one view that
            // shows the art and takes the album click.
            audioHolder.albumButton = (ImageButton) audioHolder.parentLayout.findViewById(R.id.album_art);
            audioHolder.albumName = (TextView) audioHolder.parentLayout.findViewById(R.id.album_name);
            audioHolder.indicatorLayout = (RelativeLayout) currentView.findViewById(R.id.indicatorLayout);
            audioHolder.albumInfo = (TextView) audioHolder.parentLayout.findViewById(R.id.albumInfo);
            audioHolder.albumReleasedYear = (TextView) audioHolder.parentLayout.findViewById(R.id.albumReleasedYear);
            audioHolder.artistName = (TextView) audioHolder.parentLayout.findViewById(R.id.artistName);
            audioHolder.addedToPlaylist = (LinearLayout) audioHolder.parentLayout.findViewById(R.id.addedToPlaylist);
            audioHolder.addedToPlaylistTextView = (TextView) audioHolder.parentLayout.findViewById(R.id.addedToPlaylistTextView);
            audioHolder.numberOfSongs = (TextView) audioHolder.parentLayout.findViewById(R.id.number_of_items_view);
            currentView.setTag(audioHolder);
            
         } else {
            audioHolder = (AudioHolder) currentView.getTag();
        }
         
        // The old indicator is dropped and a fresh one made, so a recycled cell never keeps the
        // page count or selection of the album it showed before.
        audioHolder.indicatorLayout.removeAllViews();
        audioHolder.indicatorView = new IndicatorView(mContext);
        audioHolder.indicatorView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        audioHolder.indicatorView.setGravity(Gravity.CENTER);
        audioHolder.indicatorLayout.addView(audioHolder.indicatorView);
        
        // Picks the playlist wording: a count at or above the album's song total reads as all
        // songs, exactly one reads as 1 song, anything else as the number, so 3 of 10 gives "3
        // songs" and 10 of 10 gives "All songs".
        if (albumDetail.getDBAudioCount() > 0) {
            audioHolder.addedToPlaylistTextView.setText(String.format(
                    mContext.getString(R.string.added_to_playlist),
                    (albumDetail.getDBAudioCount() >= albumDetail.getNumberSongs())
                            ? "All songs" : (albumDetail.getDBAudioCount() == 1)
                            ? "1 song" : (Integer.toString(albumDetail.getDBAudioCount())
                            + " songs")
            ));
        } else {
            // Cleared explicitly so a recycled cell does not keep the previous album's playlist
            // text.
            audioHolder.addedToPlaylistTextView.setText("");
        }

        // A new page adapter on each bind, with the info layout added before any song page.
        audioHolder.gridViewPageAdapter = new GridViewPageAdapter(mContext);
        audioHolder.gridViewPageAdapter.addView(audioHolder.parentLayout);

        long totalLength = 0;
        audioHolder.audioDetailList = albumDetail.getSongs();
        if (audioHolder.audioDetailList != null) {
            // songs are split into list pages of four each
            int num = audioHolder.audioDetailList.size();
            // The count is rounded up: 10 songs give 2 full pages plus 1 for the remainder, so 3
            // pages holding 4, 4 and 2 songs.
            int totalParts = num/4;
            if (num%4 > 0) {
                totalParts++;
            }
            // listIndex carries across passes so each page starts at the first song the previous
            // page did not take.
            int listIndex = 0;
            // The body runs before totalParts is checked, so a non-null but empty song list still
            // adds one page with an empty list.
            do {
                LinearLayout pageLayout = (LinearLayout) ((Activity) mContext)
                        .getLayoutInflater().inflate(R.layout.album_list, null);
                ListView list = (ListView) pageLayout.findViewById(R.id.album_list_view);
                AudioListAdapter adapter = new AudioListAdapter((Activity) mContext,
                        R.layout.album_list);
                int partNum = 0;
                for (int i = listIndex; i < num; i++) {
                    AudioDetail detail = audioHolder.audioDetailList.get(i);
                    // Durations are summed over every song on every page, giving the album total
                    // used in the info text below.
                    totalLength += detail.getDuration();
                    adapter.add(detail);
                    listIndex++;
                    partNum++;
                    if (partNum == 4) {
                        break;
                    }
                }
                adapter.setChildClickListener(mListener);
                list.setAdapter(adapter);
                list.setOnItemClickListener(this);
                audioHolder.gridViewPageAdapter.addView(pageLayout);
                totalParts--;
            } while (totalParts > 0);
        }

        // Held in a final local so the page listener keeps the indicator made for this bind.
        final IndicatorView indicatorView = audioHolder.indicatorView;
        audioHolder.audioViewPager.setOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {

                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    public void onPageSelected(int position) {
                        indicatorView.setSelectedIndex(position);
                    }

                    public void onPageScrollStateChanged(int state) {
                    }
                });
        audioHolder.audioViewPager.setAdapter(audioHolder.gridViewPageAdapter);
        // The indicator count is read from the page adapter only after all pages are added, and
        // both indicator and pager start at the first page.
        audioHolder.indicatorView.setCount(audioHolder.gridViewPageAdapter.getCount());
        audioHolder.indicatorView.setSelectedIndex(0);
        audioHolder.audioViewPager.setCurrentItem(0);
        
        audioHolder.albumName.setVisibility(View.VISIBLE);
        audioHolder.albumName.setText(albumDetail.getTitle());
        audioHolder.artistName.setText(albumDetail.getArtist());
        audioHolder.numberOfSongs.setText(Integer.toString(albumDetail.getNumberSongs()));

        // The album_info string is filled with the song count and the summed duration as converted
        // by AppAudioUtil.msToMinutes.
        String numberOfItems = mContext.getString(R.string.album_info);
        String numberOfSongs = Integer.toString(albumDetail.getNumberSongs());
        String duration = AppAudioUtil.msToMinutes(totalLength);
        numberOfItems = String.format(numberOfItems, numberOfSongs, duration);
        audioHolder.albumInfo.setText(numberOfItems);

        audioHolder.albumReleasedYear.setText(String.format(
                mContext.getString(R.string.album_released_year),
                albumDetail.getFirstYear()));

        // The cell position rides in the button tag so the click handler can report which album
        // was clicked.
        audioHolder.albumButton.setTag(position);
        audioHolder.albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onChildClick(v, (Integer) v.getTag());
            }
        });

        ImageLoader loader = new ImageLoader(mContext);
        loader.loadBitmap(albumDetail.getId(), audioHolder.albumArt);
         
        AppUtil.setScaleAnimation(currentView, 300);
        return currentView;
    }

    /**
     * The position is the row within the clicked page, 0 to 3, not the song's index in the album;
     * the song itself comes from that page's own adapter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AudioDetail audioDetail = (AudioDetail) parent.getAdapter().getItem(position);
        mListener.onInnerChildClick(view, audioDetail, position);
    }

    public void setOnChildClickListener(AppListener.OnChildClickListener listener) {
        mListener = listener;
    }

    /**
     * Caches one grid cell's views in its tag; the page adapter, indicator and song list are
     * replaced on every bind.
     */
    private static class AudioHolder {

        GridViewPageAdapter gridViewPageAdapter;

        IndicatorView indicatorView;

        RelativeLayout indicatorLayout;

        ViewPager audioViewPager;

        ImageView albumArt;

        TextView albumName;

        TextView albumInfo;

        TextView albumReleasedYear;

        TextView artistName;

        TextView numberOfSongs;

        TextView addedToPlaylistTextView;

        LinearLayout parentLayout;

        LinearLayout addedToPlaylist;

        ImageButton albumButton;

        List<AudioDetail> audioDetailList;
    }

    /**
     * Loads album art on a background thread, then on the main thread shows it and stores it on
     * the album; any exception while loading yields null, which leaves both view and album
     * unchanged.
     */
    private void setImageBitmap(final Context context,
                                final AudioAlbum audioAlbum, final ImageView imageView) {

        new AsyncTask<Void, Integer, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap = null;
                try {
                    bitmap = AppAudioUtil.getAlbumArt(context, audioAlbum.getId());
                } catch (Exception e) {
                }
                return bitmap;
            }

            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    audioAlbum.setArt(bitmap);
                }
            }

        }.execute();
    }
 }
