package com.ixroza.swagger.v1_2;

import static com.ixroza.swagger.v2_0.WSDLToSwagger2_0Test.JSON;
import static com.ixroza.swagger.v2_0.WSDLToSwagger2_0Test.parse;
import static com.ixroza.swagger.v2_0.WSDLToSwagger2_0Test.reread;
import static org.junit.jupiter.api.Assertions.*;

import com.digev.fw.exception.ErrorCode;
import com.digev.fw.exception.GException;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixroza.service.definition.DefinitionDocument;
import com.ixroza.service.definition.DefinitionErrorCode;
import com.ixroza.swagger.SwaggerDefinition;
import com.ixroza.swagger.impl.SchemaHandlerImpl;
import com.ixroza.swagger.v2_0.WSDLToSwagger2_0Test;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.Test;

public class WSDLToSwagger1_2Test {

    static WSDLToSwagger1_2 converter() {
        WSDLToSwagger1_2 result = new WSDLToSwagger1_2();
        result.setObjectMapper(JSON);
        result.setSchemaHandler(new SchemaHandlerImpl(JSON));
        return result;
    }

    static JsonNode json(DefinitionDocument doc) throws Exception {
        return JSON.readTree(doc.getContent(null, null).getInputStream());
    }

    @Test
    void convertsToListingWithOneDeclarationPerFirstSegment() throws Exception {
        SwaggerDefinition listing = converter().convert(reread(parse("api.json").getWSDL()));
        JsonNode root = json(listing);
        assertEquals("1.2", root.path("swaggerVersion").asText());
        assertEquals("Pets", root.at("/info/title").asText());
        assertEquals(Set.of("/pets", "/stores"), Set.of(root.at("/apis/0/path").asText(), root.at("/apis/1/path").asText()));
        assertEquals(Set.of("pets", "stores"), listing.getReferencedDocuments().keySet());

        JsonNode pets = json(listing.getReferencedDocuments().get("pets"));
        assertEquals("https://api.example:8080/v1", pets.path("basePath").asText());
        assertEquals("object", pets.at("/models/Pet/type").asText());
        assertEquals(1, pets.get("apis").size());
        JsonNode api = pets.at("/apis/0");
        assertEquals("/pets/{id}", api.path("path").asText());
        JsonNode get = api.at("/operations/0/method").asText().equals("GET") ? api.at("/operations/0") : api.at("/operations/1");
        assertEquals("getPet", get.path("nickname").asText());
        assertEquals("Pet", get.path("type").asText());
        assertEquals("path", get.at("/parameters/0/paramType").asText());
        assertEquals("query", get.at("/parameters/1/paramType").asText());
        assertEquals("integer", get.at("/parameters/1/type").asText());
        assertEquals(Set.of(200, 404), Set.of(get.at("/responseMessages/0/code").intValue(), get.at("/responseMessages/1/code").intValue()));
        assertEquals(Set.of("PUT", "GET"), Set.of(api.at("/operations/0/method").asText(), api.at("/operations/1/method").asText()));
        assertEquals("/stores", json(listing.getReferencedDocuments().get("stores")).at("/apis/0/path").asText());
    }

    @Test
    void refusesTwoOperationsWithOneMethodOnOnePath() throws Exception {
        GException e = assertThrows(GException.class, () -> converter().convert(parse("overload.json").getWSDL()));
        assertEquals(DefinitionErrorCode.OVERLOADED_OPERATIONS_NOT_SUPPORTED, e.getErrorCode());
    }

    @Test
    void storeServesWsdlAsSwagger12() throws Exception {
        Swagger1_2ConverterStore store = new Swagger1_2ConverterStore();
        store.setConverter(converter());
        store.setWsdlStore(WSDLToSwagger2_0Test.store(parse("api.json")));
        DefinitionDocument doc = store.getDefinitions("k", Map.of()).getDefinition("swagger");
        assertEquals(2, json(doc).get("apis").size());
        assertEquals("/pets/{id}", json(doc.getReferencedDocument("pets")).at("/apis/0/path").asText());
        assertEquals("/stores", json(doc.getReferencedDocument("stores")).at("/apis/0/path").asText());
        assertNull(doc.getReferencedDocument("none"));
        assertEquals(ErrorCode.UNSUPPORTED_OPERATION,
                assertThrows(GException.class, () -> doc.addReferencedDocument("x", doc)).getErrorCode());

        store.setWsdlStore(WSDLToSwagger2_0Test.store(new com.ixroza.service.definition.wsdl.WSDLDefinition(
                javax.wsdl.factory.WSDLFactory.newInstance().newDefinition(), "plain.wsdl")));
        assertNull(store.getDefinitions("k", Map.of()));
    }
}
