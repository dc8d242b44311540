// Stand-in for the ad SDK's ad data (an ad service, not rebuilt here): what an ad shows, and for a
// video ad (pattern type 2) its player.
package com.qq.e.comm.pi;

public class AdData
{
    private final String title;
    private final String desc;
    private final int adPatternType;
    private final VideoPlayer videoPlayer;

    public AdData(String title, String desc, int adPatternType) {
        this.title = title;
        this.desc = desc;
        this.adPatternType = adPatternType;
        this.videoPlayer = adPatternType == 2 ? new VideoPlayer(15000) : null;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getAdPatternType() {
        return adPatternType;
    }

    public <T> T getProperty(Class<T> type) {
        return type.isInstance(videoPlayer) ? type.cast(videoPlayer) : null;
    }

    public int getECPM() {
        return 100;
    }

    public String getECPMLevel() {
        return "A";
    }

    public int getVideoDuration() {
        return videoPlayer == null ? 0 : videoPlayer.getDuration();
    }

    public static class VideoPlayer
    {
        private final int duration;
        private int currentPosition;
        private int videoState;

        VideoPlayer(int duration) {
            this.duration = duration;
        }

        /** Plays the video to its end: state 2 is finished. */
        public void play() {
            currentPosition = duration;
            videoState = 2;
        }

        public int getVideoState() {
            return videoState;
        }

        public int getDuration() {
            return duration;
        }

        public int getCurrentPosition() {
            return currentPosition;
        }
    }
}
