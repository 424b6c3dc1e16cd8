package com.tencent.mars.app;

/**
 * Replacement for Mars's AppLogic (not served): holds the app callback the IM core would ask.
 */
public class AppLogic {
    private static ICallBack callBack;

    /** What the core asks of the app. */
    public interface ICallBack {
        /**
         * Mars's AppLogic.ICallBack also asks for account info, client version and device type;
         * this one asks only for the file path.
         */
        String getAppFilePath();
    }

    public static void setCallBack(ICallBack callBack) {
        AppLogic.callBack = callBack;
    }

    public static ICallBack getCallBack() {
        return callBack;
    }
}
