/*
 * Marks definition documents read from Swagger and names the three document types that
 * SwaggerParser assigns.
 */
package com.ixroza.swagger;

import com.ixroza.service.definition.DefinitionDocument;

public interface SwaggerDefinition extends DefinitionDocument {
    
    String SWAGGER_DOCUMENT_TYPE = "swagger";
    String SWAGGER2_DOCUMENT_TYPE = "swagger2";
    String SWAGGER2_YAML_DOCUMENT_TYPE = "swagger2-Yaml";
}
