/*
 * Has a single abstract method, so it can be implemented with a lambda.
 */
package tb.mtguiengine.mtgui.listener;

import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupContent;

public interface IMtgUIPopupViewListener {
    //当PopupView 展示时调用
    void onPopupViewShow(MtgUIBasePopupContent popupView);
}
