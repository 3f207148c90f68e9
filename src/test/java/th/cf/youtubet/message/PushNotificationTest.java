/*
 * Drives the app's push handling as the push service would: each test builds an event intent,
 * resolves the service that the manifest declares for its action and starts it through
 * Robolectric. Message tests then poll the shadow NotificationManager, fire the notification's
 * first action and read the started activity from the application's shadow; the token test reads
 * the log.
 */
package th.cf.youtubet.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static th.cf.youtubet.Device.waitUntil;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import th.cf.youtubet.Device;

/**
 * Push messages and tokens: the push service hands its events to the services that the manifest
 * names.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * Robolectric's application: its package manager resolves the manifest's services and its
     * shadow records the activities that are started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startImages() throws Exception {
        Device.startYouTubeStandIn();
    }

    /** Starts the service that the manifest names for the event, as the push service does. */
    @SuppressWarnings("unchecked")
    private void pushEvent(Intent event) throws Exception {
        // Setting the package keeps resolution to this app's own manifest; if no service there
        // takes the action, resolveService gives null and the next line throws.
        event.setPackage(app.getPackageName());
        String service = app.getPackageManager().resolveService(event, 0).serviceInfo.name;
        // Runs onStartCommand with no flags and start id 1; a message service may return before
        // its notification is posted, hence the polling below.
        Robolectric.buildService((Class<Service>) Class.forName(service), event).create().startCommand(0, 1);
    }

    private void deliver(String... keysAndValues) throws Exception {
        Bundle data = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Arguments alternate key and value, so ("title", "New game", "playstore",
            // "com.example.game") gives two string extras; an odd count throws at i + 1.
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        pushEvent(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtras(data));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Waits for the notification of one message, collecting garbage meanwhile as the device may,
     * and taps its Install action.
     */
    private Intent installFromNotification(String title, String text) throws Exception {
        waitUntil(() -> {
            System.gc();
            // Requiring this title at index 0 means the notification left by an earlier message
            // does not end the wait.
            return !notifications().isEmpty()
                    && title.equals(notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        });
        Notification notification = notifications().get(0);
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Install", notification.actions[0].title.toString());
        notification.actions[0].actionIntent.send();
        // peek only waits until the start is recorded; the next line takes it off the queue.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The intent is launched from a notification, outside any activity, so it must ask for a
        // new task.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return opened;
    }

    @Test
    public void messageShowsANotificationWhoseInstallOpensThePlayStorePage() throws Exception {
        // Both a Play Store package and a link are sent; the assertion shows the package wins.
        deliver("title", "New game", "textContent", "Try it today", "playstore", "com.example.game",
                "image", Device.youTubeRootUrl() + "thumbnails/green.png?push", "linkApp", "https://example.com/game");
        Intent opened = installFromNotification("New game", "Try it today");
        assertEquals("market://details?id=com.example.game", opened.getDataString());
    }

    @Test
    public void installOpensTheLinkWhenThereIsNoPlayStorePackage() throws Exception {
        deliver("title", "New app", "textContent", "Get it here",
                "image", Device.youTubeRootUrl() + "thumbnails/blue.png?push", "linkApp", "https://example.com/app");
        // With no playstore key, Install falls back to linkApp.
        assertEquals("https://example.com/app", installFromNotification("New app", "Get it here").getDataString());
    }

    @Test
    public void laterMessageWithoutImageShowsItsOwnInstall() throws Exception {
        deliver("title", "New game", "textContent", "Try it today", "playstore", "com.example.game",
                "image", Device.youTubeRootUrl() + "thumbnails/red.png?push");
        // Waiting lets the first message be shown before the second, which has neither image nor
        // link, is delivered.
        waitUntil(() -> !notifications().isEmpty());
        deliver("title", "New app", "textContent", "Get it here", "playstore", "com.example.app");
        assertEquals("market://details?id=com.example.app", installFromNotification("New app", "Get it here").getDataString());
    }

    @Test
    public void messageWithoutTextShowsNothing() throws Exception {
        deliver("title", "New game", "playstore", "com.example.game",
                "image", Device.youTubeRootUrl() + "thumbnails/green.png");
        long end = System.currentTimeMillis() + 1500;
        // Absence cannot be polled for, so the condition only turns true after 1.5 seconds, the
        // time allowed for anything to be posted.
        waitUntil(() -> System.currentTimeMillis() > end);
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void tokenRefreshFetchesTheNewTokenAndLogsIt() throws Exception {
        pushEvent(new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT));
        assertTrue(ShadowLog.getLogsForTag("ListMoreItemActivity").stream()
                .anyMatch(log -> log.msg.equals("Refreshed token received")));
    }
}
