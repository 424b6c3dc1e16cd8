/*
 * Describes a live-broadcast layout setup as a tree of plain getter/setter holders: one Director
 * with its own list of layout entries, and a list of Layouts, each holding positioned
 * LayoutProfile entries. No field has a default beyond Java's own, so both lists stay null and the
 * ints stay 0 until a setter runs. None of the classes override equals or hashCode, so two
 * profiles with identical content still compare unequal unless they are the same object. The
 * nested classes are inner, not static, so each instance is tied to an instance of its enclosing
 * class.
 */
package tb.mtguiengine.mtgui.model;

import java.util.ArrayList;

public class MtgUserLiveProfile {
    /**
     * Null until setDirector is called.
     */
    private Director director;
    /**
     * The setter stores the caller's list reference, so later changes through either reference are
     * shared.
     */
    private ArrayList<Layouts> layouts;
    private int liveType;
    private int syncType;
    private int autoCount;

    public Director getDirector() {
        return director;
    }

    public void setDirector(Director director) {
        this.director = director;
    }

    public ArrayList<Layouts> getLayouts() {
        return layouts;
    }

    public void setLayouts(ArrayList<Layouts> layouts) {
        this.layouts = layouts;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public int getSyncType() {
        return syncType;
    }

    public void setSyncType(int syncType) {
        this.syncType = syncType;
    }

    public int getAutoCount() {
        return autoCount;
    }

    public void setAutoCount(int autoCount) {
        this.autoCount = autoCount;
    }

    /**
     * As a non-static inner class, a Director can only be created from an existing
     * MtgUserLiveProfile instance, for example profile.new Director().
     */
    public class Director {
        public ArrayList<LayoutDirector> getLayout() {
            return layout;
        }

        public void setLayout(ArrayList<LayoutDirector> layout) {
            this.layout = layout;
        }

        public int getLayoutType() {
            return layoutType;
        }

        public void setLayoutType(int layoutType) {
            this.layoutType = layoutType;
        }

        /**
         * Declared after the accessors that use them; Java field order within a class does not
         * affect access from methods, so this placement changes nothing at runtime.
         */
        private ArrayList<LayoutDirector> layout;
        private int layoutType;

        /**
         * Another inner class, so creating one needs a Director instance; it pairs a uid with a
         * sourceId and a dataType, values mirroring the uid and source id used by the user and
         * video records.
         */
        public class LayoutDirector {
            private int dataType;
            private String sourceId;
            private int uid;

            public int getDataType() {
                return dataType;
            }

            public void setDataType(int dataType) {
                this.dataType = dataType;
            }

            public String getSourceId() {
                return sourceId;
            }

            public void setSourceId(String sourceId) {
                this.sourceId = sourceId;
            }

            public int getUid() {
                return uid;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }
        }
    }

    /**
     * Needs an enclosing MtgUserLiveProfile instance to be created, the same as Director.
     */
    public class Layouts {
        /**
         * Null until setLayout is called; getLayout returns the stored reference.
         */
        private ArrayList<LayoutProfile> layout;
        private int layoutMode;
        private int profileId;

        public ArrayList<LayoutProfile> getLayout() {
            return layout;
        }

        public void setLayout(ArrayList<LayoutProfile> layout) {
            this.layout = layout;
        }

        public int getLayoutMode() {
            return layoutMode;
        }

        public void setLayoutMode(int layoutMode) {
            this.layoutMode = layoutMode;
        }

        public int getProfileId() {
            return profileId;
        }

        public void setProfileId(int profileId) {
            this.profileId = profileId;
        }

        /**
         * Holds one placed item: its position (x, y, z) and size (width, height) as doubles, plus
         * integer content, pos and renderMode codes. Creating one needs an existing Layouts
         * instance.
         */
        public class LayoutProfile {
            private int content;
            private double height;
            private int pos;
            private int renderMode;
            private String sourceId;
            private int uid;
            private double width;
            private double x;
            private double y;
            private double z;

            public int getContent() {
                return content;
            }

            public void setContent(int content) {
                this.content = content;
            }

            public double getHeight() {
                return height;
            }

            public void setHeight(double height) {
                this.height = height;
            }

            public int getPos() {
                return pos;
            }

            public void setPos(int pos) {
                this.pos = pos;
            }

            public int getRenderMode() {
                return renderMode;
            }

            public void setRenderMode(int renderMode) {
                this.renderMode = renderMode;
            }

            public String getSourceId() {
                return sourceId;
            }

            public void setSourceId(String sourceId) {
                this.sourceId = sourceId;
            }

            public int getUid() {
                return uid;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }

            public double getWidth() {
                return width;
            }

            public void setWidth(double width) {
                this.width = width;
            }

            public double getX() {
                return x;
            }

            public void setX(double x) {
                this.x = x;
            }

            public double getY() {
                return y;
            }

            public void setY(double y) {
                this.y = y;
            }

            public double getZ() {
                return z;
            }

            public void setZ(double z) {
                this.z = z;
            }
        }
    }

}
