/*
 * Loads audio albums off the main thread and shows them in a grid, swapping between welcome,
 * progress, empty and grid views as each load runs. Lifecycle order matters: onAttach builds the
 * shared action popup, onCreateView inflates the layout, and onActivityCreated wires the
 * RecyclerView and starts the first ALBUM load. Each load runs through AudioItemsTask, which calls
 * fetchData on a worker thread and then installs a fresh adapter on the UI thread. mAudioDetails
 * and mLastFilter are shared state: the first backs position lookups in click handling, and the
 * second decides whether refresh reloads. User actions from the grid and the popup reach the host
 * only through OnContentFetchListener.
 */
package com.solrotor.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrotor.app.MainApplication;
import com.solrotor.app.R;
import com.solrotor.app.activity.AudioActivity;
import com.solrotor.app.adapter.AudioRecyclerViewAdapter;
import com.solrotor.app.database.FavoriteExecutor;
import com.solrotor.app.listener.AppListener;
import com.solrotor.app.model.AudioAlbum;
import com.solrotor.app.model.AudioDetail;
import com.solrotor.app.provider.AudioAlbumProvider;
import com.solrotor.app.utils.AppUtil;
import com.solrotor.app.widgets.AudioActionView;

import java.util.List;

/**
 * this fragment represents all the grid items which represent audio in our case
 */
public class AudioGridFragment extends Fragment implements AppListener.OnChildClickListener {

    /** base adapter which supplies the data for grid view*/
    private AudioRecyclerViewAdapter mAudioBaseAdapter = null;

    /** list of audio contents */
    private List<AudioAlbum> mAudioDetails;

    /** content provider for querying system database */
    private AudioAlbumProvider mAudioContentProvider = null;

    /** filter type used for the last fetch */
    private AudioAlbumProvider.FilterType mLastFilter;

    /** shows actions of a media item */
    private AudioActionView mAudioActionView;

    /** on scroll listener */
    private OnScrollListener mOnScrollListener = null;

    /** listener for fetching content */
    private OnContentFetchListener mContentFetchListener = null;


    /** {@link RecyclerView} which shows all the audio content */
    private RecyclerView mRecyclerView;

    /**
     * Runs after onCreateView, so getView() is non-null here. Setting mLastFilter to ALBUM before
     * the first load means an immediate refresh(ALBUM) does nothing.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // grid view
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.recycleListView);

        // recycler view on scroll listener
        mRecyclerView.setOnScrollListener(mRecyclerViewOnScrollListener);

        // layout manager
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.grid_column_count));
        mRecyclerView.setLayoutManager(layoutManager);

        // add a item decorator
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Both sizes are read on every call, once per laid-out item. With a margin of 8px
                // and a divider of 4px, each item gets 8px left and right and 4px on top, so
                // neighbouring columns end up 16px apart.
                int gapMargin = getResources().getDimensionPixelSize(R.dimen.grid_item_margin);
                int spacing = getResources().getDimensionPixelSize(R.dimen.grid_item_divider_margin);
                outRect.set(gapMargin, spacing, gapMargin, 0);
            }
        });

        // show albums
        mLastFilter = AudioAlbumProvider.FilterType.ALBUM;
        // The grid stays without an adapter until onPostExecute finds a non-empty result.
        new AudioItemsTask().execute(AudioAlbumProvider.FilterType.ALBUM);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // One popup instance per attach, reused by both onInnerChildClick and onAlbumArtClicked.
        mAudioActionView = AudioActionView.build(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_album_list, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        if(mAudioDetails != null)
            mAudioDetails.clear();
        if(mRecyclerView != null) {
            // Detaching the adapter before the hierarchy is torn down lets the RecyclerView
            // release its bound item views.
            mRecyclerView.setAdapter(null);
        }
        super.onDestroyView();
    }


    /** calls the content provider to fetch audio data */
    private List<AudioAlbum> fetchData(AudioAlbumProvider.FilterType filter) {
        // Created lazily on the first fetch and reused by later ones; this code runs inside
        // doInBackground, so construction happens on the worker thread.
        if(mAudioContentProvider == null) {
            mAudioContentProvider = new AudioAlbumProvider(getActivity());
        }
        return mAudioContentProvider.getAlbums(filter);
    }


    /** task which handles the fetching of data */
    private class AudioItemsTask extends AsyncTask<AudioAlbumProvider.FilterType, Void, List<AudioAlbum>> {

        @Override
        protected void onPreExecute() {
            // The welcome layout stays visible, with its progress bar and without the empty view
            // of an earlier fetch, until a non-empty result arrives.
            showHideWelcomeView(View.VISIBLE);
            if(getView() != null) {
                getView().findViewById(R.id.emptyView).setVisibility(View.GONE);
                getView().findViewById(R.id.loadingProgressBar).setVisibility(View.VISIBLE);
            }
            if(mContentFetchListener != null)
                mContentFetchListener.onAudioFetchBegin();
        }

        @Override
        protected List<AudioAlbum> doInBackground(AudioAlbumProvider.FilterType... params) {
            // Only the first filter is used; refresh and onActivityCreated always pass exactly
            // one.
            return fetchData(params[0]);
        }

        @Override
        protected void onPostExecute(List<AudioAlbum> result) {
            // A null result and an empty list are treated alike: the empty view is shown and the
            // listener still gets a count of 0.
            if(result != null && result.size() > 0) {
                mAudioDetails = result;
                // A new adapter is built for every successful load, with this fragment as its
                // click listener, so clicks index into the list just installed.
                mAudioBaseAdapter = new AudioRecyclerViewAdapter(getActivity(), mAudioDetails, AudioGridFragment.this);
                mRecyclerView.setAdapter(mAudioBaseAdapter);
                showHideWelcomeView(View.GONE);
            }
            else {
                showEmptyView();
            }
            if(mContentFetchListener != null)
                mContentFetchListener.onAudioFetchSuccess(result != null ? result.size() : 0);
        }
    }

    /** refresh the grid view with new data */
    public void refresh(AudioAlbumProvider.FilterType filter) {
        // Enum compareTo compares declaration order, so a non-zero result means a different
        // filter, and re-requesting the current filter triggers no reload. This must be called
        // after onActivityCreated, since both mLastFilter and mRecyclerView are set there.
        if(filter.compareTo(mLastFilter) != 0) {
            mLastFilter = filter;
            // Removing the adapter hides the previous filter's items while the new task loads.
            mRecyclerView.setAdapter(null);
            new AudioItemsTask().execute(filter);
        }
    }

    /** show empty view if there is no content in grid view */
    private void showEmptyView() {
        View view = getView();
        if(view != null) {
            // The welcome layout shown in onPreExecute stays visible, so the empty view and hidden
            // progress bar appear within it.
            view.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
            view.findViewById(R.id.loadingProgressBar).setVisibility(View.GONE);
        }
    }

    /** shows the welcome layout */
    private void showHideWelcomeView(int visibility) {
        View view = getView();
        if(view != null)
            view.findViewById(R.id.welcomeLayout).setVisibility(visibility);
    }

    @Override
    public void onChildClick(View view, final int position) {
        // position indexes mAudioDetails, the same list the current adapter was built from.
        if(mContentFetchListener != null)
            mContentFetchListener.onAddToAlbumClicked(mAudioDetails.get(position));
    }

    @Override
    public void onInnerChildClick(View view, final Object obj, int position) {
        // The cast requires the host activity to be an AudioActivity, which reports whether music
        // is active so the popup can reflect it.
        mAudioActionView.showActionPopup(view, ((AudioActivity)getActivity()).isMusicActive(), 1, new AudioActionView.AudioActionCallback() {
            @Override
            public void onPlayActionClicked() {
                // Play replaces the default playlist: it clears every entry under that name, then
                // adds just this track, so the playlist holds one item afterwards.
                FavoriteExecutor.removeAll(MainApplication.getAppInstance().getSQLiteInstance(), getString(R.string.playlist_default_name));
                AudioDetail addAudio = (AudioDetail)obj;
                addAudio.setPlaylistName(getString(R.string.playlist_default_name));
                FavoriteExecutor.add(MainApplication.getAppInstance().getSQLiteInstance(), addAudio);

                // The toast and the database writes happen before the listener is told to play, so
                // playback starts from the rewritten playlist.
                AppUtil.showToastShort("Playing now..");
                if(mContentFetchListener != null)
                    mContentFetchListener.onPlayAudio((AudioDetail)obj);
            }

            @Override
            public void onQueueActionClicked() {
                if(mContentFetchListener != null)
                    mContentFetchListener.onAddToQueue((AudioDetail)obj);
            }

            @Override
            public void onAddToPlaylistActionClicked() {
                if(mContentFetchListener != null)
                    mContentFetchListener.onAddToPlaylistClicked((AudioDetail)obj);
            }
        });
    }

    @Override
    public void onAlbumArtClicked(View v, final AudioAlbum albumDetail) {
        mAudioActionView.showActionPopup(v, ((AudioActivity)getActivity()).isMusicActive(), 1, new AudioActionView.AudioActionCallback() {
            @Override
            public void onPlayActionClicked() {
                FavoriteExecutor.removeAll(MainApplication.getAppInstance().getSQLiteInstance(), getString(R.string.playlist_default_name));

                // Songs are added in getSongs order; an album of three songs leaves the default
                // playlist holding exactly those three.
                for(AudioDetail addAudio : albumDetail.getSongs()) {
                    addAudio.setPlaylistName(getString(R.string.playlist_default_name));
                    FavoriteExecutor.add(MainApplication.getAppInstance().getSQLiteInstance(), addAudio);
                }

                AppUtil.showToastShort("Playing now..");
                if(mContentFetchListener != null)
                    mContentFetchListener.onPlayAlbum(albumDetail);
            }

            @Override
            public void onQueueActionClicked() {
                if(mContentFetchListener != null)
                    mContentFetchListener.onAddAlbumToQueue(albumDetail);
            }

            @Override
            public void onAddToPlaylistActionClicked() {
                // The album's playlist action reuses onAddToAlbumClicked, the same callback a
                // plain tap on a grid item fires.
                if(mContentFetchListener != null)
                    mContentFetchListener.onAddToAlbumClicked(albumDetail);
            }
        });
    }

    /** handle orientation changes */
    public void onOrientationChange(int orientation) {
        // The orientation value is not used; only the column count resource, read again, decides
        // the new grid.
        updateNumColumns();
    }

    private void updateNumColumns() {
        // layout manager
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.grid_column_count));
        // A new GridLayoutManager is needed because the column count is read only at construction;
        // the adapter and item decoration stay in place.
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setOnScrollListener(OnScrollListener ln) {
        mOnScrollListener = ln;
    }


    /** interface which gives callback about scrolling in grid view */
    public interface OnScrollListener {
        void onScrollingUp();
        void onScrollingDown();
    }

    private RecyclerView.OnScrollListener mRecyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if(mOnScrollListener != null) {
                // Positive dy means the content moved up as the user scrolled toward the end,
                // which reports onScrollingUp; zero or negative dy reports onScrollingDown.
                if(dy > 0)
                    mOnScrollListener.onScrollingUp();
                else
                    mOnScrollListener.onScrollingDown();
            }
        }
    };

    /**
     * The fetch callbacks come from onPreExecute and onPostExecute, and the rest come from click
     * handlers, so every method is invoked on the UI thread.
     */
    public interface OnContentFetchListener {
        void onAudioFetchBegin();
        void onAudioFetchSuccess(int count);
        void onPlayAudio(AudioDetail audioDetail);
        void onPlayAlbum(AudioAlbum album);
        void onAddToQueue(AudioDetail audioDetail);
        void onAddAlbumToQueue(AudioAlbum album);
        void onAddToPlaylistClicked(AudioDetail audioDetail);
        void onAddToAlbumClicked(AudioAlbum albumDetail);
    }

    /**
     * The listener is optional; each call site checks for null, so without one, loads and clicks
     * still update the grid but nothing is forwarded.
     */
    public void setOnContentFetchListener(OnContentFetchListener ln) {
        mContentFetchListener = ln;
    }
}
