package com.talriro.jupiter.response;

import java.util.List;

/**
 * Offline summary push: how many messages wait, and from whom.
 */
public class OfflineMsgResponse {
    public int msgNum;
    /**
     * Arrays.toArray turns this into the long[] the binder carries, and null gives an empty array.
     */
    public List<Long> sid;
}
