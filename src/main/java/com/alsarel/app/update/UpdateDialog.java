/*
 * Drives one dialog through the stages of an app update: offer, download progress, installing,
 * awaiting system confirmation and error. Each stage is drawn by re-toggling the same set of
 * views. show() must run first, because it inflates the layout and binds every view field that the
 * render methods use. Button presses reach the private on* handlers through UpdateClickListener,
 * which call the caller's AppListener callbacks. The mandatory flag blocks back-key cancel and
 * hides the later/close button on the offer and error screens.
 */
package com.alsarel.app.update;

import logging.ErrorLogger;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsarel.app.R;

import text.StringUtils;

import java.util.Locale;

import kotlin.ranges.RangesKt;

import functions.AppListener;

/** Диалог обновления приложения. */
public final class UpdateDialog {
    private final Activity activity;
    private final UpdateManifest manifest;
    private final boolean mandatory;
    private final AppListener onUpdate;
    private final AppListener onLater;
    private final AppListener onCancelDownload;
    /**
     * Created in the constructor, so isShowing() and dismiss() work even before show() has run.
     */
    private final Dialog dialog;
    /**
     * This and the view fields below stay null until show() binds them from the inflated layout.
     */
    private TextView title;
    private TextView subtitle;
    private TextView notes;
    private LinearLayout progressBlock;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView hint;
    private LinearLayout buttons;
    private TextView laterButton;
    private TextView actionButton;

    public UpdateDialog(
        Activity activity,
        UpdateManifest manifest,
        boolean mandatory,
        AppListener onUpdate,
        AppListener onLater,
        AppListener onCancelDownload
    ) {
        this.activity = activity;
        this.manifest = manifest;
        this.mandatory = mandatory;
        this.onUpdate = onUpdate;
        this.onLater = onLater;
        this.onCancelDownload = onCancelDownload;
        this.dialog = new Dialog(activity);
    }

    // Обработчики нажатий, вызываемые из UpdateClickListener.
    public static void errorUpdateClick(UpdateDialog updateDialog, View view) {
        onErrorUpdate(updateDialog, view);
    }

    public static void errorLaterClick(UpdateDialog updateDialog, View view) {
        onErrorLater(updateDialog, view);
    }

    public static void offerUpdateClick(UpdateDialog updateDialog, View view) {
        onOfferUpdate(updateDialog, view);
    }

    public static void offerLaterClick(UpdateDialog updateDialog, View view) {
        onOfferLater(updateDialog, view);
    }

    public static void downloadCancelClick(UpdateDialog updateDialog, View view) {
        onDownloadCancel(updateDialog, view);
    }

    public final void show() {
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.dialog_update);
        this.dialog.setCanceledOnTouchOutside(false);
        // Only an optional update can be cancelled with the back key; outside touches never close
        // the dialog.
        this.dialog.setCancelable(!this.mandatory);
        Window window = this.dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Insets the full-width window by 20 dp on each side; at a density of 2.0 that is 40
            // px of padding.
            window.getDecorView().setPadding(dp(20), 0, dp(20), 0);
        }
        this.title = this.dialog.findViewById(R.id.updateTitle);
        this.subtitle = this.dialog.findViewById(R.id.updateSubtitle);
        this.notes = this.dialog.findViewById(R.id.updateNotes);
        this.progressBlock = this.dialog.findViewById(R.id.updateProgressBlock);
        this.progressBar = this.dialog.findViewById(R.id.updateProgress);
        this.progressText = this.dialog.findViewById(R.id.updateProgressText);
        this.hint = this.dialog.findViewById(R.id.updateHint);
        this.buttons = this.dialog.findViewById(R.id.updateButtons);
        this.laterButton = this.dialog.findViewById(R.id.updateLater);
        this.actionButton = this.dialog.findViewById(R.id.updateAction);
        // Runs before dialog.show(), so the first visible frame is already the offer state.
        renderOffer();
        this.dialog.show();
    }

    public final boolean isShowing() {
        return this.dialog.isShowing();
    }

    /**
     * The isShowing guard makes repeated calls harmless. Any throwable is logged rather than
     * propagated, so the handlers still go on to invoke onLater.
     */
    public final void dismiss() {
        if (this.dialog.isShowing()) {
            try {
                this.dialog.dismiss();
            } catch (Throwable th) {
                ErrorLogger.log(th);
            }
        }
    }

    private final void renderOffer() {
        this.title.setText(this.mandatory ? "Требуется обновление" : "Доступно обновление");
        // A non-null result for this version code means an APK is already on hand. That changes
        // both the subtitle suffix and the action label.
        boolean preloaded = UpdateRepository.INSTANCE.preloadedApk(this.activity, this.manifest.getVersionCode()) != null;
        StringBuilder sb = new StringBuilder();
        sb.append("Версия " + this.manifest.getVersionName());
        if (preloaded) {
            sb.append(" · уже загружена");
        } else if (this.manifest.getSizeBytes() > 0) {
            sb.append(" · " + formatSize(this.manifest.getSizeBytes()));
        }
        this.subtitle.setText(sb.toString());
        // Blank release notes hide the notes view entirely instead of leaving an empty gap.
        this.notes.setVisibility(StringUtils.isBlank(this.manifest.getReleaseNotes()) ? View.GONE : View.VISIBLE);
        this.notes.setText(this.manifest.getReleaseNotes());
        this.hint.setText(this.mandatory ? "Без обновления приложение может работать некорректно" : "Установка пройдёт автоматически, приложение ненадолго закроется");
        this.progressBlock.setVisibility(View.GONE);
        this.buttons.setVisibility(View.VISIBLE);
        this.laterButton.setVisibility(!this.mandatory ? View.VISIBLE : View.GONE);
        this.laterButton.setText("Позже");
        this.actionButton.setVisibility(View.VISIBLE);
        this.actionButton.setText(preloaded ? "Установить" : "Обновить");
        // Rebound on every render because renderDownloading and renderError reassign these
        // buttons. After a cancelled download they must point back to indices 2 and 3.
        this.laterButton.setOnClickListener(new UpdateClickListener(this, 2));
        this.actionButton.setOnClickListener(new UpdateClickListener(this, 3));
    }

    public final void renderDownloading(long loaded, long total) {
        this.progressBlock.setVisibility(View.VISIBLE);
        this.notes.setVisibility(View.GONE);
        this.hint.setText("Не закрывайте приложение до конца загрузки");
        // A total of zero or less means the length is unknown, so the bar goes indeterminate and
        // only the loaded amount is shown.
        if (total > 0) {
            // The multiplication stays in long, and the result is capped at 100 if loaded
            // overshoots total. Example: 5,242,880 of 10,485,760 bytes gives 524,288,000 /
            // 10,485,760 = 50.
            int percent = RangesKt.coerceAtMost((int) ((loaded * 100) / total), 100);
            this.progressBar.setIndeterminate(false);
            this.progressBar.setProgress(percent);
            this.progressText.setText("Загрузка " + percent + "% · " + formatSize(loaded) + " из " + formatSize(total));
        } else {
            this.progressBar.setIndeterminate(true);
            this.progressText.setText("Загрузка · " + formatSize(loaded));
        }
        // The action button is hidden, and the later button is reused as Cancel with index 4.
        this.actionButton.setVisibility(View.GONE);
        this.laterButton.setVisibility(View.VISIBLE);
        this.laterButton.setText("Отмена");
        this.laterButton.setOnClickListener(new UpdateClickListener(this, 4));
    }

    public final void renderInstalling() {
        this.progressBlock.setVisibility(View.VISIBLE);
        this.progressBar.setIndeterminate(true);
        this.progressText.setText("Установка обновления…");
        this.notes.setVisibility(View.GONE);
        this.hint.setText("Приложение закроется на несколько секунд — мы позовём, когда всё будет готово");
        // The whole button row is hidden, so there is no way to cancel once installation starts.
        this.buttons.setVisibility(View.GONE);
    }

    public final void renderAwaitingConfirm() {
        this.progressBlock.setVisibility(View.GONE);
        // Cleared so stale download text does not reappear if the progress block is shown again.
        this.progressText.setText("");
        this.notes.setVisibility(View.GONE);
        this.title.setText("Подтвердите установку");
        this.hint.setText("Система попросит разрешение — это нужно только в первый раз");
        this.buttons.setVisibility(View.GONE);
    }

    public final void renderError(String reason) {
        this.progressBlock.setVisibility(View.GONE);
        this.notes.setVisibility(View.VISIBLE);
        // The reason is shown in the notes view, which is forced visible even when the release
        // notes were blank.
        this.notes.setText("Не удалось обновиться: ".concat(reason));
        this.hint.setText("Проверьте соединение и попробуйте ещё раз");
        this.buttons.setVisibility(View.VISIBLE);
        this.actionButton.setVisibility(View.VISIBLE);
        this.actionButton.setText("Повторить");
        // Retry uses index 0, which simply calls onUpdate again.
        this.actionButton.setOnClickListener(new UpdateClickListener(this, 0));
        this.laterButton.setVisibility(!this.mandatory ? View.VISIBLE : View.GONE);
        this.laterButton.setText("Закрыть");
        this.laterButton.setOnClickListener(new UpdateClickListener(this, 1));
    }

    private final String formatSize(long bytes) {
        // Divides by 1024 twice and keeps one decimal in the default locale. For example,
        // 5,767,168 bytes becomes 5.5, shown with a comma in locales that use one.
        double mib = bytes / 1024.0d / 1024.0d;
        return String.format(Locale.getDefault(), "%.1f МБ", mib);
    }

    private final int dp(int value) {
        // The cast truncates: at density 2.625, 20 dp gives 52.5 and becomes 52 px.
        return (int) (value * this.activity.getResources().getDisplayMetrics().density);
    }

    private static final void onOfferLater(UpdateDialog updateDialog, View view) {
        // Dismisses before calling back, so the callback sees the dialog already closed.
        updateDialog.dismiss();
        updateDialog.onLater.invoke();
    }

    private static final void onOfferUpdate(UpdateDialog updateDialog, View view) {
        // The dialog stays open, so the caller can go on to call renderDownloading and the later
        // render methods.
        updateDialog.onUpdate.invoke();
    }

    private static final void onDownloadCancel(UpdateDialog updateDialog, View view) {
        // The callback runs first, then the offer is redrawn, rechecking for a preloaded APK.
        updateDialog.onCancelDownload.invoke();
        updateDialog.renderOffer();
    }

    private static final void onErrorUpdate(UpdateDialog updateDialog, View view) {
        // Same effect as the offer's update button: the retry starts the update flow again through
        // onUpdate.
        updateDialog.onUpdate.invoke();
    }

    private static final void onErrorLater(UpdateDialog updateDialog, View view) {
        // Mirrors onOfferLater: dismiss first, then notify the caller.
        updateDialog.dismiss();
        updateDialog.onLater.invoke();
    }
}
