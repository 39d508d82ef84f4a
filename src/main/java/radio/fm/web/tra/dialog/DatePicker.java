package radio.fm.web.tra.dialog;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import radio.fm.web.tra.utils.Keys;
import radio.tunisie.fm.web.R;

/**
 * The age screen: day, month and year spinners (no date after today) and the COPPA validate
 * button, which stays dimmed until the user has moved the spinners to a birth date.
 */
public class DatePicker extends LinearLayout {

    private final android.widget.DatePicker picker;
    private final Button coppaValidate;
    private boolean dateNaissanceSelected = false;

    public DatePicker(Context context, int year, int monthOfYear, int dayOfMonth) {
        super(context);
        inflate(context, R.layout.age_date_picker, this);
        picker = findViewById(R.id.age_picker);
        coppaValidate = findViewById(R.id.age_validate);
        coppaValidate.setText(Keys.VALIDER2);
        coppaValidate.setAlpha(0.5f);
        picker.setMaxDate(System.currentTimeMillis());
        picker.init(year, monthOfYear, dayOfMonth, (view, y, m, d) -> {
            dateNaissanceSelected = true;
            coppaValidate.setAlpha(1f);
        });
    }

    public Button getCoppaValidate() {
        return coppaValidate;
    }

    public boolean isDateNaissanceSelected() {
        return dateNaissanceSelected;
    }

    public int getYear() {
        return picker.getYear();
    }

    /** Zero-based, as Calendar. */
    public int getMonth() {
        return picker.getMonth();
    }

    public int getDay() {
        return picker.getDayOfMonth();
    }
}
