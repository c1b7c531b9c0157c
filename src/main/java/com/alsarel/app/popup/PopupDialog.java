/*
 * Shows a promotional dialog built from a manifest and one bitmap. The Dialog is created in the
 * constructor, but show() does all the work: it inflates the layout, fills the image, the title
 * and body text, and the two button labels. It then attaches a PopupClickListener to each button,
 * tagged 0 for the first and 1 for the second. The static handlers are the click targets. The
 * first handler may open the manifest's button URL in MainActivity, and both handlers end by
 * calling dismiss().
 */
package com.alsarel.app.popup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsarel.app.MainActivity;
import com.alsarel.app.R;

import text.StringUtils;

/** Промо-попап: картинка, тексты и две кнопки. */
public final class PopupDialog {
    private final Activity activity;
    private final PopupManifest manifest;
    private final Bitmap image;
    private final Dialog dialog;

    /**
     * The dialog exists from here on but has no content until show(). Calling dismiss() before
     * show() finds isShowing() false and does nothing.
     */
    public PopupDialog(Activity activity, PopupManifest manifest, Bitmap image) {
        this.activity = activity;
        this.manifest = manifest;
        this.image = image;
        this.dialog = new Dialog(activity);
    }

    // Обработчики нажатий, вызываемые из PopupClickListener.
    public static void handleFirstClick(PopupDialog popupDialog, View view) {
        // The link opens in the app's WebView, with the partner parameter on the app's own hosts.
        String url = popupDialog.manifest.getButtonUrl();
        // When the manifest has no URL, or the host activity is not MainActivity, nothing is
        // opened, but the dialog is still dismissed below.
        if (url != null && popupDialog.activity instanceof MainActivity) {
            ((MainActivity) popupDialog.activity).openUrl(url);
        }
        popupDialog.dismiss();
    }

    public static void handleSecondClick(PopupDialog popupDialog, View view) {
        popupDialog.dismiss();
    }

    public final void show() {
        // Feature 1 is Window.FEATURE_NO_TITLE.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request must come before setContentView: Android rejects window feature
        // requests once content has been added.
        this.dialog.setContentView(R.layout.dialog_popup);
        Window window = this.dialog.getWindow();
        if (window != null) {
            // Swaps the default window background for a transparent one, so only the inflated
            // layout is drawn.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The window spans the full width, and its height follows the content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ImageView imageView = this.dialog.findViewById(R.id.popupImage);
        imageView.setImageBitmap(this.image);
        TextView title = this.dialog.findViewById(R.id.popupTitle);
        title.setText(this.manifest.getTitle());
        // 8 is GONE and 0 is VISIBLE. A blank title takes no space.
        title.setVisibility(StringUtils.isBlank(this.manifest.getTitle()) ? View.GONE : View.VISIBLE);
        TextView text = this.dialog.findViewById(R.id.popupText);
        text.setText(this.manifest.getText());
        // The body text follows the same rule as the title: it is hidden when blank.
        text.setVisibility(StringUtils.isBlank(this.manifest.getText()) ? View.GONE : View.VISIBLE);
        TextView first = this.dialog.findViewById(R.id.popupFirst);
        first.setText(this.manifest.getButtonText());
        // The tag is 0 for the first button and 1 for the second (see the next listener). The
        // listener uses it to choose a handler.
        first.setOnClickListener(new PopupClickListener(this, 0));
        TextView second = this.dialog.findViewById(R.id.popupSecond);
        second.setText(this.manifest.getCloseText());
        second.setOnClickListener(new PopupClickListener(this, 1));
        this.dialog.show();
    }

    /**
     * The isShowing() guard means a second call, or a call before show(), leaves the dialog
     * untouched.
     */
    public final void dismiss() {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
