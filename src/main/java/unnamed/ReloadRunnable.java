/*
 * A shared, stateless Runnable. Each run calls
 * RewardedVideoForwarder.showVideoAvailableDialogIfNeeded.
 */
package unnamed;

final class ReloadRunnable implements Runnable {
  public static Runnable get() {
    return INSTANCE;
  }

  private ReloadRunnable() {
  }

  @Override public void run() {
    RewardedVideoForwarder.showVideoAvailableDialogIfNeeded();
  }
  private static final ReloadRunnable INSTANCE = new ReloadRunnable();
}
