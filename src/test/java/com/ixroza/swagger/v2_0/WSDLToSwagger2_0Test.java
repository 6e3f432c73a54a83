/*
 * Tests conversion of a WSDL into Swagger 2.0 and provides helpers that the 1.2 tests also use.
 * The helpers parse a resource into its WSDL document, write a WSDL and read it back, read one
 * from XML, and wrap a document in a store. The tests cover a round trip of api.json, definitions
 * generated from XML schema types, the mapping of responses to output and faults, and the overload
 * and generate-tags preferences. They also check a store that serves the result as JSON or YAML.
 */
package com.ixroza.swagger.v2_0;

import static org.junit.jupiter.api.Assertions.*;

import com.digev.fw.exception.ErrorCode;
import com.digev.fw.exception.GException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixroza.fw.xml.DocumentBuilderSource;
import com.ixroza.service.definition.DefinitionDocument;
import com.ixroza.service.definition.DefinitionErrorCode;
import com.ixroza.service.definition.DefinitionSet;
import com.ixroza.service.definition.DefinitionStore;
import com.ixroza.service.definition.beans.SimpleDefinitionSet;
import com.ixroza.service.definition.wsdl.WSDLDefinition;
import com.ixroza.swagger.SwaggerParser;
import com.ixroza.swagger.impl.SchemaHandlerImpl;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import javax.activation.FileDataSource;
import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;
import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

public class WSDLToSwagger2_0Test {

    public static final String DIR = "src/test/resources/convert/";
    /**
     * The parser is shared, and parse reconfigures and initializes it again on each call.
     */
    public static final SwaggerParser PARSER = new SwaggerParser();
    public static final ObjectMapper JSON = PARSER.getJSONObjectMapper();

    /** The "wsdl" document that SwaggerParser makes of a resource. */
    public static WSDLDefinition parse(String name) throws Exception {
        PARSER.setWsdlFactory(WSDLFactory.newInstance());
        PARSER.setDocumentBuilder(new DocumentBuilderSource());
        PARSER.init();
        FileDataSource source = new FileDataSource(new File(DIR + name));
        // The file is given both as the main source and as the only entry in the source list, and
        // the "wsdl" entry of the result is returned.
        return (WSDLDefinition) PARSER.parse(source, List.of(source)).getDefinition("wsdl");
    }

    /** The WSDL written as XML and read back. */
    public static Definition reread(Definition wsdl) throws Exception {
        WSDLFactory factory = WSDLFactory.newInstance();
        StringWriter out = new StringWriter();
        // The WSDL is written to a string, which read then parses again.
        factory.newWSDLWriter().writeWSDL(wsdl, out);
        return read(new InputSource(new StringReader(out.toString())));
    }

    public static Definition read(InputSource in) throws Exception {
        WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
        // Turning off the verbose feature silences WSDL4J's progress output while reading.
        reader.setFeature("javax.wsdl.verbose", false);
        // No context URI is given, so the whole WSDL comes from the input source.
        return reader.readWSDL(null, in);
    }

    /** A WSDL store that serves one definition set under any key. */
    public static DefinitionStore store(DefinitionDocument wsdl) {
        DefinitionSet set = new SimpleDefinitionSet();
        set.addDefinition("wsdl", wsdl);
        // The preferences are ignored, and every key gives the same set.
        return (key, preferences) -> set;
    }

    static WSDLToSwagger2_0 converter() {
        WSDLToSwagger2_0 result = new WSDLToSwagger2_0();
        result.setObjectMapper(JSON);
        result.setSchemaHandler(new SchemaHandlerImpl(JSON));
        return result;
    }

    static JsonNode convert(Definition wsdl, Map<String, String> preferences) throws Exception {
        // The result is turned into a tree so that checks can use JSON pointers.
        return JSON.valueToTree(converter().convert(wsdl, preferences));
    }

    @Test
    void convertsWsdlMadeFromSwagger() throws Exception {
        JsonNode s = convert(reread(parse("api.json").getWSDL()), Map.of());
        JsonNode in = JSON.readTree(new File(DIR + "api.json"));
        assertEquals("2.0", s.path("swagger").asText());
        // info, tags and definitions must come back identical to the source file.
        assertEquals(in.get("info"), s.get("info"));
        assertEquals(in.get("tags"), s.get("tags"));
        assertEquals("ops", s.path("x-owner").asText());
        // An array node's toString gives compact JSON, which is compared as text.
        assertEquals("[\"https\"]", s.get("schemes").toString());
        assertEquals("api.example:8080", s.path("host").asText());
        assertEquals("/v1", s.path("basePath").asText());
        assertEquals(in.get("definitions"), s.get("definitions"));
        assertEquals(Set.of("/pets/{id}", "/stores"), names(s.get("paths")));
        // In a JSON pointer "/" is written "~1", so "/pets/{id}" becomes "~1pets~1{id}".
        JsonNode item = s.at("/paths/~1pets~1{id}");
        // A path-level extension survives the trip through the WSDL.
        assertEquals("g1", item.path("x-grp").asText());
        JsonNode get = item.get("get");
        assertEquals("getPet", get.path("operationId").asText());
        assertEquals("Get a pet", get.path("summary").asText());
        assertEquals("[\"pets\"]", get.get("tags").toString());
        assertEquals("[\"application/json\"]", get.get("produces").toString());
        assertEquals(3, get.path("x-cost").intValue());
        assertEquals("path", get.at("/parameters/0/in").asText());
        assertEquals("id", get.at("/parameters/0/name").asText());
        assertTrue(get.at("/parameters/0/required").booleanValue());
        assertEquals("query", get.at("/parameters/1/in").asText());
        assertEquals("integer", get.at("/parameters/1/type").asText());
        // an integer limit stays an integer
        assertEquals("10", get.at("/parameters/1/maximum").toString());
        assertEquals("#/definitions/Pet", get.at("/responses/200/schema/$ref").asText());
        assertEquals("the pet", get.at("/responses/200/description").asText());
        assertEquals("#/definitions/Err", get.at("/responses/404/schema/$ref").asText());
        JsonNode put = item.get("put");
        assertTrue(put.path("deprecated").booleanValue());
        assertEquals("body", put.at("/parameters/1/in").asText());
        assertEquals("#/definitions/Pet", put.at("/parameters/1/schema/$ref").asText());
        assertEquals("[\"application/json\"]", put.get("consumes").toString());
        // An array response keeps the type of its items.
        assertEquals("string", s.at("/paths/~1stores/get/responses/200/schema/items/type").asText());
    }

    @Test
    void generatesDefinitionsFromXmlSchemaTypes() throws Exception {
        // The InputSource is given the file path as its system ID.
        JsonNode s = convert(read(new InputSource(DIR + "hand.wsdl")), Map.of());
        assertEquals("Library", s.at("/info/title").asText());
        assertEquals("lib.example", s.path("host").asText());
        assertEquals("/api", s.path("basePath").asText());
        JsonNode book = s.at("/definitions/Book");
        assertEquals("object", book.path("type").asText());
        assertEquals("string", book.at("/properties/title/type").asText());
        assertEquals("integer", book.at("/properties/pages/type").asText());
        // Only title is required, while pages is optional.
        assertEquals("[\"title\"]", book.get("required").toString());
        JsonNode get = s.at("/paths/~1books~1{isbn}/get");
        assertEquals("Reads a book", get.path("summary").asText());
        assertEquals("isbn", get.at("/parameters/0/name").asText());
        assertEquals("string", get.at("/parameters/0/type").asText());
        assertEquals("#/definitions/Book", get.at("/responses/200/schema/$ref").asText());
    }

    @Test
    void successResponseIsOutputOtherCodesAreFaults() throws Exception {
        // The parser's WSDL is inspected directly, without rereading, to see how responses were
        // split.
        Definition wsdl = parse("api.json").getWSDL();
        // 200 is the success even when listed after 404; without 200 the 2xx code is, not default
        javax.wsdl.PortType portType = wsdl.getPortType(new QName("api.json", "Pets_PortType"));
        Operation get = portType.getOperation("getPet", null, null);
        Operation put = portType.getOperation("putPet", null, null);
        // The type helper turns a name in the JSON schema namespace into "js:" plus its local
        // part.
        assertEquals("js:Pet", type(get.getOutput().getMessage().getPart("body").getTypeName()));
        assertEquals(Set.of("getPetFault_404"), get.getFaults().keySet());
        assertEquals("js:Err", type(get.getFault("getPetFault_404").getMessage().getPart("body").getTypeName()));
        // putPet has no 200, so 201 becomes the output, while 400 and default become faults.
        assertEquals("putPetResponseMessage_201", put.getOutput().getMessage().getQName().getLocalPart());
        assertEquals(Set.of("putPetFault_400", "putPetFault_default"), put.getFaults().keySet());
        // and all of them come back as responses
        JsonNode item = convert(wsdl, Map.of()).at("/paths/~1pets~1{id}");
        assertEquals(Set.of("200", "404"), names(item.at("/get/responses")));
        assertEquals(Set.of("201", "400", "default"), names(item.at("/put/responses")));
        assertEquals("#/definitions/Err", item.at("/put/responses/400/schema/$ref").asText());
        assertEquals("bad", item.at("/put/responses/400/description").asText());
    }

    @Test
    void overloadAndGenerateTagsPreferences() throws Exception {
        Definition wsdl = parse("overload.json").getWSDL();
        // The "error" preference fails, and so do empty preferences.
        GException e = assertThrows(GException.class, () -> converter().convert(wsdl, Map.of("overload", "error")));
        assertEquals(DefinitionErrorCode.OVERLOADED_OPERATIONS_NOT_SUPPORTED, e.getErrorCode());
        assertThrows(GException.class, () -> converter().convert(wsdl, Map.of()));
        // With both "allow" and "fragment", one operation keeps "/pets" and the other moves to
        // "/pets#" plus its operation ID.
        for (String action : new String[] {"allow", "fragment"}) {
            JsonNode paths = convert(wsdl, Map.of("overload", action, "generate-tags", "true")).get("paths");
            Set<String> names = names(paths);
            assertEquals(2, names.size());
            assertTrue(names.remove("/pets"));
            String fragment = names.iterator().next();
            // Stripping "/pets#" from, for example, "/pets#findPets" leaves "findPets".
            String id = fragment.substring("/pets#".length());
            assertTrue(fragment.startsWith("/pets#") && Set.of("listPets", "findPets").contains(id), fragment);
            // Only "/" needs escaping in the pointer, and "#" is left as it is.
            assertEquals(id, paths.at("/" + fragment.replace("/", "~1") + "/get/operationId").asText());
            // The operation left at "/pets" must be the other one.
            assertNotEquals(id, paths.at("/~1pets/get/operationId").asText());
        }
        JsonNode tagged = convert(wsdl, Map.of("overload", "allow", "generate-tags", "true"));
        assertEquals("[\"O\"]", tagged.at("/paths/~1pets/get/tags").toString());
        assertEquals("O", tagged.at("/tags/0/name").asText());
        // Without generate-tags there is no tags array at all.
        assertNull(convert(wsdl, Map.of("overload", "allow")).get("tags"));
    }

    @Test
    void storeServesWsdlAsSwagger2() throws Exception {
        WSDLDefinition wsdl = parse("api.json");
        Swagger2_0ConverterStore store = new Swagger2_0ConverterStore();
        store.setConverter(converter());
        store.setWsdlStore(store(wsdl));
        store.setObjectMapper(JSON);
        // By default the store serves the document as "swagger2".
        DefinitionDocument doc = store.getDefinitions("k", Map.of()).getDefinition("swagger2");
        JsonNode json = JSON.readTree(doc.getContent(Map.of(), null).getInputStream());
        assertEquals("#/definitions/Pet", json.at("/paths/~1pets~1{id}/get/responses/200/schema/$ref").asText());
        // The default content type is JSON in UTF-8.
        assertEquals("application/json;charset=UTF-8", doc.getContent(Map.of(), null).getContentType());

        ObjectMapper yaml = PARSER.getYAMLObjectMapper();
        store.setObjectMapper(yaml);
        store.setContentType("application/yaml;charset=UTF-8");
        // The document type is also the name the document is looked up by.
        store.setDocumentType("swagger2-Yaml");
        javax.activation.DataSource content = store.getDefinitions("k", Map.of()).getDefinition("swagger2-Yaml")
                .getContent(Map.of(), null);
        assertEquals("application/yaml;charset=UTF-8", content.getContentType());
        String text = new String(content.getInputStream().readAllBytes(), "UTF-8");
        assertTrue(text.startsWith("---"), text);
        // each read of the content starts from its beginning
        assertEquals(json, yaml.readTree(content.getInputStream()));

        // The cast checks that the store hands out its lazy document type.
        Swagger2_0ConverterStore.LazyConversionDocument lazy = (Swagger2_0ConverterStore.LazyConversionDocument) doc;
        assertEquals(ErrorCode.UNSUPPORTED_OPERATION,
                assertThrows(GException.class, () -> lazy.addReferencedDocument("x", doc)).getErrorCode());
        assertEquals(ErrorCode.UNSUPPORTED_OPERATION,
                assertThrows(GException.class, () -> lazy.removeReferencedDocument("x")).getErrorCode());

        // A definitions element with only a target namespace gives no Swagger document, so the
        // store returns null.
        Definition plain = read(new InputSource(new StringReader(
                "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' targetNamespace='urn:p'/>")));
        store.setWsdlStore(store(new WSDLDefinition(plain, "plain.wsdl")));
        assertNull(store.getDefinitions("k", Map.of()));
    }

    /**
     * A sorted set of the node's field names, which equals a Set.of with the same members.
     */
    static Set<String> names(JsonNode node) {
        Set<String> result = new TreeSet<>();
        node.fieldNames().forEachRemaining(result::add);
        return result;
    }

    /**
     * Prefixes "js:" for the JSON schema namespace and "?:" for any other, followed by the local
     * part.
     */
    static String type(QName name) {
        return ("http://ixroza.com/jsonSchema".equals(name.getNamespaceURI()) ? "js:" : "?:") + name.getLocalPart();
    }
}
