package functions;

import base.Function;

/**
 * Функция трёх аргументов.
 */
public interface TernaryFunction extends Function {
    /**
     * All three arguments and the result are Object; callers cast as needed.
     */
    Object apply(Object a, Object b, Object c);
}
