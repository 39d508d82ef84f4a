package radio.fm.web.tra.business.web;

/**
 * Second kill flag that MainActivity.onResume checks beside Utils.killApp. Nothing starts this
 * class as a screen, so it is a plain holder of the flag.
 */
public class StopActivity {

    public static Boolean killapp = false;
}
