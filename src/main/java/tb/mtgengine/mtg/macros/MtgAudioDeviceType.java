/*
 * Integer codes that tell record devices from playback devices, with zero meaning an unknown type.
 */
package tb.mtgengine.mtg.macros;

/**
 * Audio Device Type.
 */
public final class MtgAudioDeviceType {
  public static final int kAudioDeviceUnknown = 0;
  public static final int kAudioDeviceRecord = 1;
  public static final int kAudioDevicePlayback = 2;
}
