package functions;

import base.Function;

/**
 * A function of one argument.
 */
public interface Transform extends Function {
    /**
     * Input and result are untyped Object, so callers must cast the result.
     */
    Object invoke(Object input);
}
