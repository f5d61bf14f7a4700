package com.cytania.reader.pro.op;

import com.cytania.reader.pro.decoder.ImageBounds;

/**
 * TileController skips the remaining tiles once the time limit for processing is exceeded.
 */
class TimedTileController implements TileReadController {
  //time limit for processing all tiles
  long maxProcessingTime;

  final CreateImageOp createImageOp;

  TimedTileController(final CreateImageOp createImageOp) {
    this.createImageOp = createImageOp;
  }

  public void destroy() {
  }

  public void computeTiles(boolean async) {
    long then = System.currentTimeMillis();
    ImageBounds ib = createImageOp.image.getImageBounds();
    for (int j = ib.minTileY; j <= ib.maxTileY; j++) {
      for (int i = ib.minTileX; i <= ib.maxTileX; i++) {
        long now = System.currentTimeMillis();
        // tiles are only computed while the time limit is not exceeded (0 means no limit)
        if (maxProcessingTime == 0 || now - then < maxProcessingTime) {
          createImageOp.computeTile(i, j);
        }
      }
    }
  }

  public void breakWork() {
  }

  /**
   * @return max. time for work in ms
   */
  public long getMaxProcessingTime() {
    return maxProcessingTime;
  }

  /**
   * Sets max. time for work in ms
   */
  public void setMaxProcessingTime(long maxProcessingTime) {
    this.maxProcessingTime = maxProcessingTime;
  }

}
