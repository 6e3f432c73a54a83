/*
 * Tests how SwaggerParser turns Swagger 1.2 resource listings with their API declarations, and
 * Swagger 2.0 JSON or YAML documents, into a DefinitionSet whose "wsdl" definition carries the
 * shttp extensibility elements. One parser is configured once and shared by every test. Each test
 * parses resources from /parse, then calls wsdl() to read the produced WSDL text twice: as a
 * namespace-aware DOM for XPath checks through x and count, and as a wsdl4j Definition for port
 * type checks. The doc and wsdl fields hold only the latest result, so each check reads what the
 * most recent wsdl() call produced.
 */
package com.ixroza.swagger;

import static org.junit.jupiter.api.Assertions.*;

import com.digev.fw.exception.ErrorCode;
import com.digev.fw.exception.GException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.ixroza.fw.xml.DocumentBuilderSource;
import com.ixroza.service.definition.DefinitionDocument;
import com.ixroza.service.definition.DefinitionErrorCode;
import com.ixroza.service.definition.DefinitionSet;
import com.ixroza.service.definition.util.NMToken;
import com.ixroza.swagger.v1_2.SwaggerApiDeclaration;
import com.ixroza.swagger.v1_2.SwaggerResourceListing;
import com.ixroza.swagger.v2_0.Swagger2ApiDeclaration;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.activation.DataSource;
import javax.mail.util.ByteArrayDataSource;
import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/** Swagger to WSDL through SwaggerParser.parse(base, sources). */
public class SwaggerParserTest {

    /**
     * Namespaces of the part type QNames: JSON-schema types versus XML Schema built-ins such as
     * int and string.
     */
    static final String JS = "http://ixroza.com/jsonSchema", XS = "http://www.w3.org/2001/XMLSchema";
    /**
     * Documents are compared as Jackson trees, so key order and whitespace do not count.
     */
    static final ObjectMapper JSON = new ObjectMapper(), YAML = new ObjectMapper(new YAMLFactory());
    /**
     * Static and set once in init, so every test shares one configured parser.
     */
    static SwaggerParser parser;

    Document doc;
    Definition wsdl;

    /**
     * The WSDL factory and document builder are set before init() is called.
     */
    @BeforeAll
    public static void init() throws Exception {
        parser = new SwaggerParser();
        parser.setWsdlFactory(WSDLFactory.newInstance());
        parser.setDocumentBuilder(new DocumentBuilderSource());
        parser.init();
    }

    static byte[] res(String name) throws Exception {
        try (InputStream in = SwaggerParserTest.class.getResourceAsStream("/parse/" + name)) {
            return in.readAllBytes();
        }
    }

    /**
     * The content type may be null; several tests pass null so that detection must rest on the
     * name and the content.
     */
    static DataSource src(byte[] content, String name, String type) {
        ByteArrayDataSource result = new ByteArrayDataSource(content, type);
        result.setName(name);
        return result;
    }

    static DataSource text(String content, String name, String type) {
        return src(content.getBytes(), name, type);
    }

    /** Parses the resources given as (resource, name) pairs: the first is the base. */
    public static DefinitionSet parse(String... pairs) throws Exception {
        List<DataSource> sources = new ArrayList<>();
        for (int i = 2; i < pairs.length; i += 2)
            sources.add(src(res(pairs[i]), pairs[i + 1], "application/json"));
        return parser.parse(src(res(pairs[0]), pairs[1], "application/octet-stream"), sources);
    }

    static String content(DefinitionDocument document) throws Exception {
        try (InputStream in = document.getContent(null, null).getInputStream()) {
            // The generated content is decoded as UTF-8 for tree and string comparisons.
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** Reads the WSDL XML of the set as DOM (for XPath) and back through wsdl4j. */
    void wsdl(DefinitionSet set) throws Exception {
        String xml = content(set.getDefinition("wsdl"));
        javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed so that XPath prefixes and wsdl4j both match elements by
        // namespace URI.
        f.setNamespaceAware(true);
        doc = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8")));
        WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
        // The wsdl4j verbose feature is off, so reading the DOM prints no progress messages.
        reader.setFeature("javax.wsdl.verbose", false);
        // The WSDL is read from the DOM with a null base URI.
        wsdl = reader.readWSDL(null, doc);
    }

    /** Evaluates XPath over the WSDL XML: w = wsdl, h = shttp, d = sdoc. */
    String x(String path) throws Exception {
        // Returns the XPath string value, which is the empty string when nothing matches.
        return xpath().evaluate(path, doc);
    }

    int count(String path) throws Exception {
        return ((NodeList) xpath().evaluate(path, doc, XPathConstants.NODESET)).getLength();
    }

    /**
     * Maps w to the WSDL namespace, h to the shttp namespace and any other prefix, d in practice,
     * to the doc namespace. Only prefix-to-URI lookup is used during evaluation, so the reverse
     * lookups return null.
     */
    static XPath xpath() {
        XPath result = XPathFactory.newInstance().newXPath();
        result.setNamespaceContext(new NamespaceContext() {
            public String getNamespaceURI(String p) {
                return p.equals("w") ? "http://schemas.xmlsoap.org/wsdl/"
                        : p.equals("h") ? "http://ixroza.com/wsdl/http" : "http://ixroza.com/wsdl/doc";
            }

            public String getPrefix(String uri) {
                return null;
            }

            public java.util.Iterator<String> getPrefixes(String uri) {
                return null;
            }
        });
        return result;
    }

    static String op(String name) {
        return "//w:binding/w:operation[@name='" + name + "']";
    }

    /** The port type operation (read back by wsdl4j). */
    Operation portOp(String name) {
        // Takes the first port type, so the tests expect the generated WSDL to hold a single one.
        return ((javax.wsdl.PortType) wsdl.getAllPortTypes().values().iterator().next()).getOperation(name, null, null);
    }

    QName partType(String operation, String part) {
        return portOp(operation).getInput().getMessage().getPart(part).getTypeName();
    }

    /**
     * Output types are read from the part named body.
     */
    QName outputType(String operation) {
        return portOp(operation).getOutput().getMessage().getPart("body").getTypeName();
    }

    @Test
    void swagger2JsonToWsdl() throws Exception {
        DefinitionSet set = parse("pets.json", "http://x/swagger.json");
        Swagger2ApiDeclaration swagger = (Swagger2ApiDeclaration) set.getDefinition("swagger2");
        // The stored swagger2 document keeps the source JSON unchanged.
        assertEquals(JSON.readTree(res("pets.json")), JSON.readTree(content(swagger)));
        assertTrue(swagger.getContent(null, null).getContentType().startsWith("application/json"));

        wsdl(set);
        assertEquals("http://x/", wsdl.getTargetNamespace());
        assertEquals("https://h.io/v1", x("//w:service[@name='Pet_Store']/w:port/h:address/@location"));
        assertEquals("Pet Store", x("//w:service/w:documentation/d:title"));
        assertEquals("Pets", x("//w:service/w:documentation/d:description"));
        assertEquals(1, count("//w:binding/h:binding"));
        // operationId "add pet!" appears as the operation name add_pet_.
        assertEquals("POST", x(op("add_pet_") + "/h:operation/@method"));
        assertEquals("/pets", x(op("add_pet_") + "/h:operation/h:location"));
        assertEquals("application/xml", x(op("add_pet_") + "/h:operation/h:inputSerialization"));
        assertEquals("application/json", x(op("add_pet_") + "/h:operation/h:outputSerialization"));
        assertEquals("entity", x(op("add_pet_") + "/w:input/h:parameter[@name='pet']/@type"));
        assertEquals("GET", x(op("getpets") + "/h:operation/@method"));
        assertEquals("/pets/{id}", x(op("getpets") + "/h:operation/h:location"));
        assertEquals("path", x(op("getpets") + "/w:input/h:parameter[@name='id']/@type"));
        assertEquals("true", x(op("getpets") + "/w:input/h:parameter[@name='id']/d:required"));
        assertEquals("query", x(op("getpets") + "/w:input/h:parameter[@name='tags']/@type"));
        assertEquals("Find", x(op("getpets") + "/w:documentation/d:summary"));
        // A 404 response documented as "none" also yields a fault named getpetsFault_404.
        assertEquals("none", x(op("getpets") + "/w:documentation/d:response[@code='404']"));
        assertEquals(new QName(XS, "int"), partType("getpets", "id"));
        assertEquals(new QName(JS, "Pet"), outputType("getpets"));
        assertNotNull(portOp("getpets").getFault("getpetsFault_404"));
        assertEquals("json", x("//w:types/h:schema/@language"));
        assertEquals(JS, x("//w:types/h:schema/@namespace"));
        // The shttp:schema text in the types is the document's definitions object.
        assertEquals(JSON.readTree(res("pets.json")).get("definitions"), JSON.readTree(x("//w:types/h:schema")));
    }

    @Test
    void swagger2YamlToWsdl() throws Exception {
        // A YAML source is stored under "swagger2-Yaml" and not under "swagger2".
        DefinitionSet set = parse("pets.yaml", "pets.yaml");
        DefinitionDocument swagger = set.getDefinition("swagger2-Yaml");
        assertNull(set.getDefinition("swagger2"));
        assertTrue(swagger.getContent(null, null).getContentType().startsWith("application/yaml"));
        assertEquals(YAML.readTree(res("pets.yaml")), YAML.readTree(content(swagger)));

        wsdl(set);
        assertEquals("GET", x(op("getA") + "/h:operation/@method"));
        assertEquals("yaml", x("//w:types/h:schema/@language"));
        // A YAML schema is stored with language yaml and its own namespace, while the output part
        // type below still uses the JS namespace.
        assertEquals("http://ixroza.com/yamlSchema", x("//w:types/h:schema/@namespace"));
        assertEquals(YAML.readTree(res("pets.yaml")).get("definitions"), YAML.readTree(x("//w:types/h:schema")));
        assertEquals(new QName(JS, "A"), outputType("getA"));
    }

    @Test
    void swagger12ToWsdl() throws Exception {
        // pets is found as base + "/" + path, users as the path resolved against the base
        DefinitionSet set = parse("api-docs.json", "http://h.io/api-docs", "pets12.json",
                "http://h.io/api-docs/pets", "users12.json", "http://h.io/users");
        SwaggerResourceListing listing = (SwaggerResourceListing) set.getDefinition("swagger");
        assertEquals(JSON.readTree(res("api-docs.json")), JSON.readTree(content(listing)));
        // The referenced documents are keyed by API path without its leading slash.
        assertEquals(Set.of("pets", "users"), listing.getReferencedDocuments().keySet());
        DefinitionDocument pets = listing.getReferencedDocuments().get("pets");
        assertEquals(JSON.readTree(res("pets12.json")).get("apis"), JSON.readTree(content(pets)).get("apis"));

        wsdl(set);
        assertEquals("http://h.io/", wsdl.getTargetNamespace());
        assertEquals("http://h.io/api", x("//w:service[@name='Old_Pets']/w:port/h:address/@location"));
        assertEquals("Old", x("//w:service/w:documentation/d:description"));
        assertEquals("Find", x(op("get_Pet") + "/w:documentation/d:summary"));
        assertEquals("GET", x(op("get_Pet") + "/h:operation/@method"));
        assertEquals("/pets/{id}", x(op("get_Pet") + "/h:operation/h:location"));
        assertEquals("application/json", x(op("get_Pet") + "/h:operation/h:outputSerialization"));
        assertEquals("path", x(op("get_Pet") + "/w:input/h:parameter[@name='id']/@type"));
        assertEquals("none", x(op("get_Pet") + "/w:documentation/d:response[@code='404']"));
        assertEquals("/users", x(op("users") + "/h:operation/h:location"));
        assertEquals(new QName(XS, "int"), partType("get_Pet", "id"));
        assertEquals(new QName(JS, "Pet"), outputType("get_Pet"));
        // a return type without response messages
        assertEquals(new QName(XS, "string"), outputType("users"));
        // users12.json has empty models
        assertEquals(JSON.readTree(res("pets12.json")).get("models"), JSON.readTree(x("//w:types/h:schema")));

        // the service address comes from the first API declaration listed
        String usersFirst = new String(res("api-docs.json")).replace("{\"path\":\"/pets\"},{\"path\":\"/users\"}",
                "{\"path\":\"/users\"},{\"path\":\"/pets\"}");
        // The same sources with the API order swapped and null content types; the address must now
        // come from users12.json.
        wsdl(parser.parse(text(usersFirst, "http://h.io/api-docs", null), List.of(src(res("pets12.json"),
                "http://h.io/api-docs/pets", null), src(res("users12.json"), "http://h.io/users", null))));
        assertEquals("http://h.io/users-api", x("//w:service/w:port/h:address/@location"));
    }

    @Test
    void onlySwaggerIsParsed() throws Exception {
        // A document with both an info swaggerVersion and a top-level swagger "2.0" is taken as
        // Swagger 2.0.
        String json = "{\"info\":{\"swaggerVersion\":\"1.2\"},\"swagger\":\"2.0\",\"paths\":{}}";
        assertNotNull(parser.parse(text(json, "a.json", "application/json"), null).getDefinition("swagger2"));
        assertNotNull(parser.parse(text("swagger: '2.0'\npaths: {}\n", "a", null), null)
                .getDefinition("swagger2-Yaml"));
        // These extensions are rejected even though the content is valid Swagger JSON.
        for (String ext : new String[] { "xml", "wsdl", "xsd", "html", "js" })
            assertNull(parser.parse(text(json, "a." + ext, null), null), ext);
        // XML content types are rejected as well, with or without parameters.
        assertNull(parser.parse(text(json, "a.json", "text/xml"), null));
        assertNull(parser.parse(text(json, "a.json", "application/xml; charset=utf-8"), null));
        // A swagger key nested inside info does not make a Swagger document.
        assertNull(parser.parse(text("{\"info\":{\"swagger\":\"2.0\"},\"paths\":{}}", "a.json", null), null));
        // YAML without a swagger key is not parsed.
        assertNull(parser.parse(text("info:\n  title: x\n", "a.yaml", null), null));
        // Version 3.0 is not recognised.
        assertNull(parser.parse(text("{\"swagger\":\"3.0\"}", "a.json", null), null));
    }

    @Test
    void referencesIntoOtherDocuments() throws Exception {
        // refs.json refers into other.json, which is passed as a referenced source.
        DefinitionSet set = parse("refs.json", "refs.json", "other.json", "other.json");
        wsdl(set);
        assertEquals(new QName(JS, "Pet"), outputType("list"));
        assertEquals("query", x(op("list") + "/w:input/h:parameter[@name='limit']/@type"));
        assertEquals("integer", x(op("list") + "/w:input/h:parameter[@name='limit']/d:type"));
        assertNotNull(partType("list", "limit"));
        // The referenced definitions, and those they refer to in other.json, are copied into the
        // stored schema.
        com.fasterxml.jackson.databind.JsonNode schema = JSON.readTree(x("//w:types/h:schema"));
        com.fasterxml.jackson.databind.JsonNode other = JSON.readTree(res("other.json")).get("definitions");
        // with the definitions that they refer to in their own document (Pet refers to itself)
        for (String name : new String[] { "Pet", "Err", "Owner", "Name", "Tag" })
            assertEquals(other.get(name), schema.get(name), name);
        // The Order definition's reference to Err points at the local definitions of the stored
        // schema.
        assertEquals("#/definitions/Err", schema.at("/Order/properties/err/$ref").asText());

        // a document without definitions of its own
        String plain = "{\"swagger\":\"2.0\",\"paths\":{\"/pets\":{\"post\":{\"operationId\":\"add\",\"parameters\":"
                + "[{\"name\":\"pet\",\"in\":\"body\",\"schema\":{\"$ref\":\"other.json#/definitions/Pet\"}}],"
                + "\"responses\":{\"200\":{\"description\":\"ok\"}}}}}}";
        // A body parameter whose only schema is a reference into other.json still becomes an
        // entity parameter.
        wsdl(parser.parse(text(plain, "plain.json", null), List.of(src(res("other.json"), "other.json", "application/json"))));
        assertEquals("entity", x(op("add") + "/w:input/h:parameter[@name='pet']/@type"));
    }

    @Test
    void operationAndServiceNamesAreValidAndUnique() throws Exception {
        wsdl(parse("pets.json", "pets.json"));
        // names() also asserts that each name is a valid NMToken.
        assertEquals(Set.of("Pet_Store"), names(wsdl.getAllServices().keySet()));
        // operationId "add pet!"; the others have no operationId: method + first path segment
        assertEquals(Set.of("add_pet_", "getpets", "getpets_1"), opNames());
        assertEquals("/pets/{id}", x(op("getpets") + "/h:operation/h:location"));
        assertEquals("/pets", x(op("getpets_1") + "/h:operation/h:location"));
        // The unsanitised operationId is kept as the displayName in the documentation.
        assertEquals("add pet!", x(op("add_pet_") + "/w:documentation/d:displayName"));

        wsdl(parse("api-docs.json", "http://h.io/api-docs", "pets12.json", "http://h.io/api-docs/pets"));
        assertEquals(Set.of("Old_Pets"), names(wsdl.getAllServices().keySet()));
        // two operations with the nickname "get Pet"
        assertEquals("GET", x(op("get_Pet") + "/h:operation/@method"));
        // A duplicate nickname gets the suffix _1, so the DELETE operation becomes get_Pet_1.
        assertEquals("DELETE", x(op("get_Pet_1") + "/h:operation/@method"));
        assertEquals(2, count("//w:portType/w:operation"));
    }

    /**
     * Reads operation names from the first binding only.
     */
    Set<String> opNames() {
        List<String> result = new ArrayList<>();
        for (Object o : ((javax.wsdl.Binding) wsdl.getAllBindings().values().iterator().next()).getBindingOperations())
            result.add(((javax.wsdl.BindingOperation) o).getName());
        return names(result);
    }

    /**
     * Accepts QNames, from the service map keys, and Strings. The TreeSet sorts the names so they
     * compare equal to Set.of.
     */
    static Set<String> names(java.util.Collection<?> names) {
        Set<String> result = new TreeSet<>();
        for (Object n : names) {
            String name = n instanceof QName q ? q.getLocalPart() : (String) n;
            assertTrue(NMToken.isValid(name), name);
            result.add(name);
        }
        return result;
    }

    @Test
    void arrayAndReferenceParameters() throws Exception {
        wsdl(parse("pets.json", "pets.json"));
        // An array query parameter has an xs:string part, with its array type and item type kept
        // in the documentation.
        assertEquals(new QName(XS, "string"), partType("getpets", "tags"));
        assertEquals("array", x(op("getpets") + "/w:input/h:parameter[@name='tags']/d:type"));
        assertEquals("string", x(op("getpets") + "/w:input/h:parameter[@name='tags']/d:items/d:type"));
        // A body parameter's part takes the JS type it refers to, and the parameter's part
        // attribute equals its name.
        assertEquals(new QName(JS, "Pet"), partType("add_pet_", "pet"));
        assertEquals("pet", x(op("add_pet_") + "/w:input/h:parameter[@type='entity']/@part"));

        wsdl(parse("api-docs.json", "http://h.io/api-docs", "pets12.json", "http://h.io/api-docs/pets"));
        assertEquals(new QName(XS, "string"), partType("get_Pet_1", "ids"));
        assertEquals("query", x(op("get_Pet_1") + "/w:input/h:parameter[@name='ids']/@type"));
    }

    @Test
    void errorsRaiseGException() throws Exception {
        // Truncated JSON and a paths array both raise DOCUMENT_PARSE_ERROR.
        for (String bad : new String[] { "{\"swagger\":\"2.0\",\"paths\":{", "{\"swagger\":\"2.0\",\"paths\":[1]}" }) {
            GException e = assertThrows(GException.class, () -> parser.parse(text(bad, "a.json", null), null));
            assertSame(DefinitionErrorCode.DOCUMENT_PARSE_ERROR, e.getErrorCode(), bad);
        }

        DefinitionSet set = parse("api-docs.json", "http://h.io/api-docs", "pets12.json", "http://h.io/api-docs/pets");
        SwaggerApiDeclaration pets = (SwaggerApiDeclaration) ((SwaggerResourceListing) set.getDefinition("swagger"))
                .getReferencedDocuments().get("pets");
        Swagger2ApiDeclaration swagger2 = (Swagger2ApiDeclaration) parse("pets.yaml", "pets.yaml")
                .getDefinition("swagger2-Yaml");
        // API declarations of both Swagger versions reject every referenced-document operation
        // with UNSUPPORTED_OPERATION.
        for (GException e : Arrays.asList(
                assertThrows(GException.class, () -> pets.addReferencedDocument("x", pets)),
                assertThrows(GException.class, () -> pets.getReferencedDocument("x")),
                assertThrows(GException.class, () -> pets.removeReferencedDocument("x")),
                assertThrows(GException.class, () -> swagger2.addReferencedDocument("x", pets)),
                assertThrows(GException.class, () -> swagger2.getReferencedDocument("x")),
                assertThrows(GException.class, () -> swagger2.removeReferencedDocument("x"))))
            assertSame(ErrorCode.UNSUPPORTED_OPERATION, e.getErrorCode());
    }
}
