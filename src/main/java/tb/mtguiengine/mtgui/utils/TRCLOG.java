package tb.mtguiengine.mtgui.utils;

import tb.mtgengine.mtg.bridge.MtgEngineBridge;

/**
 * 打印日志工具类
 *
 */
public final class TRCLOG {

	/**
	 * 打印error级别日志
	 * @param msg	日志内容
	 */
	public static void error( String msg ){
		// Level 0x01 is error. Every level adds the "[app]" prefix and passes true as the third
		// argument.
		MtgEngineBridge.trace( 0x01, "[app]" + msg , true );
	}

	/**
	 * 打印warning级别日志
	 * @param msg	日志内容
	 */
	public static void warning( String msg ){
		// Level 0x02 is warning.
		MtgEngineBridge.trace( 0x02, "[app]" + msg , true );
	}

	/**
	 * 打印info级别日志
	 * @param msg	日志内容
	 */
	public static void info( String msg ){
		// Level 0x03 is info.
		MtgEngineBridge.trace( 0x03, "[app]" + msg , true );
	}

	/**
	 * 打印debug级别日志
	 * @param msg	日志内容
	 */
	public static void debug( String msg ){
		// Debug uses level 0x05; 0x04 is skipped.
		MtgEngineBridge.trace(0x05, "[app]" + msg , true);
	}

}
