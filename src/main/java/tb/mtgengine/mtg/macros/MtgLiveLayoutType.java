/*
 * Integer codes choosing a custom or an adaptive layout for live output.
 */
package tb.mtgengine.mtg.macros;

public class MtgLiveLayoutType {

    public final static int kLiveLayoutTypeCustom = 0;
    public final static int kLiveLayoutTypeAdaptive  = 1;
}
