/*
 * Shows strings in a multiple-choice list inside a cancelable, untitled dialog with a transparent
 * window background. A select-all checkbox checks or clears every row, and the delete button hands
 * the checked positions to the listener and then dismisses the dialog.
 */
package com.solrotor.app.widgets;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solrotor.app.R;

import java.util.List;

public class ListDeleteDialog extends Dialog {

	private OnDeleteListener mDeleteListener;

	public ListDeleteDialog(final Context context, List<String> items) {
		super(context);
		// Window features must be requested before setContentView, and the views below can only be
		// found after it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_delete_layout);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setCancelable(true);

		final ListView listView = (ListView) findViewById(R.id.listView);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		final ListAdapter listAdapter = new ArrayAdapter<String>(
				context, android.R.layout.simple_list_item_multiple_choice,
				items);
		listView.setAdapter(listAdapter);

		Button deleteButton = (Button) findViewById(R.id.deleteButton);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keys are adapter positions; a row checked and then unchecked can stay in the
				// array with false, so each value, not just each key, tells whether that row is
				// checked.
				SparseBooleanArray checked = listView.getCheckedItemPositions();

				if (mDeleteListener != null) {
					mDeleteListener.onDeleteClicked(checked);
				}
				dismiss();
			}
		});

		CheckBox selectAllCheckbox = (CheckBox) findViewById(R.id.selectAllCheckbox);
		selectAllCheckbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Clearing the box also unchecks rows that were picked one by one.
						for (int i = 0; i < listAdapter.getCount(); i++) {
							listView.setItemChecked(i, isChecked);
						}

					}
				});
	}

	public void setOnDeleteListener(OnDeleteListener listener) {
		mDeleteListener = listener;
	}

	public interface OnDeleteListener {
		void onDeleteClicked(SparseBooleanArray checked);

		void onAllDeleteClicked();
	}

}
