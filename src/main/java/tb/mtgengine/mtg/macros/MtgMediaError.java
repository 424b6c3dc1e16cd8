/*
 * Integer media error codes: none at zero, or a value outside its maximum range.
 */
package tb.mtgengine.mtg.macros;

/**
 * Media error.
 */
public final class MtgMediaError {
	public static final int kMediaErrorNone = 0;
	public static final int kMediaErrorOutOfMaxRanage = 1;
}
