/*
 * Int ids for the layout field of MtgSyncLayout, running -1 for undefined and then consecutively
 * from 0 through 18.
 */
package tb.mtgengine.mtg.sync;

public final class MtgSyncLayoutType {

    /**
     * the layout type
     */
    public static final int kSyncLayoutTypeUnknown = -1;	/** 未定义布局 */
    /**
     * Zero is a real layout id, yet MtgSyncLayout.clear() resets layout to 0, so a cleared layout
     * reads as this one rather than Unknown.
     */
    public static final int kSyncLayoutTypeFloatlayout = 0; /** 浮动布局 */

    public static final int kSyncLayoutTypeOne = 1;
    public static final int	kSyncLayoutTypePip = 2; /** 画中画 */
    public static final int	kSyncLayoutTypeTwo = 3;	/** 左右两个 */
    public static final int	kSyncLayoutTypeThree = 4; /** 品字型<br> 上一下两 */
    public static final int	kSyncLayoutTypeLeft4Right1 = 5;	/** 左四右一<br> 左侧四个窗口显示，右侧开始显示 */
    public static final int	kSyncLayoutTypeTop1Bottom4 = 6;	/** 上一下四<br> 上侧一个窗口显示 下侧四个窗口显示 */
    public static final int	kSyncLayoutTypeFour = 7; /** 2*2 网格布局 */
    public static final int	kSyncLayoutTypeSix = 8;	/** 2*3 网格布局 */
    public static final int	kSyncLayoutTypeNine = 9; /** 3*3 网格布局 */
    /**
     * Names such as Thirteen and Twentyfive do not match their values; ids are sequential, so
     * compare against these constants, never a raw count.
     */
    public static final int	kSyncLayoutTypeThirteen = 10;
    public static final int	kSyncLayoutTypeSixteen = 11;	/** 4*4 网格布局 */
    public static final int	kSyncLayoutTypeTwentyfive = 12;
    public static final int kSyncLayoutTypeLinearVert4	= 13; /** 4*1 线性布局 */
    public static final int kSyncLayoutTypeThirtysix = 14;
    public static final int kSyncLayoutTypeFortynine= 15;
    /**
     * Auto, Default and Left1RightN hold the highest ids, so a new id must take 19 or above to
     * avoid a clash.
     */
    public static final int	kSyncLayoutTypeAuto = 16	; /** 智能布局 */
    public static final int kSyncLayoutTypeDefault = 17;	/** 默认布局（老布局） */
    public static final int kSyncLayoutTypeLeft1RightN = 18;	/** 左一右n的布局 */
}
