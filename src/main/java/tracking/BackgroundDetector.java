/*
 * Pairs its owning manager with the one check currently posted, which starts out null.
 */
package tracking;

/** Holds the background check posted on a pause, until it runs or a resume removes it. */
public final class BackgroundDetector {
  public final Object manager;
  public Object pendingCheck;

  public BackgroundDetector(Object manager) {
    this.manager = manager;
  }
}
