package com.greenline.ldnet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.netease.LDNetDiagnoService.LDNetTraceRoute;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Replacement for the ldnet diagnosis library (not served): DNS, TCP and reachability checks
 * through java.net. The trace route reports the reachability of the host as its one hop.
 */
public class LDNetManager {
    private static final int TIMEOUT = 3000;

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static String getNetWorkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? "NONE" : info.getTypeName();
    }

    public static String getDeviceIPAdress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getGatewayIPAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null || wm.getDhcpInfo() == null) {
            return "";
        }
        int gw = wm.getDhcpInfo().gateway;
        return (gw & 0xff) + "." + (gw >> 8 & 0xff) + "." + (gw >> 16 & 0xff) + "." + (gw >> 24 & 0xff);
    }

    public static DNSParseEntity getDNSsWithDormain(String domain) {
        DNSParseEntity entity = new DNSParseEntity();
        long start = System.currentTimeMillis();
        try {
            for (InetAddress address : InetAddress.getAllByName(domain)) {
                entity.mRemoteIpList.add(address.getHostAddress());
            }
        } catch (Exception e) {
            // an unknown host leaves the list empty
        }
        entity.mUseTime = (System.currentTimeMillis() - start) + "ms";
        return entity;
    }

    public static List<TCPParseEntity> connectToHost(Context context, String host) {
        return connectToHost(context, host, 80);
    }

    public static List<TCPParseEntity> connectToHost(Context context, String host, int port) {
        List<TCPParseEntity> list = new ArrayList<>();
        for (String ip : getDNSsWithDormain(host).mRemoteIpList) {
            TCPParseEntity entity = new TCPParseEntity();
            entity.mIp = ip;
            entity.mPort = port;
            long start = System.currentTimeMillis();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(ip, port), TIMEOUT);
                entity.isConnected = true;
            } catch (Exception e) {
                entity.isConnected = false;
            }
            entity.result = System.currentTimeMillis() - start;
            list.add(entity);
        }
        return list;
    }

    public static String pingToHost(String host) {
        try {
            InetAddress address = InetAddress.getByName(host);
            long start = System.currentTimeMillis();
            boolean reachable = address.isReachable(TIMEOUT);
            return host + " (" + address.getHostAddress() + "): "
                    + (reachable ? (System.currentTimeMillis() - start) + " ms" : "timeout");
        } catch (Exception e) {
            return host + ": unknown host";
        }
    }

    public static void traceRouteToHost(final String host, final LDNetTraceRoute.LDNetTraceRouteListener listener) {
        new Thread() {
            @Override
            public void run() {
                listener.OnNetTraceUpdated("1 " + pingToHost(host).replace("timeout", "***"));
                listener.OnNetTraceFinished();
            }
        }.start();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
