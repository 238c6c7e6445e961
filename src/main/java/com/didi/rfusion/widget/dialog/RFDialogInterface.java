package com.didi.rfusion.widget.dialog;

/**
 * Callbacks of an {@link RFDialog}'s buttons.
 */
public interface RFDialogInterface {

    interface OnClickListener {
        void onClick(RFDialog dialog);
    }
}
