package th.cf.youtubet.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import th.cf.youtubet.message.MyFirebaseMessageService;

/**
 * Answers a notification's Install action: opens the Play Store page of the package it names,
 * or else the link it carries. With neither it does nothing.
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageApp = intent.getStringExtra(MyFirebaseMessageService.PAKAGE_APP_PLAY_STORE);
        String linkApp = intent.getStringExtra(MyFirebaseMessageService.LINK_3RD_APP);
        String uri = packageApp != null ? "market://details?id=" + packageApp : linkApp;
        if (uri != null) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
