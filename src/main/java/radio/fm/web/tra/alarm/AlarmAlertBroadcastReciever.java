package radio.fm.web.tra.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import radio.fm.web.tra.business.web.AlarmFragement;
import radio.fm.web.tra.business.web.AlarmStartService;
import radio.fm.web.tra.business.web.Rbase;
import radio.fm.web.tra.business.web.SplashScreen;
import radio.fm.web.tra.model.Alarm;

/**
 * Fired by AlarmManager at an alarm's time (extra "alarmId"). It raises startAlarm, starts the
 * alarm notification service and brings the app to the front, where MainActivity.onResume plays
 * the alarm's radio and clears the flag.
 */
public class AlarmAlertBroadcastReciever extends BroadcastReceiver {

    public static Boolean startAlarm;

    @Override
    public void onReceive(Context context, Intent intent) {
        startAlarm = true;

        Intent startIntent = new Intent(context, AlarmStartService.class);
        startIntent.setAction("radio.action.startforeground");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            context.startForegroundService(startIntent);
        else
            context.startService(startIntent);

        Intent appIntent = new Intent(context, SplashScreen.class);
        appIntent.setAction("android.intent.action.MAIN");
        appIntent.addCategory("android.intent.category.LAUNCHER");
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        appIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        context.startActivity(appIntent);

        // An alarm with days rings again on its next day.
        Rbase.init(context.getApplicationContext());
        long id = intent.getLongExtra("alarmId", -1);
        for (Alarm alarm : Rbase.getAlarms()) {
            if (alarm.getId() == id && alarm.getDays() != null && alarm.getDays().length > 0)
                AlarmFragement.scheduleAlarm(context, alarm);
        }
    }
}
