package tb.selmelix.scc.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the cpuN folders under /sys/devices/system/cpu, one per core.
 */
final class CpuDirFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        // The whole name must match, so sibling folders such as cpufreq or cpuidle are never
        // counted.
        return file.getName().matches("cpu[0-9]+");
    }
}
