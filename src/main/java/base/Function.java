package base;

/** The common type of the function interfaces. */
public interface Function {}
