/*
 * Integer error codes shared across the engine, grouped by range: zero means no error, single
 * digits are general failures, the hundreds cover app key and server setup, the two hundreds room
 * joining, the three hundreds disconnects, the five hundreds devices, six hundred the canvas, the
 * seven hundreds live streaming, the eight hundreds whiteboard limits, and ten thousand upward
 * permissions and data changes.
 */
package tb.mtgengine.mtg.macros;

/**
 * Error codes.
 */
public final class MtgErrorType {
    /**
     * Zero alone means no error.
     */
    public static final int kErrorNone = 0; 
    public static final int kErrorFatal = 1;    
    public static final int kErrorOutOfMemory = 2;    
    public static final int kErrorInvalidParam = 3;    
    public static final int kErrorSDKFail = 4;    
    public static final int kErrorNotSupport = 5;    
    public static final int kErrorInvalidState = 6;    
    public static final int kErrorLackOfResource = 7;    
    public static final int kErrorAlreadyInitialized = 8;    

    /**
     * The hundred block covers the app key, licence expiry, server URI, version match, data size
     * and call rate.
     */
    public static final int kErrorInvalidAppKey = 100; 
    public static final int kErrorInvalidServerURI = 101; 
    public static final int kErrorAppKeyLicenceExpire = 102; 
    public static final int kErrorVersionNotMatch = 103; 
    public static final int kErrorDataSizeTooBig = 104; 
    public static final int kErrorCallFrequencyTooFast = 105; 
        
    /**
     * The two hundreds cover room tokens, user IDs, joining or leaving a room more than once,
     * server reach, and room capacity.
     */
    public static final int kErrorInvalidRoomToken = 200; 
    public static final int kErrorInvalidUserID = 201;  
    public static final int kErrorRepeatedlyJoinRoom = 202;
    public static final int kErrorNotJoinedRoom = 203;
    public static final int kErrorRepeatedlyLeaveRoom = 204;
    public static final int kErrorServerConnectFailed = 205;
    public static final int kErrorServerBusy = 206;
    public static final int kErrorMaxAttendeesInRoom = 207;
    public static final int kErrorRoomIsClosed = 208;
    public static final int kErrorMaxPublishInRoom = 209;  

    /**
     * The three hundreds report a lost server link, a duplicate uid or a closed room.
     */
    public static final int kErrorDisconnectServer = 300;
    public static final int kErrorDisconnectDuplicatUid = 301;
    public static final int kErrorDisconnectRoomIsClosed = 302;

    /**
     * Device codes start at 500, but the invalid device type code, 501, is listed before the
     * not-found code, 500, so read these by value, not by order.
     */
    public static final int KErrorInvalidDeviceType = 501;
    public static final int kErrorDeviceNotFound = 500;
    public static final int kErrorInvalidDeviceIndex = 502;
    public static final int kErrorDeviceStartupFail = 503;
    public static final int kErrorInvalidDeviceSourceID = 504;
    public static final int kErrorAudioRecordDeviceStartupFail = 505;
    public static final int kErrorAudioPlaybackDeviceStartupFail = 506;

    /**
     * A single canvas code fills the six hundreds.
     */
    public static final int kErrorInvalidCanvas = 600;  

	/**
	 * Live codes split into server reach (700 and 701), watermark file checks (702 to 705), stream
	 * publishing failures (706 to 712) and background file checks (713 to 716).
	 */
	public static final int kErrorLiveServerBusy = 700;
    public static final int kErrorLiveServerConnectFailed = 701;
    public static final int kErrorLiveWatermarkRead = 702;
	public static final int kErrorLiveWatermarkPng = 703;
	public static final int kErrorLiveWatermarkPath = 704;
	public static final int kErrorLiveWatermarkOverFileSize = 705;
	public static final int kErrorLiveStreamPublishFormatNotSupported = 706;
	public static final int kErrorLiveStreamPublishServerFail = 707;
	public static final int kErrorLiveStreamPublishOpenUrlFail = 708;
	public static final int kErrorLiveStreamPublishTimeout = 709;
	public static final int kErrorLiveStreamPublishBrokenPipe = 710;
	public static final int kErrorLiveStreamPublishBlock = 711;
    public static final int kErrorLiveStreamPublishOtherFail = 712;
    public static final int kErrorLiveBackgroundRead = 713;
    public static final int kErrorLiveBackgroundFormat = 714;
    public static final int kErrorLiveBackgroundPath = 715;
    public static final int kErrorLiveBackgroundOverFileSize = 716;


    /**
     * Whiteboard limit codes: pages per room, strokes and images per page, and points per stroke.
     */
    public static final int kErrorMaxWhiteboardPagesInRoom = 800;
    public static final int kErrorMaxStrokesInPage = 801;
    public static final int kErrorMaxImageCountInPage = 802;
    public static final int kErrorMaxPointsInStroke = 803;

    /**
     * Codes from 10000 sit apart from the others and cover permission, data change, range, device
     * presence, Android permission and removal by the host.
     */
    public static final int kErrorNoPermission = 10000;
    public static final int kErrorMoidfyDataFail = 10001;
    public static final int kErrorDataNotChange = 10002;
    public static final int kErrorOutOfMaxRange = 10003;
    public static final int kErrorNoDevice = 10004;
    public static final int kErrorAndroidNoPermission = 10005;
    public static final int kErrorKickOutByHost = 10006;
}
