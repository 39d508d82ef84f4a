// Part of the play-services-ads stand-in (no such class in the real library): the full-screen
// placeholder that the interstitial and app open ads show, with the word "Ad" and a close button.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdScreen {

    /** The placeholder's word: a request with npa=1 gets a non-personalised ad. */
    static String label(AdRequest request) {
        return request.isNonPersonalized() ? "Ad (non-personalised)" : "Ad";
    }

    /** Shows the placeholder; onDismiss runs when it is closed (button or back). */
    public static Dialog show(Context context, AdRequest request, DialogInterface.OnDismissListener onDismiss) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(0xFF263238);
        TextView label = new TextView(context);
        label.setText(label(request));
        label.setTextSize(48);
        label.setTextColor(0xFFFFC107);
        label.setGravity(Gravity.CENTER);
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        box.addView(label);
        box.addView(close);
        dialog.setContentView(box);
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
        return dialog;
    }
}
