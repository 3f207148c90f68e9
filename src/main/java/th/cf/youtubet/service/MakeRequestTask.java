/*
 * Fetches a channel's data from the YouTube Data API in the background and streams the results to
 * listeners. The Integer passed to execute picks the job: the channel's newest uploads plus its
 * playlists, the videos of one playlist, or the channel's thumbnail. The inner YoutubeDataLoader
 * issues the requests and reports each video, list and message to IMakeRequestActionListenner as
 * it goes, on the worker thread. onProcessShowing and onProcessHide come on the UI thread through
 * the AsyncTask callbacks. The listener fields are read on the worker thread, so they must be set
 * before execute.
 */
package th.cf.youtubet.service;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Activity;
import com.google.api.services.youtube.model.ActivityListResponse;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;

import data.YoutubeChannel;
import data.YoutubeChannelInfo;
import data.YoutubeListVideoData;
import data.YoutubeVideoData;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MakeRequestTask extends AsyncTask<Integer, Void, Void> {
    public static final String TAG = "App Customer youtube";
    /** System property with the YouTube Data API's root URL; the real API's by default. */
    public static final String ROOT_URL_SETTING = "youtube.rootUrl";
    /**
     * Set only in doInBackground, just before the task cancels itself, and read in onCancelled;
     * exceptions that the loaders catch themselves never reach it.
     */
    private Exception mLastError                     = null;
    private String    mChannelId;
    /**
     * Null when the two-argument constructor is used; only mode 1 reads it.
     */
    private String    playListId;
    private YouTube mService                      = null;
    private IMakeRequestActionListenner makeRequestActionListenner;
    private IThummnailDone iThummnailDone;
    private       IUserRecoverableAuthIOException mIUserRecoverableAuthIOException;

    /**
     * Leaves playListId null, which suits modes 0 and 2 because they need only the channel id.
     */
    public MakeRequestTask(GoogleAccountCredential credential, String mChannelId) {
        this(credential, null, mChannelId);
    }
    public MakeRequestTask(GoogleAccountCredential credential,
                           String playListId,  String mChannelId) {
        this.mChannelId = mChannelId;
        this.playListId = playListId;
        // AndroidHttp chooses an HTTP transport that suits the device's API level, and the
        // credential adds the signed-in account's token to each request.
        HttpTransport      transport = AndroidHttp.newCompatibleTransport();
        JacksonFactory     jsonFactory = JacksonFactory.getDefaultInstance();
        mService = new YouTube.Builder(transport, jsonFactory, credential)
                .setApplicationName("YouTube Data API Android Quickstart")
                .setRootUrl(System.getProperty(ROOT_URL_SETTING, YouTube.DEFAULT_ROOT_URL))
                .build();
    }

    public String getPlayListId() {
        return playListId;
    }

    /**
     * Background task to call YouTube Data API.
     * @param params 0 loads channel videos and playlists, 1 loads the videos of the playlist,
     *               2 loads the channel thumbnail.
     */
    @Override
    protected Void doInBackground(Integer... params) {
        try {
            // Any other value does nothing, and the task then ends normally through onPostExecute;
            // an empty array throws here and cancels the task.
            if(params[0] == 0) {
                getDataFromApi();
            }else if(params[0] == 1){
                getVideosFromPlaylist(getPlayListId());
            }else if(params[0] == 2){
                getThumnailOfChannel(mChannelId);
            }
        } catch (Exception e) {
            mLastError = e;
            // After cancel, AsyncTask calls onCancelled instead of onPostExecute, and onCancelled
            // is where mLastError is examined.
            cancel(true);
        }
        return null;
    }
    public void setiThummnailDone(IThummnailDone iThummnailDone) {
        this.iThummnailDone = iThummnailDone;
    }

    private void getThumnailOfChannel(String  channelId){
        // Declared as YoutubeChannelInfo but filled with YoutubeChannel objects, one for each
        // returned channel.
        List<YoutubeChannelInfo> arrayList = new ArrayList();
        final String TAGC = "YOUTUBE T";
        try {
            HashMap<String,String> parameters = new HashMap<>();
            parameters.put("part", "snippet,contentDetails,statistics");
            parameters.put("id", channelId);
            // A single channels.list request filtered by id; with one id, the response normally
            // holds a single channel.
            YouTube.Channels.List channelRequest = mService.channels().list(parameters.get("part"));
            if (parameters.containsKey("id") && parameters.get("id") != "") {
                channelRequest.setId(parameters.get("id"));
            }
            ChannelListResponse channelResult = channelRequest.execute();
            List<Channel> channelsList = channelResult.getItems();
            for (Channel channel : channelsList) {
                // Takes the default-size thumbnail; a channel without a snippet or thumbnails
                // throws here and ends the loop.
                String thumbnailUrl = channel.getSnippet().getThumbnails().getDefault().getUrl();
                arrayList.add(new YoutubeChannel(thumbnailUrl));
            }


            // Runs on the worker thread; if any step above throws, the exception is only logged
            // and this callback is never made.
            if(iThummnailDone != null){
                iThummnailDone.getThumnail(arrayList);
            }
        } catch (Exception e) {
            Log.d(TAGC, "get thumnailOfChannel");

        }

    }
    public void setMakeRequestActionListenner(
            IMakeRequestActionListenner makeRequestActionListenner) {
        this.makeRequestActionListenner = makeRequestActionListenner;
    }
    /**
     * Called on the worker thread, after a successful request, with one entry for each returned
     * channel.
     */
    public interface  IThummnailDone{
        void getThumnail(List<YoutubeChannelInfo> channelInfo);

    }
    /**
     * Mode 1: clears the listener's data first, then loads up to 25 videos, either from the
     * playlist or, for id "0", from the channel's activity feed.
     */
    private void getVideosFromPlaylist(String playlistId) throws IOException {
        YoutubeDataLoader youtubeDataLoader = new YoutubeDataLoader();
        HashMap<String,String> parameters = new HashMap<>();
        parameters.put("part", "snippet,contentDetails");
        parameters.put("channelId", getmChannelId());
        parameters.put("maxResults", "25");
        parameters.put("playlistId", playlistId);
        if(makeRequestActionListenner != null){
            makeRequestActionListenner.onClear();
        }
        // "0" is the id of the "Newest videos" list
        if(!"0".equals(playlistId)) {
            youtubeDataLoader.loadVideoFromPlaylistID(parameters);
        } else {
            // loadVideoFromVideos reads only channelId and maxResults, so here the 25 limits the
            // activities and playlistId goes unused.
            youtubeDataLoader.loadVideoFromVideos(parameters);
        }

    }

    public String getmChannelId() {
        return mChannelId;
    }

    /**
     * Mode 0: after onClear, delivers the "Newest videos" list built from up to 12 activities,
     * then up to 25 playlists. The map is shared, and maxResults is overwritten only after the
     * first call has read it. Each playlist costs one more playlistItems request, so 25 playlists
     * mean 1 + 1 + 25 = 27 requests.
     */
    private void getDataFromApi() throws IOException {
        YoutubeDataLoader youtubeDataLoader = new YoutubeDataLoader();
        HashMap<String,String> parameters = new HashMap<>();
        parameters.put("part", "snippet,contentDetails");
        parameters.put("channelId", getmChannelId());
        parameters.put("maxResults", "12");
        if(makeRequestActionListenner != null){
            makeRequestActionListenner.onClear();
        }
        youtubeDataLoader.loadVideoFromVideos(parameters);


        parameters.put("maxResults", "25");
        youtubeDataLoader.loadVideoFromPlayList(parameters);
        return;

    }
    /**
     * An inner class, so it can use the outer task's mService, listeners and publishProgress.
     */
    class YoutubeDataLoader{

        /**
         * Each playlist item costs one more videos.list call to get duration and statistics, so 25
         * items mean 26 requests. Any failure ends the loop and drops the remaining items; a need
         * for the user's consent goes to the recoverable-auth listener, anything else is only logged.
         */
        void loadVideoFromPlaylistID(HashMap<String,String> parameters){
            try {

                String vID ="";
                YouTube.PlaylistItems.List youtubeRequest = mService.playlistItems()
                        .list(parameters.get("part"));

                if (parameters.containsKey("maxResults")) {
                    // The callers always supply a numeric string, which is parsed into the Long
                    // the request takes; the API caps this value at 50.
                    youtubeRequest.setMaxResults(Long.parseLong(parameters.get("maxResults")));
                }

                // The filter is set only for a non-empty id.
                if (parameters.containsKey("playlistId") && !parameters.get("playlistId").equals("")) {
                    youtubeRequest.setPlaylistId(parameters.get("playlistId"));
                }
                PlaylistItemListResponse playlistItemResult = youtubeRequest.execute();


                for (PlaylistItem playlistItem : playlistItemResult.getItems()) {
                    vID = playlistItem.getContentDetails().getVideoId();

                    // Fetches one video by id to get the duration and statistics that the playlist
                    // item lacks.
                    VideoListResponse videoSnippet = mService.videos()
                            .list("snippet,contentDetails,statistics")
                            .setId(vID).execute();
                    if (videoSnippet.size() != 0) {
                        for (Video videoResult : videoSnippet.getItems()) {
                            // The thumbnail comes from the playlist item, while the title,
                            // duration and counts come from the video itself.
                            YoutubeVideoData videoData = new YoutubeVideoData(
                                    "",
                                    videoResult.getSnippet().getTitle(),
                                    playlistItem.getContentDetails().getVideoId(),
                                    videoResult.getContentDetails().getDuration(),
                                    videoResult.getStatistics().getViewCount(),
                                    videoResult.getStatistics().getLikeCount(),
                                    videoResult.getStatistics().getDislikeCount(),
                                    new String[]{playlistItem.getSnippet().getThumbnails().getMedium().getUrl()});



                            if(makeRequestActionListenner != null){
                                makeRequestActionListenner.onAddYoutubeVideoData(videoData);
                            }
                        }
                        // Called once per playlist item with no Message, unlike the other loaders.
                        // This loader never calls publishProgress, so in mode 1 the progress
                        // indicator stays until onPostExecute hides it.
                        if(makeRequestActionListenner != null){
                            makeRequestActionListenner.onSendMessage();
                        }
                    }
                }
            } catch (UserRecoverableAuthIOException e) {
                // Raised when the account has not yet granted access; the exception carries the
                // intent that asks the user for it.
                if(mIUserRecoverableAuthIOException != null){
                    mIUserRecoverableAuthIOException.activeRecoverableAuthIOException(e);
                }
            } catch (Exception e) {
                Log.e(TAG,e.getMessage());
            }
        }
        void loadVideoFromVideos(HashMap<String,String> parameters){
            try {
                // Lists the channel's activity feed, newest first; the feed holds uploads as well
                // as other kinds of activity.
                YouTube.Activities.List youtubeRequest = mService.activities().list(parameters.get("part"));
                if (parameters.containsKey("channelId") && !parameters.get("channelId").equals("")) {
                    youtubeRequest.setChannelId(parameters.get("channelId"));
                }
                if (parameters.containsKey("maxResults")) {
                    youtubeRequest.setMaxResults(Long.parseLong(parameters.get("maxResults")));
                }
                ActivityListResponse result = youtubeRequest.execute();
                Log.e(TAG, "response: " + result);

                List<Activity> aActivityResultList = result.getItems();
                // Collects the kept videos under id "0", the same id that getVideosFromPlaylist
                // treats as this feed.
                YoutubeListVideoData playListVideo = new YoutubeListVideoData("Newest videos", new ArrayList(), "0");
                int count = 0;
                for(Activity activity: aActivityResultList){

                    // Removed entries keep the title "Deleted video" and are skipped.
                    if ("Deleted video".equals(activity.getSnippet().getTitle())){
                        continue;
                    }

                    YoutubeVideoData videoData=null;
                    try {
                        // The feed carries no counts or duration, so these are zero and empty; a
                        // missing upload, snippet or medium thumbnail throws, and the catch skips
                        // the entry.
                        videoData = new YoutubeVideoData (
                                "",
                                activity.getSnippet().getTitle(),
                                activity.getContentDetails().getUpload().getVideoId(),
                                "",
                                new BigInteger("0"),
                                new BigInteger("0"),
                                new BigInteger("0"),
                                new String[]{activity.getSnippet().getThumbnails().getMedium().getUrl()});
                    }catch (Exception e){
                        // Activities that are not uploads have no upload details
                        continue;
                    }
                    playListVideo.getVideoDataList().add((videoData));

                    if(makeRequestActionListenner != null){
                        makeRequestActionListenner.onAddYoutubeVideoData(videoData);
                    }
                    // Each kept video gets its own Message with what 0, and only the first one
                    // carries obj "update_slider". For example, 12 activities with 2 non-uploads
                    // and 1 deleted leave 9 videos, 9 messages and 9 progress updates.
                    Message message = new Message();
                    message.what = 0;
                    count++;
                    if(count == 1 ){
                        message.obj="update_slider";
                    }
                    if(makeRequestActionListenner != null){
                        makeRequestActionListenner.onSendMessage(message);
                    }
                    // Each call leads to onProgressUpdate on the UI thread, which hides the
                    // progress, so it disappears as soon as the first video arrives.
                    publishProgress();
                }
                // Sent after every video has already been delivered on its own, and only when at
                // least one video survived.
                if(makeRequestActionListenner != null && playListVideo.getVideoDataList().size() != 0){
                    makeRequestActionListenner.onAddYoutubeListVideoData(playListVideo);
                }
                Log.e(TAG, "Load data one");
            }catch(UserRecoverableAuthIOException e){
                if(mIUserRecoverableAuthIOException != null){
                    mIUserRecoverableAuthIOException.activeRecoverableAuthIOException(e);
                }
            }catch (IOException e) {
                e.printStackTrace();
            }

        }
        void loadVideoFromPlayList(final HashMap<String,String> parameters){
            try {
                // Lists the channel's playlists; each one then costs a further playlistItems
                // request below.
                YouTube.Playlists.List youtubeRequest = mService.playlists().list(parameters.get("part"));
                if (parameters.containsKey("channelId") && !parameters.get("channelId").equals("")) {
                    youtubeRequest.setChannelId(parameters.get("channelId"));
                }
                if (parameters.containsKey("maxResults")) {
                    youtubeRequest.setMaxResults(Long.parseLong(parameters.get("maxResults")));
                }

                PlaylistListResponse result = youtubeRequest.execute();
                Log.e(TAG, "response: " + result);

                List<Playlist> aPlayListResultList = result.getItems();
                int count = 0;
                for(Playlist playlist: aPlayListResultList) {
                    // Only a playlist whose localized title is "Favorites" is skipped; a playlist
                    // without localized data is kept.
                    if(playlist.getSnippet().getLocalized() != null){
                        if("Favorites".equals(
                                playlist.getSnippet().getLocalized().getTitle())){
                            continue;
                        }
                    }
                    YoutubeListVideoData playListVideo = new YoutubeListVideoData(
                            playlist.getSnippet().
                                    getTitle(),
                            new ArrayList(),
                            playlist.getId());
                    YouTube.PlaylistItems.List youtubePlayIDRequest =
                            mService.playlistItems().list("id,contentDetails,snippet");
                    youtubePlayIDRequest.setPlaylistId(playlist.getId());
                    // Only the first 6 items of each playlist are fetched.
                    youtubePlayIDRequest.setMaxResults(6L);

                    PlaylistItemListResponse playlistItemResult = youtubePlayIDRequest.execute();


                    List<PlaylistItem> aPlayIDResultList = playlistItemResult.getItems();
                    for (PlaylistItem playlistItem : aPlayIDResultList) {
                        // A bad item is logged and dropped, and the rest of the playlist carries
                        // on.
                        try {

                            if ("Deleted video".equals(playlistItem.getSnippet().getTitle())){
                                continue;
                            }
                            YoutubeVideoData playListVideoData = new YoutubeVideoData(
                                    "",
                                    playlistItem.getSnippet().
                                            getTitle(),
                                    playlistItem.getContentDetails().getVideoId(),
                                    "",
                                    new BigInteger("0"),
                                    new BigInteger("0"),
                                    new BigInteger("0"),
                                    new String[]{playlistItem.getSnippet().
                                            getThumbnails().getMedium().getUrl()});
                            playListVideo.getVideoDataList().add(
                                    playListVideoData
                            );
                        } catch (Exception e) {
                            Log.e(TAG,e.getMessage());
                        }
                    }
                    // An empty playlist, for example one whose items were all deleted, is not
                    // delivered, but it still counts below and still gets a message.
                    if(makeRequestActionListenner != null && playListVideo.getVideoDataList().size() != 0){
                        makeRequestActionListenner.onAddYoutubeListVideoData(playListVideo);
                    }
                    // count increases only after the Favorites check, so "update_slider" goes with
                    // the first playlist that was not skipped, whether or not it had videos.
                    count++;
                    Message message = new Message();
                    message.what = 0;
                    if (count == 1) {
                        message.obj = "update_slider";
                    }
                    if(makeRequestActionListenner != null){
                        makeRequestActionListenner.onSendMessage(message);
                    }
                    publishProgress();
                }
                Log.e(TAG, "Load data one");
            }catch(UserRecoverableAuthIOException e){
                if(mIUserRecoverableAuthIOException != null)
                    mIUserRecoverableAuthIOException.activeRecoverableAuthIOException(e);
            }catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG,e.getMessage());
            }

        }

    }

    /**
     * Replaces any earlier listener, since only one is held.
     */
    public void addIUserRecoverableAuthIOException(IUserRecoverableAuthIOException iUserRecoverableAuthIOException) {
        this.mIUserRecoverableAuthIOException = iUserRecoverableAuthIOException;
    }

    static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
    @Override
    protected void onPreExecute() {

        // Runs on the UI thread before doInBackground starts.
        if(makeRequestActionListenner != null){
            makeRequestActionListenner.onProcessShowing();
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        // Runs once for every publishProgress call, so the listener's hide is called repeatedly
        // and must tolerate being called again.
        if(makeRequestActionListenner != null){
            makeRequestActionListenner.onProcessHide();
        }
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Void output) {

        // Also hides the progress after a normal finish, which covers modes 1 and 2 because they
        // publish no progress.
        if(makeRequestActionListenner != null){
            makeRequestActionListenner.onProcessHide();
        }
    }

    @Override
    protected void onCancelled() {
        if(makeRequestActionListenner != null){
            makeRequestActionListenner.onProcessHide();
        }

        // Only a GooglePlayServicesAvailabilityIOException leads anywhere from here: its status
        // code is passed to showGooglePlayServicesAvailabilityErrorDialog.
        if (mLastError != null) {
            if (mLastError instanceof GooglePlayServicesAvailabilityIOException) {
                showGooglePlayServicesAvailabilityErrorDialog(
                        ((GooglePlayServicesAvailabilityIOException) mLastError)
                                .getConnectionStatusCode());
            } else if (mLastError instanceof UserRecoverableAuthIOException) {

            }
        }
    }
    void showGooglePlayServicesAvailabilityErrorDialog(
            final int connectionStatusCode) {
    }

    /**
     * onProcessShowing and onProcessHide run on the UI thread. onClear, the two add methods and
     * onSendMessage run on the worker thread, so an implementation that touches views must post to
     * the main thread. onSendMessage receives either no argument or one Message.
     */
    public interface IMakeRequestActionListenner{
        void onProcessShowing();
        void onProcessHide();
        void onClear();
        void onAddYoutubeListVideoData(YoutubeListVideoData youtubeListVideoData);
        void onAddYoutubeVideoData(YoutubeVideoData videoData);
        void onSendMessage(Message... handlerMessage);
    }
    /**
     * Receives the consent exception on the worker thread; its getIntent() gives the activity to
     * start so the user can grant access.
     */
    public interface IUserRecoverableAuthIOException{
        void activeRecoverableAuthIOException(UserRecoverableAuthIOException e);


    }
}
