/*
 * Holds a single int value, fixed at construction.
 */
package config;

public final class Config {
  public final int value;

  public Config(int value) {
    this.value = value;
  }
}
