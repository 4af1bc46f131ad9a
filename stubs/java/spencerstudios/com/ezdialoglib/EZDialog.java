/* Stand-in for the EZDialog library (spencerstudios.com.ezdialoglib, not served by any registry), written
 * from this app's callers: Builder.build() shows an android.app.AlertDialog with the title, message and
 * positive/negative buttons it was given. */
package spencerstudios.com.ezdialoglib;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

public class EZDialog {

    public static class Builder {

        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private boolean cancelableOnTouchOutside;
        private int fontRes;
        private EZDialogListener positiveListener;
        private EZDialogListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveBtnText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder setNegativeBtnText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            this.cancelableOnTouchOutside = cancelable;
            return this;
        }

        /** A font resource applied to the message and the buttons. */
        public Builder setCustomFont(int fontRes) {
            this.fontRes = fontRes;
            return this;
        }

        public Builder OnPositiveClicked(EZDialogListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder OnNegativeClicked(EZDialogListener listener) {
            this.negativeListener = listener;
            return this;
        }

        /** Shows the dialog. A button press closes it after calling its listener, if one was set. */
        public void build() {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(positiveText, (d, which) -> {
                        if (positiveListener != null)
                            positiveListener.OnClick();
                    })
                    .setNegativeButton(negativeText, (d, which) -> {
                        if (negativeListener != null)
                            negativeListener.OnClick();
                    })
                    .create();
            dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
            dialog.show();
            if (fontRes != 0) {
                Typeface face = ResourcesCompat.getFont(context, fontRes);
                ((TextView) dialog.findViewById(android.R.id.message)).setTypeface(face);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(face);
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(face);
            }
        }
    }
}
