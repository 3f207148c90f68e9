/*
 * Each test drives MainActivity through Device as a user would: it puts an account on the device,
 * launches, answers the picker, then waits with waitUntil while the main looper runs the app's
 * work. Screens are read from the fragment in the container and from RecyclerViews that the list
 * helper lays out. Counts and titles come from the sample channel served by the local YouTube Data
 * API server: three home groups, Newest videos, Music and News, with ten, six and two thumbnails.
 */
package th.cf.youtubet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static th.cf.youtubet.Device.screen;
import static th.cf.youtubet.Device.waitUntil;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import th.cf.youtubet.fragment.DetailVideoFragment;
import th.cf.youtubet.fragment.ListMoreVideoFragment;
import th.cf.youtubet.fragment.MainFragment;

/**
 * The screens, each used as a user uses them, from MainActivity's start, against the YouTube
 * Data API stand-in's sample channel.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Starts the server only once per JVM; later calls find it running and the root-URL property
     * already set.
     */
    @Before
    public void startYouTube() throws Exception {
        Device.startYouTubeStandIn();
    }

    /**
     * Measured and laid out at 480 by 4000 px so the list binds its rows as children. The tall
     * height gives each row in these tests a child view, so getChildAt(i) is row i.
     */
    private static RecyclerView list(View screen, int id) {
        RecyclerView list = screen.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /**
     * Fragment 0 is home, the first one added, so its rows can be read even while another screen
     * hides it. Positions: 0 Newest videos, 1 Music, 2 News.
     */
    private static View homeRow(MainActivity activity, int position) {
        return list(activity.getSupportFragmentManager().getFragments().get(0).getView(), R.id.main_recycle)
                .findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * from skips header children; the detail list's header is child 0.
     */
    private static List<String> titles(RecyclerView list, int from) {
        List<String> titles = new ArrayList<>();
        for (int i = from; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.item_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Taps child 1 of Music's thumbnail strip, its second video, which the tests expect to be
     * video02.
     */
    private static DetailVideoFragment openDetailFromHome(MainActivity activity) {
        RecyclerView thumbnails = homeRow(activity, 1).findViewById(R.id.list_video_view);
        // The strip is laid out through its parent because list finds the view by id.
        list((View) thumbnails.getParent(), R.id.list_video_view).getChildAt(1).performClick();
        // The detail screen counts as open only once its player shows an id.
        waitUntil(() -> playing(activity) != null);
        return (DetailVideoFragment) screen(activity);
    }

    /**
     * The player is a child fragment of the detail screen, so it goes and comes back with that
     * screen.
     */
    private static YouTubePlayerSupportFragment player(MainActivity activity) {
        return (YouTubePlayerSupportFragment) screen(activity).getChildFragmentManager().findFragmentById(R.id.youtube_fragment);
    }

    /** The id that the player shows, or null before it loads one. */
    private static String playing(MainActivity activity) {
        YouTubePlayerSupportFragment player = player(activity);
        // With no detail screen, or a player whose view is not yet made, nothing counts as
        // playing.
        if (player == null || player.getView() == null) {
            return null;
        }
        // The player's view is a TextView holding the loaded id.
        String shown = ((TextView) player.getView()).getText().toString();
        return shown.isEmpty() ? null : shown;
    }

    /** The detail list's rows, below its header. */
    private static List<String> detailTitles(MainActivity activity) {
        return titles(list(screen(activity).getView(), R.id.main_recycle), 1);
    }

    private static String detailHeader(MainActivity activity) {
        // Child 0 is the header; title_count shows the header video's full title.
        return ((TextView) list(screen(activity).getView(), R.id.main_recycle).getChildAt(0)
                .findViewById(R.id.title_count)).getText().toString();
    }

    @Test
    public void splashOpensAtLaunchAndClosesOnceHomeHasData() throws Exception {
        Device.addGoogleAccount(true);
        ActivityController<MainActivity> controller = Device.launch();
        Intent splashIntent;
        // Other activities may be started first, so intents are skipped until the splash's one.
        do {
            splashIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!SplashActivity.class.getName().equals(splashIntent.getComponent().getClassName()));
        // Built from the intent MainActivity sent; it stays open while no account is chosen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        assertFalse(splash.isFinishing());

        Device.chooseAccount(controller.get());
        // Choosing the account starts home's load, and the first hiding of its loading indicator
        // finishes the splash.
        waitUntil(splash::isFinishing);
    }

    @Test
    public void firstLaunchPicksTheAccountRemembersItAndLoads() throws Exception {
        Device.addGoogleAccount(true);
        MainActivity activity = Device.launch().get();
        ShadowActivity.IntentForResult picker = Device.nextStartedForResult(activity);
        // The picker must be the platform's Google account chooser, compared by component.
        assertEquals(MainActivity.REQUEST_ACCOUNT_PICKER, picker.requestCode);
        assertEquals(AccountManager.newChooseAccountIntent(null, null, new String[] {"com.google"}, true,
                null, null, null, null).getComponent(), picker.intent.getComponent());

        Device.chooseAccount(activity, picker);
        waitUntil(() -> Device.homeLoaded(activity));

        // The next launch finds the account remembered and goes straight to loading.
        MainActivity again = Device.launch().get();
        assertEquals(null, Device.nextStartedForResult(again));
        // Both launches share the activity's preferences, so the second reads the account the
        // first stored.
        waitUntil(() -> Device.homeLoaded(again));
    }

    @Test
    public void withoutConsentTheConsentScreenOpensAndLoadingRestartsWhenGranted() throws Exception {
        // Without a token for the app's scope, home's task meets a recoverable auth error.
        Account account = Device.addGoogleAccount(false);
        MainActivity activity = Device.launch().get();
        Device.chooseAccount(activity);
        // The consent screen is started from a posted runnable, so it appears only after the
        // looper runs.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult consent = Device.nextStartedForResult(activity);
        assertEquals(MainActivity.REQUEST_AUTHORIZATION, consent.requestCode);
        assertEquals(GoogleAuthUtil.ACTION_CONSENT, consent.intent.getAction());
        assertTrue(activity.getYoutubeListVideoData().isEmpty());

        // The token is granted first, then RESULT_OK makes onActivityResult reload home and the
        // picture.
        Device.grantConsent(account);
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, new Intent());
        waitUntil(() -> Device.homeLoaded(activity));
    }

    @Test
    public void homeShowsTheSliderAndOneRowPerGroup() throws Exception {
        MainActivity activity = Device.launchHome().get();
        assertTrue(screen(activity) instanceof MainFragment);
        // The latest dialog is the loading dialog, already dismissed once loading ended.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading.findViewById(R.id.loading_gif));
        assertFalse(loading.isShowing());

        SliderLayout slider = screen(activity).getView().findViewById(R.id.slider);
        // Slides are picked by position; each description is a video title.
        slider.setCurrentPosition(0);
        assertEquals("Morning news", slider.getCurrentSlider().getDescription());
        slider.setCurrentPosition(9);
        assertEquals("Science corner", slider.getCurrentSlider().getDescription());

        String[] labels = {"Newest videos", "Music", "News"};
        // Newest: 12 activities less the one that is no upload and the deleted video; the
        // playlists: 6 items at most, without the deleted video; "Favorites" is left out.
        int[] thumbnails = {10, 6, 2};
        // Checks each row's label and the number of items its strip's adapter holds.
        for (int row = 0; row < labels.length; row++) {
            View view = homeRow(activity, row);
            assertEquals(labels[row], ((TextView) view.findViewById(R.id.one_row_title)).getText().toString());
            assertEquals(thumbnails[row],
                    ((RecyclerView) view.findViewById(R.id.list_video_view)).getAdapter().getItemCount());
        }
    }

    @Test
    public void homeShowsTheChannelPicture() throws Exception {
        MainActivity activity = Device.launchHome().get();
        // The mode 2 task's thumbnail is in the header's ImageView.
        assertNotNull(((ImageView) activity.findViewById(R.id.channel_picture)).getDrawable());
    }

    @Test
    public void rowTitleListsTheGroupsVideosFormatted() throws Exception {
        MainActivity activity = Device.launchHome().get();
        // Tapping the title opens list-more at once; its rows arrive later.
        homeRow(activity, 1).findViewById(R.id.one_row_title).performClick();
        assertTrue(screen(activity) instanceof ListMoreVideoFragment);
        // Music has 8 videos here, more than the 6 its home row shows.
        waitUntil(() -> activity.getYoutubeVideoData().size() == 8);

        RecyclerView list = list(screen(activity).getView(), R.id.list_more_recycle);
        View first = list.getChildAt(0);
        assertEquals("Morning news", ((TextView) first.findViewById(R.id.item_title)).getText().toString());
        assertEquals("01:02:03", ((TextView) first.findViewById(R.id.duration)).getText().toString());
        // Below a thousand the count shows whole with an empty unit. Above it, one decimal and a
        // unit letter in the default locale, hence String.format.
        assertEquals("999", ((TextView) first.findViewById(R.id.item_views_count)).getText().toString());
        assertEquals("", ((TextView) first.findViewById(R.id.unit)).getText().toString());
        View second = list.getChildAt(1);
        // Titles over 60 characters are cut to their first 60 and end in three dots.
        assertEquals("A very long video title that goes on well past the sixty cha...",
                ((TextView) second.findViewById(R.id.item_title)).getText().toString());
        // Without hours the duration is mm:ss; with hours, hh:mm:ss.
        assertEquals("05:17", ((TextView) second.findViewById(R.id.duration)).getText().toString());
        assertEquals(String.format("%.1f", 1.234f), ((TextView) second.findViewById(R.id.item_views_count)).getText().toString());
        assertEquals("K", ((TextView) second.findViewById(R.id.unit)).getText().toString());
        assertEquals("M", ((TextView) list.getChildAt(2).findViewById(R.id.unit)).getText().toString());
        assertEquals("B", ((TextView) list.getChildAt(3).findViewById(R.id.unit)).getText().toString());
        // Durations with hours and seconds only, seconds only, and whole minutes.
        assertEquals("02:00:01", ((TextView) list.getChildAt(3).findViewById(R.id.duration)).getText().toString());
        assertEquals("00:45", ((TextView) list.getChildAt(4).findViewById(R.id.duration)).getText().toString());
        assertEquals("12:00", ((TextView) list.getChildAt(5).findViewById(R.id.duration)).getText().toString());
        // The row's thumbnail has loaded.
        assertNotNull(((ImageView) first.findViewById(R.id.imageView)).getDrawable());
    }

    @Test
    public void rowArrowOfNewestListsTheUploads() throws Exception {
        MainActivity activity = Device.launchHome().get();
        // The arrow of Newest videos opens list-more for id "0".
        homeRow(activity, 0).findViewById(R.id.right_arrow).performClick();
        // All 14 uploads of the channel's 16 activities, and no "Newest videos" row added to home.
        waitUntil(() -> activity.getYoutubeVideoData().size() == 14);
        // Uploads come without duration or counts: the duration shows as 00:00:00.
        assertEquals("00:00:00", ((TextView) list(screen(activity).getView(), R.id.list_more_recycle).getChildAt(0)
                .findViewById(R.id.duration)).getText().toString());
        assertEquals(3, activity.getYoutubeListVideoData().size());
    }

    @Test
    public void thumbnailPlaysItsVideoAboveItsGroup() throws Exception {
        MainActivity activity = Device.launchHome().get();
        openDetailFromHome(activity);
        assertEquals("video02", playing(activity));
        // The header shows the title uncut, unlike list rows.
        assertEquals("A very long video title that goes on well past the sixty characters a row can show",
                detailHeader(activity));
        // The rows are home's copy of Music, six videos, not the eight of its list-more; video02
        // stays among them under its own header.
        assertEquals(6, detailTitles(activity).size());
        assertEquals("Morning news", detailTitles(activity).get(0));
    }

    @Test
    public void slidePlaysItsVideoAboveTheNewestVideos() throws Exception {
        MainActivity activity = Device.launchHome().get();
        SliderLayout slider = screen(activity).getView().findViewById(R.id.slider);
        // Slide 2 plays video03 above the ten videos of Newest.
        slider.setCurrentPosition(2);
        slider.getCurrentSlider().getView().performClick();
        waitUntil(() -> "video03".equals(playing(activity)));
        assertEquals("Cooking at home", detailHeader(activity));
        assertEquals(10, detailTitles(activity).size());
    }

    @Test
    public void listMoreRowPlaysItsVideo() throws Exception {
        MainActivity activity = Device.launchHome().get();
        // News has two videos; child 1 is the second.
        homeRow(activity, 2).findViewById(R.id.one_row_title).performClick();
        waitUntil(() -> activity.getYoutubeVideoData().size() == 2);
        list(screen(activity).getView(), R.id.list_more_recycle).getChildAt(1).performClick();
        waitUntil(() -> "video12".equals(playing(activity)));
        assertEquals("Night market", detailHeader(activity));
    }

    @Test
    public void detailRowPlaysAnotherAndTheEndMovesOnThenWraps() throws Exception {
        MainActivity activity = Device.launchHome().get();
        openDetailFromHome(activity);
        // Child 4 is row 4 because the header is child 0; choosing it makes video04 the header.
        list(screen(activity).getView(), R.id.main_recycle).getChildAt(4).performClick();
        waitUntil(() -> "video04".equals(playing(activity)));
        assertEquals("Live concert", detailHeader(activity));

        // Each end moves to the next row after row 4: video08, then video09.
        player(activity).endVideo();
        waitUntil(() -> "video08".equals(playing(activity)));
        player(activity).endVideo();
        waitUntil(() -> "video09".equals(playing(activity)));
        // After the last row, the first row (position 1).
        player(activity).endVideo();
        waitUntil(() -> "video01".equals(playing(activity)));
    }

    @Test
    public void recreationResumesTheVideoAtItsTime() throws Exception {
        ActivityController<MainActivity> controller = Device.launchHome();
        openDetailFromHome(controller.get());
        // The video is 42 s in before the activity is recreated.
        player(controller.get()).seekToMillis(42000);

        controller.recreate();
        MainActivity recreated = controller.get();
        waitUntil(() -> "video02".equals(playing(recreated)));
        assertEquals(42000, player(recreated).getCurrentTimeMillis());
        // One child fragment: the restored player is not added a second time.
        assertEquals(1, screen(recreated).getChildFragmentManager().getFragments().size());
        // The six rows come back from the saved videos list.
        assertEquals(6, detailTitles(recreated).size());
    }

    @Test
    public void backReturnsToTheScreensAsTheyWere() throws Exception {
        MainActivity activity = Device.launchHome().get();
        homeRow(activity, 1).findViewById(R.id.one_row_title).performClick();
        waitUntil(() -> activity.getYoutubeVideoData().size() == 8);
        // Child 2 of Music's list-more is video03.
        list(screen(activity).getView(), R.id.list_more_recycle).getChildAt(2).performClick();
        waitUntil(() -> "video03".equals(playing(activity)));

        activity.onBackPressed();
        assertTrue(screen(activity) instanceof ListMoreVideoFragment);
        // The player went with the detail screen.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        // List-more still shows its own list, because play gave the detail screen a copy.
        assertEquals("Morning news", titles(list(screen(activity).getView(), R.id.list_more_recycle), 0).get(0));
        activity.onBackPressed();
        assertTrue(screen(activity) instanceof MainFragment);
        // Back undoes the hide, so home is shown with its views as they were.
        assertTrue(screen(activity).isVisible());
        SliderLayout slider = screen(activity).getView().findViewById(R.id.slider);
        // The slider kept its slides because home's view was hidden, not destroyed.
        assertNotNull(slider.getCurrentSlider());
        assertEquals("Music", ((TextView) homeRow(activity, 1).findViewById(R.id.one_row_title)).getText().toString());
    }
}
