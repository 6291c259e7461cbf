package com.e1c.langtool.common;

/**
 * Stand-in for the translation tool's pair of a key and a value.
 */
public class Pair<K, V>
{
    private final K key;
    private final V value;

    public Pair(K key, V value)
    {
        this.key = key;
        this.value = value;
    }

    public K getKey()
    {
        return key;
    }

    public V getValue()
    {
        return value;
    }
}
