package data;

import android.util.Log;

import java.io.Serializable;
import java.math.BigInteger;
import java.text.SimpleDateFormat;

/**
 * Serializable, so every field, including the BigInteger counts and the image array, must stay
 * serializable.
 */
public class YoutubeVideoData implements Serializable,YoutubeChannelInfo {

    private String title;
    private String tags;
    private String videoId;

    private String duration;
    private BigInteger views;
    private BigInteger likes;
    private BigInteger dislikes;
    private String[] images_url;
    /**
     * Starts as None and changes only when withSuffix runs on a count of 1000 or more.
     */
    private ViewUnit viewUnit = ViewUnit.None;

    public YoutubeVideoData(String title, String[] images_url) {
        this.title = title;
        this.images_url = images_url;
    }
    public YoutubeVideoData(String title) {
        this.title = title;
    }
    public YoutubeVideoData(String tags, String title, String videoId, String duration, BigInteger views, BigInteger likes, BigInteger dislikes, String[] images_url) {
        this.tags = tags;
        this.title = title;
        this.videoId = videoId;
        this.duration = duration;
        this.views = views;
        this.likes = likes;
        this.dislikes = dislikes;
        this.images_url = images_url;
    }

    public String getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoId() {
        return videoId;
    }


    public ViewUnit getViewUnit() {
       return  viewUnit;
    }
    /**
     * Scales a count in steps of 1000 to one decimal and records the matching unit in viewUnit as
     * a side effect. Read getViewUnit only after this call. count must not be null. Counts under
     * 1000 come back as plain digits. Example: 1,234,567 gives exp 2, unit M and text "1.2".
     */
    public String withSuffix(BigInteger count) {

        if (count.longValue() < 1000) return "" + count;
        // Whole-number log base 1000 of the count, truncated toward zero.
        int exp = (int) (Math.log(count.longValue()) / Math.log(1000));
        switch (exp) {
            case 0:
                viewUnit = ViewUnit.None;
                break;
            case 1:
                viewUnit = ViewUnit.K;
                break;
            case 2:
                viewUnit = ViewUnit.M;
                break;
            case 3:
                viewUnit = ViewUnit.B;
                break;
            default:
                viewUnit = ViewUnit.None;
                break;
        }

        // %.1f rounds to one decimal and uses the default locale's decimal separator.
        return String.format("%.1f", (float) count.longValue() / Math.pow(1000, exp));
    }
    public String getViews() {
        return withSuffix(views);
    }

    public BigInteger getLikes() {
        return likes;
    }

    public BigInteger getDislikes() {
        return dislikes;
    }

    public String[] getImages_url() {
        return images_url;
    }


    public enum ViewUnit {
        K,M,B,None
    }
    /**
     * Overwrites the stored duration with the formatted text, so later calls parse the already
     * formatted value. A null duration throws here. If neither pattern parses, the result is
     * 00:00:00.
     */
    public String getDuration()  {

        /**
         * This duration comes from youtube api PT5M17S which is obviously not a display format
         * Here we are using  regex to convert Make the duration display friendly.
         * Sometimes the param could contain HOUR  OR MINUTES OR SECONDS  Hense there is a regex.
         * **/
        String newDuration = "00:00:00";

        // Fills in the zero minutes or seconds that the API leaves out, then turns H and M into
        // colons and strips P, T and S. PT1H2M3S becomes 1:2:3, PT2H becomes 2:0:0, PT5M17S
        // becomes 5:17, PT12M becomes 12:0 and PT45S becomes 0:45.
        String rawDuration = duration.replaceAll("H(?!\\d+M)", "H0M").replaceAll("([HM])$", "$10S")
                .replaceAll("^PT(?=\\d+S$)", "PT0M").replaceAll("[HM]",":").replaceAll("[PTS]","");
        SimpleDateFormat standard = new SimpleDateFormat("HH:mm:ss");
        try{

            newDuration = standard.format(standard.parse(rawDuration));
            System.out.print(newDuration);
        }catch (Exception e)
        {
           // Fallback for values without hours: 5:17 formats as 05:17.
           standard = new SimpleDateFormat("mm:ss");
            try{
                newDuration = standard.format(standard.parse(rawDuration));
                System.out.print(newDuration);
            }catch (Exception ex)
            {
                Log.e("YOUTUBE","getDuration() [class: data.YoutubeVideoData] "+e.toString());
                ex.printStackTrace();
            }
        }
        duration =  newDuration;
        return duration;
    }
}
