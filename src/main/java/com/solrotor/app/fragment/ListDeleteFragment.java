/*
 * The delete button passes the ListView's checked row positions to the registered listener, then
 * dismisses the dialog. The string list is saved in onSaveInstanceState and read back in
 * onCreateView when the system rebuilds the dialog. The listener is not saved, so it must be set
 * again after recreation.
 */
package com.solrotor.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.solrotor.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the strings from setList as a checkable list with a delete button. Call setContext and
 * setList before the view is created, because the adapter is built from them in onCreateView; a
 * dialog that the system recreates takes its activity and the saved list instead.
 */
public class ListDeleteFragment extends BaseDialogFragment {

    /**
     * Used to build the adapter. It is replaced by the activity when the dialog is recreated.
     */
    private Context mContext;
    private List<String> mList;
    /**
     * Null after recreation until set again. The button then only dismisses.
     */
    private OnDeleteListener mDeleteListener;

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setList(List<String> strList) {
        this.mList = strList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A non-null bundle means the system recreated the dialog and the values from the setters
        // are gone. The list comes back from the "list" key.
        if (savedInstanceState != null) {
            mContext = getActivity();
            mList = savedInstanceState.getStringArrayList("list");
        }

        View v = inflater.inflate(R.layout.list_delete_layout, container, false);

        final ListView listView = (ListView) v.findViewById(R.id.listView);

        // Multiple choice mode lets the ListView track each row's checked state for the delete
        // button, and the platform multiple-choice row layout shows it.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_multiple_choice, mList);

        listView.setAdapter(arrayAdapter);

        Button button = (Button) v.findViewById(R.id.deleteButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDeleteListener != null) {
                    // In multiple choice mode this array is keyed by row position, which equals
                    // the index in mList. A row that was checked and then unchecked can appear
                    // with the value false, so readers should test each value.
                    mDeleteListener.onDeleteClicked(listView.getCheckedItemPositions());
                }
                // Dismisses whether or not a listener is set.
                dismiss();
            }
        });

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copied into an ArrayList because putStringArrayList takes only that type. mList must be
        // non-null by this point.
        outState.putStringArrayList("list", new ArrayList<String>(mList));
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.mDeleteListener = listener;
    }

    public static interface OnDeleteListener {
        void onDeleteClicked(SparseBooleanArray checked);
    }

    private class DeleteAdapter extends ArrayAdapter<String> {

        public DeleteAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_delete_layout, null);
                holder = new ViewHolder();
                holder.textView = (TextView) view.findViewById(R.id.deleteTextView);
                holder.checkBox = (CheckBox) view.findViewById(R.id.deleteCheckbox);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.textView.setText(getItem(position));
            return view;
        }

        private class ViewHolder {
            TextView textView;
            CheckBox checkBox;
        }
    }
}
