/*
 * Builds a themed two-button dialog from a DialogBuilder configuration. create stores the
 * callback, the setters fill in title, content, button labels and type, and createDialog wraps the
 * builder in a WordDialogView. That view reads the builder only in onCreate, so changes made to
 * the builder before the dialog is first shown still take effect. Type 2 swaps the content text
 * for a text input, and either button reports to the callback and then dismisses the dialog.
 */
package com.selrevan.cet4dede.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selrevan.cet4dede.R;

public class WordDialog {
    /**
     * The constructor is private, so instances come only from create, which is also the only place
     * the callback is set.
     */
    public static class DialogBuilder {
        private String title;
        private String content;
        private String cancelText;
        private String confirmText;
        /**
         * Only the value 2 is treated specially, as input mode; any other value, including the
         * default 0, shows the content text.
         */
        private int type;
        private OnDialogResultListener callback;
        private Context context;

        private DialogBuilder(Context context) {
            this.context = context;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCancelText() {
            return cancelText;
        }

        public void setCancelText(String cancelText) {
            this.cancelText = cancelText;
        }

        public String getConfirmText() {
            return confirmText;
        }

        public void setConfirmText(String confirmText) {
            this.confirmText = confirmText;
        }

        public OnDialogResultListener getCallback() {
            return callback;
        }


        /**
         * The callback must be non-null, because both buttons invoke it without a check.
         */
        public static DialogBuilder create(Context context, OnDialogResultListener callback) {
            DialogBuilder builder = new DialogBuilder(context);
            builder.callback = callback;
            return builder;
        }

        /**
         * The dialog can be cancelled with back or an outside touch. Those paths never reach the
         * callback; only the two buttons call it.
         */
        public Dialog createDialog() {
            WordDialogView dialog = new WordDialogView(context, R.style.ChoiceDialogTheme);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setConfig(this);
            return dialog;
        }

    }

    public interface OnDialogResultListener {
        /**
         * @param content 如果是文本输入框结果
         */
        void onResult(boolean cancel, boolean confirm, String content);
    }

    public static class WordDialogView extends Dialog {
        /**
         * Must be set before the dialog is first shown, because onCreate builds the view from it.
         */
        public DialogBuilder config;

        public WordDialogView(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(buildView(getContext()));
        }

        /**
         * Inflates the layout, copies the title, content and both button labels from the config,
         * and chooses between the input and content views by type.
         */
        private View buildView(final Context context) {
            int type = config.getType();
            View view = LayoutInflater.from(context).inflate(R.layout.word_dialog_lay, null);
            TextView dialogTitle = (TextView) view.findViewById(R.id.title);
            TextView dialogContent = (TextView) view.findViewById(R.id.content);
            final EditText inputEditText = (EditText) view.findViewById(R.id.inputEditText);
            Button cancel = (Button) view.findViewById(R.id.cancel);
            Button ok = (Button) view.findViewById(R.id.ok);
            dialogTitle.setText(config.getTitle());
            dialogContent.setText(config.getContent());
            cancel.setText(config.getCancelText());
            ok.setText(config.getConfirmText());


            if (type == 2) {
                inputEditText.setVisibility(View.VISIBLE);
                dialogContent.setVisibility(View.GONE);
            } else {
                inputEditText.setVisibility(View.GONE);
                dialogContent.setVisibility(View.VISIBLE);
            }
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons pass whatever the input field holds, even when it is hidden.
                    // Cancel reports (true, false, text), and the confirm button reports (false,
                    // true, text).
                    config.getCallback().onResult(true, false, inputEditText.getText().toString());
                    dismiss();
                }
            });

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    config.getCallback().onResult(false, true, inputEditText.getText().toString());
                    dismiss();
                }
            });
            return view;
        }

        public void setConfig(DialogBuilder config) {
            this.config = config;
        }

        @Override
        public void show() {
            super.show();
        }

        @Override
        public void dismiss() {
            super.dismiss();
        }
    }

}
