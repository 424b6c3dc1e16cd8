package tb.selmelix.scc.mediastats;

public class SelmeLixSystemStats {

    /**
     * The two CPU readings are stored separately; nothing here ties one to the other.
     */
    public int idleCpuUsage; // Sys Idle Process CPU Usage
    public int totalCpuUsage; //Sys CPU Total Usage
    public int memoryLoad; // Memory Load Percent
    /**
     * Memory sizes are megabytes in longs; only memoryLoad is a percent.
     */
    public long totalPhys; // Total Physical Memory in MegaBytes
    public long workingSetSize; // Available Physical Memory in MegaBytes


    /**
     * All readings start at zero; the memory fields are in megabytes and memoryLoad is a percent.
     */
    public SelmeLixSystemStats(){
        idleCpuUsage = 0;
        totalCpuUsage = 0;
        memoryLoad = 0;
        totalPhys = 0;
        workingSetSize = 0;
    }
}
