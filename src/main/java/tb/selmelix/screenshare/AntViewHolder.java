package tb.selmelix.screenshare;

import android.view.ViewGroup;

import tb.selmelix.annotation.SccAndroidAntView;

/**
 * Holds the annotation view, its container and uid for one user.
 */
final class AntViewHolder {
    SccAndroidAntView antView;
    final ScreenShareKitImpl engine;
    ViewGroup container;
    int uid;

    private AntViewHolder(ScreenShareKitImpl engine) {
        super();
        this.engine = engine;
    }

    // Entry point for the engine, which cannot reach the private constructor
    AntViewHolder(ScreenShareKitImpl engine, byte unused) {
        this(engine);
    }
}
