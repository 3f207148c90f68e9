/*
 * Turns Firebase data messages into a high-priority notification with an install action.
 * onMessageReceived reads title, textContent, image, playstore and linkApp from the data map. When
 * title and content are both present, it hands them in a Bundle to CHandler, which runs on the
 * main thread. CHandler loads the image with Picasso into a Target, and that Target's
 * onBitmapLoaded builds and posts the notification. The notification's action broadcasts to
 * MyReceiver with either the Play Store package or a link. The channel is created in onCreate, so
 * it exists before any message arrives.
 */
package th.cf.youtubet.message;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

import th.cf.youtubet.R;
import th.cf.youtubet.service.MyReceiver;

public class MyFirebaseMessageService extends FirebaseMessagingService {
    /**
     * Action and extra keys for the broadcast that the notification's install button sends to
     * MyReceiver; PAKAGE_APP_PLAY_STORE and LINK_3RD_APP name the extras, and at most one of them
     * is set on each intent.
     */
    public static final String INSTAPP_APP_FROM_GOOGLE_PLAYSTORE = "th.com.youtubet.INSTALl_APP";
    public static final String LINK_3RD_APP = "LINK_3RD_APP";
    public static final String PAKAGE_APP_PLAY_STORE = "DATA_KEY";
    /**
     * Keys for the Bundle that carries one message's fields from onMessageReceived to CHandler.
     */
    private static final String TITLE = "TITLE";
    private static final String CONTENT = "CONTENT";
    private static final String IMAGE = "IMAGE_LINK";
    private static final String PACAKGE_APP_PLAY_STORE = "PACKAGE_APP_PLAY_STORE";
    private static final String LINKAPP = "LINK_APP";
    /**
     * Static and reset to 0 in onCreate, and nothing here changes it afterwards, so every
     * notification is posted under the same id and a new one replaces the one still showing.
     */
    public static int notificationId = 1;
    /**
     * The channel is registered under this id on API 26+ and the builder posts to the same id; on
     * those versions a notification naming an unregistered channel is not shown.
     */
    String CHANNEL_ID = "this channel";
    RemoteViews notificationLayout,notificationLayoutExpanded;
    NotificationCompat.Builder mBuilder;
    /**
     * Created while the service is constructed, on the main thread, so handleMessage runs there
     * rather than on the thread that delivers Firebase messages.
     */
    CHandler handler = new CHandler();
    /**
     * Picasso holds its targets weakly, so each image's target is kept here until its load ends.
     */
    private static final Set<Target> targets = new HashSet<>();

    @Override
    public void onCreate() {
        // Runs before super.onCreate, so the id returns to 0 whenever a new service instance is
        // created.
        notificationId = 0;
        super.onCreate();
        createNotificationChannel();
        notificationLayout = new RemoteViews(getBaseContext().getPackageName(), R.layout.notification_small);
        notificationLayoutExpanded = new RemoteViews(getBaseContext().getPackageName(), R.layout.notification_large);
    }

    private void createNotificationChannel() {
        // Notification channels only exist on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            // IMPORTANCE_HIGH is what lets these notifications pop up as heads-up on API 26+.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private static final String TAG = "ListMoreItemActivity";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            String title  = remoteMessage.getData().get("title");
            String content  = remoteMessage.getData().get("textContent");
            String packageApp = remoteMessage.getData().get("playstore");
            String linkApp = remoteMessage.getData().get("linkApp");
            String image = remoteMessage.getData().get("image");
            // Title and content are both required, and a message missing either is dropped without
            // a notification; image, playstore and linkApp may be null and are passed on as they
            // are.
            if(title != null) {
                if(content != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString(TITLE,title);
                    bundle.putString(CONTENT,content);
                    bundle.putString(IMAGE,image);
                    bundle.putString(PACAKGE_APP_PLAY_STORE,packageApp);
                    bundle.putString(LINKAPP,linkApp);
                    Message message = new Message();
                    message.setData(bundle);
                    // Firebase calls onMessageReceived off the main thread, while Picasso's
                    // into(Target) must be called on the main thread, so the rest of the work
                    // moves to CHandler.
                    handler.sendMessage(message);

                }
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }
    class CHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String image  = bundle.getString(IMAGE);
            final String content = bundle.getString(CONTENT);
            final String title = bundle.getString(TITLE);
            final String packgeAppPlaystore = bundle.getString(PACAKGE_APP_PLAY_STORE);
            final String linkApp = bundle.getString(LINKAPP);

            // The notification is posted only from onBitmapLoaded, at once for a message without
            // an image. If the image fails to load, nothing is shown for this message.
            Target target = new Target() {
                        @Override
                        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                            // Drops the strong reference taken before the load; for a message
                            // without an image the target was never added, and remove does
                            // nothing.
                            targets.remove(this);

                            Intent intent = new Intent(MyFirebaseMessageService.this, MyReceiver.class);
                            intent.setAction(INSTAPP_APP_FROM_GOOGLE_PLAYSTORE);
                            // The Play Store package wins when both are present; with neither, the
                            // intent carries only its action.
                            if(packgeAppPlaystore != null) {
                                intent.putExtra(PAKAGE_APP_PLAY_STORE, packgeAppPlaystore);
                            }else if(linkApp != null){
                                intent.putExtra(LINK_3RD_APP,linkApp);
                            }
                            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification
                            // share one PendingIntent, and each new one overwrites its extras.
                            PendingIntent pendingIntent =
                                    PendingIntent.getBroadcast(MyFirebaseMessageService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);


                            // For a message without an image the bitmap is null and is passed as
                            // is to bigPicture and setLargeIcon; bigLargeIcon(null) hides the
                            // large icon while the notification is expanded.
                            mBuilder = new NotificationCompat.Builder(MyFirebaseMessageService.this, CHANNEL_ID)
                                    .setSmallIcon(R.drawable.gift)
                                    .setContentTitle(title)
                                    .setContentText(content)
                                    .setStyle(new NotificationCompat.BigPictureStyle()
                                            .bigPicture(bitmap).bigLargeIcon(null).
                                                    setSummaryText(content))
                                    .setLargeIcon(bitmap)
                                    .setAutoCancel(true)
                                    .addAction(R.drawable.install,getString(R.string.install),pendingIntent)
                                    .setPriority(NotificationCompat.PRIORITY_HIGH);


                            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(MyFirebaseMessageService.this);
                            notificationManager.notify(notificationId, mBuilder.build());
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            targets.remove(this);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    };
            // isEmpty covers both null and "", and the direct call passes null for the bitmap and
            // its source.
            if (TextUtils.isEmpty(image)) {
                target.onBitmapLoaded(null, null);
            } else {
                // Added before into, so the target is held for the whole load; Picasso.with
                // returns the app-wide shared instance.
                targets.add(target);
                Picasso.with(MyFirebaseMessageService.this.getBaseContext()).load(image).into(target);
            }
            notificationLayoutExpanded.setTextViewText(R.id.notification_title,content);
            notificationLayout.setTextViewText(R.id.notification_title, content);

        }
    }
    interface GetBmTask {
        void getBmTask(Bitmap bitmap);
    }

    class LoadImageFromInternetTask extends AsyncTask<String, Void, Void> {
        Bitmap mB = null;
        GetBmTask mGetBmTask;

        public void setmGetBmTask(GetBmTask mGetBmTask) {
            this.mGetBmTask = mGetBmTask;
        }

        @Override
        protected Void doInBackground(String... strings) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }
}
