/*
 * Lists the channel lifecycle states with int codes 0 to 6, running from UNKNOW through connecting
 * and login to the sync states. getChannelStatusByVal turns an int code back into its constant.
 */
package com.talriro.jupiter.constant;

public enum ChannelStatus {

    /**
     * 未知状态
     */
    UNKNOW(0),
    /**
     * 连接中的状态
     */
    CONNECTING(1),
    /**
     * 已经连接的状态，此状态不代表接口可用，回调用户是为免部分接口不可用
     */
    CONNECTED(2),
    /**
     * 登录中
     */
    LOGINING(3),
    /**
     * 已经登录成功，接口可用，可正常使用
     */
    LOGINED(4),

    /**
     * 正在同步中
     */
    SYSCING(5),

    /**
     * 已经同步过
     */
    SYNCED(6);

    /**
     * Int code of the state; getVal returns it.
     */
    private int val;

    public int getVal() {
        return val;
    }

    ChannelStatus(int val) {
        this.val = val;
    }

    /**
     * Uses an explicit if-chain instead of scanning values(). Codes 1 to 6 map to their states,
     * and everything else, including 0, 7 and -1, returns UNKNOW.
     */
    public static ChannelStatus getChannelStatusByVal(int val){
            if(val == 1){
                return ChannelStatus.CONNECTING;
            }else if(val == 2){
                return ChannelStatus.CONNECTED;
            }else if(val == 3){
                return ChannelStatus.LOGINING;
            }else if(val == 4){
                return ChannelStatus.LOGINED;
            }else if(val == 5){
                return ChannelStatus.SYSCING;
            }else if(val == 6){
                return ChannelStatus.SYNCED;
            }else{
                return ChannelStatus.UNKNOW;
            }
    }


}
