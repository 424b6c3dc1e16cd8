/*
 * Declares the core native entry points: setup with a WDConfigInner and release with unInit, login
 * details and login or logout through an ICallBack, foreground and network signals, server time
 * and monitoring settings. Listeners for SDK status, channel status, chat messages, system
 * messages and room messages each have a register method that takes the listener. The matching
 * unregister method takes no argument.
 */
package com.talriro.jupiter._native;

import com.talriro.jupiter.ICallBack;
import com.talriro.jupiter.callback.OnChannelStatusChangeListener;
import com.talriro.jupiter.callback.OnChatMsgListener;
import com.talriro.jupiter.callback.OnSysMsgListener;
import com.talriro.jupiter.callback.room.OnRoomMessageListener;
import com.talriro.jupiter.client.WDConfigInner;
import com.talriro.jupiter.local.SdkHelperListener;

public class WDNativeManager extends INativeManager {

    private static final String TAG = "WDNativeManager";

    // 初始化本地配置
    public static native void init(final WDConfigInner config);

    // 释放本地配置
    public static native void unInit();

    // 登陆
    public static native void login(final String token, String expires,boolean isRegister,ICallBack nativeCallBack);

    /**
     * 设置登录信息
     */
    public static native void setLoginInfo(final String appKey, final String account, final String password,
                                           final String token, final String suffix);

    // 退出登陆
    public static native void logout(final ICallBack callback);

    // APP回到前台
    public static native void onForeground(final boolean isForegroud);

    // 网络改变
    public static native void onNetworkChange();

    // 网络改变，带网络类型
    public static native void onNetworkChangeWithType(final int netType);

    public static native void linkSting(final int number);

    /**
     * Returns the SDK version string directly, with no callback.
     */
    public static native String getSdkVersion();

    // 注册SDK状态提示监听者
    public static native void registerSdkHelper(final SdkHelperListener sdkHelperListener);

    // 解除SDK状态提示监听者
    public static native void unRegisterSdkHelper();

    // 注册SDK通道状态改变监听者
    public static native void registerChannelStatusListener(
            final OnChannelStatusChangeListener channelStatusChangeListener);

    /**
     * Counterpart of registerChannelStatusListener. It takes no argument, so the listener being
     * removed is never passed back.
     */
    public static native void unRegisterChannelStatusListener();

    // 注册SDK消息通知
    public static native void registerMessageListener(
            final OnChatMsgListener sdkMessageListener);

    /**
     * Counterpart of registerMessageListener. Like the other unregister methods, it takes no
     * argument.
     */
    public static native void unRegisterMessageListener();

    // 注册SDK广播通知
    public static native void registerSystemMessageListener(
            final OnSysMsgListener systemMessageListener);

    /**
     * Counterpart of registerSystemMessageListener. It takes no argument.
     */
    public static native void unRegisterSystemMessageListener();

    // 注册IM房间消息
    public static native void registerRoomMessageListener(
            final OnRoomMessageListener roomMessageListener);

    /**
     * Counterpart of registerRoomMessageListener. It takes no argument.
     */
    public static native void unRegisterRoomMessageListener();

    // 获取服务器时间
    public static native long getServerTime();


    // 设置服务器监控
    public static native void setMonitorConfig(final long interval,final String url);
}
