package com.greenline.ldnet;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement (ldnet is not served): the addresses one DNS look-up gave, and how long it took.
 */
public class DNSParseEntity {
    public List<String> mRemoteIpList = new ArrayList<>();
    public String mUseTime;
}
