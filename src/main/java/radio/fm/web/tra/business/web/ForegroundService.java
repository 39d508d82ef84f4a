/*
 * Keeps a playback-control notification in the foreground for either live radio or recorded-file
 * playback. The notification's title and play/pause icon are read from static state in
 * MainActivity, RadiosFragment and EnregistrementFragement at the moment it is built. Start and
 * stop actions are the same strings as in AlarmStartService, and
 * MainActivity.isForgroundServiceStarted mirrors whether the notification is up: buildNotification
 * sets it, and the stop action clears it. Four nested receivers forward the notification's buttons
 * to the active fragment, and radio wins whenever isRadioStarted is true. getRadioByReferenceName
 * maps a recording file name back to a Radio from SplashScreen.listRadio.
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

import java.io.File;
import java.util.List;

import radio.fm.web.model.AppSpecificData;
import radio.fm.web.tra.model.Radio;
import radio.tunisie.fm.web.R;

public class ForegroundService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Returns START_STICKY on every path. Unknown or null actions leave the service as it is.
     */
    public int onStartCommand(Intent intent, int flags, int startId){

        if(intent == null){
            stopForeground(true);
            stopSelf();
            return START_STICKY;
        }

        // The notification is rebuilt from the current static state each time a start action
        // arrives.
        if(intent != null && intent.getAction() != null && intent.getAction().equals("radio.action.startforeground")) {
            Log.i("ForegroundService", "Received Start Foreground Intent ");
            startForeground(101, buildNotification(intent));
        } else if(intent != null && intent.getAction() != null && intent.getAction().equals("radio.action.stopforeground")) {
            // The flag is cleared before stopForeground and stopSelf, so it is already false when
            // the service goes down.
            Log.i("ForegroundService", "Received Stop Foreground Intent");
            MainActivity.isForgroundServiceStarted = false ;
            stopForeground(true);
            stopSelf();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("ForegroundService", "In onDestroy");
    }

    /**
     * The intent argument is not read. All content comes from static fields, and these static
     * references must be non-null where they are dereferenced:
     * MainActivity.enregistrementFragement.selectedPath in the catch block, and
     * SplashScreen.listRadio outside the try.
     */
    public Notification buildNotification(Intent intent){

        int currentapiVersion = Build.VERSION.SDK_INT;

        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        notificationIntent.setAction("android.intent.action.MAIN");
        notificationIntent.addCategory("android.intent.category.LAUNCHER");
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        RemoteViews remoteViews = new RemoteViews(getPackageName(), (AppSpecificData.LANGUAGE == 1) ? R.layout.notification_ar : R.layout.notification);

        // The title stays empty when neither radio nor recording playback is active.
        String libelle = "";

        if(MainActivity.isRadioStarted && RadiosFragment.defaultRadio != null && RadiosFragment.defaultRadio.getLibelle() != null) {
            libelle = RadiosFragment.defaultRadio.getLibelle();
        }

        // When both flags are set, the recording title overwrites the radio title.
        if(MainActivity.isRecordStarted) {
            if(MainActivity.enregistrementFragement != null && MainActivity.enregistrementFragement.selectedPath != null) {
                try {
                    // Recording file names start with the radio reference followed by "_<digits>"
                    libelle = new File(MainActivity.enregistrementFragement.selectedPath).getName().split("_\\d")[0];
                    // Example: for "/x/abc_123.mp3" the name "abc_123.mp3" splits on "_1" into
                    // "abc". That is looked up as a reference. If nothing matches, "abc" is shown,
                    // and a name such as "abc.mp3" with no "_<digit>" shows as "abc".
                    Radio radio = getRadioByReferenceName(libelle);
                    if (radio != null) {
                        libelle = radio.getLibelle();
                    } else {
                        if (libelle != null)
                            libelle = libelle.replace(".mp3", "");
                    }
                }catch (Exception e){
                    // Any exception, such as one thrown by the lookup, falls back to the file name
                    // with ".mp3" removed.
                    libelle = new File(MainActivity.enregistrementFragement.selectedPath).getName() != null? new File(MainActivity.enregistrementFragement.selectedPath).getName().replace(".mp3", "") : "";
                }
            }
        }

        remoteViews.setTextViewText(R.id.radios_text, libelle);
        remoteViews.setTextViewText(R.id.app_name, AppSpecificData.APP_NAME);

        // For radio, the play icon shows only while pause is active, otherwise the pause icon
        // shows. For recordings, the pause icon shows only while the recording player is playing.
        // Example: isRadioStarted true and isPauseClicked true gives tra_square_play. With neither
        // flag set, the layout's own image stays.
        if(MainActivity.isRadioStarted) {
            if (RadiosFragment.defaultRadio != null && RadiosFragment.isPauseClicked) {
                remoteViews.setImageViewResource(R.id.play_pause, R.drawable.tra_square_play);
            } else {
                remoteViews.setImageViewResource(R.id.play_pause, R.drawable.tra_square_pause);
            }
        } else if(MainActivity.isRecordStarted) {
            if (MainActivity.enregistrementFragement != null && EnregistrementFragement.mediaPlayerEnregistrement != null && EnregistrementFragement.mediaPlayerEnregistrement.isPlaying()) {
                remoteViews.setImageViewResource(R.id.play_pause, R.drawable.tra_square_pause);
            } else {
                remoteViews.setImageViewResource(R.id.play_pause, R.drawable.tra_square_play);
            }
        }

        Intent playIntent = new Intent(this, NotificationPlayButtonHandler.class);
        playIntent.putExtra("action", "togglePause");
        // All four button PendingIntents use request code 0 with flags 0. They differ only by
        // their target receiver class, which keeps them separate.
        PendingIntent pendingPlayIntent = PendingIntent.getBroadcast(this, 0, playIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.layout_play_pause, pendingPlayIntent);

        Intent skipIntent = new Intent(this, NotificationSkipButtonHandler.class);
        skipIntent.putExtra("action", "skip");
        PendingIntent pendingSkipIntent = PendingIntent.getBroadcast(this, 0, skipIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.layout_next, pendingSkipIntent);

        Intent prevIntent = new Intent(this, NotificationPrevButtonHandler.class);
        prevIntent.putExtra("action", "prev");
        PendingIntent pendingPrevIntent = PendingIntent.getBroadcast(this, 0, prevIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.layout_previous, pendingPrevIntent);

        Intent closeIntent = new Intent(this, NotificationCloseButtonHandler.class);
        closeIntent.putExtra("action", "close");

        PendingIntent pendingClose = PendingIntent.getBroadcast(this, 0, closeIntent, 0);
        // pendingClose also serves as the delete intent, so swiping the notification away acts
        // like the exit button.
        remoteViews.setOnClickPendingIntent(R.id.layout_exit, pendingClose);

        if (currentapiVersion > Build.VERSION_CODES.N_MR1) {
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
            // The flag is set while building, before startForeground in onStartCommand has run.
            MainActivity.isForgroundServiceStarted = true ;
            return builder.build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setTicker(AppSpecificData.APP_NAME)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setDeleteIntent(pendingClose)
                    .setSmallIcon(currentapiVersion < Build.VERSION_CODES.LOLLIPOP ? R.drawable.logo_app : R.drawable.logo_app_white)
                    .setContent(remoteViews)
                    .setOngoing(true);
            MainActivity.isForgroundServiceStarted = true ;
            return builder.build();
        }
    }

    // Handle close button click
    public static class NotificationCloseButtonHandler extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike the alarm close handler, this one only calls Utils.closeApp and does not
            // release a player first.
            Utils.closeApp(context);
        }

    }

    // Handle prev button click
    public static class NotificationPrevButtonHandler extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Radio takes precedence over recording playback. If neither flag is set or the
            // fragment is null, the tap does nothing.
            if(MainActivity.isRadioStarted && MainActivity.radiosFragment != null ) {
                MainActivity.radiosFragment.previousRadio();
            } else if(MainActivity.isRecordStarted && MainActivity.enregistrementFragement != null ) {
                MainActivity.enregistrementFragement.previousRadio();
            }
        }
    }

    // Handle skip button click
    public static class NotificationSkipButtonHandler extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the same precedence as the previous button, but calls nextRadio.
            if(MainActivity.isRadioStarted && MainActivity.radiosFragment != null ) {
                MainActivity.radiosFragment.nextRadio();
            } else if(MainActivity.isRecordStarted && MainActivity.enregistrementFragement != null ) {
                MainActivity.enregistrementFragement.nextRadio();
            }
        }
    }

    // Handle play button click
    public static class NotificationPlayButtonHandler extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Toggling happens in the fragment. The notification icon changes only if the
            // notification is built again.
            if(MainActivity.isRadioStarted && MainActivity.radiosFragment != null ) MainActivity.radiosFragment.playPause();
            else if(MainActivity.isRecordStarted && MainActivity.enregistrementFragement != null ) MainActivity.enregistrementFragement.playPause();

        }

    }

    /**
     * Scans SplashScreen.listRadio in order and returns the first radio whose reference equals
     * name, or null when none matches. A null list or a null name throws NullPointerException,
     * which the try block in buildNotification catches.
     */
    public Radio getRadioByReferenceName(String name){
        List<Radio> radios = SplashScreen.listRadio;
        for(Radio radio : radios){
            if(name.equals(radio.getReference()))
                return radio;
        }
        return null;
    }
}
