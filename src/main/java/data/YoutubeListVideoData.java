package data;

import java.io.Serializable;
import java.util.List;

/**
 * One labelled group of videos: a playlist, or "Newest videos" with id "0" for the channel's
 * latest uploads. The list is kept by reference, so callers fill it in place.
 */
public class YoutubeListVideoData implements Serializable {

    private String label;
    private List<YoutubeVideoData> videoDataList;
    private String id;

    public YoutubeListVideoData(String label, List<YoutubeVideoData> videoDataList, String id) {
        this.label = label;
        this.videoDataList = videoDataList;
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public List<YoutubeVideoData> getVideoDataList() {
        return videoDataList;
    }

    public String getId() {
        return id;
    }
}
