/*
 * Gives process-wide access to event logging and log management through one shared instance, and
 * forwards every call over the binder supplied by BinderManager. Each operation has a short
 * overload that uses the default log name and a long overload that takes an explicit log name.
 * Every long overload first calls checkBinder and returns silently when it fails, so nothing is
 * queued or retried. It then makes the remote call and prints any RemoteException instead of
 * passing it on. Callers therefore never learn whether a call took effect.
 */
package com.talriro.jupiter.client;

import android.os.RemoteException;

/**
 *
 * open sdk api
 */
public class WDTraceManager {

    /**
     * Log name used by every overload that takes no logName argument.
     */
    private static final String DEFAULT_LOG_NAME = "WYIMLog";

    /**
     * 单例模式     */
    private static WDTraceManager instance;

    /**
     * Creates the instance while the field is still null; once set, the stored object is returned.
     */
    public static WDTraceManager getInstance() {
        if (instance == null) {
                synchronized (WDTraceManager.class) {
                    instance = new WDTraceManager();
                }
        }
        return instance;
    }

    /**
     * 记录事件
     *
     *
     * @param eventId          自定义事件ID
     * @param eventValue       事件值
     * @param eventValueName   事件值的参数名称
     */
    public void logEvent(String eventId, String eventValue, String eventValueName) {
        logEvent(DEFAULT_LOG_NAME, eventId, eventValue, eventValueName);
    }

    /**
     * 记录事件
     *
     * @param logName          日志文件名
     * @param eventId          自定义事件ID
     * @param eventValue       事件值
     * @param eventValueName   事件值的参数名称
     */
    public void logEvent(String logName, String eventId, String eventValue, String eventValueName) {
        // When the binder is not available the event is discarded: this guard returns without
        // logging, queuing or reporting anything.
        if (!BinderManager.getInstance().checkBinder()) {
            return;
        }
        try {
            // The binder is fetched again here instead of being kept from the check; a
            // RemoteException from the remote side is printed and swallowed.
            BinderManager.getInstance().getBinder().logEvent(logName, eventId, eventValue, eventValueName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录事件
     *
     *
     * @param timestamp        事件时间
     * @param eventId          自定义事件ID
     * @param eventValue       事件值
     * @param eventValueName   事件值的参数名称
     */
    public void logEventWithTime(long timestamp, String eventId, String eventValue, String eventValueName) {
        // Same as logEvent, except that the caller supplies the event time, which is passed on
        // unchanged.
        logEventWithTime(DEFAULT_LOG_NAME, timestamp, eventId, eventValue, eventValueName);
    }

    /**
     * 记录事件
     *
     * @param logName          日志文件名
     * @param timestamp        事件时间
     * @param eventId          自定义事件ID
     * @param eventValue       事件值
     * @param eventValueName   事件值的参数名称
     */
    public void logEventWithTime(String logName, long timestamp, String eventId, String eventValue, String eventValueName) {
        if (!BinderManager.getInstance().checkBinder()) {
            return;
        }
        try {
            // The timestamp is forwarded exactly as given; this method neither converts nor
            // validates it.
            BinderManager.getInstance().getBinder().logEventWithTime(logName, timestamp, eventId, eventValue, eventValueName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交日志
     */
    public void commitToServer() {
        commitToServer(DEFAULT_LOG_NAME);
    }

    /**
     * 提交日志
     *
     *
     * @param logName          日志文件名
     */
    public void commitToServer(String logName) {
        if (!BinderManager.getInstance().checkBinder()) {
            return;
        }
        try {
            // Only the log name is sent; the remote side decides what is submitted.
            BinderManager.getInstance().getBinder().commitToServer(logName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭服务提交功能
     */
    public void close() {
        close(DEFAULT_LOG_NAME);
    }

    /**
     * 关闭服务提交功能
     *
     *
     * @param logName          日志文件名
     */
    public void close(String logName) {
        if (!BinderManager.getInstance().checkBinder()) {
            return;
        }
        try {
            // Follows the same check-then-call pattern: if no binder is available, the close
            // request has no effect.
            BinderManager.getInstance().getBinder().close(logName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭本地日志功能，清空已有日志
     */
    public void drop() {
        drop(DEFAULT_LOG_NAME);
    }

    /**
     * 关闭本地日志功能，清空已有日志
     *
     *
     * @param logName          日志文件名
     */
    public void drop(String logName) {
        if (!BinderManager.getInstance().checkBinder()) {
            return;
        }
        try {
            // If the binder check fails, the local logs are not cleared and the caller gets no
            // signal.
            BinderManager.getInstance().getBinder().drop(logName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
