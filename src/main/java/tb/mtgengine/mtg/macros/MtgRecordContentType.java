/*
 * Integer codes for the kind of content in a recording layout slot, numbered zero to four.
 */
package tb.mtgengine.mtg.macros;

public final class MtgRecordContentType {
	
	public final static int kRecordContentVideo         = 0;//布局录制普通类型的录制（屏幕分享除外的视频类型）
	public final static int kRecordContentScreenShare   = 1;//布局录制安卓、苹果等非PC端，屏幕分享录制
	public final static int kRecordContentWhiteboard    = 2;//白板
	public final static int kRecordContentScreenShareAnt    = 3;//录屏分享

	/**
	 * Image content takes four, after the video, share and whiteboard kinds.
	 */
	public final static int kRecordContentImage    = 4;
}
