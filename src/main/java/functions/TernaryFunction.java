package functions;

import base.Function;

/**
 * A function of three arguments.
 */
public interface TernaryFunction extends Function {
    /**
     * All three arguments and the result are Object; callers cast as needed.
     */
    Object apply(Object a, Object b, Object c);
}
