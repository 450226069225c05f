package com.lee.retrofit.interfaces;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * MultiValueMap keeping keys in insertion order.
 */
public class LinkedMultiValueMap<K, V> implements MultiValueMap<K, V> {
    private final Map<K, List<V>> mSource = new LinkedHashMap<>();

    @Override
    public void add(K key, V value) {
        List<V> values = mSource.get(key);
        if (values == null) {
            values = new ArrayList<>();
            mSource.put(key, values);
        }
        values.add(value);
    }

    @Override
    public void set(K key, V value) {
        List<V> values = new ArrayList<>();
        values.add(value);
        mSource.put(key, values);
    }

    @Override
    public List<V> getValues(K key) {
        List<V> values = mSource.get(key);
        return values == null ? Collections.<V>emptyList() : values;
    }

    @Override
    public Set<K> keySet() {
        return mSource.keySet();
    }

    @Override
    public boolean isEmpty() {
        return mSource.isEmpty();
    }

    @Override
    public String toString() {
        return mSource.toString();
    }
}
