package com.solrotor.app.fragment;

import android.support.v4.app.DialogFragment;

/**
 * Base of the app's dialogs that are shown with a support FragmentManager.
 */
public class BaseDialogFragment extends DialogFragment {
}
