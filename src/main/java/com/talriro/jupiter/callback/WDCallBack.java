package com.talriro.jupiter.callback;

/**
 * Raw JSON result of a manager call; onError gets the RemoteException, or null when there is no binder.
 */
public interface WDCallBack {
    void onSuccess(String json);

    /**
     * Check e for null before reading it: null means there was no binder.
     */
    void onError(Exception e);
}
