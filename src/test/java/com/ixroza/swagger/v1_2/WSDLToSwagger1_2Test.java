/*
 * Tests conversion of a WSDL into a Swagger 1.2 resource listing, with one API declaration per
 * first path segment, using the parse, read and reread helpers of the 2.0 test. The cases are: a
 * WSDL made from api.json, a WSDL made from a Swagger 1.2 listing and declaration, and the
 * hand-written WSDL edited as text. Overloaded operations are refused, and a store serves the
 * listing with its declarations as referenced documents.
 */
package com.ixroza.swagger.v1_2;

import static com.ixroza.swagger.v2_0.WSDLToSwagger2_0Test.JSON;
import static com.ixroza.swagger.v2_0.WSDLToSwagger2_0Test.parse;
import static com.ixroza.swagger.v2_0.WSDLToSwagger2_0Test.read;
import static com.ixroza.swagger.v2_0.WSDLToSwagger2_0Test.reread;
import static org.junit.jupiter.api.Assertions.*;

import com.digev.fw.exception.ErrorCode;
import com.digev.fw.exception.GException;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixroza.service.definition.DefinitionDocument;
import com.ixroza.service.definition.DefinitionErrorCode;
import com.ixroza.service.definition.wsdl.WSDLDefinition;
import com.ixroza.swagger.SwaggerDefinition;
import com.ixroza.swagger.SwaggerParserTest;
import com.ixroza.swagger.impl.SchemaHandlerImpl;
import com.ixroza.swagger.v2_0.WSDLToSwagger2_0Test;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

public class WSDLToSwagger1_2Test {

    /**
     * The schema handler uses the same JSON mapper as the converter.
     */
    static WSDLToSwagger1_2 converter() {
        WSDLToSwagger1_2 result = new WSDLToSwagger1_2();
        result.setObjectMapper(JSON);
        result.setSchemaHandler(new SchemaHandlerImpl(JSON));
        return result;
    }

    /**
     * Parses a converted document's content into a tree, calling getContent with null for both
     * arguments.
     */
    static JsonNode json(DefinitionDocument doc) throws Exception {
        return JSON.readTree(doc.getContent(null, null).getInputStream());
    }

    @Test
    void convertsToListingWithOneDeclarationPerFirstSegment() throws Exception {
        // The WSDL is written and read back first, so the conversion only sees what survives as
        // XML.
        SwaggerDefinition listing = converter().convert(reread(parse("api.json").getWSDL()));
        JsonNode root = json(listing);
        assertEquals("1.2", root.path("swaggerVersion").asText());
        assertEquals("Pets", root.at("/info/title").asText());
        // The order of the apis is not fixed, so the paths are compared as a set.
        assertEquals(Set.of("/pets", "/stores"), Set.of(root.at("/apis/0/path").asText(), root.at("/apis/1/path").asText()));
        // Declarations are keyed by the first segment without its slash, for example "/pets"
        // becomes "pets".
        assertEquals(Set.of("pets", "stores"), listing.getReferencedDocuments().keySet());

        JsonNode pets = json(listing.getReferencedDocuments().get("pets"));
        // The base path joins the source's scheme, host and base path: "https", "api.example:8080"
        // and "/v1".
        assertEquals("https://api.example:8080/v1", pets.path("basePath").asText());
        assertEquals("object", pets.at("/models/Pet/type").asText());
        assertEquals(1, pets.get("apis").size());
        JsonNode api = pets.at("/apis/0");
        assertEquals("/pets/{id}", api.path("path").asText());
        // The order of operations within an api is not fixed, so the GET is picked by its method.
        JsonNode get = api.at("/operations/0/method").asText().equals("GET") ? api.at("/operations/0") : api.at("/operations/1");
        assertEquals("getPet", get.path("nickname").asText());
        assertEquals("Pet", get.path("type").asText());
        assertEquals("path", get.at("/parameters/0/paramType").asText());
        assertEquals("query", get.at("/parameters/1/paramType").asText());
        assertEquals("integer", get.at("/parameters/1/type").asText());
        // Response codes are compared as a set because their order is not fixed.
        assertEquals(Set.of(200, 404), Set.of(get.at("/responseMessages/0/code").intValue(), get.at("/responseMessages/1/code").intValue()));
        assertEquals(Set.of("PUT", "GET"), Set.of(api.at("/operations/0/method").asText(), api.at("/operations/1/method").asText()));
        assertEquals("/stores", json(listing.getReferencedDocuments().get("stores")).at("/apis/0/path").asText());
    }

    @Test
    void responsesComeFromTheDocumentation() throws Exception {
        // a Swagger 1.2 response keeps its message
        SwaggerParserTest.init();
        WSDLDefinition pets12 = (WSDLDefinition) SwaggerParserTest.parse("api-docs.json", "http://h.io/api-docs",
                "pets12.json", "http://h.io/api-docs/pets").getDefinition("wsdl");
        JsonNode get = json(converter().convert(reread(pets12.getWSDL())).getReferencedDocuments().get("pets"))
                .at("/apis/0/operations/0");
        assertEquals("Pet", get.path("type").asText());
        // Code and message are joined so both responses can be compared as a set regardless of
        // their order.
        assertEquals(Set.of("200 ok", "404 none"), Set.of(
                get.at("/responseMessages/0/code").asText() + " " + get.at("/responseMessages/0/message").asText(),
                get.at("/responseMessages/1/code").asText() + " " + get.at("/responseMessages/1/message").asText()));

        // a response without a code is the success
        String wsdl = Files.readString(Path.of(WSDLToSwagger2_0Test.DIR + "hand.wsdl"))
                .replace("<sdoc:response code=\"200\">", "<sdoc:response>")
                .replace("type=\"tns:Book\"", "type=\"js:Book\" xmlns:js=\"http://ixroza.com/jsonSchema\"");
        JsonNode books = json(converter().convert(read(new InputSource(new StringReader(wsdl))))
                .getReferencedDocuments().get("books"));
        assertEquals("Book", books.at("/apis/0/operations/0/type").asText());
        // The response that had no code comes out as 200.
        assertEquals(200, books.at("/apis/0/operations/0/responseMessages/0/code").intValue());
    }

    @Test
    void refusesTwoOperationsWithOneMethodOnOnePath() throws Exception {
        // No preferences are passed here, and two operations sharing one method and path fail.
        GException e = assertThrows(GException.class, () -> converter().convert(parse("overload.json").getWSDL()));
        assertEquals(DefinitionErrorCode.OVERLOADED_OPERATIONS_NOT_SUPPORTED, e.getErrorCode());
    }

    @Test
    void storeServesWsdlAsSwagger12() throws Exception {
        Swagger1_2ConverterStore store = new Swagger1_2ConverterStore();
        store.setConverter(converter());
        // The store serves the definition set made from api.json under any key.
        store.setWsdlStore(WSDLToSwagger2_0Test.store(parse("api.json")));
        DefinitionDocument doc = store.getDefinitions("k", Map.of()).getDefinition("swagger");
        // The listing has one api for each declaration, "pets" and "stores".
        assertEquals(2, json(doc).get("apis").size());
        assertEquals("/pets/{id}", json(doc.getReferencedDocument("pets")).at("/apis/0/path").asText());
        assertEquals("/stores", json(doc.getReferencedDocument("stores")).at("/apis/0/path").asText());
        // An unknown name gives null rather than an error.
        assertNull(doc.getReferencedDocument("none"));
        assertEquals(ErrorCode.UNSUPPORTED_OPERATION,
                assertThrows(GException.class, () -> doc.addReferencedDocument("x", doc)).getErrorCode());

        // An empty definition yields no Swagger document, so the store returns null.
        store.setWsdlStore(WSDLToSwagger2_0Test.store(new com.ixroza.service.definition.wsdl.WSDLDefinition(
                javax.wsdl.factory.WSDLFactory.newInstance().newDefinition(), "plain.wsdl")));
        assertNull(store.getDefinitions("k", Map.of()));
    }
}
