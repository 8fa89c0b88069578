/*
 * Creates the java.util.logging Logger named after the owner class on the first getLogger call.
 * The volatile field gives a lock-free fast path, and the locked re-check stores the logger only
 * once.
 */
package unnamed;

import java.util.logging.Logger;

/**
 * A logger that is lazily constructed on first use.
 */
public final class LazyLogger {
  public final String name;
  public volatile Logger logger;

  public final Object lock = new Object();

  public LazyLogger(Class ownerOfLogger) {
    this.name = ownerOfLogger.getName();
  }

  public final Logger getLogger() {
    Logger l = logger;
    if (l != null) {
      return l;
    }
    synchronized (lock) {
      l = logger;
      if (l == null) {
        logger = l = Logger.getLogger(this.name);
      }
      return l;
    }
  }
}
