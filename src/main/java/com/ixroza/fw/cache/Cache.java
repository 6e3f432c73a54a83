package com.ixroza.fw.cache;

/**
 * A cache that callers may hand to the converters.
 */
public interface Cache {
}
