/*
 * Shows a full-width update dialog with no title and moves it between screens: offer, download
 * progress, installing, awaiting system confirmation, and error with retry. show() sets up the
 * window, binds the view fields from R.layout.dialog_update and draws the offer; the caller then
 * calls the render methods as the update advances. Buttons get UpdateClickListener instances whose
 * index picks a static handler, which runs the caller's onUpdate, onLater or onCancelDownload. The
 * mandatory flag blocks cancelling and hides the skip buttons.
 */
package com.alsarel.app.update;

import logging.ErrorLogger;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsarel.app.R;

import text.StringUtils;

import java.util.Arrays;
import java.util.Locale;

import util.ErrorReporter;

import functions.AppListener;

/** Диалог обновления приложения. */
public final class UpdateDialog {
    private final Activity activity;
    private final UpdateManifest manifest;
    /**
     * When true, back and outside taps cannot close the dialog, and Later and Close stay hidden,
     * so only update or retry remain.
     */
    private final boolean mandatory;
    private final AppListener onUpdate;
    private final AppListener onLater;
    private final AppListener onCancelDownload;
    private final Dialog dialog;
    /**
     * View fields stay null until show() binds them, so every render method needs show() to have
     * run first.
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
        renderError$lambda$6(updateDialog, view);
    }

    public static void errorLaterClick(UpdateDialog updateDialog, View view) {
        renderError$lambda$7(updateDialog, view);
    }

    public static void offerUpdateClick(UpdateDialog updateDialog, View view) {
        renderOffer$lambda$4(updateDialog, view);
    }

    public static void offerLaterClick(UpdateDialog updateDialog, View view) {
        renderOffer$lambda$3(updateDialog, view);
    }

    public static void downloadCancelClick(UpdateDialog updateDialog, View view) {
        renderDownloading$lambda$5(updateDialog, view);
    }

    public final void show() {
        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView or
        // the platform throws.
        this.dialog.requestWindowFeature(1);
        this.dialog.setContentView(R.layout.dialog_update);
        // Outside taps never close the dialog; the back key closes it only when the update is
        // optional.
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setCancelable(!this.mandatory);
        Window window = this.dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the layout draw its own shape; -1 and -2 are
            // MATCH_PARENT width and WRAP_CONTENT height.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(-1, -2);
            window.getDecorView().setPadding(dp(20), 0, dp(20), 0);
        }
        // Each cast throws ClassCastException if the layout gives that id to another view type; an
        // id absent from the layout leaves its field null.
        View findViewById = this.dialog.findViewById(R.id.updateTitle);
        this.title = (TextView) findViewById;
        View findViewById2 = this.dialog.findViewById(R.id.updateSubtitle);
        this.subtitle = (TextView) findViewById2;
        View findViewById3 = this.dialog.findViewById(R.id.updateNotes);
        this.notes = (TextView) findViewById3;
        View findViewById4 = this.dialog.findViewById(R.id.updateProgressBlock);
        this.progressBlock = (LinearLayout) findViewById4;
        View findViewById5 = this.dialog.findViewById(R.id.updateProgress);
        this.progressBar = (ProgressBar) findViewById5;
        View findViewById6 = this.dialog.findViewById(R.id.updateProgressText);
        this.progressText = (TextView) findViewById6;
        View findViewById7 = this.dialog.findViewById(R.id.updateHint);
        this.hint = (TextView) findViewById7;
        View findViewById8 = this.dialog.findViewById(R.id.updateButtons);
        this.buttons = (LinearLayout) findViewById8;
        View findViewById9 = this.dialog.findViewById(R.id.updateLater);
        this.laterButton = (TextView) findViewById9;
        View findViewById10 = this.dialog.findViewById(R.id.updateAction);
        this.actionButton = (TextView) findViewById10;
        // The offer is drawn before the dialog appears, so the first frame already has text and
        // click listeners.
        renderOffer();
        this.dialog.show();
    }

    public final boolean isShowing() {
        return this.dialog.isShowing();
    }

    /**
     * Closes only a showing dialog and logs and swallows any Throwable, so callers can dismiss
     * from any state.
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

    /**
     * Called from show() and after a cancelled download; it resets every part it touches, so it
     * also works coming from the downloading screen.
     */
    private final void renderOffer() {
        TextView textView = this.title;
        textView.setText(this.mandatory ? "Требуется обновление" : "Доступно обновление");
        // A non-null UpdateRepository.preloadedApk result for this version code counts as already
        // downloaded, which changes the subtitle note and labels the action Install.
        int preloaded = UpdateRepository.INSTANCE.preloadedApk(this.activity, this.manifest.getVersionCode()) != null ? 1 : 0;
        TextView textView2 = this.subtitle;
        StringBuilder sb = new StringBuilder();
        sb.append("Версия " + this.manifest.getVersionName());
        if (preloaded != 0) {
            sb.append(" · уже загружена");
        } else if (this.manifest.getSizeBytes() > 0) {
            sb.append(" · " + formatSize(this.manifest.getSizeBytes()));
        }
        String sb2 = sb.toString();
        textView2.setText(sb2);
        TextView textView3 = this.notes;
        // Visibility 8 is GONE and 0 is VISIBLE; blank release notes remove the notes view
        // entirely.
        textView3.setVisibility(StringUtils.isBlank(this.manifest.getReleaseNotes()) ? 8 : 0);
        TextView textView4 = this.notes;
        textView4.setText(this.manifest.getReleaseNotes());
        TextView textView5 = this.hint;
        textView5.setText(this.mandatory ? "Без обновления приложение может работать некорректно" : "Установка пройдёт автоматически, приложение ненадолго закроется");
        LinearLayout linearLayout = this.progressBlock;
        linearLayout.setVisibility(8);
        LinearLayout linearLayout2 = this.buttons;
        linearLayout2.setVisibility(0);
        TextView textView6 = this.laterButton;
        textView6.setVisibility(!this.mandatory ? 0 : 8);
        TextView textView7 = this.laterButton;
        textView7.setText("Позже");
        TextView textView8 = this.actionButton;
        textView8.setVisibility(0);
        TextView textView9 = this.actionButton;
        textView9.setText(preloaded != 0 ? "Установить" : "Обновить");
        TextView textView10 = this.laterButton;
        // Listeners are created anew on each render: index 2 dismisses and then runs onLater, and
        // index 3 runs onUpdate.
        textView10.setOnClickListener(new UpdateClickListener(this, 2));
        TextView textView11 = this.actionButton;
        textView11.setOnClickListener(new UpdateClickListener(this, 3));
    }

    /**
     * The button row is not made visible here, so Cancel shows only if the row is already visible,
     * as after the offer or error screen.
     */
    public final void renderDownloading(long loaded, long total) {
        LinearLayout linearLayout = this.progressBlock;
        linearLayout.setVisibility(0);
        TextView textView = this.notes;
        textView.setVisibility(8);
        TextView textView2 = this.hint;
        textView2.setText("Не закрывайте приложение до конца загрузки");
        // Loaded 3145728 of 10485760 gives 314572800 / 10485760 = 30, shown as "Загрузка 30% · 3.0
        // МБ из 10.0 МБ"; multiplying in long avoids int overflow before the cast.
        if (total > 0) {
            int clamp = ErrorReporter.clamp((int) ((loaded * 100) / total), 100);
            ProgressBar progressBar = this.progressBar;
            progressBar.setIndeterminate(false);
            ProgressBar progressBar2 = this.progressBar;
            progressBar2.setProgress(clamp);
            TextView textView3 = this.progressText;
            textView3.setText("Загрузка " + clamp + "% · " + formatSize(loaded) + " из " + formatSize(total));
        } else {
            ProgressBar progressBar3 = this.progressBar;
            progressBar3.setIndeterminate(true);
            TextView textView4 = this.progressText;
            textView4.setText("Загрузка · " + formatSize(loaded));
        }
        TextView textView5 = this.actionButton;
        textView5.setVisibility(8);
        // The Later button becomes Cancel with index 4, which runs onCancelDownload and then
        // redraws the offer.
        TextView textView6 = this.laterButton;
        textView6.setVisibility(0);
        TextView textView7 = this.laterButton;
        textView7.setText("Отмена");
        TextView textView8 = this.laterButton;
        textView8.setOnClickListener(new UpdateClickListener(this, 4));
    }

    /**
     * Hides all buttons, so the dialog offers no way out; the offer's title stays.
     */
    public final void renderInstalling() {
        LinearLayout linearLayout = this.progressBlock;
        linearLayout.setVisibility(0);
        ProgressBar progressBar = this.progressBar;
        progressBar.setIndeterminate(true);
        TextView textView = this.progressText;
        textView.setText("Установка обновления…");
        TextView textView2 = this.notes;
        textView2.setVisibility(8);
        TextView textView3 = this.hint;
        textView3.setText("Приложение закроется на несколько секунд — мы позовём, когда всё будет готово");
        LinearLayout linearLayout2 = this.buttons;
        linearLayout2.setVisibility(8);
    }

    /**
     * Hides progress and buttons, clears the progress text and replaces the title while waiting on
     * the system install prompt.
     */
    public final void renderAwaitingConfirm() {
        LinearLayout linearLayout = this.progressBlock;
        linearLayout.setVisibility(8);
        TextView textView = this.progressText;
        textView.setText("");
        TextView textView2 = this.notes;
        textView2.setVisibility(8);
        TextView textView3 = this.title;
        textView3.setText("Подтвердите установку");
        TextView textView4 = this.hint;
        textView4.setText("Система попросит разрешение — это нужно только в первый раз");
        LinearLayout linearLayout2 = this.buttons;
        linearLayout2.setVisibility(8);
    }

    /**
     * Shows the reason in the notes view; String.concat throws NullPointerException when reason is
     * null.
     */
    public final void renderError(String reason) {
        LinearLayout linearLayout = this.progressBlock;
        linearLayout.setVisibility(8);
        TextView textView = this.notes;
        textView.setVisibility(0);
        TextView textView2 = this.notes;
        textView2.setText("Не удалось обновиться: ".concat(reason));
        TextView textView3 = this.hint;
        textView3.setText("Проверьте соединение и попробуйте ещё раз");
        LinearLayout linearLayout2 = this.buttons;
        linearLayout2.setVisibility(0);
        TextView textView4 = this.actionButton;
        textView4.setVisibility(0);
        TextView textView5 = this.actionButton;
        textView5.setText("Повторить");
        TextView textView6 = this.actionButton;
        // Retry (index 0) runs onUpdate and leaves the dialog open. Close (index 1) dismisses and
        // then runs onLater, and it is hidden for mandatory updates.
        textView6.setOnClickListener(new UpdateClickListener(this, 0));
        TextView textView7 = this.laterButton;
        textView7.setVisibility(!this.mandatory ? 0 : 8);
        TextView textView8 = this.laterButton;
        textView8.setText("Закрыть");
        TextView textView9 = this.laterButton;
        textView9.setOnClickListener(new UpdateClickListener(this, 1));
    }

    /**
     * Converts bytes to mebibytes with one decimal in the default locale; 1572864 bytes prints as
     * "1.5 МБ", or "1,5 МБ" in a comma locale.
     */
    private final String formatSize(long j) {
        double d = j / 1024.0d / 1024.0d;
        String format = String.format(Locale.getDefault(), "%.1f МБ", Arrays.copyOf(new Object[]{Double.valueOf(d)}, 1));
        return format;
    }

    /**
     * Scales by display density and truncates toward zero, so 20 at density 2.75 gives 55 pixels.
     */
    private final int dp(int i) {
        return (int) (i * this.activity.getResources().getDisplayMetrics().density);
    }

    private static final void renderOffer$lambda$3(UpdateDialog updateDialog, View view) {
        updateDialog.dismiss();
        updateDialog.onLater.invoke();
    }

    private static final void renderOffer$lambda$4(UpdateDialog updateDialog, View view) {
        updateDialog.onUpdate.invoke();
    }

    /**
     * Notifies the caller first, then redraws the offer, which checks again for a preloaded APK
     * and may now offer Install.
     */
    private static final void renderDownloading$lambda$5(UpdateDialog updateDialog, View view) {
        updateDialog.onCancelDownload.invoke();
        updateDialog.renderOffer();
    }

    private static final void renderError$lambda$6(UpdateDialog updateDialog, View view) {
        updateDialog.onUpdate.invoke();
    }

    private static final void renderError$lambda$7(UpdateDialog updateDialog, View view) {
        updateDialog.dismiss();
        updateDialog.onLater.invoke();
    }
}
