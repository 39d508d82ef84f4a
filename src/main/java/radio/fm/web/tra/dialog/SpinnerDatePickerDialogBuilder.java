/*
 * Collects the context, spinner theme and default date through chained setters, then build passes
 * them unchanged to a new DatePickerDialog. Nothing is checked, so a field left unset reaches the
 * dialog as null or zero, and context must be set before build.
 */
package radio.fm.web.tra.dialog;

import android.content.Context;

public class SpinnerDatePickerDialogBuilder {

    private Context context;
    private int spinnerTheme;
    private int year;
    private int monthOfYear;
    private int dayOfMonth;

    public SpinnerDatePickerDialogBuilder context(Context context) {
        this.context = context;
        return this;
    }

    public SpinnerDatePickerDialogBuilder spinnerTheme(int spinnerTheme) {
        this.spinnerTheme = spinnerTheme;
        return this;
    }

    /** monthOfYear is zero-based. */
    public SpinnerDatePickerDialogBuilder defaultDate(int year, int monthOfYear, int dayOfMonth) {
        this.year = year;
        this.monthOfYear = monthOfYear;
        this.dayOfMonth = dayOfMonth;
        return this;
    }

    public DatePickerDialog build() {
        return new DatePickerDialog(context, spinnerTheme, year, monthOfYear, dayOfMonth);
    }
}
