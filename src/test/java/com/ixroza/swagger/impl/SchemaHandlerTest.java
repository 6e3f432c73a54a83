/*
 * Checks that a schema handler stores a schema map inside a WSDL definition under its namespace
 * and reads it back as a JSON tree, even after the WSDL has been written as XML and parsed again.
 * It also checks that a converting handler wrapping one handler reads another handler's schema
 * with its own mapper when its delegate finds none. Writing goes through the delegate, and a
 * schema the delegate finds takes precedence.
 */
package com.ixroza.swagger.impl;

import static com.ixroza.swagger.v2_0.WSDLToSwagger2_0Test.reread;
import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixroza.fw.xml.DocumentBuilderSource;
import com.ixroza.swagger.SwaggerConstants;
import com.ixroza.swagger.SwaggerParser;
import java.util.Map;
import javax.wsdl.Definition;
import javax.wsdl.factory.WSDLFactory;
import org.junit.jupiter.api.Test;

public class SchemaHandlerTest {

    /**
     * Each mapper comes from its own parser instance: JSON pairs with the json handler and YAML
     * with the yaml handler.
     */
    static final ObjectMapper JSON = new SwaggerParser().getJSONObjectMapper();
    static final ObjectMapper YAML = new SwaggerParser().getYAMLObjectMapper();
    static final Map<String, Object> SCHEMA = Map.of("Pet", Map.of("type", "object"));

    /**
     * Both tests pair "json" with the JSON namespace and mapper, and "yaml" with the YAML ones.
     */
    static SchemaHandlerImpl handler(String language, String namespace, ObjectMapper mapper) {
        SchemaHandlerImpl result = new SchemaHandlerImpl(mapper);
        result.setBuilder(new DocumentBuilderSource());
        result.setLanguage(language);
        result.setNamespace(namespace);
        return result;
    }

    @Test
    void storesSchemaAndReadsItBack() throws Exception {
        Definition wsdl = WSDLFactory.newInstance().newDefinition();
        SchemaHandlerImpl json = handler("json", SwaggerConstants.JSON_SCHEMA_NAMESPACE, JSON);
        SchemaHandlerImpl yaml = handler("yaml", SwaggerConstants.YAML_SCHEMA_NAMESPACE, YAML);
        // An empty map stores nothing, so reading right away gives null.
        json.setSchema(Map.of(), wsdl);
        assertNull(json.getSchema(wsdl));
        json.setSchema(SCHEMA, wsdl);
        // Both handlers write into one definition, and each must read back only the schema under
        // its own namespace.
        yaml.setSchema(Map.of("Tag", Map.of("type", "string")), wsdl);
        Definition back = reread(wsdl);
        assertEquals(JSON.valueToTree(SCHEMA), json.getSchema(back));
        // The YAML-written schema is compared to a tree made by the JSON mapper, so only the
        // content counts and not the output format.
        assertEquals(JSON.valueToTree(Map.of("Tag", Map.of("type", "string"))), yaml.getSchema(back));
    }

    @Test
    void convertingHandlerFallsBackToItsNamespaceAndMapper() throws Exception {
        Definition wsdl = WSDLFactory.newInstance().newDefinition();
        SchemaHandlerImpl yaml = handler("yaml", SwaggerConstants.YAML_SCHEMA_NAMESPACE, YAML);
        ConvertingSchemaHandler converting = new ConvertingSchemaHandler(yaml);
        converting.setMapper(JSON);
        // At this point the definition holds no schema in either namespace.
        assertNull(converting.getSchema(wsdl));
        handler("json", SwaggerConstants.JSON_SCHEMA_NAMESPACE, JSON).setSchema(SCHEMA, wsdl);
        // the delegate finds no YAML schema: the JSON one is read with the handler's own mapper
        assertEquals(JSON.valueToTree(SCHEMA), converting.getSchema(reread(wsdl)));
        // a schema the delegate finds wins, and writing goes through the delegate
        converting.setSchema(Map.of("Tag", Map.of("type", "string")), wsdl);
        assertEquals(JSON.valueToTree(Map.of("Tag", Map.of("type", "string"))), converting.getSchema(reread(wsdl)));
    }
}
