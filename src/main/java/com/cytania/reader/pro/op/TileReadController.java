/*
 * Declares how tile computation is run, time-limited, interrupted and torn down.
 */
package com.cytania.reader.pro.op;

public interface TileReadController {
    void computeTiles(boolean all);
    void destroy();
    long getMaxProcessingTime();
    void setMaxProcessingTime(long maxProcessingTime);
    void breakWork();
}
