/*
 * Logger exposes static v, d, i and e shortcuts that fetch the shared Logger through getInstance()
 * and pass level values 1, 2, 4 and 16, with tag, message and an optional throwable, to the
 * inherited log(). The constructor builds the writer from the inherited config. Creation and
 * close() lock on the same class.
 */
package com.tencent.a.a;

/**
 * Holds one shared Logger; closing that one clears it, so the next getInstance() builds a fresh
 * Logger with a new writer.
 */
public class Logger
  extends BaseLogger
{
  /**
   * volatile makes sure a thread that reads a non-null instance also sees a fully built Logger.
   */
  public static volatile Logger instance = null;
  
  public static Logger getInstance()
  {
    // This check runs without the lock, so logging calls don't lock once a Logger exists.
    if (instance == null) {
      synchronized (Logger.class)
      {
        // The second check stops two threads that both passed the first check from each building a
        // Logger.
        if (instance == null) {
          instance = new Logger();
        }
      }
    }
    return instance;
  }
  
  public static final void v(String tag, String msg)
  {
    getInstance().log(1, tag, msg, null);
  }
  
  public static final void d(String tag, String msg)
  {
    getInstance().log(2, tag, msg, null);
  }
  
  public static final void i(String tag, String msg)
  {
    getInstance().log(4, tag, msg, null);
  }
  
  public static final void e(String tag, String msg)
  {
    getInstance().log(16, tag, msg, null);
  }
  
  public static final void e(String tag, String msg, Throwable e)
  {
    getInstance().log(16, tag, msg, e);
  }
  
  public Logger()
  {
    this.writer = new LogWriter(this.config);
  }
  
  @Override
  public void close()
  {
    // Uses the same lock as getInstance(), so a close can't interleave with building the
    // replacement.
    synchronized (Logger.class)
    {
      // A null writer means this Logger was already closed, so a second close() does nothing.
      if (this.writer != null)
      {
        this.writer.flush();
        this.writer.close();
        this.writer = null;
        if (instance == this) {
          instance = null;
        }
      }
    }
  }
}
