/*
 * Holds one shared Config instance, built once from the value 3.
 */
package constants;

import config.Config;

public abstract class Defaults {
    public static final Config DEFAULT = new Config(3);
}
