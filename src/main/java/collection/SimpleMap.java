package collection;

import java.util.HashMap;

/** A map; callers lock on the map itself. */
public final class SimpleMap<K, V> extends HashMap<K, V> {}
