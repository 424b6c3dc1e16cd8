/*
 * Rates the device on a performance scale from 1 to 10, or -1 when nothing can be measured, using
 * total memory, CPU core count and maximum CPU frequency from MemoryInfo and CpuInfo.
 * getDeviceLevel computes the rating once and caches it for the process. When total memory is
 * known, a table keyed on the memory bucket, then core count and frequency, picks the level.
 * Otherwise each measurable component is mapped to its own level and the median is taken. The
 * private helpers repeat these mappings as standalone methods.
 */
package tb.selmelix.scc.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

public class DeviceTier {
    /**
     * Null until the first getDeviceLevel call finishes. It is volatile so that the unsynchronized
     * first check sees a fully computed value. -1 is cached too, so an unknown rating is never
     * retried.
     */
    private static volatile Integer cachedLevel = null;
    /**
     * Each memory threshold below is an exact multiple of this value: 768, 1024, 1536, 2048 and
     * 3072 of it for the direct table, and also 192, 290 and 512 in the component mapping.
     */
    private static final long MEGABYTE = 1048576L;
    private static final int KILO = 1000;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    public static final int LEVEL_5 = 5;
    public static final int LEVEL_6 = 6;
    public static final int LEVEL_7 = 7;
    public static final int LEVEL_8 = 8;
    public static final int LEVEL_9 = 9;
    public static final int LEVEL_10 = 10;
    /**
     * Same value the methods return when no component can be measured.
     */
    public static final int CLASS_UNKNOWN = -1;

    public DeviceTier() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once a value is cached, and the inner
     * check stops a thread that waited on the lock from computing again.
     */
    public static int getDeviceLevel(Context context) {
        if (cachedLevel == null) {
            synchronized (DeviceTier.class) {
                if (cachedLevel == null) {
                    int level;
                    // Only -1 from MemoryInfo selects the median fallback; any other value,
                    // including 0, goes through the table.
                    long totalMemory = MemoryInfo.totalMemory(context);
                    if (totalMemory != -1L) {
                        // Memory is capped at 4 GB; implausible frequencies count as 1.8 GHz
                        long memory = totalMemory > 4294967296L ? 4294967296L : totalMemory;
                        int maxFreq = CpuInfo.getMaxCpuFreq();
                        maxFreq = maxFreq > 4000000 ? 1800000 : maxFreq;
                        // Worked example: 3221225472 (3072 units) falls in the fifth bucket; with
                        // 8 cores and frequency 2100000, the middle core case applies, and 2100000
                        // >= 2000000 gives level 8. At or below 768 units only the core count
                        // matters.
                        if (memory <= 805306368L) {
                            level = CpuInfo.getCoreCount() <= 1 ? 2 : 3;
                        } else if (memory <= 1073741824L) {
                            level = maxFreq < 1300000 ? 4 : 5;
                        } else if (memory <= 1610612736L) {
                            level = maxFreq < 1800000 ? 5 : 6;
                        } else if (memory <= 2147483648L) {
                            // In this bucket more than 4 cores raise the frequency cut to 2000000
                            // and shift the pair of levels to 6 or 7.
                            level = CpuInfo.getCoreCount() <= 4 ? (maxFreq < 1800000 ? 5 : 6) : (maxFreq < 2000000 ? 6 : 7);
                        } else if (memory <= 3221225472L) {
                            level = CpuInfo.getCoreCount() <= 4 ? (maxFreq < 1800000 ? 6 : 7) : (CpuInfo.getCoreCount() <= 8 ? (maxFreq < 2000000 ? 7 : 8) : (maxFreq < 2300000 ? 8 : 9));
                        } else {
                            // Above 3072 units (capped at 4096 above) every core and frequency
                            // case gives one level more than in the previous bucket, topping out
                            // at 10.
                            level = CpuInfo.getCoreCount() <= 4 ? (maxFreq < 1800000 ? 7 : 8) : (CpuInfo.getCoreCount() <= 8 ? (maxFreq < 2000000 ? 8 : 9) : (maxFreq < 2300000 ? 9 : 10));
                        }
                    } else {
                        // The memory figure is read again further down; if it is still -1 it maps
                        // to -1 and is left out, leaving only the core and frequency levels.
                        ArrayList<Integer> levels = new ArrayList<>();
                        int cores = CpuInfo.getCoreCount();
                        // Core mapping: 0 or less is unknown, 1 core gives 1, 2 to 3 give 4,
                        // exactly 4 gives 8, and more than 4 give 10.
                        int componentLevel = cores <= 0 ? -1 : (cores == 1 ? 1 : (cores <= 3 ? 4 : (cores <= 4 ? 8 : 10)));
                        addLevel(levels, componentLevel);
                        long freq = CpuInfo.getMaxCpuFreq();
                        // -1 is unknown; every other value maps by upper bound to levels 1 through
                        // 7, so 0 and negative values other than -1 land in level 1.
                        if (freq == -1L) {
                            componentLevel = -1;
                        } else if (freq <= 528000L) {
                            componentLevel = 1;
                        } else if (freq <= 620000L) {
                            componentLevel = 2;
                        } else if (freq <= 1020000L) {
                            componentLevel = 3;
                        } else if (freq <= 1220000L) {
                            componentLevel = 4;
                        } else if (freq <= 1520000L) {
                            componentLevel = 5;
                        } else if (freq <= 2020000L) {
                            componentLevel = 6;
                        } else {
                            componentLevel = 7;
                        }

                        addLevel(levels, componentLevel);
                        long memory = MemoryInfo.totalMemory(context);
                        // 0 or below is unknown; otherwise 192, 290, 512, 1024, 1536 and 2048
                        // units are the upper bounds of levels 1 to 6, and anything larger is 7.
                        if (memory <= 0L) {
                            componentLevel = -1;
                        } else if (memory <= 201326592L) {
                            componentLevel = 1;
                        } else if (memory <= 304087040L) {
                            componentLevel = 2;
                        } else if (memory <= 536870912L) {
                            componentLevel = 3;
                        } else if (memory <= 1073741824L) {
                            componentLevel = 4;
                        } else if (memory <= 1610612736L) {
                            componentLevel = 5;
                        } else if (memory <= 2147483648L) {
                            componentLevel = 6;
                        } else {
                            componentLevel = 7;
                        }

                        addLevel(levels, componentLevel);
                        // Median of the known component levels
                        if (levels.isEmpty()) {
                            // Reached only when neither the cores nor the frequency could be read.
                            level = -1;
                        } else {
                            Collections.sort(levels);
                            // With an even count, the two middle values are averaged with integer
                            // division, rounding down: cores 4 (level 8) and frequency 1500000
                            // (level 5) sort to [5, 8], half is 1, and 5 + (8 - 5) / 2 = 6.
                            if ((levels.size() & 1) == 1) {
                                level = levels.get(levels.size() / 2);
                            } else {
                                int half = levels.size() / 2;
                                level = levels.get(half - 1) + (levels.get(half) - levels.get(half - 1)) / 2;
                            }
                        }
                    }

                    // Assigned inside the lock only after the whole computation, so other threads
                    // never see a partial result.
                    cachedLevel = level;
                }
            }
        }

        return cachedLevel;
    }

    /**
     * Drops unknown (-1) component levels so they cannot shift the median.
     */
    private static void addLevel(ArrayList<Integer> levels, int level) {
        if (level != -1) {
            levels.add(level);
        }

    }

    /**
     * Same decision as getDeviceLevel, without the cache or the lock; each call measures the
     * hardware again.
     */
    private static int computeLevel(Context context) {
        long totalMemory = MemoryInfo.totalMemory(context);
        if (totalMemory != -1L) {
            long memory = totalMemory > 4294967296L ? 4294967296L : totalMemory;
            int maxFreq = CpuInfo.getMaxCpuFreq();
            maxFreq = maxFreq > 4000000 ? 1800000 : maxFreq;
            if (memory <= 805306368L) {
                return CpuInfo.getCoreCount() <= 1 ? 2 : 3;
            } else if (memory <= 1073741824L) {
                return maxFreq < 1300000 ? 4 : 5;
            } else if (memory <= 1610612736L) {
                return maxFreq < 1800000 ? 5 : 6;
            } else if (memory <= 2147483648L) {
                return CpuInfo.getCoreCount() <= 4 ? (maxFreq < 1800000 ? 5 : 6) : (maxFreq < 2000000 ? 6 : 7);
            } else if (memory <= 3221225472L) {
                return CpuInfo.getCoreCount() <= 4 ? (maxFreq < 1800000 ? 6 : 7) : (CpuInfo.getCoreCount() <= 8 ? (maxFreq < 2000000 ? 7 : 8) : (maxFreq < 2300000 ? 8 : 9));
            } else {
                return CpuInfo.getCoreCount() <= 4 ? (maxFreq < 1800000 ? 7 : 8) : (CpuInfo.getCoreCount() <= 8 ? (maxFreq < 2000000 ? 8 : 9) : (maxFreq < 2300000 ? 9 : 10));
            }
        } else {
            ArrayList<Integer> levels = new ArrayList<>();
            int componentLevel = CpuInfo.getCoreCount();
            if (componentLevel <= 0) {
                componentLevel = -1;
            } else if (componentLevel == 1) {
                componentLevel = 1;
            } else if (componentLevel <= 3) {
                componentLevel = 4;
            } else if (componentLevel <= 4) {
                componentLevel = 8;
            } else {
                componentLevel = 10;
            }

            addLevel(levels, componentLevel);
            long freq = CpuInfo.getMaxCpuFreq();
            if (freq == -1L) {
                componentLevel = -1;
            } else if (freq <= 528000L) {
                componentLevel = 1;
            } else if (freq <= 620000L) {
                componentLevel = 2;
            } else if (freq <= 1020000L) {
                componentLevel = 3;
            } else if (freq <= 1220000L) {
                componentLevel = 4;
            } else if (freq <= 1520000L) {
                componentLevel = 5;
            } else if (freq <= 2020000L) {
                componentLevel = 6;
            } else {
                componentLevel = 7;
            }

            addLevel(levels, componentLevel);
            long memory = MemoryInfo.totalMemory(context);
            if (memory <= 0L) {
                componentLevel = -1;
            } else if (memory <= 201326592L) {
                componentLevel = 1;
            } else if (memory <= 304087040L) {
                componentLevel = 2;
            } else if (memory <= 536870912L) {
                componentLevel = 3;
            } else if (memory <= 1073741824L) {
                componentLevel = 4;
            } else if (memory <= 1610612736L) {
                componentLevel = 5;
            } else if (memory <= 2147483648L) {
                componentLevel = 6;
            } else {
                componentLevel = 7;
            }

            addLevel(levels, componentLevel);
            if (levels.isEmpty()) {
                return -1;
            }
            Collections.sort(levels);
            if ((levels.size() & 1) == 1) {
                return levels.get(levels.size() / 2);
            }
            int half = levels.size() / 2;
            return levels.get(half - 1) + (levels.get(half) - levels.get(half - 1)) / 2;
        }
    }

    /**
     * Always takes the median of the core, frequency and memory levels, even when total memory is
     * known. Example: 4 cores (8), frequency 1500000 (5) and 2048 units of memory (6) sort to [5,
     * 6, 8], and the odd count picks the middle value, 6.
     */
    private static int computeMixedLevel(Context context) {
        ArrayList<Integer> levels = new ArrayList<>();
        int level = CpuInfo.getCoreCount();
        if (level <= 0) {
            level = -1;
        } else if (level == 1) {
            level = 1;
        } else if (level <= 3) {
            level = 4;
        } else if (level <= 4) {
            level = 8;
        } else {
            level = 10;
        }

        addLevel(levels, level);
        long value = CpuInfo.getMaxCpuFreq();
        if (value == -1L) {
            level = -1;
        } else if (value <= 528000L) {
            level = 1;
        } else if (value <= 620000L) {
            level = 2;
        } else if (value <= 1020000L) {
            level = 3;
        } else if (value <= 1220000L) {
            level = 4;
        } else if (value <= 1520000L) {
            level = 5;
        } else if (value <= 2020000L) {
            level = 6;
        } else {
            level = 7;
        }

        addLevel(levels, level);
        value = MemoryInfo.totalMemory(context);
        if (value <= 0L) {
            level = -1;
        } else if (value <= 201326592L) {
            level = 1;
        } else if (value <= 304087040L) {
            level = 2;
        } else if (value <= 536870912L) {
            level = 3;
        } else if (value <= 1073741824L) {
            level = 4;
        } else if (value <= 1610612736L) {
            level = 5;
        } else if (value <= 2147483648L) {
            level = 6;
        } else {
            level = 7;
        }

        addLevel(levels, level);
        if (levels.isEmpty()) {
            return -1;
        } else {
            Collections.sort(levels);
            if ((levels.size() & 1) == 1) {
                level = levels.get(levels.size() / 2);
            } else {
                int half = levels.size() / 2;
                level = levels.get(half - 1) + (levels.get(half) - levels.get(half - 1)) / 2;
            }

            return level;
        }
    }

    /**
     * Core count alone on the fallback scale: 1 gives 1, 2 to 3 give 4, 4 gives 8, any larger
     * count gives 10, and 0 or less gives -1.
     */
    private static int cpuCoreLevel() {
        int level = CpuInfo.getCoreCount();
        if (level <= 0) {
            level = -1;
        } else if (level == 1) {
            level = 1;
        } else if (level <= 3) {
            level = 4;
        } else if (level <= 4) {
            level = 8;
        } else if (level <= 8) {
            level = 10;
        } else {
            level = 10;
        }

        return level;
    }

    /**
     * Frequency band alone: 1 to 7, or -1 when CpuInfo reports -1.
     */
    private static int cpuFreqLevel() {
        long freq = CpuInfo.getMaxCpuFreq();
        int level;
        if (freq == -1L) {
            level = -1;
        } else if (freq <= 528000L) {
            level = 1;
        } else if (freq <= 620000L) {
            level = 2;
        } else if (freq <= 1020000L) {
            level = 3;
        } else if (freq <= 1220000L) {
            level = 4;
        } else if (freq <= 1520000L) {
            level = 5;
        } else if (freq <= 2020000L) {
            level = 6;
        } else {
            level = 7;
        }

        return level;
    }

    /**
     * Memory band alone: 1 to 7, or -1 for a non-positive total.
     */
    private static int memoryLevel(Context context) {
        long memory = MemoryInfo.totalMemory(context);
        int level;
        if (memory <= 0L) {
            level = -1;
        } else if (memory <= 201326592L) {
            level = 1;
        } else if (memory <= 304087040L) {
            level = 2;
        } else if (memory <= 536870912L) {
            level = 3;
        } else if (memory <= 1073741824L) {
            level = 4;
        } else if (memory <= 1610612736L) {
            level = 5;
        } else if (memory <= 2147483648L) {
            level = 6;
        } else {
            level = 7;
        }

        return level;
    }
}
