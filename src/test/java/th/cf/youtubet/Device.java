package th.cf.youtubet;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.google.api.services.youtube.YouTubeScopes;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.YouTubeDataApiServer;
import th.cf.youtubet.service.MakeRequestTask;

/**
 * The device's and the user's part, for the tests and StartApp: the YouTube Data API stand-in,
 * a Google account on the device, the launcher, the account picker's answer, and waiting while
 * the app works.
 */
public final class Device {

    public static final String ACCOUNT_NAME = "viewer@example.com";
    /** The token type that GoogleAccountCredential.usingOAuth2 asks for. */
    public static final String SCOPE = "oauth2: " + YouTubeScopes.YOUTUBE_READONLY;

    private static YouTubeDataApiServer youTube;

    private Device() {
    }

    /** Starts the YouTube Data API stand-in once and points the app's root-URL setting at it. */
    public static void startYouTubeStandIn() throws IOException {
        if (youTube == null) {
            youTube = new YouTubeDataApiServer();
            System.setProperty(MakeRequestTask.ROOT_URL_SETTING, youTube.rootUrl());
        }
    }

    public static String youTubeRootUrl() {
        return youTube.rootUrl();
    }

    /** Puts a Google account on the device; with consent, it holds a token for the app's scope. */
    public static Account addGoogleAccount(boolean consented) {
        Account account = new Account(ACCOUNT_NAME, "com.google");
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(accounts).addAccount(account);
        if (consented) {
            grantConsent(account);
        }
        return account;
    }

    public static void grantConsent(Account account) {
        AccountManager.get(RuntimeEnvironment.getApplication()).setAuthToken(account, SCOPE, "token-" + account.name);
    }

    /** Starts the app as the launcher does. */
    public static ActivityController<MainActivity> launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /** The next activity that the app started for a result, skipping those started without one. */
    public static ShadowActivity.IntentForResult nextStartedForResult(Activity activity) {
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(activity).getNextStartedActivityForResult();
        } while (started != null && started.requestCode < 0);
        return started;
    }

    /** Answers the account picker with the device's account. */
    public static void chooseAccount(Activity activity) {
        chooseAccount(activity, nextStartedForResult(activity));
    }

    public static void chooseAccount(Activity activity, ShadowActivity.IntentForResult picker) {
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT_NAME));
    }

    /** Launches the app with a consenting account, chooses it and waits for home's rows. */
    public static ActivityController<MainActivity> launchHome() throws IOException {
        startYouTubeStandIn();
        addGoogleAccount(true);
        ActivityController<MainActivity> controller = launch();
        chooseAccount(controller.get());
        waitUntil(() -> homeLoaded(controller.get()));
        return controller;
    }

    /** Home has all its rows once the sample channel's three groups are in and its picture shows. */
    public static boolean homeLoaded(MainActivity activity) {
        return activity.getYoutubeListVideoData().size() == 3
                && ((android.widget.ImageView) activity.findViewById(R.id.channel_picture)).getDrawable() != null;
    }

    public static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Lets the main thread run, as time passes, until the condition holds; fails after 20 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
