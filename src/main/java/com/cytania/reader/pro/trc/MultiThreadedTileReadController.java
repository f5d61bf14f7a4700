package com.cytania.reader.pro.trc;

import com.cytania.reader.pro.op.CreateImageOp;
import com.cytania.reader.pro.op.TileReadController;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import javax.swing.Timer;

/**
 * Handles a Tree of Nodes, containing TileStores, TileLoaders and TileComputes.
 * <p/>
 * The Root Node is always a TileStoreNode.
 * Each Node can have Parent Nodes and Children Nodes.
 * A Leaf is a TileLoadNode.
 */
public class MultiThreadedTileReadController implements TileReadController {


  /**
   * Loading runs on a single thread, so source tiles are read one at a time.
   */
  ThreadPoolExecutor loaderPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
  ThreadPoolExecutor workerPool;
  Timer watchdogTimer = createTimer();
  Thread workThread;
  ReadNode rootNode;
  long maxProcessingTime;
  long processingTime;
  long startTime;
  boolean externalPool;
  private CreateImageOp imageOp;
  public static int traceLevel = 0;

  /**
   * Creates a repeating timer which periodically checks the progress of the work.
   * Stops the work when the maximum processing time is exceeded.
   * If no threads are running, restarts the parents of the RootNode which are not ready yet,
   * or releases all resources if every parent is ready.
   */
  private Timer createTimer() {
    Timer timer = new Timer(300, new WatchdogListener(this));
    timer.setRepeats(true);
    return timer;
  }


  public MultiThreadedTileReadController(CreateImageOp imageOp) {
    super();
    this.imageOp = imageOp;
    // Worker count is twice the processor count clamped to 5..8, giving 10 to 16 threads. For
    // example, 4 processors give 10 and 12 processors give 16.
    workerPool = ((ThreadPoolExecutor) Executors.newFixedThreadPool(Math.min(8, Math.max(5, (Runtime.getRuntime().availableProcessors()))) * 2));
  }

  public MultiThreadedTileReadController(CreateImageOp imageOp, ThreadPoolExecutor workerPool) {
    super();
    this.workerPool = workerPool;
    this.imageOp = imageOp;
    // destroy leaves an external worker pool running; its owner shuts it down.
    externalPool = true;
  }

  public long getMaxProcessingTime() {
    return maxProcessingTime;
  }

  public void setMaxProcessingTime(long maxProcessingTime) {
    this.maxProcessingTime = maxProcessingTime;
  }

  void interruptWorker() {
    synchronized (this) {
      if (workThread != null) {
        workThread.interrupt();
      }
    }
  }

  public void breakWork() {
    destroy();
    // Pools are shut down before the interrupt, so no new compute task is queued once the waiting
    // thread wakes.
    interruptWorker();
  }

  public void computeTiles(boolean wait) {
    prepare();
    if (wait) {
      try {
        // This loops because TileStoreNode notifies after every tile, not only the last one.
        synchronized (this) {
          while (!rootNode.isReady()) {
            wait();
          }
        }
      } catch (InterruptedException ex) {
        // interrupted by breakWork or by the watchdog timer
      }
    }
  }

  protected void prepare() {
    rootNode = new TileStoreNode(this, imageOp);
    startTime = System.currentTimeMillis();

    rootNode.startWork();
    watchdogTimer.start();
    // The thread is recorded so that breakWork and the watchdog can interrupt a waiting
    // computeTiles.
    workThread = Thread.currentThread();
  }

  @Override
  protected void finalize() throws Throwable {
    destroy();
    super.finalize();
  }

  public void destroy() {
    if (watchdogTimer != null) {
      watchdogTimer.stop();
      watchdogTimer = null;
    }
    if (loaderPool != null) {
      loaderPool.shutdownNow();
    }
    if (!externalPool) {
      if (workerPool != null) {
        workerPool.shutdownNow();
      }
    }
    // Fields are nulled so the watchdog stops at its null pool check. Repeated calls skip the
    // parts already released.
    loaderPool = null;
    workerPool = null;
    imageOp = null;
  }
}
