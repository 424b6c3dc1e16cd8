/*
 * Builds the server recording's start parameters as nested objects that have setters only. Profile
 * and Video are inner, non-static classes, so each instance has to be created through an enclosing
 * MtgSvrRecordStartLayout, for example layout.new Profile().
 */
package tb.mtguiengine.mtgui.model;

/**
 * The server recording's start parameters: {"profile":{"video":{"width":W,"height":H},"format":"mp4"}}.
 */
public class MtgSvrRecordStartLayout {
    private Profile profile;

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    /**
     * A Profile with no video or format set keeps null in those fields.
     */
    public class Profile {
        private Video video;
        private String format;

        public void setVideo(Video video) {
            this.video = video;
        }

        public void setFormat(String format) {
            this.format = format;
        }
    }

    public class Video {
        private int width;
        private int height;

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
