/*
 * Integer codes choosing a custom or an adaptive layout for server recording.
 */
package tb.mtgengine.mtg.macros;

public class MtgSvrRecordLayoutType {

    public final static int kSvrRecordLayoutTypeCustom = 0;
    public final static int kSvrRecordLayoutTypeAdaptive  = 1;
}
