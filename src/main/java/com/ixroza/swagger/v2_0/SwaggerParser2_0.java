/*
 * Turns a Swagger 2.0 JSON document into a definition set that holds the parsed API declaration
 * and a javax.wsdl Definition. That WSDL models the API as an HTTP service with ports, one
 * binding, port-type operations, messages and documentation. parse drives the work: getDefinition
 * makes the service and binding, then every path item and operation passes through addOperation,
 * which fills binding parameters and the input, output and fault messages. External $ref targets
 * are fetched, stored under their last fragment segment and rewritten as local "#/definitions/"
 * references. One ParserContext per document shares definitions, cached referenced documents and
 * used operation names, while ParameterProcessor implementations turn each parameter or response
 * into parts or documentation.
 */
package com.ixroza.swagger.v2_0;

import com.digev.fw.exception.GException;
import com.digev.fw.log.Log;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.ixroza.service.definition.DefinitionErrorCode;
import com.ixroza.service.definition.DefinitionParser;
import com.ixroza.service.definition.DefinitionSet;
import com.ixroza.service.definition.beans.SimpleDefinitionSet;
import com.ixroza.service.definition.wsdl.WSDLDefinition;
import com.ixroza.swagger.SwaggerParser;
import com.ixroza.swagger.impl.NMTokenConverter;
import com.ixroza.swagger.impl.SwaggerParserBase;
import com.ixroza.swagger.impl.Types;
import com.ixroza.swagger.model.v2_0.ApiOperation;
import com.ixroza.swagger.model.v2_0.BaseParameter;
import com.ixroza.swagger.model.v2_0.Header;
import com.ixroza.swagger.model.v2_0.Headers;
import com.ixroza.swagger.model.v2_0.Items;
import com.ixroza.swagger.model.v2_0.OperationParameter;
import com.ixroza.swagger.model.v2_0.PathItem;
import com.ixroza.swagger.model.v2_0.ResponseMessage;
import com.ixroza.swagger.model.v2_0.Responses;
import com.ixroza.swagger.model.v2_0.Swagger;
import com.ixroza.swagger.model.v2_0.Tag;
import com.ixroza.wsdl.documentation.BindingDocumentation;
import com.ixroza.wsdl.documentation.BindingOperationDocumentation;
import com.ixroza.wsdl.documentation.DocumentationFactory;
import com.ixroza.wsdl.documentation.OperationDocumentation;
import com.ixroza.wsdl.documentation.ParameterDocumentation;
import com.ixroza.wsdl.documentation.ServiceDocumentation;
import com.ixroza.wsdl.http.HttpBinding;
import com.ixroza.wsdl.http.HttpOperation;
import com.ixroza.wsdl.http.HttpParameter;
import com.ixroza.wsdl.http.HttpPort;
import com.ixroza.wsdl.http.HttpPortType;
import com.ixroza.wsdl.http.HttpPortTypeOperation;
import com.ixroza.wsdl.http.HttpService;
import com.ixroza.wsdl.http.HttpWSDLMessage;
import com.ixroza.wsdl.http.WSDLInspector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.StringTokenizer;

import javax.activation.DataSource;
import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.Service;
import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

import org.apache.commons.lang.StringUtils;

/**
 * Methods used here but not defined here, such as getMapper, getFactory, getSchemaHandler,
 * getDocumentBuilder, getTypeQName, convertJsonStringToMap, isRequestEntity and isResponseEntity,
 * are inherited. The class declares no instance fields of its own; everything tied to one document
 * lives in a ParserContext.
 */
public class SwaggerParser2_0 extends SwaggerParserBase {

    /**
     * Shared with the inner classes, which reach it as SwaggerParser2_0.log to record errors they
     * catch and do not rethrow.
     */
    private static final Log log = Log.getLog(SwaggerParser2_0.class);

    /**
     * Name used for a body that has no name of its own: the default request entity, the response
     * entity and the fault entity parameters and parts all use it.
     */
    private static final String DEFAULT_BODY_PART = "body";


    /**
     * Reads the whole base document with the mapper, builds the WSDL, then hands the document's
     * definitions to the schema handler for that WSDL. Returns null when the mapper yields no
     * object or no binding can be made. A GException passes through with its own error code; any
     * other exception, including a failure to fetch an external reference, becomes
     * DOCUMENT_PARSE_ERROR.
     */
    @Override
    public DefinitionSet parse(DefinitionParser.DocumentLoader loader) throws GException {
        try {
            Swagger listing = getMapper().readValue(loader.getBaseDataSource().getInputStream(), Swagger.class);
            if (listing == null) {
                return null;
            }

            SimpleDefinitionSet result = new SimpleDefinitionSet();
            // The declaration is registered first; if the WSDL cannot be built the whole set is
            // dropped and null returned.
            result.addDefinition(getDocumentType(), new Swagger2ApiDeclaration(listing, getMapper(), getContentType()));

            // getDefinition must run before the definitions are read, because it can merge
            // definitions gathered from external response references into the document's
            // definitions.
            Definition wsdl = getDefinition(listing, loader, result);
            if (wsdl == null) {
                return null;
            }

            Object swaggerDefinitions = listing.getDefinitions();
            // Produces a new map holding every external definition reached from the definitions
            // plus the document's own definitions. Nested $ref values in the document's maps are
            // rewritten in place along the way.
            swaggerDefinitions = processExternalReferences(swaggerDefinitions, loader);

            if (swaggerDefinitions != null) {
                getSchemaHandler().setSchema(swaggerDefinitions, wsdl);
            }

            WSDLDefinition def = new WSDLDefinition(wsdl, loader.getBaseURI());
            def.setWSDLFactory(getFactory());


            // Name and description come from info; without info only the fixed name is set and no
            // description.
            if (listing.getInfo() != null) {
                def.setName(listing.getInfo().getTitle());
                def.setDescription(listing.getInfo().getDescription());
            } else {
                def.setName("Swagger Service");
            }

            result.addDefinition("wsdl", def);
            return result;
        } catch (GException e) {
            throw e;
        } catch (Exception e) {
            throw new GException(DefinitionErrorCode.DOCUMENT_PARSE_ERROR, e);
        }

    }

    /**
     * Collects external definitions into a fresh map and then adds the document's own definitions
     * over them. Example: definitions {Order: {properties: {a: {$ref:
     * "common.json#/definitions/Addr"}}}} give a map with Addr, taken from common.json, and Order,
     * whose nested $ref now reads "#/definitions/Addr".
     */
    private Object processExternalReferences(Object swaggerDefinitions, DefinitionParser.DocumentLoader loader) throws Exception {
        Map<Object, Object> externalReferences = new HashMap<Object, Object>();
        processExternalReferencesInternal(swaggerDefinitions, loader, externalReferences);
        // putAll runs after the external pass, so a local definition replaces an external one of
        // the same name.
        if (swaggerDefinitions != null && swaggerDefinitions instanceof Map) {
            externalReferences.putAll((Map)swaggerDefinitions);
        }
        return externalReferences;
    }

    /**
     * Walks nested maps depth first and resolves every $ref that does not start with
     * "#/definitions/". Only map values are descended into. The caller's maps are changed in
     * place, since each resolved $ref entry is given a new value during iteration.
     */
    private void processExternalReferencesInternal(Object swaggerDefinitions, DefinitionParser.DocumentLoader loader, Map<Object, Object> externalReferences) throws Exception {

        if (swaggerDefinitions != null) {
            if (swaggerDefinitions instanceof Map) {
                Set<Entry<Object, Object>> entries = ((Map) swaggerDefinitions).entrySet();
                for (Entry<Object, Object> entry : entries) {
                    Object key = entry.getKey();
                    Object value = entry.getValue();

                    if ("$ref".equals(key.toString())) {
                        // Local definition references are left untouched.
                        if (!value.toString().startsWith("#/definitions/")) {
                            // A reference with a fragment names one definition inside another
                            // document: the part before '#' is the document and the part after it
                            // is a '/'-separated path into that document's JSON.
                            if(value.toString().contains("#")){
                                String []values = value.toString().split("#");
                                // The loader is asked first; only when it returns no data source
                                // is the document part opened as an absolute URL, so a relative
                                // name the loader cannot resolve fails with MalformedURLException.
                                DataSource dataSource = loader.getReference(null, values[0]);

                                InputStream inputStream = null;
                                if (dataSource == null) {

                                    URL url = new URL(values[0]);
                                    inputStream = url.openStream();
                                } else {
                                    inputStream = dataSource.getInputStream();
                                }

                                String jsonStr = getStringFromInputStream(inputStream);
                                Map<String, Object> jsonMap = convertJsonStringToMap(jsonStr);
                                // Follows the fragment one segment at a time. For
                                // "common.json#/definitions/Addr" the tokens are definitions and
                                // Addr, so defs ends as the Addr object and token as "Addr". If a
                                // step reaches something that is not a map the walk stops, leaving
                                // token as the last segment read and defs as whatever it held,
                                // possibly null.
                                StringTokenizer tokenizer = new StringTokenizer(values[1], "/");
                                Object defs = jsonMap;
                                String token = "";
                                while(tokenizer.hasMoreTokens()){
                                    if(defs!=null && defs instanceof Map){
                                        Map<String, Object> defMap = (Map<String, Object>)defs;
                                        token = tokenizer.nextToken(); 
                                        defs = defMap.get(token);
                                    } else {
                                        break;
                                    }
                                }
                                // The definition is known only by the fragment's last segment, so
                                // the $ref becomes the local form under that name.
                                String name = token;
                                entry.setValue("#/definitions/" + name);
                                // Only the first target with a given name is loaded; a later
                                // reference to another document whose fragment ends in the same
                                // segment is rewritten to the same local name and reuses the
                                // stored definition.
                                if (!externalReferences.containsKey(name)) {
                                    externalReferences.put(name, defs);
                                    // Local references inside the fetched definition are first
                                    // pointed at its own document, so the recursive call treats
                                    // them as external and pulls the definitions they name from
                                    // that same document.
                                    qualifyLocalReferences(defs, values[0]);
                                    processExternalReferencesInternal(defs, loader, externalReferences);
                                }
                            } else {
                                // Without a fragment the whole target is fetched and parsed, and
                                // the parsed map replaces the reference string as the value of the
                                // $ref key; nothing is added to externalReferences.
                                URL url = new URL(value.toString());

                                String jsonStr = getStringFromInputStream(url.openStream());
                                Map<String, Object> jsonMap = convertJsonStringToMap(jsonStr);
                                entry.setValue(jsonMap);
                            }
                        }
                    } else {
                        // Other entries are followed only when their value is itself a map, such
                        // as properties or a nested schema.
                        if (value instanceof Map) {
                            processExternalReferencesInternal(value, loader, externalReferences);
                        }
                    }
                }

            }
        }
    }

    /**
     * Points the local references of a definition taken from another document at that
     * document, so that the definitions they name are taken from there too.
     */
    private void qualifyLocalReferences(Object definition, String document) {
        if (definition instanceof Map) {
            for (Entry<Object, Object> entry : ((Map<Object, Object>) definition).entrySet()) {
                // Example: with document "common.json", a value "#/definitions/Addr" becomes
                // "common.json#/definitions/Addr". References not in local definition form are
                // left as they are; other values are searched recursively, and non-map values end
                // the search.
                if ("$ref".equals(entry.getKey()) && entry.getValue().toString().startsWith("#/definitions/")) {
                    entry.setValue(document + entry.getValue());
                } else {
                    qualifyLocalReferences(entry.getValue(), document);
                }
            }
        }
    }

    /**
     * Reads the stream line by line and joins the lines without separators, which suits JSON
     * because its line breaks are only whitespace between tokens. Decoding uses the platform
     * default charset. I/O failures, including one while closing, are rethrown wrapped in a plain
     * Exception; closing the reader also closes the given stream.
     */
    private static String getStringFromInputStream(InputStream inputStream) throws Exception {

        BufferedReader br = null;
        StringBuilder result = new StringBuilder("");
        try {

            String line;
            br = new BufferedReader(new InputStreamReader(inputStream));

            while ((line = br.readLine()) != null) {
                result.append(line);
            }

        } catch (IOException e) {
            throw new Exception(e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    throw new Exception(e);
                }
            }
        }

        return result.toString();
    }


    /**
     * Builds the WSDL: binds namespace prefixes, gets service and binding from parseService, then
     * adds one operation group per path. Returns null only when parseService returns null; a
     * document with no paths still yields a WSDL with its service and ports but no operations.
     */
    protected Definition getDefinition(Swagger swagger, DefinitionParser.DocumentLoader loader, DefinitionSet definitions) throws Exception {
        Definition result = getFactory().newDefinition();

        // shttp is bound unconditionally; the other three prefixes are bound only when their
        // namespace has no prefix yet.
        result.addNamespace("shttp", "http://ixroza.com/wsdl/http");
        if (result.getPrefix(XMLConstants.W3C_XML_SCHEMA_NS_URI) == null) {
            result.addNamespace("xs", XMLConstants.W3C_XML_SCHEMA_NS_URI);
        }

        if (result.getPrefix("http://ixroza.com/wsdl/doc") == null) {
            result.addNamespace("sdoc", "http://ixroza.com/wsdl/doc");
        }

        if (result.getPrefix("http://ixroza.com/jsonSchema") == null) {
            result.addNamespace("js", "http://ixroza.com/jsonSchema");
        }

        Map<String, PathItem> pathItems = swagger.getPaths();

        HttpBinding binding = parseService(swagger, result, loader);
        if (binding != null) {
            if (pathItems != null) {
                // One context serves every path, so operation names stay unique across the whole
                // document and each referenced document is loaded once.
                ParserContext context = new ParserContext(swagger, result, loader);
                for (String path : pathItems.keySet()) {
                    PathItem item = pathItems.get(path);
                    // Text from '#' on is dropped from the path key, so "/pets#v2" is added as
                    // "/pets"; keys that differ only after '#' then share one location and group
                    // name.
                    int index = path.indexOf('#');

                    if (index >= 0) {
                        path = path.substring(0, index);
                    }

                    addPathItem(path, item, binding, context);
                }

                // Runs after all paths because processResponse stores external definitions in the
                // context while operations are built.
                addExternalDefinitionsFromSwagger(swagger, context);
            }
            return result;
        }
        return null;
    }

    /**
     * Copies definitions gathered by the context into the document's definitions, so parse later
     * hands them to the schema handler. When the document has no definitions, the context's map
     * becomes them. Nothing happens when the context holds none.
     */
    private void addExternalDefinitionsFromSwagger(Swagger swagger, ParserContext context) throws Exception{
        Map <String,Object> contextDefinitions = context.getDefinitions();
        if(contextDefinitions != null && !contextDefinitions.isEmpty()) {
            Object swaggerDefinitions = swagger.getDefinitions();
            if(swaggerDefinitions != null) {
                Map<String,Object> swaggerDefinitionsMap = (Map<String,Object>)swaggerDefinitions;
                swaggerDefinitionsMap.putAll(contextDefinitions);
                swagger.setDefinitions(swaggerDefinitionsMap);
            } else {
                swagger.setDefinitions(contextDefinitions);
            }
        }
    }

    /**
     * The namespace is the base URI without a trailing "swagger.json": a base URI ending in
     * "/api/swagger.json" gives one ending in "/api/", and any other base URI is used whole. A
     * null base URI gives null, which makes parseService return null.
     */
    protected String getDocumentNamespace(Swagger listing, DefinitionParser.DocumentLoader loader) {
        return StringUtils.removeEnd(loader.getBaseURI(), "swagger.json");
    }


    /**
     * The title is turned into an NMToken so it can be the local part of the service QName;
     * without info or title the name is "Api".
     */
    protected String getServiceName(Swagger listing, Definition wsdl) {
        String result = "Api";
        com.ixroza.swagger.model.v2_0.ApiInfo info = listing.getInfo();
        if (info != null && info.getTitle() != null) {
            result = NMTokenConverter.getNMToken(info.getTitle());
        }
        return result;
    }


    /**
     * Concatenates scheme, "://", host and basePath, taking scheme and host from the arguments or
     * document first and from the base document URI second. Example: "https", host "h" and
     * basePath "/v1" join as https + :// + h + /v1. With no scheme anywhere "http" is used; with
     * no host anywhere nothing is put between "://" and the base path.
     */
    protected String getServiceAddress(Swagger swaggerDoc, String scheme, URI baseDocumentUri) throws GException {
        StringBuilder result = new StringBuilder();

        if (StringUtils.isNotBlank(scheme)) {
            result.append(scheme).append("://");
        } else if (baseDocumentUri != null && StringUtils.isNotBlank(baseDocumentUri.getScheme())) {
            result.append(baseDocumentUri.getScheme()).append("://");
        } else {
            result.append("http://");
        }

        if (StringUtils.isNotBlank(swaggerDoc.getHost())) {
            result.append(swaggerDoc.getHost());
        } else if (baseDocumentUri != null && StringUtils.isNotBlank(baseDocumentUri.getHost())) {
            result.append(baseDocumentUri.getHost());
        }

        if (StringUtils.isNotBlank(swaggerDoc.getBasePath())) {
            result.append(swaggerDoc.getBasePath());
        }

        return result.toString();
    }


    /**
     * Creates or reuses the service named after the title in the document namespace, makes that
     * namespace the target namespace under prefix tns, and adds one port per scheme. Returns null
     * only when there is no namespace; otherwise a binding always exists, since the no-scheme
     * branch makes one and the other branch loops over a non-empty list.
     */
    protected HttpBinding parseService(Swagger swagger, Definition wsdl, DefinitionParser.DocumentLoader loader) throws GException {
        String namespace = getDocumentNamespace(swagger, loader);
        if (namespace == null) {
            return null;
        }

        javax.xml.namespace.QName serviceName = new javax.xml.namespace.QName(namespace,
                getServiceName(swagger, wsdl));

        wsdl.setTargetNamespace(serviceName.getNamespaceURI());
        wsdl.addNamespace("tns", serviceName.getNamespaceURI());

        WSDLInspector inspector = new WSDLInspector(wsdl, getDocumentBuilder());
        HttpService service = inspector.getService(serviceName);
        if (service == null) {
            service = inspector.addService(serviceName);
        }

        HttpBinding binding = null;
        URI uri = null;

        // An unparsable base URI is only logged; uri stays null and scheme and host fall back to
        // the document or to "http".
        try {
            uri = new URI(loader.getBaseURI());
        } catch (java.net.URISyntaxException e) {
            log.error(e);
        }

        // Without schemes a single port is made for the base URI's scheme, or "http"; service Api
        // loaded from an https base URI gets port Api_port_https.
        if (swagger.getSchemes() == null || swagger.getSchemes().isEmpty()) {

            String scheme = null;
            if (uri != null && StringUtils.isNotBlank(uri.getScheme())) {
                scheme = uri.getScheme();
            } else {
                scheme = "http";
            }

            HttpPort port = service.addPort(serviceName.getLocalPart() + "_port_" + scheme);
            port.setAddress(getServiceAddress(swagger, null, uri));
            binding = port.addBinding(getBindingQName(wsdl, serviceName));
            binding.addPortType(getPortTypeQName(wsdl, serviceName));
        } else {
            // Each scheme gets its own port, but only the first creates the binding and port type;
            // the others attach that same binding. Schemes [http, https] on service Api give ports
            // Api_port_http and Api_port_https sharing one binding.
            for (String scheme : swagger.getSchemes()) {
                HttpPort port = service.addPort(serviceName.getLocalPart() + "_port_" + scheme);
                port.setAddress(getServiceAddress(swagger, scheme, uri));
                if (binding == null) {
                    binding = port.addBinding(getBindingQName(wsdl, serviceName));
                    binding.addPortType(getPortTypeQName(wsdl, serviceName));
                } else {
                    port.addBinding(binding);
                }
            }
        }

        // Service documentation is written after the ports, from the document's tags, extensions
        // and info.
        populateServiceDocs(service.getService(), swagger);

        return binding;
    }

    /**
     * Creates a documentation operation group named by the path, adds every HTTP method entry that
     * is not null as an operation, then copies the path item's extensions onto the group.
     * Operations go to the binding directly; the group only carries documentation.
     */
    protected void addPathItem(String path, PathItem pathItem, HttpBinding binding, ParserContext context)
            throws Exception {
        BindingDocumentation docs = new BindingDocumentation(binding.getBinding(), new DocumentationFactory(
                getDocumentBuilder()));
        BindingDocumentation.OperationGroup group = docs.addOperationGroup(path);

        Map<String, ApiOperation> operations = pathItem.getOperations();
        if (operations != null) {
            for (String httpMethodType : operations.keySet()) {
                if (operations.get(httpMethodType) != null) {
                    addOperation(path, httpMethodType, operations.get(httpMethodType), binding, context);
                }
            }
        }

        Map<String, Object> exts = pathItem.getExtensions();
        if (exts != null && !exts.isEmpty()) {
            for (String name : exts.keySet()) {
                group.addExtension(name, pathItem.getExtensionAsString(name), pathItem.getExtensionType(name));
            }
        }

    }


    /**
     * Adds one binding operation for an HTTP method on a path and fills in its method, location,
     * serializations, parameters, port-type operation and documentation, in that order. Method and
     * serializations are set before addParameters and addPortTypeOperation, which query this
     * operation through isRequestEntity and isResponseEntity.
     */
    protected void addOperation(String path, String httpMethodType, ApiOperation operation, HttpBinding binding, ParserContext context)
            throws Exception {
        String operationId = operation.getOperationId();
        String name = null;
        if (StringUtils.isNotBlank(operationId)) {
            name = NMTokenConverter.getNMTokenForOperationId(operation.getOperationId());
        } else {
            // Without an operationId the name is the method plus the first path segment: "get" on
            // "/pets/{id}" finds the second slash at index 5, takes "pets" and converts "getpets";
            // "get" on "/pets" takes the rest of the path and also gives "getpets". The first
            // character of the path is assumed to be a slash and skipped.
            int indexofSecondSlashInPath = path.indexOf("/", 1);
            if (indexofSecondSlashInPath != -1) {
                name = NMTokenConverter.getNMToken(httpMethodType + path.substring(1, indexofSecondSlashInPath));
            } else {
                name = NMTokenConverter.getNMToken(httpMethodType + path.substring(1));
            }
        }

        // Repeated names get counters appended by the context, so two operations with the same
        // operationId still get distinct names.
        name = context.getUniqueOperationName(name);

        HttpOperation op = binding.getOperation(name);
        // A name can still be taken in the binding by an operation that did not pass through this
        // context; the method is then appended, e.g. "getpets_get".
        if (op != null) {
            log.warn("Operation with name [" + operation.getOperationId() + "] already exists");
            name = name + "_" + httpMethodType;
        }
        op = binding.addOperation(name);

        op.manipulator().setMethod(httpMethodType.toUpperCase()).addLocation(path);

        // Operation-level produces and consumes replace the document-level lists entirely; the
        // document lists are used only when the operation's list is null or empty.
        List<String> produces = operation.getProduces();
        if (produces == null || produces.isEmpty()) {
            produces = context.getSwagger().getProduces();
        }
        if (produces != null && !produces.isEmpty()) {
            for (String type : produces) {
                op.manipulator().addOutputSerialization(type);
            }
        }

        List<String> consumes = operation.getConsumes();
        if (consumes == null || consumes.isEmpty()) {
            consumes = context.getSwagger().getConsumes();
        }
        if (consumes != null && !consumes.isEmpty()) {
            for (String type : consumes) {
                op.manipulator().addInputSerialization(type);
            }
        }

        addParameters(operation.getParameters(), op, context);
        addPortTypeOperation(operation, binding.getPortType(), op, context);
        populateOperationDocs(operation, op);
    }


    /**
     * Adds binding parameters. Without any parameters the operation still gets an empty input,
     * plus an entity parameter named "body" when it carries a request entity. A parameter that
     * cannot be resolved comes back null, getParameterName then returns null and it is skipped.
     * Locations map as query to "query", formData to "form", header to "header", path to "path"
     * and body to "entity".
     */
    protected void addParameters(List<OperationParameter> parameters, HttpOperation operation, ParserContext context)
            throws GException, IOException {
        if (parameters == null || parameters.isEmpty()) {
            operation.manipulator().addInput();

            boolean hasRequestEntity = isRequestEntity(operation);
            if (hasRequestEntity) {
                operation.manipulator().addParameter("entity", DEFAULT_BODY_PART);
            }
            return;
        }

        for (OperationParameter parameter : parameters) {
            // Parameter references are resolved before naming, so a "#/parameters/limit" entry is
            // added under the referenced parameter's name and location; a malformed reference
            // becomes INVALID_DOCUMENT_LOCATION naming it.
            if (parameter.get$ref() != null) {
                try {
                    parameter = processParameterReference(parameter, operation, context);
                } catch (URISyntaxException e) {
                    throw new GException(DefinitionErrorCode.INVALID_DOCUMENT_LOCATION, new Object[] {parameter.get$ref()}, e);
                }
            }

            String name = getParameterName(parameter);
            if (name != null) {
                HttpParameter param = null;
                switch (parameter.getIn()) {
                    case query:
                        param = operation.manipulator().addParameter("query", name);
                        break;
                    case formData:
                        param = operation.manipulator().addParameter("form", name);
                        break;
                    case header:
                        param = operation.manipulator().addParameter("header", name);
                        break;
                    case path:
                        param = operation.manipulator().addParameter("path", name);
                        break;
                    case body:
                        param = operation.manipulator().addParameter("entity", name);
                        break;
                }

                // Documentation is attached only when a parameter was created; the documentation
                // processor does most of its work in its constructor and then adds array item
                // details.
                if (param != null) {
                    ParameterDocumentationProcessor processor = new ParameterDocumentationProcessor(parameter, param,
                            context);
                    processParameter(parameter, processor, context);
                }
            }
        }

    }


    /**
     * Strips surrounding braces and drops everything from the first colon before making an
     * NMToken, so "{id:int}" becomes "id". Returns null for a null parameter or name.
     */
    protected String getParameterName(OperationParameter parameter) {
        if (parameter != null && parameter.getName() != null) {
            String name = StringUtils.substringBefore(StringUtils.strip(parameter.getName(), "{}"), ":");
            if (name != null) {
                name = NMTokenConverter.getNMToken(name);
            }
            return name;
        }
        return null;
    }

    /**
     * Resolves "#/parameters/<name>" against the current document, or "<doc>#/parameters/<name>"
     * against a document loaded and cached by the context. Example: "#/parameters/limit" has field
     * "parameters" and name "limit" and returns the document's limit parameter. Any other field, a
     * missing parameters map or a missing name gives null.
     */
    protected OperationParameter processParameterReference(OperationParameter parameter, HttpOperation operation,
                                                           ParserContext context) throws GException, URISyntaxException {
        Reference ref = new Reference(parameter.get$ref());
        Swagger swagger = context.getReference(ref);
        if (swagger != null) {
            if (ref.getField() == null || !ref.getField().equals("parameters")) {
                return null;
            }

            Map<String, OperationParameter> parameters = swagger.getParameters();
            if (parameters == null || ref.getName() == null) {
                log.warn("No type found for [" + parameter.get$ref() + "]");
                return null;
            }

            return parameters.get(ref.getName());
        }
        return null;
    }

    /**
     * Adds the port-type operation under the binding operation's name, builds its output and fault
     * messages first and its input second, then sets its display name.
     */
    protected HttpPortTypeOperation addPortTypeOperation(ApiOperation op, HttpPortType portType,
                                                         HttpOperation httpOperation, ParserContext context) throws Exception {
        HttpPortTypeOperation result = portType.addOperation(httpOperation.getName());

        parseOutput(op, result, httpOperation, context);

        parseInputs(op.getParameters(), result, httpOperation, context);

        populatePortTypeOperationDocs(result.getOperation(), op);

        return result;
    }


    /**
     * Always adds an output to the binding operation. The success response, if any, becomes the
     * output message and every other listed code a fault: codes 200 and 404 give
     * "<op>ResponseMessage_200" and fault "<op>Fault_404". When the response map exists but holds
     * no success, a plain "<op>ResponseMessage" is added; without responses no port-type output
     * message is added.
     */
    protected void parseOutput(ApiOperation op, HttpPortTypeOperation operation, HttpOperation httpOperation, ParserContext context)
            throws Exception {
        httpOperation.manipulator().addOutput();

        Responses responses = op.getResponses();
        if (responses != null) {
            Map<String, ResponseMessage> responseMessages = responses.getResponseMessages();
            if (responseMessages != null) {
                ResponseWithStatus success = getSuccessResponse(responseMessages);

                for (String code : responseMessages.keySet()) {
                    if (success != null && success.getStatus().equals(code)) {
                        continue; // Don't create a fault for this code
                    }

                    createFault(code, responseMessages.get(code), operation, httpOperation, op, context);
                }

                if (success != null) {
                    // A success chosen from "default" is named and documented as status 200.
                    String status = (success.getStatus().equals("default")) ? "200" : success.getStatus();
                    ResponseBuilderParameterProcessor processor = new ResponseBuilderParameterProcessor(operation,
                            httpOperation, context, status);
                    processResponse(success.response, processor, context);

                    // Header parts go into the same output message, so createMessage makes sure it
                    // exists even when the body added nothing.
                    Headers headers = success.getResponse().getHeaders();
                    if (headers != null) {
                        HttpWSDLMessage message = processor.createMessage();
                        addResponseHeaders(headers.getHeaderMap(), message, httpOperation, context);
                    }
                    populateResponseDocs(success.getResponse(), status, null, httpOperation);
                } else { // Add a default response message
                    operation.addOutputMessage(operation.getName() + "ResponseMessage");
                }
            }
        }
    }

    /**
     * Only headers with a type are handled. Primitive types give a typed part, arrays a part of
     * their item type when that resolves, and other types no part; in every one of these cases a
     * "header" response parameter named by the header's NMToken is still added and documented.
     */
    protected void addResponseHeaders(Map<String, Header> headers, HttpWSDLMessage message, HttpOperation operation, ParserContext context)
            throws IOException, GException {
        for (String headerName : headers.keySet()) {
            Header header = headers.get(headerName);
            if (header != null && header.getType() != null) {
                String headerType = header.getType();
                if (SwaggerParser.isPrimitive(headerType)) {
                    message.addTypePart(NMTokenConverter.getNMToken(headerName), getTypeQName(headerType));
                } else if (headerType.equals("array")) {

                    QName itemType = getArrayItemType(header.getItems(), context);
                    if (itemType != null) {
                        message.addTypePart(NMTokenConverter.getNMToken(headerName), itemType);
                    }
                }

                HttpParameter param = operation.manipulator().addResponseParameter("header",
                        NMTokenConverter.getNMToken(headerName), NMTokenConverter.getNMToken(headerName));
                populateResponseParamDocs(header, param);
            }
        }
    }

    /**
     * Picks the success response: "200" if present; otherwise any code starting with "2" beats
     * "default", and among several such codes the last in the map's iteration order wins. Example:
     * [default, 201] gives 201, [201, default] gives 201, and [201, 204] gives 204. Returns null
     * when none of these occurs.
     */
    protected ResponseWithStatus getSuccessResponse(Map<String, ResponseMessage> responses) {
        ResponseMessage response = responses.get("200");
        if (response != null) {
            return new ResponseWithStatus("200", response);
        }

        ResponseWithStatus result = null;
        for (String code : responses.keySet()) {
            if (code.equals("default")) {
                if (result == null) {
                    result = new ResponseWithStatus(code, responses.get(code));
                }
            } else if (code.startsWith("2")) {
                result = new ResponseWithStatus(code, responses.get(code));
            }
        }
        return result;
    }


    /**
     * The processor names the fault "<op>Fault_<status>"; the response documentation is tied to
     * that fault name, and headers are added to the fault message.
     */
    protected void createFault(String status, ResponseMessage response, HttpPortTypeOperation operation,
                               HttpOperation hop, ApiOperation apioperation, ParserContext context) throws GException, IOException {
        FaultBuilderParameterProcessor processor = new FaultBuilderParameterProcessor(operation, hop, context, status);
        processResponse(response, processor, context);
        populateResponseDocs(response, status, processor.getFaultName(), hop);
        Headers headers = response.getHeaders();
        if (headers != null) {
            HttpWSDLMessage message = processor.createMessage();
            addResponseHeaders(headers.getHeaderMap(), message, hop, context);
        }
    }


    /**
     * Builds the port-type input message. Without parameters "<op>RequestMessage" is added, with
     * an xs:any body part when the binding operation has a request entity. Otherwise each
     * parameter gets its own processor, which adds the message only when it first needs a part.
     * Parameters are passed unresolved; $ref ones are resolved in
     * MessageBuilderParameterProcessor.processSchemaRef.
     */
    protected void parseInputs(List<OperationParameter> params, HttpPortTypeOperation operation, HttpOperation hop, ParserContext context) throws GException, IOException {
        if (params == null || params.isEmpty()) {
            HttpWSDLMessage message = operation.addInputMessage(operation.getName() + "RequestMessage");
            boolean hasRequestEntity = isRequestEntity(hop);
            if (hasRequestEntity) {
                message.addTypePart(DEFAULT_BODY_PART, Types.XS_ANY);
            }
            return;
        }

        for (OperationParameter parameter : params) {
            MessageBuilderParameterProcessor processor = new MessageBuilderParameterProcessor(operation, context);
            processParameter(parameter, processor, context);
        }

    }


    /**
     * Dispatches a parameter to the processor. A type on the parameter itself decides first;
     * otherwise the schema's type, then the schema's $ref, then the parameter's own $ref, with
     * processUnknown as fallback at each step. A parameter with only $ref "#/parameters/limit"
     * reaches processSchemaRef with a null schema and the name "limit".
     */
    protected void processParameter(OperationParameter parameter, ParameterProcessor<OperationParameter> processor, ParserContext context) throws IOException, GException {
        if (parameter.getType() != null) {
            if (SwaggerParser.isPrimitive(parameter.getType())) {
                processor.processPrimitive(parameter);
            } else if (parameter.getType().equals("file")) {
                processor.processFile(parameter);
            } else if (parameter.getType().equals("array")) {
                processor.processArray(parameter);
            } else {
                processor.processUnknown(parameter);
            }
        } else {
            Map<String, Object> schema = getSchema(parameter, context);
            if (schema != null) {
                String parameterType = (String) schema.get("type");
                if (parameterType != null) {
                    if (SwaggerParser.isPrimitive(parameterType)) {
                        processor.processPrimitive(parameter, schema);
                    } else if (parameterType.equals("file")) {
                        processor.processFile(parameter, schema);
                    } else if (parameterType.equals("array")) {
                        processor.processArray(parameter, schema);
                    } else {
                        processor.processUnknown(parameter);
                    }
                } else {
                    String reference = parseReferenceFragment((String) schema.get("$ref"));
                    if (reference != null) {
                        processor.processSchemaRef(parameter, schema, reference);
                    } else {
                        processor.processUnknown(parameter);
                    }
                }
            } else if (parameter.get$ref() != null) {
                String reference = parseReferenceFragment(parameter.get$ref());

                if (reference != null) {
                    processor.processSchemaRef(parameter, schema, reference);
                } else {
                    processor.processUnknown(parameter);
                }
            } else {
                processor.processUnknown(parameter);
            }
        }
    }

    /**
     * Like processParameter, but responses have no type of their own, and external schema
     * references are first stored as definitions and rewritten. Schema $ref
     * "common.json#/definitions/Error" stores Error in the context, changes the $ref to
     * "#/definitions/Error" and calls processSchemaRef with "Error", which the builder processors
     * can then find. A failure while storing is logged and rethrown as a GException.
     */
    protected void processResponse(ResponseMessage response, ParameterProcessor<ResponseMessage> processor, ParserContext context)
            throws GException, IOException {
        Map<String, Object> schema = getSchema(response, context);
        if (schema != null) {
            String responseType = (String) schema.get("type");
            if (responseType != null) {
                if (SwaggerParser.isPrimitive(responseType)) {
                    processor.processPrimitive(response, schema);
                } else if (responseType.equals("file")) {
                    processor.processFile(response, schema);
                } else if (responseType.equals("array")) {
                    processor.processArray(response, schema);
                } else {
                    processor.processUnknown(response);
                }
            } else {
                // The name is taken before the rewrite; both forms end in the same last segment,
                // so it is the same name.
                String reference = parseReferenceFragment((String) schema.get("$ref"));
                try {
                    String refName = storeExternalDefinition((String) schema.get("$ref"), context);
                    if(refName!=null)
                        schema.put("$ref","#/definitions/"+ refName);
                }
                catch (Exception e) {
                    log.error(e);
                    throw new GException(e);
                }

                if (reference != null) {
                    processor.processSchemaRef(response, schema, reference);
                } else {
                    processor.processUnknown(response);
                }
            }
        } else if (response.get$ref() != null) {
            // A $ref on the response itself is handled the same way, rewriting the response's
            // reference; the processor then gets a null schema.
            String reference = parseReferenceFragment(response.get$ref());
            try {
                String refName = storeExternalDefinition(response.get$ref(), context);
                if(refName!=null)
                    response.set$ref("#/definitions/"+ refName);
            }
            catch (Exception e) {
                log.error(e);
                throw new GException(e);
            }
            if (reference != null) {
                processor.processSchemaRef(response, schema, reference);
            } else {
                processor.processUnknown(response);
            }
        } else {
            processor.processUnknown(response);
        }
    }

    /**
     * Fetches the definition named by an external reference into the context's definitions and
     * returns its name, the fragment's last segment. Returns null for a null or local reference
     * and for an external one without '#'. When a definition of that name is already held nothing
     * is loaded, so same-named definitions from different documents share one entry. Local
     * references inside the fetched definition are qualified with its document.
     */
    private String storeExternalDefinition(String reference, ParserContext context) throws Exception {
        Reference ref = null;
        if(reference == null) {
            return null;
        }
        try {
            ref = new Reference(reference);
        } catch (URISyntaxException e) {
            throw new GException(DefinitionErrorCode.INVALID_DOCUMENT_LOCATION, new String[] {reference}, e);
        }
        if (!ref.isLocal() && reference.contains("#")) {
            String name = null;
            if (context.getDefinitions().get(ref.getName()) == null) {
                String []values = reference.split("#");


                DefinitionParser.DocumentLoader loader = context.getLoader();

                DataSource dataSource = loader.getReference(null, values[0]);

                InputStream inputStream = null;

                if (dataSource == null) {
                    URL url = new URL(values[0]);
                    inputStream = url.openStream();
                } else {
                    inputStream = dataSource.getInputStream();
                }

                String jsonStr = getStringFromInputStream(inputStream);
                Map<String, Object> jsonMap = convertJsonStringToMap(jsonStr);
                // Same fragment walk as processExternalReferencesInternal: "#/definitions/Error"
                // leaves defs as the Error object and token as "Error".
                StringTokenizer tokenizer = new StringTokenizer(values[1], "/");
                Object defs = jsonMap;
                String token = "";
                while (tokenizer.hasMoreTokens()) {
                    if (defs != null && defs instanceof Map) {
                        Map<String, Object> defMap = (Map<String, Object>) defs;
                        token = tokenizer.nextToken();
                        defs = defMap.get(token);
                    } else {
                        break;
                    }

                }
                name = token;
                qualifyLocalReferences(defs, values[0]);
                context.getDefinitions().put(name, defs);
            } else {
                name =  ref.getName();
            }
            return name;
        }
        return null;
    }


    /**
     * Returns the last segment of the reference's fragment, e.g. "Pet" for both
     * "#/definitions/Pet" and "common.json#/definitions/Pet". A single-segment fragment such as
     * "#Pet" has no slash and gives null. An unparsable reference becomes
     * INVALID_DOCUMENT_LOCATION.
     */
    protected String parseReferenceFragment(String reference) throws GException {
        if (reference != null) {
            try {
                Reference ref = new Reference(reference);
                return ref.getName();
            } catch (URISyntaxException e) {
                throw new GException(DefinitionErrorCode.INVALID_DOCUMENT_LOCATION, new String[] {reference}, e);
            }
        }
        return null;
    }

    /**
     * Accepts items in each form they can take: a model Items object, JSON text parsed into Items,
     * or a raw map. A map with $ref is wrapped in an Items carrying only that reference; a map
     * with type is looked up directly in Types.JSON_TYPES. Anything else gives null.
     */
    protected QName getArrayItemType(Object items, ParserContext context)
            throws IOException, GException {
        if (items instanceof Items) {
            return getArrayItemType((Items) items, context);
        } else if (items instanceof String) {
            return getArrayItemType(getMapper().readValue((String) items, Items.class), context);
        } else if (items instanceof Map) {
            Map map = (Map) items;
            if (map.containsKey("$ref")) {
                Items referenceItems = new Items();
                referenceItems.set$ref((String) map.get("$ref"));
                return getArrayItemType(referenceItems, context);
            } else if (map.containsKey("type")) {
                return Types.JSON_TYPES.get(map.get("type"));
            }
        }
        return null;
    }


    /**
     * A declared type wins: primitive types map to their QName and any other type becomes xs:any.
     * Otherwise a $ref containing "#/definitions/" gives the js-prefixed QName named after the
     * definition, but only when the context holds that definition; the js prefix is bound if
     * missing. Returns null when nothing resolves.
     */
    protected QName getArrayItemType(Items items, ParserContext context) throws IOException, GException {
        if (items == null) {
            return null;
        }
        String itemType = items.getType();
        if (itemType != null) {
            if (SwaggerParser.isPrimitive(itemType)) {
                return getTypeQName(itemType);
            }
            return Types.XS_ANY;
        }

        String schemaReference = items.get$ref();
        if (schemaReference != null) {
            int definitionIndex = schemaReference.indexOf("#/definitions/");
            if (definitionIndex != -1) {
                String referenceSchemaName = StringUtils.removeStart(schemaReference, "#/definitions/");

                Map<String, Object> referencedSchemaObject = context.getDefinition(referenceSchemaName);
                if (referencedSchemaObject != null) {
                    Definition wsdl = context.getWSDL();
                    if (wsdl.getPrefix("http://ixroza.com/jsonSchema") == null) {
                        wsdl.addNamespace("js", "http://ixroza.com/jsonSchema");
                    }

                    return new QName("http://ixroza.com/jsonSchema", referenceSchemaName, "js");
                }
            }
        }
        return null;
    }


    /**
     * Writes service documentation: every tag with its external docs URL, each extension whose
     * text is not blank, and, when info exists, description, contact name, email and url, license,
     * version, terms of service and title. Without info only tags and extensions are written.
     */
    protected void populateServiceDocs(Service service, Swagger swagger) throws GException {
        ServiceDocumentation documentation = new ServiceDocumentation(service, new DocumentationFactory(
                getDocumentBuilder()));

        List<Tag> tags = swagger.getTags();
        if (tags != null && !tags.isEmpty()) {
            for (Tag tag : tags) {
                documentation.addTag(tag.getName(), tag.getDescription(), tag.getExternalDocs() != null ? tag
                        .getExternalDocs().getUrl() : null);
            }
        }

        Map<String, Object> exts = swagger.getExtensions();
        if (exts != null && !exts.isEmpty()) {
            for (String name : exts.keySet()) {
                String value = StringUtils.trimToNull(swagger.getExtensionAsString(name));
                if (value != null) {
                    documentation.addExtension(name, value, swagger.getExtensionType(name));
                }
            }
        }

        com.ixroza.swagger.model.v2_0.ApiInfo info = swagger.getInfo();
        if (info == null) {
            return;
        }

        documentation.setDescription(info.getDescription(), new String[0]);

        if (info.getContact() != null) {
            if (StringUtils.isNotBlank(info.getContact().getName())) {
                documentation.addContact(info.getContact().getName(), "name");
            }
            if (StringUtils.isNotBlank(info.getContact().getEmail())) {
                documentation.addContact(info.getContact().getEmail(), "email");
            }
            if (StringUtils.isNotBlank(info.getContact().getUrl())) {
                documentation.addContact(info.getContact().getUrl(), "url");
            }
        }
        if (info.getLicense() != null) {
            if (StringUtils.isNotBlank(info.getLicense().getName())) {
                documentation.setLicense(info.getLicense().getName());
            }
            if (StringUtils.isNotBlank(info.getLicense().getUrl())) {
                documentation.setLicenseURL(info.getLicense().getUrl());
            }
        }

        if (info.getVersion() != null) {
            documentation.setVersion(info.getVersion());
        }
        documentation.setTermsOfService(info.getTermsOfService());
        documentation.setTitle(info.getTitle());
    }

    /**
     * Copies display and validation attributes of a request parameter or of array items into
     * documentation. Numeric bounds are written as text; lengths and multipleOf only when present;
     * each enum entry becomes an option through toString. Extensions are not copied here;
     * ParameterDocumentationProcessor adds them.
     */
    protected void populateParameterDocs(BaseParameter parameter, ParameterDocumentation documentation)
            throws GException {
        documentation.setDisplayName(parameter.getName());
        documentation.setDescription(parameter.getDescription(), new String[0]);
        documentation.setDefaultValue(parameter.getDefaultValue());
        documentation.setRequired(parameter.isRequired());
        documentation.setAllowEmpty(parameter.isAllowEmptyValue());

        if (parameter.getMaximum() != null) {
            documentation.setMaximumValue(parameter.getMaximum().toString());
        }
        if (parameter.getMinimum() != null) {
            documentation.setMinimumValue(parameter.getMinimum().toString());
        }
        documentation.setExclusiveMaximum(parameter.isExclusiveMaximum());
        documentation.setExclusiveMinimum(parameter.isExclusiveMinimum());

        documentation.setType(parameter.getType());
        documentation.setFormat(parameter.getFormat());

        if (parameter.getMaxLength() != null) {
            documentation.setMaximumLength(parameter.getMaxLength());
        }
        if (parameter.getMinLength() != null) {
            documentation.setMinimumLength(parameter.getMinLength());
        }

        documentation.setUniqueItems(parameter.isUniqueItems());

        if (parameter.getMultipleOf() != null) {
            documentation.setMultipleOf(parameter.getMultipleOf());
        }

        documentation.setCollectionFormat(parameter.getCollectionFormat());

        documentation.setPattern(parameter.getPattern());

        Object options = parameter.get_enum();
        if (options instanceof List) {
            for (Object option : (List<?>) options) {
                documentation.addOption(option.toString());
            }
        }
    }

    /**
     * Documents a response header on its response parameter's element. Unlike
     * populateParameterDocs it sets no display name, required or allowEmpty flag, passes min and
     * max length even when null, and also adds minItems, maxItems and non-blank extensions.
     */
    protected void populateResponseParamDocs(BaseParameter from, HttpParameter to) throws GException {
        ParameterDocumentation documentation = new ParameterDocumentation(to.getElement().getElement());
        documentation.setDescription(from.getDescription(), new String[0]);
        documentation.setDefaultValue(from.getDefaultValue());
        if (from.getMaximum() != null) {
            documentation.setMaximumValue(from.getMaximum().toString());
        }
        if (from.getMinimum() != null) {
            documentation.setMinimumValue(from.getMinimum().toString());
        }
        documentation.setExclusiveMaximum(from.isExclusiveMaximum());
        documentation.setExclusiveMinimum(from.isExclusiveMinimum());

        documentation.setType(from.getType());
        documentation.setFormat(from.getFormat());

        documentation.setMaximumLength(from.getMaxLength());
        documentation.setMinimumLength(from.getMinLength());

        documentation.setUniqueItems(from.isUniqueItems());

        if (from.getMultipleOf() != null) {
            documentation.setMultipleOf(from.getMultipleOf());
        }

        documentation.setCollectionFormat(from.getCollectionFormat());

        documentation.setPattern(from.getPattern());

        if (from.getMinItems() != null) {
            documentation.setMinimumItems(from.getMinItems());
        }
        if (from.getMaxItems() != null) {
            documentation.setMaximumItems(from.getMaxItems());
        }
        Object options = from.get_enum();
        if (options instanceof List) {
            for (Object option : (List<?>) options) {
                documentation.addOption(option.toString());
            }
        }

        Map<String, Object> exts = from.getExtensions();
        if (exts != null && !exts.isEmpty()) {
            for (String name : exts.keySet()) {
                String value = StringUtils.trimToNull(from.getExtensionAsString(name));
                if (value != null) {
                    documentation.addExtension(name, value, from.getExtensionType(name));
                }
            }
        }

    }

    /**
     * Documents the binding operation with the operationId as display name, description, summary,
     * each tag, non-blank extensions and the deprecated flag when set. A null operation writes
     * nothing.
     */
    protected void populateOperationDocs(ApiOperation op, HttpOperation httpOperation) throws GException {
        if (op == null) {
            return;
        }
        BindingOperationDocumentation documentation = new BindingOperationDocumentation(
                httpOperation.getBindingOperation(), new DocumentationFactory(getDocumentBuilder()));
        documentation.setDisplayName(op.getOperationId());
        documentation.setDescription(op.getDescription());
        documentation.setSummary(op.getSummary());
        List<String> tags = op.getTags();
        for (String tag : tags) {
            documentation.addTag(tag);
        }

        Map<String, Object> exts = op.getExtensions();
        if (exts != null && !exts.isEmpty()) {
            for (String name : exts.keySet()) {
                String value = StringUtils.trimToNull(op.getExtensionAsString(name));
                if (value != null) {
                    documentation.addExtension(name, value, op.getExtensionType(name));
                }
            }
        }

        if (op.isDeprecated()) {
            documentation.setDeprecated(true);
        }
    }

    /**
     * Adds one response entry per status to the binding operation's documentation; given a fault
     * name, the entry is tied to that fault. A null response writes nothing.
     */
    protected void populateResponseDocs(ResponseMessage response, String responseCode, String faultName,
                                        HttpOperation httpOperation) throws GException {
        BindingOperationDocumentation documentation = new BindingOperationDocumentation(
                httpOperation.getBindingOperation(), new DocumentationFactory(getDocumentBuilder()));

        if (response != null) {
            if (faultName != null) {
                documentation.addResponse(responseCode, response.getDescription(), null, null, faultName);
            } else {
                documentation.addResponse(responseCode, response.getDescription(), null, null);
            }
        }
    }

    /**
     * Only the display name is set on the port-type operation, from the operationId.
     */
    protected void populatePortTypeOperationDocs(Operation op, ApiOperation apiOp) throws GException {
        OperationDocumentation documentation = new OperationDocumentation(op, new DocumentationFactory(
                getDocumentBuilder()));
        documentation.setDisplayName(apiOp.getOperationId());
    }

    protected Map<String, Object> getSchema(ResponseMessage response, ParserContext context) throws IOException,
            GException {
        return processSchema(response.getSchema(), context);
    }

    protected Map<String, Object> getSchema(OperationParameter parameter, ParserContext context) throws IOException,
            GException {
        return processSchema(parameter.getSchema(), context);
    }

    /**
     * A schema may come as JSON text, which is parsed into a map, or as an already parsed object,
     * which is taken as a map. A null schema gives null.
     */
    protected Map<String, Object> processSchema(Object schemaObject, ParserContext context) throws IOException,
            GException {
        if (schemaObject != null) {
            Map<String, Object> schema = null;
            if (schemaObject instanceof String) {
                schema = convertJsonStringToMap((String) schemaObject);
            } else {
                schema = (Map<String, Object>) schemaObject;
            }
            return schema;
        }
        return null;
    }

    /**
     * Splits a $ref into document path, first fragment segment (field) and last fragment segment
     * (name). "other.json#/parameters/limit" has path "other.json", field "parameters" and name
     * "limit"; "#/definitions/a/b" has no path, field "definitions" and name "b", so middle
     * segments are dropped.
     */
    protected class Reference {
        private String field;
        private String name;
        private String path;
        private URI uri;

        public Reference(String ref) throws URISyntaxException {
            this.uri = new URI(ref);

            // A pure fragment reference has an empty path, which trimToNull turns into null;
            // isLocal relies on that.
            this.path = StringUtils.trimToNull(uri.getPath());

            String fragment = StringUtils.trimToNull(uri.getFragment());
            if (fragment != null && fragment.startsWith("/")) {
                fragment = fragment.substring(1);
            }
            // Field and name stay null when there is no fragment.
            String segment = StringUtils.trimToNull(StringUtils.substringBefore(fragment, "/"));
            if (segment != null) {
                this.field = segment;
                this.name = StringUtils.trimToNull(StringUtils.substringAfterLast(fragment, "/"));
            }
        }

        /**
         * The reference as parsed; loadReference splits it at '#' to find the document.
         */
        public String getRef() {
            return this.uri.toString();
        }

        public String getField() {
            return this.field;
        }

        public String getName() {
            return this.name;
        }

        public boolean isLocal() {
            return this.path == null;
        }

    }

    /**
     * Per-document state shared by all operations: the document, the WSDL being built, the loader,
     * the definitions map used for lookups and external fetches, a cache of referenced documents
     * keyed by document part, and the operation names already given out.
     */
    protected class ParserContext {
        private Map<String, Object> definitions;
        private Map<String, Object> externalDefinitions;
        private Map<String, Swagger> refs;
        private Definition wsdl;
        private Swagger swagger;
        private DefinitionParser.DocumentLoader loader;
        private Set<String> operations = new HashSet<String>();


        public ParserContext(Swagger swagger, Definition wsdl, DefinitionParser.DocumentLoader loader) throws IOException,
                GException {
            this.swagger = swagger;
            this.wsdl = wsdl;
            this.loader = loader;
            // Taken as the document returns them; when null, getDefinitions makes an empty map on
            // first use.
            this.definitions = (Map<String, Object>) swagger.getDefinitions();
            this.refs = new HashMap<String, Swagger>();
            this.externalDefinitions = new HashMap<String, Object>();
        }

        /**
         * Local references resolve to the document being parsed; others go through loadReference.
         */
        public Swagger getReference(Reference ref) throws GException {
            if (ref.isLocal()) {
                return this.swagger;
            }

            return loadReference(ref);
        }

        /**
         * Loads the document named before '#' through the loader and caches it under that name, so
         * each referenced document is read once per context. A reference without '#' gives null.
         * Jackson parse, mapping and I/O failures all become DOCUMENT_PARSE_ERROR.
         */
        public Swagger loadReference(Reference ref) throws GException {
            String fullRef = ref.getRef();
            if (!fullRef.contains("#")) {
                return null;
            }
            String[] refValues = fullRef.split("#");

            Swagger referenced = refs.get(refValues[0]);
            if (referenced == null) {
                try {
                    referenced = getMapper().readValue(loader.getReference(null, refValues[0]).getInputStream(),
                            Swagger.class);
                    if (referenced != null) {
                        refs.put(refValues[0], referenced);
                    }
                } catch (JsonParseException e) {
                    throw new GException(DefinitionErrorCode.DOCUMENT_PARSE_ERROR, e);
                } catch (JsonMappingException e) {
                    throw new GException(DefinitionErrorCode.DOCUMENT_PARSE_ERROR, e);
                } catch (IOException e) {
                    throw new GException(DefinitionErrorCode.DOCUMENT_PARSE_ERROR, e);
                }
            }
            return referenced;
        }

        /**
         * Looks a definition up by bare name such as "Pet" and casts it to a map; an unknown name
         * gives null.
         */
        public Map<String, Object> getDefinition(String ref) {
            return (Map<String, Object>) getDefinitions().get(ref);
        }

        public Definition getWSDL() {
            return this.wsdl;
        }

        public Swagger getSwagger() {
            return this.swagger;
        }

        /**
         * Appends an increasing counter until the name is unused, and suffixes accumulate: with
         * "getpets" and "getpets_1" taken, "getpets" becomes "getpets_1" and then "getpets_1_2".
         * The result is recorded so later calls avoid it.
         */
        protected String getUniqueOperationName(String name) {
            int i = 1;
            while (operations.contains(name)) {
                name += "_" + (i++);
            }
            operations.add(name);
            return name;
        }

        public DefinitionParser.DocumentLoader getLoader() {
            return loader;
        }

        public Map<String, Object> getDefinitions(){
            if(definitions == null) {
                definitions = new HashMap<String, Object>();
            }
            return definitions;
        }
    }

    /**
     * Callbacks for one parameter or response, chosen by processParameter and processResponse. The
     * single-argument forms handle a type declared on the parameter itself; the forms with a
     * schema handle a type found in the schema. processSchemaRef gets the reference's last segment
     * as ref, and a null schema when the reference came from the item's own $ref.
     */
    protected interface ParameterProcessor<T> {
        void processPrimitive(T parameter) throws GException;

        void processFile(T parameter) throws GException;

        void processArray(T parameter) throws GException;

        void processUnknown(T parameter) throws GException;

        void processPrimitive(T parameter, Map<String, Object> schema) throws GException;

        void processFile(T parameter, Map<String, Object> schema) throws GException;

        void processArray(T parameter, Map<String, Object> schema) throws GException;

        void processSchemaRef(T parameter, Map<String, Object> schema, String ref) throws GException;
    }

    /**
     * Pairs the chosen success response with its status code, which may be "default".
     */
    protected class ResponseWithStatus {
        private String status;
        private ResponseMessage response;

        public ResponseWithStatus(String status, ResponseMessage response) {
            this.status = status;
            this.response = response;
        }

        public String getStatus() {
            return this.status;
        }

        public ResponseMessage getResponse() {
            return this.response;
        }
    }

    /**
     * Writes request parameter documentation. The constructor does most of the work: attribute
     * docs, non-blank extensions and an example from the schema. Only the array callbacks add
     * more, by documenting the item type; the other callbacks do nothing.
     */
    protected class ParameterDocumentationProcessor implements SwaggerParser2_0.ParameterProcessor<OperationParameter> {
        private ParameterDocumentation documentation;
        private ParserContext context;

        public ParameterDocumentationProcessor(OperationParameter from, HttpParameter to, ParserContext context)
                throws GException {
            this.context = context;
            this.documentation = new ParameterDocumentation(to.getElement().getElement());
            populateParameterDocs(from, this.documentation);

            Map<String, Object> exts = from.getExtensions();
            if (exts != null && !exts.isEmpty()) {
                for (String name : exts.keySet()) {
                    // Extension values are read from the raw map and turned into text with
                    // toString rather than through getExtensionAsString.
                    String value = StringUtils.trimToNull(exts.get(name).toString());
                    if (value != null) {
                        this.documentation.addExtension(name, value, from.getExtensionType(name));
                    }
                }
            }
            // A string example is stored as text/plain; any other value is serialized with the
            // mapper and stored as application/json. Failures reading the schema or serializing
            // are only logged, so the parameter is still created.
            try {
                Map<String, Object> schema = getSchema(from, context);
                if (schema != null) {
                    Object example = schema.get("example");
                    if (example != null) {
                        if (example instanceof String)
                            this.documentation.addExample("text/plain", (String) example);
                        else {
                            this.documentation.addExample("application/json", getMapper().writeValueAsString(example));
                        }
                    }
                }
            } catch (Exception e) {
                SwaggerParser2_0.log.error(e);
            }
        }

        public void processPrimitive(OperationParameter parameter) throws GException {
        }

        public void processFile(OperationParameter parameter) throws GException {
        }

        /**
         * Item documentation is written only when the item type is a known XML type in
         * Types.XML_TYPES; item types that resolve to a definition QName get none.
         */
        public void processArray(OperationParameter parameter) throws GException {
            Items items = parameter.getItems();
            if (items != null) {
                try {
                    QName itemType = getArrayItemType(items, this.context);
                    if (itemType != null) {
                        String type = Types.XML_TYPES.get(itemType);
                        if (type != null) {
                            ParameterDocumentation itemDocs = this.documentation.getItems();
                            populateParameterDocs(items, itemDocs);
                        }
                    }
                } catch (IOException e) {
                    SwaggerParser2_0.log.error(e);
                }
            }
        }

        public void processUnknown(OperationParameter parameter) throws GException {
        }

        public void processPrimitive(OperationParameter parameter, Map<String, Object> schema) throws GException {
        }

        public void processFile(OperationParameter parameter, Map<String, Object> schema) throws GException {
        }

        /**
         * The item type name comes from Types.XML_TYPES, or from the last segment of the items'
         * $ref when the QName is a definition one; only type and format are documented for the
         * items.
         */
        public void processArray(OperationParameter parameter, Map<String, Object> schema) throws GException {
            Map<String, String> items = (Map) schema.get("items");
            if (items != null) {
                try {
                    QName itemType = getArrayItemType(items, this.context);
                    if (itemType != null) {
                        String type = Types.XML_TYPES.get(itemType);
                        if (type == null) {
                            type = parseReferenceFragment(items.get("$ref"));
                        }
                        if (type != null) {
                            ParameterDocumentation itemDocs = this.documentation.getItems();
                            itemDocs.setType(type);
                            if (items.containsKey("format")) {
                                itemDocs.setFormat(items.get("format"));
                            }
                        }
                    }
                } catch (IOException e) {
                    SwaggerParser2_0.log.error(e);
                }
            }
        }

        public void processSchemaRef(OperationParameter parameter, Map<String, Object> schema, String ref)
                throws GException {
        }
    }

    /**
     * Builds the port-type input message "<op>RequestMessage", added lazily by createMessage, so a
     * parameter that adds no part never creates it. Each part is named by the parameter name's
     * NMToken and typed by the parameter: primitive QName, xs:any for files and unknown types,
     * item type for arrays, or a js definition QName.
     */
    protected class MessageBuilderParameterProcessor implements SwaggerParser2_0.ParameterProcessor<OperationParameter> {
        private HttpPortTypeOperation operation;
        private ParserContext context;
        private HttpWSDLMessage message;


        public MessageBuilderParameterProcessor(HttpPortTypeOperation operation, ParserContext context) {
            this.context = context;
            this.operation = operation;
        }

        public HttpWSDLMessage getMessage() {
            return this.message;
        }

        protected HttpWSDLMessage createMessage() {
            if (this.message == null) {
                this.message = this.operation.addInputMessage(this.operation.getName() + "RequestMessage");
            }
            return this.message;
        }

        public void processPrimitive(OperationParameter parameter) {
            HttpWSDLMessage message = createMessage();
            message.addTypePart(NMTokenConverter.getNMToken(parameter.getName()), getTypeQName(parameter.getType()));
        }

        public void processFile(OperationParameter parameter) {
            HttpWSDLMessage message = createMessage();
            message.addTypePart(NMTokenConverter.getNMToken(parameter.getName()), Types.XS_ANY);
        }

        /**
         * Array parts take the item type, not an array type; when no item type resolves no part is
         * added.
         */
        public void processArray(OperationParameter parameter) throws GException {
            try {
                QName itemType = getArrayItemType(parameter.getItems(), this.context);
                if (itemType != null) {
                    HttpWSDLMessage message = createMessage();
                    message.addTypePart(NMTokenConverter.getNMToken(parameter.getName()), itemType);
                }
            } catch (IOException e) {
                throw new GException(e);
            }
        }

        public void processUnknown(OperationParameter parameter) {
            HttpWSDLMessage message = createMessage();
            message.addTypePart(NMTokenConverter.getNMToken(parameter.getName()), Types.XS_ANY);
        }

        /**
         * Schema form of a primitive parameter: the part is typed from the schema's type.
         */
        public void processPrimitive(OperationParameter parameter, Map<String, Object> schema) {
            String parameterType = (String) schema.get("type");
            if (parameterType != null) {
                HttpWSDLMessage message = createMessage();
                message.addTypePart(NMTokenConverter.getNMToken(parameter.getName()), getTypeQName(parameterType));
            }
        }

        public void processFile(OperationParameter parameter, Map<String, Object> schema) {
            HttpWSDLMessage message = createMessage();
            message.addTypePart(NMTokenConverter.getNMToken(parameter.getName()), Types.XS_ANY);
        }

        public void processArray(OperationParameter parameter, Map<String, Object> schema) throws GException {
            try {
                QName itemType = getArrayItemType(schema.get("items"), this.context);
                if (itemType != null) {
                    HttpWSDLMessage message = createMessage();
                    message.addTypePart(NMTokenConverter.getNMToken(parameter.getName()), itemType);
                }
            } catch (IOException e) {
                throw new GException(e);
            }
        }

        /**
         * A ref naming a known definition gives a part of that definition's QName. Otherwise, when
         * the parameter itself is a $ref, the referenced parameter is looked up and the part is
         * named after it while the ref name stays the type: "#/parameters/limit" gives a part
         * named after the limit parameter, typed js:limit. Resolution errors are only logged and
         * no part is added.
         */
        public void processSchemaRef(OperationParameter parameter, Map<String, Object> schema, String ref) {
            Map<String, Object> referenced = this.context.getDefinition(ref);

            if (referenced != null) {
                HttpWSDLMessage message = createMessage();
                message.addTypePart(NMTokenConverter.getNMToken(parameter.getName()), new QName(
                        "http://ixroza.com/jsonSchema", ref, "js"));
            } else if (parameter.get$ref() != null) {
                try {
                    OperationParameter operationParameter = processParameterReference(parameter, null, this.context);
                    if (operationParameter != null) {
                        HttpWSDLMessage message = createMessage();
                        message.addTypePart(NMTokenConverter.getNMToken(operationParameter.getName()), new QName(
                                "http://ixroza.com/jsonSchema", ref, "js"));
                    }
                } catch (GException e) {
                    SwaggerParser2_0.log.error(e);
                } catch (URISyntaxException e) {
                    SwaggerParser2_0.log.error(e);
                }
            }
        }
    }

    /**
     * Builds the output message for the success response, named "<op>ResponseMessage_<status>",
     * and the matching "body" entity response parameter. Both are created lazily, at most once per
     * processor, and the body parameter only when isResponseEntity is true. Primitive, file, array
     * and schema-reference responses add a "body" part of the matching type; the single-argument
     * primitive, file and array callbacks add nothing.
     */
    protected class ResponseBuilderParameterProcessor implements SwaggerParser2_0.ParameterProcessor<ResponseMessage> {
        private HttpPortTypeOperation operation;
        private HttpOperation hop;
        private ParserContext context;
        private String status;
        private HttpWSDLMessage message;
        private HttpParameter body;


        public ResponseBuilderParameterProcessor(HttpPortTypeOperation operation, HttpOperation hop,
                                                 ParserContext context, String status) {
            this.context = context;
            this.operation = operation;
            this.hop = hop;
            this.status = status;
        }

        /**
         * Creating the message also creates the body parameter, so a part added here is matched by
         * an entity parameter whenever the operation has a response entity.
         */
        protected HttpWSDLMessage createMessage() throws GException {
            if (this.message == null) {
                String messageName = this.operation.getName() + "ResponseMessage_" + this.status;
                this.message = this.operation.addOutputMessage(messageName);
                createBody();
            }
            return this.message;
        }

        protected HttpParameter createBody() throws GException {
            if (this.body == null) {
                boolean hasResponseEntity = isResponseEntity(this.hop);
                if (hasResponseEntity) {
                    this.body = this.hop.manipulator().addResponseParameter("entity", DEFAULT_BODY_PART,
                            DEFAULT_BODY_PART);
                }
            }
            return this.body;
        }

        public void processPrimitive(ResponseMessage parameter) throws GException {
        }

        public void processFile(ResponseMessage parameter) throws GException {
        }

        public void processArray(ResponseMessage parameter) throws GException {
        }

        /**
         * An untyped response gets an xs:any body part only when the operation has a response
         * entity; otherwise no message is made here, though parseOutput's headers may still create
         * one.
         */
        public void processUnknown(ResponseMessage parameter) throws GException {
            boolean hasResponseEntity = isResponseEntity(this.hop);
            if (hasResponseEntity) {
                HttpWSDLMessage message = createMessage();
                message.addTypePart(DEFAULT_BODY_PART, Types.XS_ANY);
            }
        }

        public void processPrimitive(ResponseMessage parameter, Map<String, Object> schema) throws GException {
            String responseType = (String) schema.get("type");
            if (responseType != null) {
                HttpWSDLMessage message = createMessage();
                message.addTypePart(DEFAULT_BODY_PART, getTypeQName(responseType));
            }
        }

        public void processFile(ResponseMessage parameter, Map<String, Object> schema) throws GException {
            HttpWSDLMessage message = createMessage();
            message.addTypePart(DEFAULT_BODY_PART, Types.XS_ANY);
        }

        /**
         * Array responses depend on the body parameter: without a response entity nothing is
         * added, not even the message. The body is documented as an array and the item type
         * becomes the part type; item docs name the XML type or the items' $ref last segment.
         */
        public void processArray(ResponseMessage parameter, Map<String, Object> schema) throws GException {
            HttpParameter body = createBody();
            if (body != null) {
                ParameterDocumentation documentation = new ParameterDocumentation(body.getElement().getElement());
                documentation.setType("array");
                Map<String, String> items = (Map) schema.get("items");
                if (items != null) {
                    try {
                        QName itemType = getArrayItemType(items, this.context);
                        if (itemType != null) {
                            HttpWSDLMessage message = createMessage();
                            message.addTypePart(DEFAULT_BODY_PART, itemType);
                            String type = Types.XML_TYPES.get(itemType);
                            if (type == null) {
                                type = parseReferenceFragment(items.get("$ref"));
                            }
                            if (type != null) {
                                ParameterDocumentation itemDocs = documentation.getItems();
                                itemDocs.setType(type);
                                if (items.containsKey("format")) {
                                    itemDocs.setFormat(items.get("format"));
                                }
                            }
                        }
                    } catch (IOException e) {
                        SwaggerParser2_0.log.error(e);
                    }
                }
            }
        }

        /**
         * A part is added only when the context holds the definition, which includes external ones
         * processResponse stored just before.
         */
        public void processSchemaRef(ResponseMessage parameter, Map<String, Object> schema, String ref)
                throws GException {
            Map<String, Object> referenced = this.context.getDefinition(ref);
            if (referenced != null) {
                HttpWSDLMessage message = createMessage();
                message.addTypePart(DEFAULT_BODY_PART, new QName(
                        "http://ixroza.com/jsonSchema", ref, "js"));
            }
        }
    }

    /**
     * Builds the fault message "<op>Fault_<status>", e.g. "getpetsFault_404", with a "body" part
     * and an entity fault parameter tied to that fault name. Unlike the response builder it does
     * not consult isResponseEntity, so untyped, primitive, file and array responses always get an
     * entity fault parameter; the single-argument primitive, file and array callbacks add nothing.
     */
    protected class FaultBuilderParameterProcessor implements SwaggerParser2_0.ParameterProcessor<ResponseMessage> {
        private HttpPortTypeOperation operation;
        private HttpOperation hop;
        private ParserContext context;
        private String faultName;
        private HttpWSDLMessage message;


        public FaultBuilderParameterProcessor(HttpPortTypeOperation operation, HttpOperation hop,
                                              ParserContext context, String status) {
            this.context = context;
            this.operation = operation;
            this.hop = hop;
            this.faultName = (operation.getName() + "Fault_" + status);
        }

        public HttpWSDLMessage getMessage() {
            return this.message;
        }

        public String getFaultName() {
            return this.faultName;
        }

        protected HttpWSDLMessage createMessage() {
            if (this.message == null) {
                this.message = this.operation.addFaultMessage(this.faultName);
            }
            return this.message;
        }

        public void processPrimitive(ResponseMessage parameter) throws GException {
        }

        public void processFile(ResponseMessage parameter) throws GException {
        }

        public void processArray(ResponseMessage parameter) throws GException {
        }

        public void processUnknown(ResponseMessage parameter) throws GException {
            createMessage();
            this.hop.manipulator().addFaultParameter("entity", DEFAULT_BODY_PART, DEFAULT_BODY_PART, this.faultName);
        }

        public void processPrimitive(ResponseMessage parameter, Map<String, Object> schema) throws GException {
            String responseType = (String) schema.get("type");
            if (responseType != null) {
                HttpWSDLMessage message = createMessage();
                message.addTypePart(DEFAULT_BODY_PART, getTypeQName(responseType));
                this.hop.manipulator().addFaultParameter("entity", DEFAULT_BODY_PART, DEFAULT_BODY_PART,
                        this.faultName);
            }
        }

        public void processFile(ResponseMessage parameter, Map<String, Object> schema) throws GException {
            HttpWSDLMessage message = createMessage();
            message.addTypePart(DEFAULT_BODY_PART, Types.XS_ANY);
            this.hop.manipulator().addFaultParameter("entity", DEFAULT_BODY_PART, DEFAULT_BODY_PART, this.faultName);
        }

        /**
         * The fault parameter is added before the item type is resolved, so it exists even when no
         * item type is found and no part is added. Item docs take the type straight from the items
         * map's "type" entry, which $ref items lack.
         */
        public void processArray(ResponseMessage parameter, Map<String, Object> schema) throws GException {
            HttpParameter param = null;

            param = this.hop.manipulator().addFaultParameter("entity", DEFAULT_BODY_PART, DEFAULT_BODY_PART,
                    this.faultName);
            ParameterDocumentation documentation = new ParameterDocumentation(param.getElement().getElement());
            documentation.setType("array");
            Map<String, String> items = (Map) schema.get("items");
            if (items != null) {
                try {
                    QName itemType = getArrayItemType(items, this.context);
                    if (itemType != null) {
                        HttpWSDLMessage message = createMessage();
                        message.addTypePart(DEFAULT_BODY_PART, itemType);
                        ParameterDocumentation itemDocs = documentation.getItems();
                        itemDocs.setType(items.get("type"));
                        if (items.containsKey("format")) {
                            itemDocs.setFormat(items.get("format"));
                        }
                    }
                } catch (IOException e) {
                    SwaggerParser2_0.log.error(e);
                }
            }
        }

        /**
         * Only a definition known to the context produces a fault message, part and fault
         * parameter.
         */
        public void processSchemaRef(ResponseMessage parameter, Map<String, Object> schema, String ref)
                throws GException {
            Map<String, Object> referenced = this.context.getDefinition(ref);
            if (referenced != null) {
                HttpWSDLMessage message = createMessage();
                message = this.operation.addFaultMessage(this.faultName);
                message.addTypePart(DEFAULT_BODY_PART, new QName(
                                "http://ixroza.com/jsonSchema", ref, "js"));
                this.hop.manipulator().addFaultParameter("entity", DEFAULT_BODY_PART, DEFAULT_BODY_PART,
                        this.faultName);
            }
        }
    }
}
