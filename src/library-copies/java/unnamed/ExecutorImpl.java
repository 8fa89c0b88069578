package unnamed;

import java.util.concurrent.Executor;

/**
 * Runs each task on a new thread, on the main thread's handler, or directly,
 * depending on the mode.
 */
public final class ExecutorImpl implements Executor {
  public final byte mode;

  public ExecutorImpl(byte mode) {
    this.mode = mode;
  }

  @Override
  public void execute(Runnable command) {
    // 0 starts a new unpooled thread per task and 1 posts to the main thread. Any other mode runs
    // the task synchronously on the caller's thread.
    switch (this.mode) {
      case 0:
        new Thread(command).start();
        break;
      case 1:
        ImageUtils.mainHandler().post(command);
        break;
      default:
        command.run();
    }
  }
}
