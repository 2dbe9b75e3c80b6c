/*
 * A builder collects the title, message and dismiss listener, then create builds a dialog of a
 * spinner beside the message text. The dialog is returned without being shown.
 */
package ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A dialog with a spinner and a message, shown while a page loads.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    /**
     * Setters return the builder so calls chain; every field may stay null.
     */
    public static class Builder {

        private final Context context;

        private CharSequence title;

        private CharSequence message;

        private DialogInterface.OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context);
            // A null or empty title drops the title bar. requestWindowFeature has to come before
            // setContentView, which this order keeps.
            if (TextUtils.isEmpty(title)) {
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            } else {
                dialog.setTitle(title);
            }
            LinearLayout layout = new LinearLayout(context);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            // Padding values are raw pixels, so the dialog's spacing varies with screen density.
            layout.setPadding(40, 40, 40, 40);
            layout.addView(new ProgressBar(context));
            TextView messageView = new TextView(context);
            messageView.setPadding(30, 0, 0, 0);
            // A null message leaves the text view empty.
            messageView.setText(message);
            layout.addView(messageView);
            dialog.setContentView(layout);
            // A null listener is accepted and means nothing is told on dismiss.
            dialog.setOnDismissListener(onDismissListener);
            return dialog;
        }
    }
}
