/*
 * Base of the kit's dialog fragments.
 */
package com.didi.sdk.view;

import androidx.fragment.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
}
