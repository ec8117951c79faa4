package com.solrotor.app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solrotor.app.R;
import com.solrotor.app.adapter.ColorAdapter;

/**
 * A dialog showing a grid of colors. The grid position of the tapped cell is reported as the color
 * index.
 */
public class ColorPickerDialogFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {

    /** selected color index */
    private int mSelectedColor;

    /** color picker listener */
    private OnColorPickerListener mColorPickerListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // grab the color view and set the options
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_color_picker, null);

        // get the color view
        GridView colorGridView = (GridView) view.findViewById(R.id.colorGridView);
        addColors(colorGridView);

        // build the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.select_color))
                .setView(view)
                .setCancelable(false)
                .setIcon(R.drawable.ic_launcher);

        // return the dialog view
        return builder.create();
    }

    private void addColors(GridView colorGridView) {
        // The adapter receives the index that was selected when the dialog was created, kept in
        // the arguments so that a dialog the system recreates preselects it too.
        mSelectedColor = getArguments().getInt("selectedColor");
        ColorAdapter colorAdapter = new ColorAdapter(getActivity(), mSelectedColor);
        colorGridView.setAdapter(colorAdapter);
        colorGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // inform the listener for the color picked
        if(mColorPickerListener != null)
            mColorPickerListener.onColorPicked(position);

        // dismiss the dialog
        dismiss();
    }

    public interface OnColorPickerListener {
        void onColorPicked(int color);
    }


    /**
     * Creates the dialog with the starting color index and the listener to notify when a color is
     * picked.
     */
    public static ColorPickerDialogFragment newInstance(int selectedColor, OnColorPickerListener listener) {
        ColorPickerDialogFragment pickerDialogFragment = new ColorPickerDialogFragment();
        pickerDialogFragment.mSelectedColor = selectedColor;
        Bundle arguments = new Bundle();
        arguments.putInt("selectedColor", selectedColor);
        pickerDialogFragment.setArguments(arguments);
        pickerDialogFragment.mColorPickerListener = listener;
        return pickerDialogFragment;
    }
}
