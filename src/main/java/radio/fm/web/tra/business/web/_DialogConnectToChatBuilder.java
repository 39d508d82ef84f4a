package radio.fm.web.tra.business.web;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class _DialogConnectToChatBuilder extends AlertDialog.Builder {

    public _DialogConnectToChatBuilder(Context context) {
        super(context);
    }

    /**
     * The positive button has no listener here: _DialogConnectToChat gives it one that keeps the
     * dialog open while a field shows an error. The negative button closes the dialog.
     */
    public AlertDialog.Builder customBuilder(View layout, String title, String positiveText, String negativeText) {
        setView(layout);
        setTitle(title);
        setPositiveButton(positiveText, null);
        setNegativeButton(negativeText, null);
        return this;
    }
}
