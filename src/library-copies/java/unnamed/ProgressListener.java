/*
 * Callback interface that reports a starting work total, progress values and deltas.
 */
package unnamed;

public interface ProgressListener {
  void onStarted(int totalWork);

  void onProgress(int completedWork, float overallProgress);

  void onUpdated(int delta);
}
