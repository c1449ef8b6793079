/*
 * Lazily created singleton around a cached thread pool; init must be called before exe, because
 * pool stays null until then.
 */
package com.talriza.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager
{
  private static ThreadManager mgr = null;
  private ExecutorService pool;  
  
  public static ThreadManager getInstance()
  {
    if (mgr == null)
      mgr = new ThreadManager();
    return mgr;
  }
  
  public void exe(Runnable paramRunnable)
  {
    this.pool.execute(paramRunnable);
  }
  
  public void init()
  {
    this.pool = Executors.newCachedThreadPool();
  }
}
