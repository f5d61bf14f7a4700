/*
 * Loads data once on a background thread and lets callers block in getObject until get(key) yields
 * a value or loading ends. startWork launches the thread only when no load is running, finished or
 * failed. The thread runs create and then sets loaded, or sets errored on any throwable, and calls
 * notifyAll to wake waiters.
 */
package com.cytania.java.util;

import com.cytania.java.event.EventSource;
import com.cytania.java.event.ProxyEventSource;
import com.cytania.java.event.UpdateEvent;
import com.cytania.java.event.UpdateListener;

/**
 * Implements event-driven object loading
 * subclass to define
 * Creation of an object -> create();
 * Access to loaded object -> get();
 */

public abstract class ObjectCreator {

  protected volatile boolean loaded = false;
  protected volatile boolean errored = false;
  protected volatile boolean success = false;

  private volatile boolean loading = false;

  protected ProxyEventSource eventSource = new ProxyEventSource(new EventSource());

  void runIt() throws Throwable {
    success = create();
    loading = false;
    loaded = true;
    wakeUp();
  }

  protected abstract boolean create() throws Throwable;

  protected abstract Object get(Object key);

  protected synchronized void wakeUp() {
    notifyAll();
  }

  protected synchronized void startWork() {
    if (loading || loaded || errored) {
      return;
    }
    loading = true;
    new Thread() {
      public void run() {
        try {
          ObjectCreator.this.runIt();
        } catch (Throwable ex) {
          Debug.error("ObjectCreator", "startWork", ex);
          ObjectCreator.this.errored = true;
          ObjectCreator.this.wakeUp();
        }
      }
    }.start();
  }

  public synchronized Object getObject(Object key) {
    if (loaded || errored) {
      return get(key);
    }
    if (!loading) {
      startWork();
    }
    Object iobj = get(key);
    if (iobj != null) {
      return iobj;
    }
    // The listener removes itself after its first update and wakes waiters, so a key can be
    // answered before the whole load ends.
    eventSource.addEventListener(new UpdateListener(key) {
      protected void update(UpdateEvent e) {
        ObjectCreator.this.eventSource.removeEventListener(this);
        ObjectCreator.this.wakeUp();
      }
    });
    while (iobj == null) {
      try {
        // wait releases this monitor, so the worker's synchronized wakeUp can run; an interrupt is
        // swallowed and the loop checks again.
        this.wait();
      } catch (InterruptedException e) {
      }
      iobj = get(key);
      // After loading ends or fails, the result is returned even if null, so a missing key stops
      // the wait.
      if (loaded || errored) {
        if (iobj == null) {
          iobj = get(key);
        }
        break;
      }
    }
    return iobj;
  }

  public boolean isSuccess() {
    return success;
  }
}
