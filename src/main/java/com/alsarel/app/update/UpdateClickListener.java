/*
 * Lets one listener class serve all five buttons of UpdateDialog. The index given at construction
 * picks which static click handler receives the dialog and the clicked view.
 */
package com.alsarel.app.update;

import android.view.View;

public final class UpdateClickListener implements View.OnClickListener {
    public final int index;
    public final UpdateDialog dialog;

    public UpdateClickListener(UpdateDialog updateDialog, int index) {
        this.index = index;
        this.dialog = updateDialog;
    }

    @Override
    public final void onClick(View view) {
        UpdateDialog updateDialog = this.dialog;
        // Indices as UpdateDialog assigns them: 0 retries after an error, 1 closes after an error,
        // 2 is "later" on the offer, 3 is "update" on the offer; 4 and any other value cancel the
        // download.
        switch (this.index) {
            case 0:
                UpdateDialog.errorUpdateClick(updateDialog, view);
                return;
            case 1:
                UpdateDialog.errorLaterClick(updateDialog, view);
                return;
            case 2:
                UpdateDialog.offerLaterClick(updateDialog, view);
                return;
            case 3:
                UpdateDialog.offerUpdateClick(updateDialog, view);
                return;
            default:
                UpdateDialog.downloadCancelClick(updateDialog, view);
                return;
        }
    }
}
