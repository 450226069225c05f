package com.lee.retrofit.interfaces;

import java.util.List;
import java.util.Set;

/**
 * A map that keeps several values per key, e.g. one "Cookie" header per stored cookie.
 */
public interface MultiValueMap<K, V> {

    /**
     * Appends a value to the key's list.
     */
    void add(K key, V value);

    /**
     * Replaces all values of the key with this one.
     */
    void set(K key, V value);

    /**
     * The key's values, or an empty list.
     */
    List<V> getValues(K key);

    Set<K> keySet();

    boolean isEmpty();
}
