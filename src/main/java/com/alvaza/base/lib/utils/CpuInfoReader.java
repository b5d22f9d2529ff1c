/*
 * Parses /proc/cpuinfo into a static key/value map and answers CPU-type questions from it.
 * readCpuAllInfo must run first: isX86CPU and isSupportedCPU only look at the map, and both return
 * false while it is empty.
 */
package com.alvaza.base.lib.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads /proc/cpuinfo once; the engine's libraries need an x86 CPU or an ARM CPU with NEON
 * (called "asimd" on ARMv8).
 */
public class CpuInfoReader {
    /**
     * Shared by all callers and keyed by the trimmed text before the first colon of each line.
     */
    public static final Map<String, String> cpuInfo = new HashMap<>();

    public static void readCpuAllInfo() {
        // A non-empty map means the file was already read, so later calls do nothing; a file that
        // cannot be opened leaves the map empty, and the next call tries again.
        if (!cpuInfo.isEmpty()) {
            return;
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        String key = line.substring(0, colon).trim();
                        // On multi-core devices the keys repeat in each processor block, and only
                        // the first value is kept, for example the first "Features" line.
                        if (!cpuInfo.containsKey(key)) {
                            cpuInfo.put(key, line.substring(colon + 1).trim());
                        }
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException ignored) {
        }
    }

    public static boolean isX86CPU() {
        // x86 kernels list a vendor_id line and ARM kernels do not.
        return cpuInfo.containsKey("vendor_id");
    }

    public static boolean isSupportedCPU() {
        if (isX86CPU()) {
            return true;
        }
        String features = cpuInfo.get("Features");
        return features != null && (features.contains("neon") || features.contains("asimd"));
    }
}
