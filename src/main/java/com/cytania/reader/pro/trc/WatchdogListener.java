/*
 * Runs on each watchdog timer tick to stop work that exceeds the controller's time limit and to
 * recover when both pools are idle.
 */
package com.cytania.reader.pro.trc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * helper class
 */
class WatchdogListener implements ActionListener {

  final MultiThreadedTileReadController controller;

  WatchdogListener(MultiThreadedTileReadController controller) {
    this.controller = controller;
  }

  public void actionPerformed(ActionEvent e) {
    // A limit of zero or less disables the timeout.
    if (controller.maxProcessingTime > 0) {
      controller.processingTime = System.currentTimeMillis() - controller.startTime;
      if (controller.processingTime > controller.maxProcessingTime) {
        controller.breakWork();
        return;
      }
    }
    // Destroy sets both pools to null, so a destroyed controller is skipped.
    if (controller.loaderPool == null || controller.workerPool == null) {
      return;
    }
    int lc = controller.loaderPool.getActiveCount();
    // With no active tasks, unready root parents are restarted. If all are ready, the controller
    // is destroyed. Either way, the waiting thread is interrupted.
    if (lc + controller.workerPool.getActiveCount() == 0) {
      if (controller.workThread != null) {
        if (controller.rootNode != null) {
          boolean done = true;
          for (int i = 0; i < controller.rootNode.parents.size(); i++) {
            ReadNode n = controller.rootNode.parents.get(i);
            if (!n.isReady()) {
              done = false;
              n.startWork();
            }
          }
          if (done) {
            controller.destroy();
          }
        } else {
          controller.destroy();
        }
        controller.interruptWorker();
      }
    }
  }
}
