package com.greenline.ldnet;

/**
 * Replacement (ldnet is not served): one TCP connect to one address, result = time in ms.
 */
public class TCPParseEntity {
    public boolean isConnected;
    public String mIp;
    public int mPort;
    public long result;
}
