/*
 * A dialog fragment with nothing added to the support DialogFragment.
 */
package com.solrotor.app.fragment;

import android.support.v4.app.DialogFragment;

public class InputFragment extends DialogFragment {
}
