/*
 * Holds one Thumnail string, set by the constructor and readable or replaceable through its getter
 * and setter.
 */
package data;

public class YoutubeChannel implements YoutubeChannelInfo
{
    private String Thumnail;
    public String getThumnail() { return Thumnail; }

    public void setThumnail(String thumnail) { Thumnail = thumnail; }

    public YoutubeChannel(String thumnail)
    {
        Thumnail = thumnail;
    }
}
