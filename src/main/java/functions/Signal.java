/*
 * A marker subtype of Function that declares no methods of its own.
 */
package functions;

import base.Function;

public interface Signal extends Function {
}
