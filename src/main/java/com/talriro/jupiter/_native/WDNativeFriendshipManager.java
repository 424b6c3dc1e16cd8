/*
 * Declares static native entry points for friend operations, implemented in the libraries loaded
 * by INativeManager. Actions such as adding, deleting, blocking, accepting or rejecting return
 * nothing and report their outcome later through the ICallBack they are given. Queries return a
 * String directly. getFriendList and getFriendApplicationList take a status filter and a page
 * number, while getFriendInfo and getFriendApplicationStatus look up a single uid.
 */
package com.talriro.jupiter._native;

import com.talriro.jupiter.ICallBack;

/**
 * Extending INativeManager means that the first call to any method here initializes the parent
 * class first, so its libraries are loaded before the native method is bound.
 */
public class WDNativeFriendshipManager extends INativeManager {

    // 1.发送好友请求
    public static native void addFriend(final long han, final String extern, long uid,
                                       int flag, ICallBack nativeCallBack);

    // 2.删除好友
    public static native void deleteFriend(final long han, final int uins,
                                           ICallBack nativeCallBack);

    // 3.获取指定用户信息,uid为用户唯一表示
    public static native String getFriendInfo(final long uid);

    // 4.查询第pageNum页的friendStatus类型的用户列表信息
    public static native String getFriendList(final int friendStatus,
                                              final int pageNum);

    // 5.阻止用户发送消息
    public static native void blockFriend(final long uid,
                                          ICallBack callback);

    // 6.解除阻止用户发送消息
    public static native void unblockFriend(final long uid,
                                            ICallBack callback);

    // 7.同意添加好友的请求
    public static native void acceptFriend(final long uid,
                                           ICallBack callback);

    // 8.拒绝添加好友的请求
    public static native void rejectFriend(final long uid,
                                           ICallBack callback);

    // 9.查询用户第pageNum页的好友请求列表
    public static native String getFriendApplicationList(final int friendStatus,
                                                         final int pageNum);

    // 10.查询指定用户的好友请求状态
    public static native String getFriendApplicationStatus(final long uid);

}
