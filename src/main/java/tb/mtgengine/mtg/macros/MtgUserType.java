/*
 * Integer codes for a user's role, zero to three: normal, host, assistant, or live source.
 */
package tb.mtgengine.mtg.macros;

/**
 * User type.
 */
public class MtgUserType {

  public final static int kMtgUserTypeNormal = 0;      // "普通用户"
  public final static int kMtgUserTypeHost = 1;        // "主持人"
  public final static int kMtgUserTypeAssist = 2;      // "助理"
  public final static int kMtgUserTypeLive = 3;        // "直播源"
}
