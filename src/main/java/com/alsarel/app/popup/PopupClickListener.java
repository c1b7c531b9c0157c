/*
 * Routes a view click to one of two static PopupDialog handlers, picked by the index fixed when
 * the listener is built.
 */
package com.alsarel.app.popup;

import android.view.View;

public final class PopupClickListener implements View.OnClickListener {
    public final int index;
    public final PopupDialog dialog;

    public PopupClickListener(PopupDialog popupDialog, int index) {
        this.index = index;
        this.dialog = popupDialog;
    }

    @Override
    public final void onClick(View view) {
        PopupDialog popupDialog = this.dialog;
        // Index 0 selects the first handler; every other value, including negatives, falls through
        // to the second.
        switch (this.index) {
            case 0:
                PopupDialog.handleFirstClick(popupDialog, view);
                return;
            default:
                PopupDialog.handleSecondClick(popupDialog, view);
                return;
        }
    }
}
