/*
 * Detects which Swagger specification a definition document uses and forwards the document to a
 * matching version-specific parser. init builds three sub-parsers (1.2 JSON, 2.0 JSON and 2.0
 * YAML), wires each with the injected WSDL factory and document builder, a schema handler and a
 * mapper, and registers each under a version key. parse first rejects the document by content type
 * or file extension. It then reads the base stream as JSON and, failing that, as YAML, looking for
 * a top-level swagger or swaggerVersion field. The key that detection yields selects the
 * sub-parser, which then receives the same loader.
 */
package com.ixroza.swagger;

import com.digev.fw.exception.GException;
import com.digev.fw.log.Log;
import com.digev.fw.log.LogLevel;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.ixroza.fw.xml.DocumentBuilderSource;
import com.ixroza.service.definition.DefinitionErrorCode;
import com.ixroza.service.definition.DefinitionParser;
import com.ixroza.service.definition.DefinitionSet;
import com.ixroza.service.definition.loader.DocumentListLoader;
import com.ixroza.swagger.impl.SchemaHandlerImpl;
import com.ixroza.swagger.v1_2.SwaggerParser1_2;
import com.ixroza.swagger.v2_0.SwaggerParser2_0;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.activation.DataSource;
import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;
import javax.wsdl.factory.WSDLFactory;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

public class SwaggerParser implements DefinitionParser {

    private static Log log = Log.getLog(SwaggerParser.class);

    public static final String BODY_PARAM_TYPE = "body";

    /**
     * Read limit for mark: with Integer.MAX_VALUE, reset can rewind to the start however many
     * bytes the detection parser consumed.
     */
    private static final Integer MAX_BUFFER = Integer.MAX_VALUE;
    /**
     * Private map key for the YAML parser; getSwaggerVersion returns it instead of the version
     * text for any document detected through YAML.
     */
    private static final String SWAGGER_VERSION_2_0_YAML = "2.0.yaml";
    /**
     * File extensions whose documents are never treated as Swagger; matching is case-sensitive, so
     * 'a.xml' is excluded but 'a.XML' is not.
     */
    private static Set<String> EXCLUDED_EXTS = new HashSet<>();

    static {
        EXCLUDED_EXTS.add("xml");
        EXCLUDED_EXTS.add("properties");
        EXCLUDED_EXTS.add("xsd");
        EXCLUDED_EXTS.add("wsdl");
        EXCLUDED_EXTS.add("html");
        EXCLUDED_EXTS.add("htm");
        EXCLUDED_EXTS.add("js");
        EXCLUDED_EXTS.add("class");
    }

    /**
     * Content base types that exclude a document before any parsing, whatever its file extension.
     */
    private static Set<String> EXCLUDED_TYPES = new HashSet<>();

    static {
        EXCLUDED_TYPES.add("application/xml");
        EXCLUDED_TYPES.add("text/xml");

    }

    private WSDLFactory factory;
    private DocumentBuilderSource builderSource;
    /**
     * Keyed by the version text found in the document ('1.2' or '2.0') plus
     * SWAGGER_VERSION_2_0_YAML; the map stays empty until init runs.
     */
    private Map<String, DefinitionParser> parsers = new HashMap<>();

    private ObjectMapper jsonMapper;
    private ObjectMapper yamlMapper;

    private JsonFactory jsonFactory = new JsonFactory();
    private JsonFactory yamlFactory = new YAMLFactory();

    /**
     * Must run after setWsdlFactory and setDocumentBuilder and before parse: the sub-parsers copy
     * the factory and builder values current at this point, and until init fills the map every
     * parse returns null.
     */
    public void init() {

        ObjectMapper mapper = getJSONObjectMapper();

        SwaggerParser1_2 parser1_2 = new SwaggerParser1_2();
        parser1_2.setDocumentBuilder(builderSource);

        parser1_2.setMapper(mapper);
        parser1_2.setWsdlFactory(factory);
        // Each sub-parser gets its own SchemaHandlerImpl from getSchemaHandler; the handlers share
        // only the mapper.
        parser1_2.setSchemaHandler(
                getSchemaHandler(SwaggerConstants.JSON_SCHEMA, SwaggerConstants.JSON_SCHEMA_NAMESPACE, mapper));
        parser1_2.setDocumentType(SwaggerDefinition.SWAGGER_DOCUMENT_TYPE);
        parser1_2.setContentType("application/json;charset=UTF-8");
        parsers.put(SwaggerConstants.SWAGGER_VERSION_1_2, parser1_2);

        SwaggerParser2_0 parser2_0 = new SwaggerParser2_0();
        parser2_0.setDocumentBuilder(builderSource);

        // getJSONObjectMapper returns the cached instance, so the 1.2 and 2.0 JSON parsers and
        // their schema handlers all share one mapper.
        parser2_0.setMapper(getJSONObjectMapper());
        parser2_0.setWsdlFactory(factory);
        parser2_0.setSchemaHandler(
                getSchemaHandler(SwaggerConstants.JSON_SCHEMA, SwaggerConstants.JSON_SCHEMA_NAMESPACE, mapper));
        parser2_0.setDocumentType(SwaggerDefinition.SWAGGER2_DOCUMENT_TYPE);
        parser2_0.setContentType("application/json;charset=UTF-8");
        parsers.put(SwaggerConstants.SWAGGER_VERSION_2_0, parser2_0);

        // From here on, mapper is the YAML mapper, so the YAML parser and its schema handler write
        // and read schema text as YAML under the YAML namespace.
        mapper = getYAMLObjectMapper();
        SwaggerParser2_0 parserYaml2_0 = new SwaggerParser2_0();
        parserYaml2_0.setDocumentBuilder(builderSource);

        parserYaml2_0.setMapper(mapper);
        parserYaml2_0.setWsdlFactory(factory);
        parserYaml2_0.setSchemaHandler(
                getSchemaHandler(SwaggerConstants.YAML_SCHEMA, SwaggerConstants.YAML_SCHEMA_NAMESPACE, mapper));
        parserYaml2_0.setDocumentType(SwaggerDefinition.SWAGGER2_YAML_DOCUMENT_TYPE);
        parserYaml2_0.setContentType("application/yaml;charset=UTF-8");
        parsers.put(SWAGGER_VERSION_2_0_YAML, parserYaml2_0);
    }

    /**
     * Creates a new handler on each call; because the method is protected, a subclass can return a
     * different SwaggerSchemaHandler for every parser built in init.
     */
    protected SwaggerSchemaHandler getSchemaHandler(String language, String namespace, ObjectMapper mapper) {

        SchemaHandlerImpl result = new SchemaHandlerImpl();

        result.setBuilder(builderSource);
        result.setLanguage(language);
        result.setNamespace(namespace);
        result.setObjectMapper(mapper);

        return result;
    }

    public DefinitionSet parse(DataSource base, List<DataSource> sources) throws GException {
        DocumentListLoader loader = new DocumentListLoader(base, sources);
        return parse(loader);
    }

    /**
     * Returns null rather than throwing in four cases: the document is excluded, it has no
     * recognisable version, it names a version with no registered parser (for example swagger:
     * "1.1"), or its content type is malformed. Only I/O failures become a GException with
     * DOCUMENT_PARSE_ERROR.
     */
    @Override
    public DefinitionSet parse(DocumentLoader loader) throws GException {

        try {
            String version = getSwaggerVersion(loader);

            if (version == null)
                return null;

            DefinitionParser parser = parsers.get(version);

            if (parser == null)
                return null;
            else {
                return parser.parse(loader);
            }
        } catch (ParseException e) {
            log.error(e);
            return null;
        } catch (IOException e) {
            throw new GException(DefinitionErrorCode.DOCUMENT_PARSE_ERROR, e);
        }
    }

    /**
     * Tries JSON first and YAML second on the base data source. The JSON pass returns the version
     * text itself, while any YAML hit maps to the YAML 2.0 parser key, whatever value the field
     * held.
     */
    protected String getSwaggerVersion(DocumentLoader loader) throws GException, ParseException, IOException,
            JsonParseException {

        if (isExcluded(loader))
            return null;

        String version = null;
        InputStream in = loader.getBaseDataSource().getInputStream();
        try {
            // Marking before parsing lets the finally block rewind even when a version is
            // returned, so the chosen parser reads from the first byte. A stream without mark
            // support makes reset throw IOException, which parse wraps.
            in.mark(MAX_BUFFER);
            JsonParser parser = jsonFactory.createParser(in);
            if ((version = parseVersion(parser)) != null)
                return version;
        } finally {
            in.reset();
        }

        in = loader.getBaseDataSource().getInputStream();

        // Reached when the JSON pass found no version field or failed to parse; the same token
        // walk now runs with the YAML parser.
        try {
            in.mark(MAX_BUFFER);
            JsonParser parser = yamlFactory.createParser(in);
            if ((version = parseVersion(parser)) != null)
                return SWAGGER_VERSION_2_0_YAML;
        } finally {
            in.reset();
        }

        return null;
    }

    /**
     * Walks tokens to the first object, then inspects only that object's direct fields, skipping
     * nested objects and arrays whole. For {"info":{"swagger":"x"},"swagger":"2.0"}, the nested
     * "x" is skipped and "2.0" is returned. Either swaggerVersion (Swagger 1.2) or swagger
     * (Swagger 2.0) counts, and the first one met wins.
     */
    protected String parseVersion(JsonParser parser) throws IOException, GException {

        try {
            JsonToken token = null;

            // look for the first object.
            while (true) {
                if ((token = parser.nextToken()) == null) {
                    return null;
                }
                if (token == JsonToken.START_OBJECT) {
                    break;
                }
            }

            // check for the swagger versions
            while ((token = parser.nextToken()) != null) {
                if (token == JsonToken.FIELD_NAME) {
                    String currentName = parser.getCurrentName();

                    if (currentName.equals("swaggerVersion") || currentName.equals("swagger")) {
                        // Advances to the value token so that getText returns the value rather
                        // than the field name.
                        token = parser.nextToken();
                        return parser.getText();
                    } else
                        continue;
                } else if (token == JsonToken.START_ARRAY || token == JsonToken.START_OBJECT) {
                    parser.skipChildren();
                } else {
                    continue;
                }
            }
        } catch (JsonParseException e) {
            log.logThrowable(e, LogLevel.DEBUG);
            return null;
        }

        return null;
    }

    /**
     * A missing base data source counts as excluded. A blank content type is ignored and the
     * extension still decides; an unparsable content type throws ParseException.
     */
    private boolean isExcluded(DocumentLoader loader) throws GException, ParseException {

        DataSource source = loader.getBaseDataSource();

        if (source == null)
            return true;

        String contentType = StringUtils.trimToNull(source.getContentType());

        if (contentType != null) {
            ContentType type = new ContentType(contentType);

            if (type.getBaseType() != null) {
                if (EXCLUDED_TYPES.contains(type.getBaseType())) {
                    return true;
                }
            }
        }

        // getExtension gives "" for a name without a dot, which is not in the set, so such
        // documents go on to version detection.
        String ext = FilenameUtils.getExtension(source.getName());

        if (ext != null && EXCLUDED_EXTS.contains(ext))
            return true;

        return false;
    }

    /**
     * True only for the four JSON scalar type names after trimming. Matching is case-sensitive, so
     * "String", "array", "object", null and blank all give false.
     */
    public static boolean isPrimitive(String type) {
        type = StringUtils.trimToNull(type);

        if (type != null) {
            switch (type) {

            case "string":
            case "integer":
            case "number":
            case "boolean":
                return true;

            default:
                return false;
            }
        }
        return false;
    }

    /**
     * Created on the first call and cached; NON_NULL inclusion leaves properties whose value is
     * null out of the written output.
     */
    public ObjectMapper getJSONObjectMapper() {
        if (jsonMapper == null) {
            jsonMapper = new ObjectMapper();
            jsonMapper.setAnnotationIntrospector(new JacksonAnnotationIntrospector());
            jsonMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        }

        return jsonMapper;
    }

    /**
     * Same configuration as the JSON mapper but backed by a YAMLFactory, so it reads and writes
     * YAML text.
     */
    public ObjectMapper getYAMLObjectMapper() {
        if (yamlMapper == null) {
            yamlMapper = new ObjectMapper(new YAMLFactory());
            yamlMapper.setAnnotationIntrospector(new JacksonAnnotationIntrospector());
            yamlMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        }

        return yamlMapper;
    }

    /**
     * Reaches the sub-parsers only if called before init.
     */
    public void setWsdlFactory(WSDLFactory factory) {
        this.factory = factory;
    }

    public void setDocumentBuilder(DocumentBuilderSource builder) {
        this.builderSource = builder;
    }
}
