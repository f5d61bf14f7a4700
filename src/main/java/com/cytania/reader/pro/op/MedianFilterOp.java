package com.cytania.reader.pro.op;

import com.cytania.java.geom.Insets;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

import java.util.ArrayList;

public class MedianFilterOp extends SingleSourceImageOp {

    final int radius;
    final int windowSize;
    /** gray-value histogram (256 bins) for each column of the tile */
    final int histograms[][];
    int[][] windowRows;
    /**
     * Reusable row buffers. Once the window is full, each slideWindow takes one buffer and returns
     * the evicted one, so the pool size stays constant.
     */
    ArrayList<int[]> rowPool = new ArrayList<int[]>();
    int medianIndex;

    public MedianFilterOp(TiledImage parent, int radius) {
        super(parent);
        this.radius = radius;
        addInsets(new Insets(radius, radius, radius, radius));
        windowSize = radius + radius + 1;
        // The count of window samples below the median: radius 1 gives 9 / 2 = 4.
        medianIndex = (windowSize * windowSize) / 2;
        // One 256-bin histogram per source tile column (the tile plus both insets), so every
        // sample must lie in 0..255.
        histograms = new int[parent.getImageBounds().tileWidth + 2 * radius][256];
        windowRows = new int[windowSize][];
        for (int i = 0; i < windowSize * 2; i++) {
            int[] tmpRow = new int[parent.getImageBounds().tileWidth + 2 * radius];
            rowPool.add(tmpRow);
        }
    }

    @Override
    public TileInfo createTile(TileInfo[] sourceTiles, int x, int y) {
        TileInfo sourceTile = sourceTiles[0];
        TileInfo targetTile = createEmptyTile(x, y);
        int[][] tmp = new int[windowSize][];
        int[] resultRow = new int[targetTile.width];
        for (int z = 0; z<sourceTile.getChannelCount(); z++) {
            ChannelInfo source = sourceTile.getChannel(z);
            ChannelInfo target = targetTile.getChannel(z);
            //init sliding window (first window)
            int[] row;
            // The window and histograms belong to the instance and outlive a channel or tile, so
            // createTile calls must not overlap. These windowSize slides push out every row left
            // over from before, and afterwards the histograms hold only the new rows.
            for (int i = 0; i < windowSize; i++) {
                row = rowPool.remove(rowPool.size() - 1);
                source.getRow(i, row);
                slideWindow(row);
            }

            //do median
            for (int y0 = 0; y0 < targetTile.height; y0++) {
                row = rowPool.remove(rowPool.size() - 1);
                // column histograms of the first horizontal window
                for (int i = 0; i < tmp.length; i++) {
                    // This copies references, not counts: tmp views the first windowSize column
                    // histograms.
                    tmp[i] = histograms[i];
                }
                int index = 0;
                // The loop yields row.length - 2*radius medians. For example, width 10 and
                // radius 1 give 8.
                for (int i = radius; i < row.length - radius; i++) {
                    resultRow[index++] = findMedian(tmp);
                    if (i + radius + 1 < row.length) shiftRows(tmp, histograms[i + radius + 1]);
                }
                target.setRow(y0, resultRow);
                // the row after the window; past the last one the next init pushes it out
                source.getRow(Math.min(y0 + windowSize, sourceTile.height - 1), row);
                slideWindow(row);
            }
        }
        return targetTile;
    }

    private int findMedian(int[][] w) {
        int sum = 0;
        for (int count = 0; count<256; count++) {
            for (int k = 0; k<w.length; k++) {
                sum += w[k][count];
            }
            // The result is the lowest gray value at which the cumulative count over the
            // windowSize columns exceeds medianIndex. The method returns 0 if that count is never
            // reached.
            if((sum) > medianIndex) {
                return count;
            }
        }
        return 0;
    }

    void shiftRows(int[][] w, int[] newRow) {
//      first row removed
        for (int i = 1; i<w.length; i++)
            w[i-1] = w[i];
        w[w.length-1] = newRow;
    }

    /**
     * Slide Vertical over row
     * push new sample to window and update these to the actual value
     */
    private void slideWindow(int[] row) {
        // The new row is counted first. Then the oldest row, if any, is removed from the
        // histograms and its buffer goes back to the pool.
        addToHistograms(row);
        if(windowRows[0]!=null) {
            removeFromHistograms(windowRows[0]);
            rowPool.add(windowRows[0]);
        }
        //shift all rows up
        for (int i = 1; i<windowRows.length; i++)
            windowRows[i-1] = windowRows[i];
        //add new row
        windowRows[windowRows.length-1] = row;
    }

    private void removeFromHistograms(int[] row) {
        for (int i = 0; i<row.length; i++) {
            int z = row[i];
            histograms[i][z]--;
        }
    }

    private void addToHistograms(int[] row) {
        for (int i = 0; i<row.length; i++) {
            int z = row[i];
            histograms[i][z]++;
        }
    }
}
