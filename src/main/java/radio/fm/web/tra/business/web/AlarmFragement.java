/*
 * Shows the saved alarms as rows and switches to a form to create or edit one. Saving writes the
 * alarm through Rbase, then schedules it with AlarmManager for the next time that falls on one of
 * its days; deleting cancels that schedule first. If the overlay permission is missing, the save
 * waits in waitingForPermission until MainActivity calls attach. The broadcast sent when an alarm
 * fires carries the alarm id.
 */
package radio.fm.web.tra.business.web;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import de.greenrobot.event.EventBus;


import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import radio.fm.web.model.AppSpecificData;
import radio.fm.web.tra.alarm.AlarmAlertBroadcastReciever;
import radio.fm.web.tra.model.Alarm;
import radio.fm.web.tra.model.Radio;
import radio.fm.web.tra.utils.Keys;
import radio.tunisie.fm.web.R;

/**
 * Alarm page: the list of alarms and the form (time, days, radio) that creates or edits one.
 * Each alarm is scheduled with AlarmManager at the next occurrence of its time on one of its days.
 */
public class AlarmFragement extends NavigatorPage {

    /**
     * True while the form is shown; static, so it holds one value for every instance.
     */
    public static boolean isAlarmPreferenceSelected = false;
    public View layout_alarm_preference;
    public View layout_list_alarm;

    private LinearLayout alarm_list;
    private NumberPicker alarm_hour;
    private NumberPicker alarm_minute;
    /**
     * One box per Alarm.Day, added in values() order, so day.ordinal() indexes the right box.
     */
    private final List<CheckBox> dayBoxes = new ArrayList<CheckBox>();
    private Spinner alarm_radio;
    private Button alarm_add;
    private Button alarm_save;
    private Button alarm_cancel;
    private Alarm editedAlarm;
    /**
     * Saving waits here while the overlay permission (request 1235) is asked; attach() runs it.
     */
    private Runnable waitingForPermission;
    /**
     * The bus is only stored here.
     */
    private final EventBus mBus;

    public AlarmFragement(Context context, final EventBus bus) {
        super(context);
        mBus = bus;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.alarm_fragement, this);
        layout_list_alarm = findViewById(R.id.layout_list_alarm);
        layout_alarm_preference = findViewById(R.id.layout_alarm_preference);
        alarm_list = findViewById(R.id.alarm_list);
        alarm_hour = findViewById(R.id.alarm_hour);
        alarm_minute = findViewById(R.id.alarm_minute);
        alarm_radio = findViewById(R.id.alarm_radio);
        alarm_add = findViewById(R.id.alarm_add);
        alarm_save = findViewById(R.id.alarm_save);
        alarm_cancel = findViewById(R.id.alarm_cancel);

        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Always prints two digits with ASCII numerals, so 7 shows as "07".
                return String.format(Locale.US, "%02d", value);
            }
        };
        alarm_hour.setMinValue(0);
        alarm_hour.setMaxValue(23);
        alarm_hour.setFormatter(twoDigits);
        alarm_minute.setMinValue(0);
        alarm_minute.setMaxValue(59);
        alarm_minute.setFormatter(twoDigits);

        // The boxes start without text; showPreference sets the day names and colours each time
        // the form opens.
        android.widget.GridLayout days = findViewById(R.id.alarm_days);
        for (Alarm.Day day : Alarm.Day.values()) {
            CheckBox box = new CheckBox(getContext());
            days.addView(box);
            dayBoxes.add(box);
        }

        alarm_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreference(null);
            }
        });
        alarm_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initAlarm();
            }
        });
        alarm_save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAlarm();
            }
        });
        initAlarm();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each time the page is attached, it marks itself selected, shows the banner and reopens
        // on the list.
        getActivity().selectedFragment = "AlarmFragement";
        getActivity().showBanner();
        // LANGUAGE 1 is Arabic, which is laid out right to left.
        setLayoutDirection(AppSpecificData.LANGUAGE == 1 ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        initAlarm();
    }

    /**
     * Back to the list: hides the form and rebuilds the rows from the database.
     */
    public void initAlarm() {
        isAlarmPreferenceSelected = false;
        editedAlarm = null;
        layout_alarm_preference.setVisibility(View.GONE);
        layout_list_alarm.setVisibility(View.VISIBLE);
        // The list takes its colours from the current theme each time it is rebuilt.
        int color = MainActivity.SELECTED_THEME_BACKGROUND;
        alarm_add.setTextColor(color);

        // Rows are rebuilt from scratch so that they match the database after a create, update or
        // delete.
        alarm_list.removeAllViews();
        for (final Alarm alarm : Rbase.getAlarms()) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.alarm_item, alarm_list, false);
            TextView time = row.findViewById(R.id.alarm_item_time);
            TextView radio = row.findViewById(R.id.alarm_item_radio);
            TextView daysText = row.findViewById(R.id.alarm_item_days);
            Button delete = row.findViewById(R.id.alarm_item_delete);
            time.setText(alarm.alarmTimeString);
            radio.setText(radioName(alarm.getRadioReference()));
            String days = "";
            // Null days are skipped, so an alarm with none shows an empty day line.
            if (alarm.getDays() != null)
                for (Alarm.Day day : alarm.getDays())
                    if (day != null)
                        days = days + shortDayName(day) + " ";
            daysText.setText(days.trim());
            time.setTextColor(color);
            radio.setTextColor(color);
            daysText.setTextColor(color);
            delete.setText(Keys.SUPPRIMER);
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The AlarmManager schedule is cancelled before the record is deleted.
                    cancelAlarm(getContext(), alarm);
                    Rbase.deleteAlarm(alarm);
                    initAlarm();
                }
            });
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPreference(alarm);
                }
            });
            alarm_list.addView(row);
        }
    }

    /**
     * Opens the form, filled from the alarm to edit, or empty (now, no day) for a new one.
     */
    private void showPreference(Alarm alarm) {
        // editedAlarm stays null for a new alarm, which is how saveAlarm knows to create instead
        // of update.
        editedAlarm = alarm;
        isAlarmPreferenceSelected = true;
        layout_list_alarm.setVisibility(View.GONE);
        layout_alarm_preference.setVisibility(View.VISIBLE);
        int color = MainActivity.SELECTED_THEME_BACKGROUND;
        ((TextView) findViewById(R.id.alarm_separator)).setTextColor(color);
        alarm_save.setText(Keys.VALIDER2);
        alarm_cancel.setText(Keys.ANNULER);

        Calendar now = Calendar.getInstance();
        alarm_hour.setValue(alarm != null ? alarm.alarmTime.get(Calendar.HOUR_OF_DAY) : now.get(Calendar.HOUR_OF_DAY));
        alarm_minute.setValue(alarm != null ? alarm.alarmTime.get(Calendar.MINUTE) : now.get(Calendar.MINUTE));

        // Days are matched by equality against the alarm's array. A new alarm starts with no day
        // checked.
        List<Alarm.Day> checked = alarm != null && alarm.getDays() != null ? Arrays.asList(alarm.getDays()) : new ArrayList<Alarm.Day>();
        for (Alarm.Day day : Alarm.Day.values()) {
            CheckBox box = dayBoxes.get(day.ordinal());
            box.setText(shortDayName(day));
            box.setTextColor(color);
            box.setButtonTintList(ColorStateList.valueOf(color));
            box.setChecked(checked.contains(day));
        }

        List<String> names = new ArrayList<String>();
        int selected = 0;
        for (Radio radio : SplashScreen.listRadio) {
            // names.size() taken before the add is the index this radio will have. If no radio
            // matches, the first one stays selected.
            if (alarm != null && radio.getReference().equals(alarm.getRadioReference()))
                selected = names.size();
            names.add(radio.getLibelle());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        alarm_radio.setAdapter(adapter);
        alarm_radio.setSelection(selected);
    }

    private void saveAlarm() {
        // Editing updates the same object in place, so its id is kept.
        final Alarm alarm = editedAlarm != null ? editedAlarm : new Alarm();
        alarm.alarmTimeString = String.format(Locale.US, "%02d:%02d", alarm_hour.getValue(), alarm_minute.getValue());
        List<Alarm.Day> days = new ArrayList<Alarm.Day>();
        for (Alarm.Day day : Alarm.Day.values())
            if (dayBoxes.get(day.ordinal()).isChecked())
                days.add(day);
        alarm.setDays(days.toArray(new Alarm.Day[0]));
        int position = alarm_radio.getSelectedItemPosition();
        // Leaves the current radio unchanged when nothing is selected (position -1) or the list is
        // shorter.
        if (position >= 0 && position < SplashScreen.listRadio.size())
            alarm.setRadioReference(SplashScreen.listRadio.get(position).getReference());
        // Taken now because initAlarm clears editedAlarm. If the save waits for the permission,
        // the page can be re-attached and reset before it runs.
        final boolean isNew = editedAlarm == null;

        Runnable save = new Runnable() {
            @Override
            public void run() {
                if (isNew)
                    Rbase.createAlarm(alarm);
                else
                    Rbase.updateAlarm(alarm);
                scheduleAlarm(getContext(), alarm);
                initAlarm();
            }
        };
        // The alarm brings the app to the front from the background, which needs the overlay
        // permission.
        if (MainActivity.isSystemAlertPermissionGranted(getActivity())) {
            save.run();
        } else {
            // Only the most recent waiting save is kept.
            waitingForPermission = save;
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getContext().getPackageName()));
            // 1235 is the request code under which the result comes back to the activity.
            getActivity().startActivityForResult(intent, 1235);
        }
    }

    /**
     * Called by MainActivity once the overlay permission is granted: runs the waiting save.
     */
    public void attach() {
        if (waitingForPermission != null) {
            Runnable save = waitingForPermission;
            // The field is cleared before running, so a second call does not save again.
            waitingForPermission = null;
            save.run();
        }
    }

    private String radioName(String reference) {
        Radio radio = reference != null ? SplashScreen.getRadioByReferenceName(reference) : null;
        // Falls back to the raw reference when no radio matches it, and to an empty string when
        // the reference is null.
        return radio != null ? radio.getLibelle() : (reference != null ? reference : "");
    }

    /**
     * Short day name in the app language (LANGUAGE 1..4 = ar, fr, en, es).
     */
    private static String shortDayName(Alarm.Day day) {
        String[] codes = {"ar", "fr", "en", "es"};
        int language = AppSpecificData.LANGUAGE;
        // LANGUAGE 3 picks "en". Any value outside 1..4 also falls back to English.
        Locale locale = new Locale(language >= 1 && language <= 4 ? codes[language - 1] : "en");
        // getShortWeekdays is indexed by the Calendar day constants, so calendarDay's result
        // points straight at the name.
        return new DateFormatSymbols(locale).getShortWeekdays()[calendarDay(day)];
    }

    /**
     * MONDAY..SUNDAY to Calendar.MONDAY..Calendar.SUNDAY.
     */
    private static int calendarDay(Alarm.Day day) {
        // Ordinal 0 (MONDAY) gives 2, which is Calendar.MONDAY. Ordinal 6 (SUNDAY) gives 7 % 7 + 1
        // = 1, which is Calendar.SUNDAY.
        return (day.ordinal() + 1) % 7 + 1;
    }

    private static PendingIntent alarmIntent(Context context, Alarm alarm) {
        Intent intent = new Intent(context, AlarmAlertBroadcastReciever.class);
        intent.putExtra("alarmId", alarm.getId().longValue());
        // The request code is the alarm id, so each alarm has its own PendingIntent, and
        // cancelAlarm rebuilds the same one to remove it.
        return PendingIntent.getBroadcast(context, alarm.getId().intValue(), intent, 0);
    }

    /**
     * Schedules the alarm at the next occurrence of its time, on one of its days (any day when
     * it has none).
     */
    public static void scheduleAlarm(Context context, Alarm alarm) {
        // A clone, so stepping the date leaves the alarm's own time unchanged.
        Calendar next = (Calendar) alarm.alarmTime.clone();
        List<Alarm.Day> days = alarm.getDays() != null ? Arrays.asList(alarm.getDays()) : new ArrayList<Alarm.Day>();
        long now = System.currentTimeMillis();
        // Eight tries cover the case where the only day is today but its time has passed. With
        // alarmTime on today's date, a Monday 07:00 alarm checked at Monday 08:00 goes forward day
        // by day and stops at i = 7, the next Monday.
        for (int i = 0; i < 8; i++) {
            // An alarm without days accepts any day, so it rings at the next future occurrence of
            // its time.
            boolean dayOk = days.isEmpty();
            for (Alarm.Day day : days)
                if (day != null && calendarDay(day) == next.get(Calendar.DAY_OF_WEEK))
                    dayOk = true;
            if (dayOk && next.getTimeInMillis() > now)
                break;
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at that wall-clock time.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), alarmIntent(context, alarm));
    }

    public static void cancelAlarm(Context context, Alarm alarm) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent(context, alarm));
    }

}
