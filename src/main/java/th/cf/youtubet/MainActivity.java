/*
 * Holds two lists that the screens read through the IListYoutubeData methods: groups, the home
 * rows, and videos, the list of the list-more or detail screen on top. MakeRequestTask reports
 * through RequestListener, which applies each change on the main thread and forwards handler
 * messages to the fragment then in the container. Loading waits for an account, either one
 * remembered in preferences or one from the picker in onActivityResult. A consent screen raised by
 * a recoverable auth error restarts loading once granted. Both lists go into the saved state, so a
 * recreated activity fetches only the channel picture again.
 */
package th.cf.youtubet;

import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.youtube.YouTubeScopes;
import com.squareup.picasso.Picasso;

import data.YoutubeChannel;
import data.YoutubeChannelInfo;
import data.YoutubeListVideoData;
import data.YoutubeVideoData;
import data.view.adapter.VideoListMoreAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import th.cf.youtubet.dialog.LoadingDialog;
import th.cf.youtubet.fragment.DetailVideoFragment;
import th.cf.youtubet.fragment.ListMoreVideoFragment;
import th.cf.youtubet.fragment.MainFragment;
import th.cf.youtubet.service.MakeRequestTask;

/**
 * The app's start. Chooses the Google account, runs MakeRequestTask for the configured channel and
 * hands its data to the fragment on screen: home, then list-more and detail on the back stack.
 */
public class MainActivity extends AppCompatActivity implements
        MainFragment.IListYoutubeData,
        MainFragment.ItemVideoSelected,
        MainFragment.FragmentChangeToListMore,
        ListMoreVideoFragment.IListYoutubeData,
        DetailVideoFragment.ISelectVideoFromDetail,
        VideoListMoreAdapter.IItemListMoreClick,
        MakeRequestTask.IUserRecoverableAuthIOException {

    /**
     * Broadcast at most once per activity instance, when home's loading indicator first hides.
     */
    public static final String ACTION_SPLASH_ACTIVITY = "th.cf.youtubet.ACTION_SPLASH_ACTIVITY";
    /**
     * The tests in this package match started-for-result request codes against these two.
     */
    static final int REQUEST_ACCOUNT_PICKER = 1000;
    static final int REQUEST_AUTHORIZATION = 1001;
    /**
     * Key in this activity's own preferences, from getPreferences, holding the chosen account
     * across launches.
     */
    private static final String PREF_ACCOUNT_NAME = "accountName";
    private static final String GROUPS = "GROUPS";
    private static final String VIDEOS = "VIDEOS";

    /**
     * Every MakeRequestTask built here gets this credential, so setSelectedAccountName must run
     * before load.
     */
    private GoogleAccountCredential credential;
    private String channelId;
    private ImageView channelPicture;
    private ArrayList<YoutubeListVideoData> groups = new ArrayList<>();
    /**
     * changeFragment and play replace this with a new object rather than clearing it, so a screen
     * below keeps the list it was given.
     */
    private ArrayList<YoutubeVideoData> videos = new ArrayList<>();
    private Dialog loadingDialog;
    /**
     * Not saved, but a restored activity skips home's load, so the broadcast is not sent again.
     */
    private boolean splashClosed;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        channelPicture = findViewById(R.id.channel_picture);
        channelId = getString(R.string.channel_id);
        credential = GoogleAccountCredential.usingOAuth2(getApplicationContext(),
                Collections.singletonList(YouTubeScopes.YOUTUBE_READONLY));
        // Only on a fresh start: on recreation the fragment manager restores the back stack
        // itself, and adding MainFragment again would put a second home in the container.
        if (savedInstanceState == null) {
            startActivity(new Intent(this, SplashActivity.class));
            getSupportFragmentManager().beginTransaction().add(R.id.container, new MainFragment()).commit();
        } else {
            groups = (ArrayList<YoutubeListVideoData>) savedInstanceState.getSerializable(GROUPS);
            videos = (ArrayList<YoutubeVideoData>) savedInstanceState.getSerializable(VIDEOS);
        }
        String accountName = getPreferences(MODE_PRIVATE).getString(PREF_ACCOUNT_NAME, null);
        if (accountName == null) {
            startActivityForResult(credential.newChooseAccountIntent(), REQUEST_ACCOUNT_PICKER);
        } else {
            credential.setSelectedAccountName(accountName);
            // A restored activity passes false because its groups came back from the bundle.
            load(savedInstanceState == null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(GROUPS, groups);
        outState.putSerializable(VIDEOS, videos);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or refused consent ends here; nothing loads until the next launch.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_ACCOUNT_PICKER) {
            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            // Stored before loading, so the next launch skips the picker.
            getPreferences(MODE_PRIVATE).edit().putString(PREF_ACCOUNT_NAME, accountName).apply();
            credential.setSelectedAccountName(accountName);
            load(true);
        } else if (requestCode == REQUEST_AUTHORIZATION) {
            // Consent granted: the home and picture tasks run again from the start.
            load(true);
        }
    }

    /**
     * Loads the channel picture, and home's groups unless they were restored with the activity.
     */
    private void load(boolean withHome) {
        if (withHome) {
            // Mode 0 fills groups, since its listener has no list of its own.
            MakeRequestTask homeTask = new MakeRequestTask(credential, channelId);
            homeTask.setMakeRequestActionListenner(new RequestListener(null));
            homeTask.addIUserRecoverableAuthIOException(this);
            homeTask.execute(0);
        }
        MakeRequestTask pictureTask = new MakeRequestTask(credential, channelId);
        // The callback is moved onto the main thread before touching the ImageView; every entry
        // loads into the same view, so with several the last request wins.
        pictureTask.setiThummnailDone(channelInfo -> runOnUiThread(() -> {
            for (YoutubeChannelInfo info : channelInfo) {
                Picasso.with(this).load(((YoutubeChannel) info).getThumnail()).into(channelPicture);
            }
        }));
        pictureTask.execute(2);
    }

    @Override
    public void activeRecoverableAuthIOException(UserRecoverableAuthIOException e) {
        // runOnUiThread runs at once on the main thread and posts otherwise, so the task may
        // report from any thread; the result comes back to onActivityResult.
        runOnUiThread(() -> startActivityForResult(e.getIntent(), REQUEST_AUTHORIZATION));
    }

    @Override
    public List<YoutubeListVideoData> getYoutubeListVideoData() {
        // The live list, not a copy: rows the listener adds later show up in it.
        return groups;
    }

    @Override
    public List<YoutubeVideoData> getYoutubeVideoData() {
        return videos;
    }

    @Override
    public void changeFragment(View srcView, YoutubeListVideoData listVideo, boolean isTitleVisible) {
        // Set before the new screen is shown, so the fragment gets this object when it asks, and
        // the mode 1 task fills that same object.
        videos = new ArrayList<>();
        show(new ListMoreVideoFragment());
        // Mode 1 with the group's id: a playlist id, or "0" for the newest uploads.
        MakeRequestTask task = new MakeRequestTask(credential, listVideo.getId(), channelId);
        task.setMakeRequestActionListenner(new RequestListener(videos));
        task.addIUserRecoverableAuthIOException(this);
        task.execute(1);
    }

    @Override
    public void selected(YoutubeVideoData value, int videoPositionIndex) {
        // The index picks the group in groups whose videos become the detail rows.
        play(value, groups.get(videoPositionIndex).getVideoDataList());
    }

    @Override
    public void itemClick(View v, int pos, boolean isLongClick) {
        play(videos.get(pos), videos);
    }

    @Override
    public void selectVIdeo(int index) {
        // Index 0 is the header; the chosen row is copied there and also stays in its row. With
        // video02 as header over six rows, selectVIdeo(4) makes row 4 the header and the detail
        // still lists six.
        videos.set(0, videos.get(index));
        playOnDetail(videos.get(0));
    }

    /**
     * Opens the detail screen on a new list: the video as its header, then the list it was chosen
     * from. The screen left behind keeps its own list.
     */
    private void play(YoutubeVideoData video, List<YoutubeVideoData> from) {
        // The copy keeps selectVIdeo's writes to slot 0 out of the group's own list. A group of 6
        // gives 7 entries: the header at 0, rows at 1 to 6.
        videos = new ArrayList<>(from);
        videos.add(0, video);
        // show goes first because it runs its transaction at once; screenHandler then finds the
        // detail screen, and the message does not go to the screen being hidden.
        show(new DetailVideoFragment());
        playOnDetail(video);
    }

    private void playOnDetail(YoutubeVideoData video) {
        // Code 1 with the video id as obj, for the handler of the screen now in the container.
        Message message = new Message();
        message.what = 1;
        message.obj = video.getVideoId();
        screenHandler().sendMessage(message);
    }

    /**
     * Puts the fragment over the one on screen, which is hidden with its view kept, so Back shows
     * it again as it was.
     */
    private void show(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction()
                .hide(manager.findFragmentById(R.id.container))
                .add(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
        // Makes the commit take effect now, so the new fragment is already in place when this
        // returns.
        manager.executePendingTransactions();
    }

    private Handler screenHandler() {
        // Dispatches on the fragment on top; anything else is taken to be MainFragment.
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.container);
        if (top instanceof DetailVideoFragment) {
            return ((DetailVideoFragment) top).getHandler();
        }
        if (top instanceof ListMoreVideoFragment) {
            return ((ListMoreVideoFragment) top).getHandler();
        }
        return ((MainFragment) top).getHandler();
    }

    /**
     * Takes one task's data on the main thread, in the order the task sends it. videoList is the
     * list that a list-more task (mode 1) fills, and null for home (mode 0), which fills the
     * groups. The splash closes the first time home's loading indicator hides: once the first
     * video is in, or loading has ended without any.
     */
    private class RequestListener implements MakeRequestTask.IMakeRequestActionListenner {

        private final List<YoutubeVideoData> videoList;

        RequestListener(List<YoutubeVideoData> videoList) {
            this.videoList = videoList;
        }

        @Override
        public void onProcessShowing() {
            // The dialog comes back through the callback into the activity-wide field that
            // onProcessHide dismisses.
            new LoadingDialog().showDialog(MainActivity.this, dialog -> loadingDialog = dialog);
        }

        @Override
        public void onProcessHide() {
            // null when hiding comes before any dialog was handed back.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // Only home's listener closes the splash, and the flag keeps it to one broadcast even
            // when consent reloads home.
            if (videoList == null && !splashClosed) {
                splashClosed = true;
                sendBroadcast(new Intent(ACTION_SPLASH_ACTIVITY));
            }
        }

        @Override
        public void onClear() {
            // Each change is queued on the main thread in the order the task reports it, so a
            // clear comes before the adds that follow it.
            runOnUiThread(() -> {
                if (videoList == null) {
                    groups.clear();
                } else {
                    videoList.clear();
                }
            });
        }

        @Override
        public void onAddYoutubeListVideoData(YoutubeListVideoData youtubeListVideoData) {
            if (videoList == null) {
                runOnUiThread(() -> groups.add(youtubeListVideoData));
            }
        }

        @Override
        public void onAddYoutubeVideoData(YoutubeVideoData videoData) {
            if (videoList != null) {
                runOnUiThread(() -> videoList.add(videoData));
            }
        }

        @Override
        public void onSendMessage(Message... handlerMessage) {
            // Without a message an empty one is sent; it goes to whichever screen is on top when
            // it runs, not the one the task was started for.
            Message message = handlerMessage.length > 0 ? handlerMessage[0] : new Message();
            runOnUiThread(() -> screenHandler().sendMessage(message));
        }
    }
}
