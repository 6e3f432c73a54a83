package com.ixroza.service.definition;

/**
 * Definition documents by their type ("wsdl", "swagger", ...).
 */
public interface DefinitionSet {

    DefinitionDocument getDefinition(String type);

    void addDefinition(String type, DefinitionDocument document);
}
