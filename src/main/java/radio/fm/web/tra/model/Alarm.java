package radio.fm.web.tra.model;

import java.util.Calendar;

/**
 * An alarm: a time of day ("HH:mm"), the days it rings and the radio it plays. The days are
 * stored in daysByte as Day names joined with ';' (see Rbase); days and alarmTime are not stored.
 */
public class Alarm {

    public enum Day { MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY }

    private Long id;
    private String radioReference;
    private String daysByte;
    public String alarmTimeString;

    /** Today at alarmTimeString, filled by setAlarmTime. */
    public Calendar alarmTime;
    private Day[] days;

    public Alarm() {
    }

    public Alarm(Long id, String radioReference, String daysByte, String alarmTimeString) {
        this.id = id;
        this.radioReference = radioReference;
        this.daysByte = daysByte;
        this.alarmTimeString = alarmTimeString;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRadioReference() {
        return radioReference;
    }

    public void setRadioReference(String radioReference) {
        this.radioReference = radioReference;
    }

    public String getDaysByte() {
        return daysByte;
    }

    public void setDaysByte(String daysByte) {
        this.daysByte = daysByte;
    }

    public Day[] getDays() {
        return days;
    }

    public void setDays(Day[] days) {
        this.days = days;
    }

    /**
     * Keeps the "HH:mm" text and sets alarmTime to today at that hour and minute (seconds 0).
     */
    public void setAlarmTime(String alarmTimeString) {
        this.alarmTimeString = alarmTimeString;
        String[] hm = alarmTimeString.trim().split(":");
        alarmTime = Calendar.getInstance();
        alarmTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0].trim()));
        alarmTime.set(Calendar.MINUTE, Integer.parseInt(hm[1].trim()));
        alarmTime.set(Calendar.SECOND, 0);
        alarmTime.set(Calendar.MILLISECOND, 0);
    }
}
