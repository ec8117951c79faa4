/*
 * Builds a popup menu held in a focusable PopupWindow that wraps this view. Titles collect in
 * mPopupModelList through addItem and addAll; show copies them into the adapter, caps the list
 * height and places the window by gravity, using the anchor's screen rectangle from locateView.
 * Header rows use their own layout, take no clicks and are never reported; a click on any other
 * row reports its title to the menu listener and dismisses the window. Nothing in this class
 * removes items, so each show lists everything added so far.
 */
package com.solrotor.app.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrotor.app.R;

import java.util.ArrayList;
import java.util.List;

public class PopupView extends BaseRelativeLayout implements
        ListView.OnItemClickListener {
    private Context mContext;
    private PopupWindow mPopupWindow;
    private ListView mListView;
    /**
     * Positions in onItemClick index into this list; that matches the adapter because show fills
     * the adapter from it in the same order.
     */
    private ArrayList<PopupModel> mPopupModelList = new ArrayList<PopupModel>();
    private PopupAdapter mPopupAdapter;
    private OnMenuItemClickListener mMenuItemClickListener;
    private OnDismissListener mDismissListener;

    private PopupView(Context context) {
        super(context);
    }

    /**
     * mContext is assigned before onFinishInflate so setup that runs from it can use the context.
     */
    public static PopupView build(Context context) {
        PopupView pv = new PopupView(context);
        pv.mContext = context;
        pv.onFinishInflate();
        return pv;
    }

    protected int getLayoutId() {
        return R.layout.popup_layout;
    }

    protected void onAfterViews() {
        initialize();
    }

    /**
     * Screen-coordinate bounds of the view: a 100x40 view at screen (30, 200) gives left 30, top
     * 200, right 130, bottom 240. Returns null for a null view or if the lookup throws.
     */
    public static Rect locateView(View v) {
        int[] screenLocation = new int[2];
        if (v == null)
            return null;
        try {
            v.getLocationOnScreen(screenLocation);
        } catch (NullPointerException npe) {
            return null;
        }
        Rect location = new Rect();
        location.left = screenLocation[0];
        location.top = screenLocation[1];
        location.right = location.left + v.getWidth();
        location.bottom = location.top + v.getHeight();
        return location;
    }

    private void initialize() {
        mListView = (ListView) getViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mPopupWindow = new PopupWindow(this,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(null);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // getView below inflates its own row layouts, so this resource is not used for rows.
        mPopupAdapter = new PopupAdapter(mContext, R.layout.dummy_list_view);
    }

    public void show(View parent, int gravity) {
        // Emptied first, so a popup shown again lists each item once.
        mPopupAdapter.clear();
        mPopupAdapter.addAll(mPopupModelList);
        mListView.setAdapter(mPopupAdapter);

        ViewGroup.LayoutParams params = mListView.getLayoutParams();

        // Limit the visible height to five and a half rows
        if (mPopupAdapter.getCount() > 5) {
            // Only the first row is measured, so rows are taken as equal height; with 40 px rows
            // the list becomes 5.5 × 40 = 220 px, leaving half a row in view.
            View listItem = mPopupAdapter.getView(0, null, mListView);
            if (listItem != null) {
                listItem.measure(0, 0);
                params.height = (int) (5.5 * listItem.getMeasuredHeight());
                mListView.setLayoutParams(params);
            }
        }

        Rect rect = locateView(parent);

        if (gravity == Gravity.BOTTOM) {
            // Offsets run from the window's bottom-left: x is the anchor's left minus the list's
            // layout width, and y lifts the popup 100 px above the bottom.
            mPopupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT,
                    rect.left - params.width, 100);
        } else if (gravity == Gravity.CENTER) {
            mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else {
            // The popup's top-left goes at the anchor's bottom-left, so it opens just below the
            // anchor.
            mPopupWindow.showAtLocation(parent, Gravity.TOP | Gravity.LEFT,
                    rect.left, rect.bottom);
        }

    }

    /**
     * Unlike show, this neither refills the adapter nor sets the list height, so it shows whatever
     * the list already holds.
     */
    public void showAtCenter(View parent) {
        mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public void addItem(String title) {
        addItem(title, ViewType.DEFAULT);
    }

    public void addItem(String title, ViewType viewType) {
        mPopupModelList.add(new PopupModel(title, viewType));
    }

    public void addAll(List<String> items) {
        for (String s: items) {
            addItem(s, ViewType.DEFAULT);
        }
    }

    public void addAll(List<String> items, ViewType viewType) {
        for (String s: items) {
            addItem(s, viewType);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mMenuItemClickListener != null) {
            // Headers are already disabled in the adapter, so this check is a second guard against
            // reporting them.
            if (mPopupModelList.get(position) != null && mPopupModelList.get(position).getViewType() != ViewType.HEADER) {
                mMenuItemClickListener.onMenuItemClick(mPopupModelList.get(position).getTitle());
            }
        }
        // Dismissed after every click, even with no listener set.
        mPopupWindow.dismiss();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
        mMenuItemClickListener = l;
    }

    public void setOnDismissListener(OnDismissListener l) {
        mDismissListener = l;
    }

    private class PopupAdapter extends ArrayAdapter<PopupModel> {

        public PopupAdapter(Context context, int resourceId) {
            super(context, resourceId);
        }

        @Override
        public int getItemViewType(final int position) {
            // Maps types to slots 0..4: HEADER 1, CUSTOM_PLAY 2, CUSTOM_ADD 3, CUSTOM_DELETE 4,
            // any other 0; getViewTypeCount must stay at 5 to cover them.
            return getItem(position).getViewType() == ViewType.HEADER ? 1 : getItem(position).getViewType() == ViewType.CUSTOM_PLAY ? 2 : getItem(position).getViewType() == ViewType.CUSTOM_ADD ? 3 : getItem(position).getViewType() == ViewType.CUSTOM_DELETE ? 4 : 0;
        }

        public int getViewTypeCount() {
            return 5;
        }

        /**
         * Disabled rows take no clicks, which keeps headers out of onItemClick.
         */
        public boolean isEnabled(int position) {
            return getItem(position).getViewType() != ViewType.HEADER;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder;
            PopupModel p = getItem(position);
            // ListView recycles views only within one view type, so a header layout comes back
            // only for header rows.
            if (v == null) {
                if (p.getViewType() == ViewType.HEADER) {
                    v = LayoutInflater.from(mContext).inflate(
                            R.layout.popup_item_header_layout, null);
                } else {
                    v = LayoutInflater.from(mContext).inflate(
                            R.layout.popup_item_layout, null);
                }
                holder = new ViewHolder();
                holder.textView = (TextView) v.findViewById(R.id.itemTextView);
                holder.iconView = (ImageView) v.findViewById(R.id.iconView);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            // Icons are set only for the three custom types; since recycling stays within a type,
            // a reused row never shows another type's icon.
            holder.textView.setText(getItem(position).getTitle());
            if (p.getViewType() == ViewType.CUSTOM_PLAY) {
                holder.iconView
                        .setImageResource(R.drawable.ic_playlist_play_white_24dp);
            } else if (p.getViewType() == ViewType.CUSTOM_ADD) {
                holder.iconView.setImageResource(android.R.drawable.ic_menu_add);
            } else if (p.getViewType() == ViewType.CUSTOM_DELETE) {
                holder.iconView.setImageResource(android.R.drawable.ic_menu_delete);
            }
            return v;
        }

        private class ViewHolder {
            TextView textView;
            ImageView iconView;
        }
    }

    private class PopupModel {
        private String title;
        private ViewType viewType;

        PopupModel(String title, ViewType viewType) {
            this.title = title;
            this.viewType = viewType;
        }

        public String getTitle() {
            return this.title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public ViewType getViewType() {
            return this.viewType;
        }

        public void setViewType(ViewType viewType) {
            this.viewType = viewType;
        }
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(String menuItem);
    }

    public interface OnDismissListener {
        void onDismiss(PopupView popupView);
    }

    public enum ViewType {
        HEADER, DEFAULT, CUSTOM_DELETE, CUSTOM_ADD, ViewType, CUSTOM_PLAY
    }
}
