/*
 * Document order follows insertion order. Adding a type that is already present replaces its
 * document, and an unknown type gives null.
 */
package com.ixroza.service.definition.beans;

import com.ixroza.service.definition.DefinitionDocument;
import com.ixroza.service.definition.DefinitionSet;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A definition set held in a map.
 */
public class SimpleDefinitionSet implements DefinitionSet {

    private final Map<String, DefinitionDocument> definitions = new LinkedHashMap<String, DefinitionDocument>();

    @Override
    public DefinitionDocument getDefinition(String type) {
        return definitions.get(type);
    }

    @Override
    public void addDefinition(String type, DefinitionDocument document) {
        definitions.put(type, document);
    }
}
