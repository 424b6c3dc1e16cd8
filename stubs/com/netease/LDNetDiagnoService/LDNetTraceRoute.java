package com.netease.LDNetDiagnoService;

/**
 * Replacement for the netease diagnosis library's LDNetTraceRoute (not served): its listener only.
 */
public class LDNetTraceRoute {

    public interface LDNetTraceRouteListener {
        void OnNetTraceUpdated(String step);

        void OnNetTraceFinished();
    }
}
