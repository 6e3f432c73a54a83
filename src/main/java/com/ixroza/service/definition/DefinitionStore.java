package com.ixroza.service.definition;

import com.digev.fw.exception.GException;

import java.util.Map;

/**
 * Stores definition sets under a key.
 */
public interface DefinitionStore {

    /**
     * @return The definitions stored under key, or null.
     */
    DefinitionSet getDefinitions(String key, Map<String, String> preferences) throws GException;
}
