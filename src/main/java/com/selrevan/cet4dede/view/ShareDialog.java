/*
 * Shows a bottom-anchored share menu and sends the chosen target to a share helper or to a
 * separate share activity. A caller creates ShareDialogBuilder with an activity, sets a ShareInfo
 * and calls show(). show() logs a click event and hands the builder to a new ShareDialogPresenter
 * each time. The presenter inflates the menu, wires each button and shows the dialog. Click
 * handlers read the ShareInfo from the builder when a button is tapped, not when the dialog opens,
 * so whatever is set at that moment is what gets shared; each share target dismisses the dialog
 * and logs its own event.
 */
package com.selrevan.cet4dede.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.selrevan.cet4dede.R;
import com.selrevan.cet4dede.WeiboShareActivity;
import com.selrevan.cet4dede.model.ShareInfo;

import unnamed.EventLogger;
import unnamed.ShareHelper;
import unnamed.ToastUtil;

/**
 * Handles showing the menu for sharing.
 *
 */
public class ShareDialog {

    /**
     * Holds the activity and the ShareInfo the menu will share; setShareInfo returns the builder
     * so calls can be chained before show().
     */
    public static class ShareDialogBuilder {
        private Activity activity;
        private ShareInfo shareInfo;

        public ShareDialogBuilder(Activity activity) {
            this.activity = activity;
        }


        public ShareDialogBuilder setShareInfo(ShareInfo si) {
            this.shareInfo = si;
            return this;
        }

        public ShareInfo getShareInfo() {
            return shareInfo;
        }


        /**
         * Each call builds a fresh presenter and dialog, so two calls show two menus; the builder
         * is returned for chaining.
         */
        public ShareDialogBuilder show() {
            EventLogger.logEvent(activity, "share_click");
            ShareDialogPresenter presenter = new ShareDialogPresenter(activity);
            presenter.setBuilder(this);
            presenter.show();
            return this;
        }

    }

    /**
     * Shows the share targets in a dialog anchored to the bottom of the screen.
     */

    static class ShareDialogPresenter {
        private Activity activity;
        private Dialog dialog;
        private ShareDialogBuilder builder;

        public ShareDialogPresenter(Activity ctx) {
            super();
            this.activity = ctx;
        }


        /**
         * Show it
         */
        public void show() {
            // The dialog field is assigned before the buttons are bound because every click
            // handler dismisses through it.
            dialog = new Dialog(activity, R.style.ChoiceDialogTheme);
            final LayoutInflater inflater = LayoutInflater.from(activity);
            final View popupView = inflater.inflate(R.layout.share_popup_lay, null);
            popupView.setMinimumWidth(10000);

            bindShareButtons(popupView);

            dialog.setContentView(popupView);
            dialog.setCanceledOnTouchOutside(true);
            final Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.ChoiceDialogAnim);
            // Zero offsets with bottom gravity put the menu against the bottom edge;
            // onWindowAttributesChanged then pushes the edited attributes to the window before it
            // is shown.
            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.BOTTOM;

            dialog.onWindowAttributesChanged(lp);

            dialog.show();
        }

        private void setBuilder(ShareDialogBuilder builder) {
            this.builder = builder;
        }

        private void bindShareButtons(View popupView) {
            popupView.findViewById(R.id.sharewx).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The boolean flag is the only difference between this button and the next
                    // one, which passes true.
                    ShareHelper.getInstance().shareToWeChat(activity, false, builder.getShareInfo());
                    dialog.dismiss();
                    EventLogger.logEvent(activity, "tab_wo_share_weixinhaoyou");
                }
            });

            popupView.findViewById(R.id.sharewx_friend).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ShareHelper.getInstance().shareToWeChat(activity, true, builder.getShareInfo());
                    dialog.dismiss();
                    EventLogger.logEvent(activity, "tab_wo_share_weixinpengyouquan");
                }
            });

            popupView.findViewById(R.id.sharewb).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ToastUtil.show(activity, "请稍候...");
                    // This target opens a separate activity with the ShareInfo as the "shareinfo"
                    // extra instead of calling the share helper, after showing a wait toast.
                    Intent intent = new Intent(activity, WeiboShareActivity.class);
                    if (builder != null)
                        intent.putExtra("shareinfo", builder.getShareInfo());
                    activity.startActivity(intent);
                    dialog.dismiss();
                    EventLogger.logEvent(activity, "tab_wo_share_weibo");
                }
            });

            popupView.findViewById(R.id.qq_friend).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ShareHelper.getInstance().shareToQq(activity,builder.getShareInfo());
                    dialog.dismiss();
                    EventLogger.logEvent(activity, "tab_wo_share_qqhaoyou");
                }
            });

            popupView.findViewById(R.id.qq_zone).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // This target uses the helper's image share for QQ rather than shareToQq.
                    ShareHelper.getInstance().shareImageToQq(activity, builder.getShareInfo());
                    dialog.dismiss();
                    EventLogger.logEvent(activity, "tab_wo_share_qqzone");
                }
            });

            popupView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        }
    }
}
