package com.solrotor.app.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solrotor.app.MainApplication;
import com.solrotor.app.R;
import com.solrotor.app.database.PlaylistExecutor;
import com.solrotor.app.utils.AppUtil;

/**
 * Asks for a new playlist's name and stores it. An empty name is refused and the dialog stays.
 */
public class InputDialog extends AlertDialog {

    private final EditText mNameView;

    public InputDialog(Activity activity) {
        super(activity);
        mNameView = new EditText(activity);
        mNameView.setHint(R.string.playlist_name_hint);
        mNameView.setSingleLine();
        setTitle(R.string.create_playlist_title);
        setView(mNameView);
        // The positive button gets its own listener in show(), so that it can keep the dialog open.
        setButton(BUTTON_POSITIVE, activity.getString(R.string.create), (DialogInterface.OnClickListener) null);
        setButton(BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    @Override
    public void show() {
        super.show();
        getButton(BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mNameView.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    AppUtil.showToastShort(getContext().getString(R.string.playlist_name_empty));
                    return;
                }
                PlaylistExecutor.add(MainApplication.getAppInstance().getSQLiteInstance(), name);
                AppUtil.showToastShort(getContext().getString(R.string.playlist_created));
                dismiss();
            }
        });
    }
}
