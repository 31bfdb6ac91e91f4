/*
 * An empty subtype of Function that adds nothing beyond what it inherits.
 */
package functions;

import base.Function;

public interface Task2 extends Function {}
