/*
 * Handles a fired reminder alarm: it reads the child id from the alarm intent's data, makes that
 * child the current child and posts a notification that opens the event-entry screen for it. The
 * child is loaded from the database by id, and nothing is posted when no such child is found. The
 * notification's title and text carry the child's name in upper case. Its sound is either the
 * system default or the child's chosen sound URI.
 */
package com.sydafen.pottybaby.broadcastreceivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.sydafen.pottybaby.R;
import com.sydafen.pottybaby.activities.AddEventActivity;
import com.sydafen.pottybaby.utils.Child;
import com.sydafen.pottybaby.utils.CurrentChildren;
import com.sydafen.pottybaby.utils.Database;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
    SharedPreferences sp;
    NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent)  {
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Uri data = intent.getData();

        // Construct the pending intent so the user can click on the notification; it is updated
        // with this alarm's child, as the notification it belongs to is replaced below
        PendingIntent contentIntent = PendingIntent.getActivity(
                context,
                0,
                new Intent(context, AddEventActivity.class)
                        .putExtra(
                                "childId",
                                Integer.parseInt(data.getAuthority())
                        )
                        .addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        )
                        .addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK
                        ),
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT
        );

        // build notification
        CurrentChildren.getInstance(context).setCurrentChild(
                Database.getInstance(context).getChild(Integer.parseInt(data.getAuthority()))
        );

        // The child set just above also becomes the app-wide current child that other screens
        // read, even when the lookup returned null.
        if (CurrentChildren.getInstance(context).getCurrentChild() != null) {

            // Get an instance of the NotificationManager service
            NotificationManager mNotificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Sets an ID for the notification, so it can be updated
            int notifyID = 123;

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            // Set the info for the views that show in the notification panel.
            mBuilder.setContentTitle(
                    String.format(
                            context.getString(R.string.pottyIsDueFor),
                            CurrentChildren.getInstance(context).getCurrentChild().getName().toUpperCase()
                    )
            );
            mBuilder.setContentText(
                    String.format(
                            context.getString(R.string.isDueToGoOnThePotty),
                            CurrentChildren.getInstance(context).getCurrentChild().getName().toUpperCase()
                    )
            );
            mBuilder.setSmallIcon(R.drawable.abicon);
            mBuilder.setContentIntent(contentIntent);
            // Tapping the notification dismisses it, and FLAG_ONE_SHOT on its PendingIntent lets
            // that intent be sent only once.
            mBuilder.setAutoCancel(true);
            mBuilder.build();
            Notification notificationBuild = mBuilder.build();
            // SOUND_DEFAULT is a marker, not a URI; any other stored value is parsed as the
            // sound's URI.
            if (CurrentChildren.getInstance(context).getCurrentChild().getSound().equals(Child.SOUND_DEFAULT)) {
                notificationBuild.defaults |= Notification.DEFAULT_SOUND;
            } else {
                notificationBuild.sound = Uri.parse(CurrentChildren.getInstance(context).getCurrentChild().getSound());
            }


            // notify
            mNotificationManager.notify(notifyID, notificationBuild);
        }
    }
}
