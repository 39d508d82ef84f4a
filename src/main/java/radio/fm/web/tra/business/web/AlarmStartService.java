/*
 * Runs an alarm notification as a foreground service. A start intent with the action
 * "radio.action.startforeground" builds a custom notification with id 101 and promotes the service
 * to the foreground. The stop action, or a null intent, drops the foreground state and stops the
 * service. Building the notification also sets the static fromAlarm flag and calls onResume on
 * MainActivity.radiosFragment. The two nested receivers handle taps on the notification: close
 * releases the player and calls Utils.closeApp, and open tears down the alarm and launches
 * SplashScreen.
 */
package radio.fm.web.tra.business.web;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import radio.fm.web.model.AppSpecificData;
import radio.tunisie.fm.web.R;

public class AlarmStartService extends Service {
	/**
	 * Process-wide flag shared by the service and its receivers. buildNotification sets it to
	 * true, and NotificationOpenAlarmHandler sets it back to false.
	 */
	public  static Boolean fromAlarm =false;
    public AlarmStartService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() { 
    	 super.onCreate();
    }
    
    /**
     * Returns START_STICKY on every path. An intent whose action is null or matches neither string
     * changes nothing, so a running service keeps running.
     */
    public int onStartCommand(Intent intent, int flags, int startId){
        // A sticky service restarted by the system receives a null intent, and this branch stops
        // it instead of showing an empty alarm.
        if(intent == null){
            stopForeground(true);
            stopSelf();
            return START_STICKY;
        }
        
        if(intent != null && intent.getAction() != null && intent.getAction().equals("radio.action.startforeground")) {
            Log.i("AlarmService", "Received Start Foreground Intent ");
            // Id 101 must stay in step with the cancel(101) call in NotificationOpenAlarmHandler.
            startForeground(101, buildNotification(intent));
        } else if(intent != null && intent.getAction() != null && intent.getAction().equals("radio.action.stopforeground")) {
            Log.i("AlarmService", "Received Stop Foreground Intent");
            stopForeground(true);
            stopSelf();
        }
        return START_STICKY;
    }
    
    @Override
    public void onDestroy() { 
    	super.onDestroy();
        Log.i("AlarmService", "In onDestroy");
    }
    
    /**
     * Tapping the notification body opens SplashScreen. The exit area and a swipe-away both
     * broadcast to NotificationCloseButtonHandler, and the image area broadcasts to
     * NotificationOpenAlarmHandler. The method also changes shared state before the notification
     * exists.
     */
    public Notification buildNotification(Intent intent) {
        int currentapiVersion = Build.VERSION.SDK_INT;

        Intent notificationIntent = new Intent(getApplicationContext(), SplashScreen.class);
        notificationIntent.setAction("android.intent.action.MAIN");
        notificationIntent.addCategory("android.intent.category.LAUNCHER");
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        // LANGUAGE 1 selects the Arabic layout, and any other value selects the default layout.
        RemoteViews remoteViews = new RemoteViews(getPackageName(), (AppSpecificData.LANGUAGE == 1) ? R.layout.notification_alarm_ar : R.layout.notification_alarm);

        String libelle = "Alarm";

        remoteViews.setTextViewText(R.id.radios_text, libelle);
        remoteViews.setTextViewText(R.id.app_name, AppSpecificData.APP_NAME);

        // fromAlarm is set before radiosFragment.onResume runs, so anything onResume reads already
        // sees true.
        fromAlarm = true ; 
        MainActivity.radiosFragment.onResume(); 

        Intent closeIntent = new Intent(this, NotificationCloseButtonHandler.class);
        closeIntent.putExtra("action", "close");
        // This and the open PendingIntent share request code 0 and flags 0. They stay distinct
        // because their Intents target different receiver classes, and the extras are not part of
        // that comparison.
        PendingIntent pendingClose = PendingIntent.getBroadcast(this, 0, closeIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.layout_alarm_exit, pendingClose);

        Intent openIntent = new Intent(this, NotificationOpenAlarmHandler.class);
        openIntent.putExtra("action", "open");
        PendingIntent pendingOpen = PendingIntent.getBroadcast(this, 0, openIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.layout_alarm_image, pendingOpen);


        // Greater than N_MR1 means API 26 or later, where a notification channel is required. The
        // channel id and name are both APP_NAME. In this branch the LOLLIPOP test in setSmallIcon
        // always picks logo_app_white.
        if (currentapiVersion > Build.VERSION_CODES.N_MR1 ) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(AppSpecificData.APP_NAME, AppSpecificData.APP_NAME, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("");
            channel.enableLights(true);
            channel.setLightColor(Color.RED); // LED COLOR
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(channel);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, AppSpecificData.APP_NAME)
                    .setTicker(AppSpecificData.APP_NAME)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setDeleteIntent(pendingClose)
                    .setSmallIcon(currentapiVersion < Build.VERSION_CODES.LOLLIPOP ? R.drawable.logo_app : R.drawable.logo_app_white)
                    .setContent(remoteViews)
                    .setOngoing(true);
            return builder.build();
        } else {
            // Below API 26 channels do not exist, so the builder is created without a channel id.
            // Otherwise it is configured the same way.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setTicker(AppSpecificData.APP_NAME)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setDeleteIntent(pendingClose)
                    .setSmallIcon(currentapiVersion < Build.VERSION_CODES.LOLLIPOP ? R.drawable.logo_app : R.drawable.logo_app_white)
                    .setContent(remoteViews)
                    .setOngoing(true);
            return builder.build();
        }
        }

    // Handle close button click
    public static class NotificationCloseButtonHandler extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The player is released before Utils.closeApp runs, and MainActivity.radiosFragment
            // must be non-null here.
            MainActivity.radiosFragment.releasePlayer();
            Utils.closeApp(context);
        }

    }

    // Handle open alarm click
    public static class NotificationOpenAlarmHandler extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager notificationManager = (NotificationManager)  context.getSystemService(Context.NOTIFICATION_SERVICE);
            // 101 matches the id passed to startForeground. The foreground notification goes
            // only with its service, so the service is stopped too.
            notificationManager.cancel(101);
            context.stopService(new Intent(context, AlarmStartService.class));

            // Releasing the player and then clearing fromAlarm leaves no alarm playback or alarm
            // state behind before the app is relaunched.
            MainActivity.radiosFragment.releasePlayer();

            fromAlarm = false ;

            // Uses the same MAIN/LAUNCHER action, category and flags as the notification's content
            // intent. NEW_TASK is needed because a BroadcastReceiver context is not an activity.
            Intent launchIntent = new Intent(context, SplashScreen.class);
            launchIntent.setAction("android.intent.action.MAIN");
            launchIntent.addCategory("android.intent.category.LAUNCHER");
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

            context.startActivity(launchIntent);
        }

    }
}
