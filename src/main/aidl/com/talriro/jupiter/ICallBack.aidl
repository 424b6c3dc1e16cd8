package com.talriro.jupiter;

/** Answer of one asynchronous call of the IM core, as JSON. */
interface ICallBack {
    void callback(String json);
}
