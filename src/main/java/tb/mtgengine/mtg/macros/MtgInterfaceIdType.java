/*
 * Integer IDs, numbered one to eight, that name the engine sub-interfaces, such as the audio and
 * video device managers, screen share, live and whiteboard.
 */
package tb.mtgengine.mtg.macros;

/**
 * interface id type.
 */
public final class MtgInterfaceIdType {
  public static final int kIidAudioDeviceManager = 1;
  public static final int kIidVideoDeviceManager = 2;
  public static final int kIidSvrRecord = 3;
  public static final int kIidScreenShare = 4;
  public static final int kIidMeetingCtrl = 5;
  public static final int kIidLive = 6;
  public static final int kIidWhiteBoard = 7;
  public static final int kIidEduMeetingCtrl = 8;
}
