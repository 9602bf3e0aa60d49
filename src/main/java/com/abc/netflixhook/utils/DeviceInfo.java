/*
 * Supplies two device identifiers: the eth0 MAC as hex taken from the network interfaces, and the
 * CPU serial read through CpuInfo with a fixed fallback.
 */
package com.abc.netflixhook.utils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceInfo {
    // mac地址
    public static String getMacAddr() {
        // Gives the eth0 hardware address as lowercase hex with no separators, e.g. bytes 0a ff
        // give "0aff", and twelve zeros when eth0 is absent, has no address, or the lookup throws.
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("eth0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "000000000000";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // %02x prints a negative byte as unsigned, so -1 becomes "ff".
                    res1.append(String.format("%02x", b));
                }
                return res1.toString();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "000000000000";
    }

    // 设备序列号
    public static String getSerialNo() {
        CpuInfo cpuInfo = CpuInfo.getCpuInfo();
        // Falls back to the fixed string when cpuinfo can't be read or has no Serial line.
        if (cpuInfo != null && cpuInfo.serial != null) {
            return cpuInfo.serial;
        } else {
            return "7c0014115883065200c";
        }
    }
}
