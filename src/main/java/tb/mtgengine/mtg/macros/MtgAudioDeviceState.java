/*
 * Integer codes for whether an audio device is active or not.
 */
package tb.mtgengine.mtg.macros;

/**
 * Audio Device State.
 */
public final class MtgAudioDeviceState {
  public static final int kAudioDeviceActive = 0;
  public static final int kAudioDeviceUnactive = 1;
}
