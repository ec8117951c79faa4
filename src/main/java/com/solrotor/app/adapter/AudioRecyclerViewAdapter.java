/*
 * Binds albums into RecyclerView cells, each a pager with an album info layout followed by pages
 * of at most four songs. onCreateViewHolder only inflates the cell; onBindViewHolder finds every
 * view again and makes a new info layout, page adapter, indicator and song pages on each bind,
 * keeping nothing in the holder. The listener passed to the constructor receives album art clicks,
 * add button clicks from the song pages and, through onItemClick, song row clicks. The Context
 * must be an Activity because the song pages are inflated through an Activity cast.
 */
package com.solrotor.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class AudioRecyclerViewAdapter extends RecyclerView.Adapter
        implements AdapterView.OnItemClickListener {

    private List<AudioAlbum> mAudioDetails;

    private Context mContext = null;

    /**
     * Set only by the constructor and handed to every song page adapter; a null listener throws on
     * the first click.
     */
    private AppListener.OnChildClickListener mListener;

    public AudioRecyclerViewAdapter(Context c,
                                    List<AudioAlbum> audioDetails,
                                    AppListener.OnChildClickListener listener) {
        mContext = c; 
        mAudioDetails = audioDetails;
        mListener = listener;
    }

    /**
     * Holds only the item view; all child views are looked up during binding.
     */
    private static class MusicViewHolder extends RecyclerView.ViewHolder {
        public MusicViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.audio_grid_item_pager, null);
        return new MusicViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so the album art click handler reports this bind's album.
        final AudioAlbum albumDetail = mAudioDetails.get(position);

        View currentView = holder.itemView;

        ViewPager audioViewPager = (ViewPager) currentView.findViewById(R.id.audioItemViewPager);
        // Inflated fresh on each bind and added to the page adapter before any song page.
        LinearLayout parentLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.album_layout, null);
        ImageView albumArt = (ImageView) parentLayout.findViewById(R.id.album_art);
        albumArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAlbumArtClicked(v, albumDetail);
            }
        });
        TextView albumName = (TextView) parentLayout.findViewById(R.id.album_name);
        RelativeLayout indicatorLayout = (RelativeLayout) currentView.findViewById(R.id.indicatorLayout);
        TextView albumInfo = (TextView) parentLayout.findViewById(R.id.albumInfo);
        TextView albumReleasedYear = (TextView) parentLayout.findViewById(R.id.albumReleasedYear);
        TextView artistName = (TextView) parentLayout.findViewById(R.id.artistName);
        TextView addedToPlaylistTextView = (TextView) parentLayout.findViewById(R.id.addedToPlaylistTextView);
        TextView numberOfSongs = (TextView) parentLayout.findViewById(R.id.number_of_items_view);

        // Clears the indicator left by an earlier bind of this cell before adding a new one.
        indicatorLayout.removeAllViews();
        final IndicatorView indicatorView = new IndicatorView(mContext);
        indicatorView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        indicatorView.setGravity(Gravity.CENTER);
        indicatorLayout.addView(indicatorView);

        // At or above the song total reads as all songs, exactly one as 1 song, otherwise the
        // number, so 2 of 12 gives "2 songs"; a count of zero clears the text.
        if (albumDetail.getDBAudioCount() > 0) {
            addedToPlaylistTextView.setText(String.format(
                    mContext.getString(R.string.added_to_playlist),
                    (albumDetail.getDBAudioCount() >= albumDetail.getNumberSongs())
                            ? "All songs" : (albumDetail.getDBAudioCount() == 1)
                            ? "1 song" : (Integer.toString(albumDetail.getDBAudioCount())
                            + " songs")
            ));
        } else {
            addedToPlaylistTextView.setText("");
        }

        GridViewPageAdapter gridViewPageAdapter = new GridViewPageAdapter(mContext);
        gridViewPageAdapter.addView(parentLayout);

        long totalLength = 0;

        List<AudioDetail> audioDetailList = albumDetail.getSongs();
        if (audioDetailList != null) {
            // songs are split into list pages of four each
            int num = audioDetailList.size();
            // Pages needed is the song count over four, rounded up: 9 songs give 3 pages of 4, 4
            // and 1.
            int totalParts = num/4;
            if (num%4 > 0) {
                totalParts++;
            }
            int listIndex = 0;
            // The first pass runs before the count is checked, so an empty non-null list still
            // yields one empty song page.
            do {
                int partNum = 0;

                LinearLayout pageLayout = (LinearLayout) ((Activity)mContext)
                        .getLayoutInflater().inflate(R.layout.album_list, null);
                ListView list = (ListView) pageLayout.findViewById(R.id.album_list_view);
                AudioListAdapter adapter = new AudioListAdapter(
                        (Activity) mContext, R.layout.album_list);

                for (int i = listIndex; i < num; i++) {
                    AudioDetail detail = audioDetailList.get(i);
                    // Every song's duration adds to totalLength, the album total shown in
                    // albumInfo.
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
                // Row clicks in any page come back to this adapter's onItemClick.
                list.setOnItemClickListener(this);
                gridViewPageAdapter.addView(pageLayout);
                totalParts--;
            } while(totalParts > 0);
        }

        audioViewPager.setOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {

                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    public void onPageSelected(int position) {
                        indicatorView.setSelectedIndex(position);
                    }

                    public void onPageScrollStateChanged(int state) {
                    }
                });
        audioViewPager.setAdapter(gridViewPageAdapter);
        // The indicator count is read only after every page is added, and pager and indicator both
        // start at the first page.
        indicatorView.setCount(gridViewPageAdapter.getCount());
        indicatorView.setSelectedIndex(0);
        audioViewPager.setCurrentItem(0);

        albumName.setVisibility(View.VISIBLE);
        albumName.setText(albumDetail.getTitle());
        artistName.setText(albumDetail.getArtist());
        numberOfSongs.setText(Integer.toString(albumDetail.getNumberSongs()));

        String numberOfItems = mContext.getString(R.string.album_info);
        String numberOfSongsString = Integer.toString(albumDetail.getNumberSongs());
        String duration = AppAudioUtil.msToMinutes(totalLength);
        numberOfItems = String.format(numberOfItems, numberOfSongsString, duration);
        albumInfo.setText(numberOfItems);

        albumReleasedYear.setText(String.format(
                mContext.getString(R.string.album_released_year),
                albumDetail.getFirstYear()));
        // Album art is requested by album id into the info layout's image on every bind.
        new ImageLoader(mContext).loadBitmap(albumDetail.getId(), albumArt);
        AppUtil.setScaleAnimation(currentView, 300);
    }

    @Override
    public int getItemCount() {
        return mAudioDetails.size();
    }

    /**
     * The position is the row within the clicked page, at most 3, and the song comes from that
     * page's adapter, so the listener gets the right song but not its index in the album.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AudioDetail audioDetail = (AudioDetail) parent.getAdapter().getItem(position);
        mListener.onInnerChildClick(view, audioDetail, position);
    }
 }
