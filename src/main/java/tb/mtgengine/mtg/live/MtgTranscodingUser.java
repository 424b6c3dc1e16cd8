/*
 * Holds one user's position, size, layer and render mode on a transcoding canvas as plain public
 * fields. The full constructor copies each argument into its field, and the empty constructor
 * leaves numbers at zero and sourceId null.
 */
package tb.mtgengine.mtg.live;

public class MtgTranscodingUser {
	public int uid; /**< 用户id*/
	public int content;
	public String sourceId;  /**< 自共享id*/
	public long wbId;  /**< 白板id*/
	public double x;/**< 用户在画布中 x 的位置*/
	public double y;/**< 用户在画布中 y 的位置*/
	public double width;/**< 用户画面在画布中宽*/
	public double height;/**< 用户画面在画布中高 */

	/**< 用户画面在画布中的层级 */
	public int zOrder;
	/**< 用户画面在画布中的渲染模式，取值见 MtgVideoRenderMode */
	public int renderMode;

	public MtgTranscodingUser(){

	}

	/**
	 * The argument order differs from the field order: content comes before uid, and wbId comes
	 * last, after renderMode, so positional callers must follow this order.
	 */
	public MtgTranscodingUser(int content, int uid, String sourceId, double x, double y, double width, double height, int zOrder, int renderMode, long wbId){
		this.content = content;
		this.uid = uid;
		this.sourceId = sourceId;

		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.zOrder = zOrder;
		this.renderMode = renderMode;
		this.wbId = wbId;
	}

}
