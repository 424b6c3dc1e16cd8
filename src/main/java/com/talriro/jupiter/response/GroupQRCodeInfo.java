/*
 * Holds a server reply with a group's QR code URL, a message and the f flag.
 */
package com.talriro.jupiter.response;

public class GroupQRCodeInfo {

    public String msg;

    /**
     * true为正确
     */
    public boolean f;

    public long gid;

    public String qrCodeUrl;
}
