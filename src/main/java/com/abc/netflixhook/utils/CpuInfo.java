/*
 * Parses /proc/cpuinfo into processor, hardware and serial strings, and getCpuInfo is the only way
 * to get an instance.
 */
package com.abc.netflixhook.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CpuInfo {
    public String processor;
    public String hardware;
    public String serial;

    private CpuInfo() {
    }

    /**
     * Returns null if the file can't be read, and any field whose line is absent stays null.
     */
    public static CpuInfo getCpuInfo() {
        try (FileReader fr = new FileReader("/proc/cpuinfo"); BufferedReader br = new BufferedReader(fr)) {
            CpuInfo info = new CpuInfo();

            String text;
            while ((text = br.readLine()) != null) {
                // Prefix matching is case-sensitive, so lowercase "processor" lines are skipped,
                // and if a key repeats the last line wins; the text after the first colon is
                // trimmed, e.g. "Serial\t: 00ab" gives "00ab".
                if (text.startsWith("Processor")) {
                    info.processor = text.split(":")[1].trim();
                } else if (text.startsWith("Hardware")) {
                    info.hardware = text.split(":")[1].trim();
                } else if (text.startsWith("Serial")) {
                    info.serial = text.split(":")[1].trim();
                }
            }
            return info;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
