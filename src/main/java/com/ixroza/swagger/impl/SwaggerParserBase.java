/*
 * Common base for the version-specific Swagger parsers that build a WSDL definition from a Swagger
 * document. SwaggerParser configures each instance through the setters (mapper, WSDL factory,
 * document builder, schema handler, document type and content type), and subclasses read these
 * back through the protected getters. The base also supplies shared rules for naming generated
 * QNames, deriving the namespace from the base URI, looking up JSON types, defaulting the charset,
 * and deciding which HTTP methods carry request or response bodies.
 */
package com.ixroza.swagger.impl;

import com.digev.fw.exception.GException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixroza.fw.xml.DocumentBuilderSource;
import com.ixroza.service.definition.DefinitionErrorCode;
import com.ixroza.service.definition.DefinitionParser;
import com.ixroza.service.definition.DefinitionSet;
import com.ixroza.service.definition.loader.DocumentListLoader;
import com.ixroza.swagger.SwaggerSchemaHandler;
import com.ixroza.wsdl.http.HttpOperation;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.activation.DataSource;
import javax.mail.internet.ContentType;
import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.xml.namespace.QName;

import org.apache.commons.lang.StringUtils;

public abstract class SwaggerParserBase implements DefinitionParser {

    protected static final String DEFAULT_PREFIX = "shttp";

    protected static final String JSON_SCHEMA_PREFIX = "js";
    
    /**
     * Prefix of Swagger 2.0 local $ref values that point into the definitions section, as in
     * '#/definitions/Pet'.
     */
    protected static final String SCHEMA_DEF_PREFIX = "#/definitions/";

    /**
     * Trailing path segment that getNamespace strips from the base URI.
     */
    protected static final String SWAGGER_DOCS_PATH = "api-docs";
    protected static final String DEFAULT_CHARSET = "utf-8";
    protected static final String CHARSET_PARAMETER = "charset";

    /**
     * Parameter locations as named by the Swagger 1.2 paramType field; Swagger 2.0 calls the form
     * location formData.
     */
    protected static final String QUERY_PARAM_TYPE = "query";
    protected static final String FORM_PARAM_TYPE = "form";
    protected static final String HEADER_PARAM_TYPE = "header";
    protected static final String PATH_PARAM_TYPE = "path";
    protected static final String BODY_PARAM_TYPE = "body";

    protected static final String FILE_PARAM_TYPE = "File";

    private ObjectMapper mapper;
    private WSDLFactory factory;
    private DocumentBuilderSource builderSource;
    private SwaggerSchemaHandler schemaHandler;
    private String documentType;
    private String contentType;

    public SwaggerParserBase() {
    }

    public void setWsdlFactory(WSDLFactory factory) {
        this.factory = factory;
    }

    public void setMapper(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    public void setDocumentBuilder(DocumentBuilderSource builder) {
        this.builderSource = builder;
    }

    public void setDocumentType(String type) {
        this.documentType = type;
    }

    public void setContentType(String type) {
        this.contentType = type;
    }

    public void setSchemaHandler(SwaggerSchemaHandler schemaHandler) {
        this.schemaHandler = schemaHandler;
    }

    protected String getDocumentType() {
        return documentType;
    }

    protected String getContentType() {
        return contentType;
    }

    protected DocumentBuilderSource getDocumentBuilder() {
        return this.builderSource;
    }

    protected SwaggerSchemaHandler getSchemaHandler() {
        return schemaHandler;
    }

    /**
     * Uses the injected factory, or on the first call creates the default WSDLFactory and caches
     * it; a WSDLException becomes a GException with DOCUMENT_PARSE_ERROR.
     */
    protected WSDLFactory getFactory() throws GException {

        if (factory == null) {
            try {
                factory = WSDLFactory.newInstance();
            } catch (WSDLException e) {
                throw new GException(DefinitionErrorCode.DOCUMENT_PARSE_ERROR, e);
            }
        }
        return factory;
    }

    /**
     * Fallback when setMapper was never called: a plain ObjectMapper without the NON_NULL
     * inclusion that SwaggerParser's mappers use.
     */
    protected ObjectMapper getMapper() {
        if (mapper == null) {
            mapper = new ObjectMapper();
        }
        return mapper;
    }

    /**
     * Returns the charset parameter, or 'utf-8' when it is absent: 'application/json' gives
     * 'utf-8', while 'text/plain; charset=ISO-8859-1' gives 'ISO-8859-1'.
     */
    protected String getCharset(ContentType type) {
        String result = type.getParameter(CHARSET_PARAMETER);

        if (result == null)
            result = DEFAULT_CHARSET;

        return result;
    }

    protected String getNamespace(DocumentLoader loader) {

        String result = loader.getBaseURI();

        if (result.endsWith(SWAGGER_DOCS_PATH))
            result = result.substring(0, result.length() - SWAGGER_DOCS_PATH.length());

        return result;
    }

    /**
     * The port type takes the service name's namespace, while the binding below takes the
     * definition's target namespace; for a service {urn:x}Pets these give {urn:x}Pets_PortType and
     * {tns}Pets_Binding.
     */
    protected QName getPortTypeQName(Definition wsdl, QName serviceName) {
        return new QName(serviceName.getNamespaceURI(), serviceName.getLocalPart() + "_PortType");
    }

    protected QName getBindingQName(Definition wsdl, QName serviceName) {
        return new QName(wsdl.getTargetNamespace(), serviceName.getLocalPart() + "_Binding");
    }

    /**
     * Wraps the base and extra sources in a DocumentListLoader and delegates to the loader-based
     * parse.
     */
    public DefinitionSet parse(DataSource base, List<DataSource> sources) throws GException {
        DocumentListLoader loader = new DocumentListLoader(base, sources);
        return parse(loader);
    }

    /**
     * Tries the trimmed name exactly, then lower-cased, so 'Integer' resolves whenever 'integer'
     * is mapped; null or blank input gives null.
     */
    protected QName getTypeQName(String type) {
        type = StringUtils.trimToNull(type);

        if (type != null) {
            QName result = Types.JSON_TYPES.get(type);
            return result != null ? result : Types.JSON_TYPES.get(type.toLowerCase());
        }

        return null;
    }

    /**
     * A response body is expected for every method except DELETE and HEAD, compared
     * case-insensitively, so 'get' gives true.
     */
    protected boolean isResponseEntity(HttpOperation operation) {

        return !operation.getHttpMethod().equalsIgnoreCase("DELETE")
                && !operation.getHttpMethod().equalsIgnoreCase("HEAD");
    }

    /**
     * A request body is expected only when the method is none of DELETE, HEAD or GET; POST, PUT,
     * PATCH and OPTIONS all give true.
     */
    protected boolean isRequestEntity(HttpOperation operation) {
        return !operation.getHttpMethod().equalsIgnoreCase("DELETE")
                && !operation.getHttpMethod().equalsIgnoreCase("HEAD")
                && !operation.getHttpMethod().equalsIgnoreCase("GET");
    }

    /**
     * Null input gives null. Otherwise the text is read with getMapper(), which is the mapper
     * given through setMapper when one was set, and malformed text throws IOException.
     */
    protected Map<String, Object> convertJsonStringToMap(String json) throws IOException, GException {
        if (json != null) {
            return getMapper().readValue(json, new TypeReference<HashMap<String, Object>>() {
            });
        }

        return null;
    }
}
