package net.velnovio.henji;

/**
 * Enumerator of the various application modes.
 */
public enum Mode {
  /**
   * The startup box always shows DEVELOPMENT.
   */
  DEVELOPMENT, PRODUCTION
}
