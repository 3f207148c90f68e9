/*
 * Empty marker interface implemented by both the channel and the video data types.
 */
package data;

public interface YoutubeChannelInfo
{
}
