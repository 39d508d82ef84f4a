package radio.fm.web.tra.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import radio.tunisie.fm.web.R;

/**
 * The birth date dialog built by SpinnerDatePickerDialogBuilder. Its cancel button may be hidden
 * by the caller, which then leaves through the picker's validate button.
 */
public class DatePickerDialog extends AlertDialog {

    private final DatePicker mDatePicker;

    DatePickerDialog(Context context, int spinnerTheme, int year, int monthOfYear, int dayOfMonth) {
        super(context);
        mDatePicker = new DatePicker(new ContextThemeWrapper(getContext(), spinnerTheme), year, monthOfYear, dayOfMonth);
        setTitle(R.string.age_title);
        setView(mDatePicker);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    public DatePicker getmDatePicker() {
        return mDatePicker;
    }
}
