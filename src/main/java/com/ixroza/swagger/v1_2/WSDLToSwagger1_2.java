/*
 * Builds a Swagger 1.2 resource listing and its API declarations from an HTTP-bound WSDL 1.1
 * definition. convert chooses a service and binding, then getOperationsByPath turns each binding
 * operation location into an ApiDescription with its operations, responses and parameters.
 * collateOperations then groups those descriptions by first path segment, and each group becomes
 * one SwaggerApiDeclaration registered on the SwaggerResourceListing. Model schemas come from a
 * SwaggerSchemaHandler, which is created lazily from the ObjectMapper unless one is injected. The
 * mapper should be set before the first conversion, because the handler and every document built
 * here use it.
 */
package com.ixroza.swagger.v1_2;

import com.digev.fw.exception.GException;
import com.digev.fw.log.Log;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixroza.fw.cache.Cache;
import com.ixroza.service.definition.DefinitionErrorCode;
import com.ixroza.swagger.SwaggerDefinition;
import com.ixroza.swagger.SwaggerParser;
import com.ixroza.swagger.SwaggerSchemaHandler;
import com.ixroza.swagger.impl.SchemaHandlerImpl;
import com.ixroza.swagger.model.v1_2.ApiDescription;
import com.ixroza.swagger.model.v1_2.ApiInfo;
import com.ixroza.swagger.model.v1_2.ApiListing;
import com.ixroza.swagger.model.v1_2.ApiListingReference;
import com.ixroza.swagger.model.v1_2.ApiOperation;
import com.ixroza.swagger.model.v1_2.OperationParameter;
import com.ixroza.swagger.model.v1_2.ResourceListing;
import com.ixroza.swagger.model.v1_2.ResponseMessage;
import com.ixroza.wsdl.documentation.BindingOperationDocumentation;
import com.ixroza.wsdl.documentation.ParameterDocumentation;
import com.ixroza.wsdl.documentation.ServiceDocumentation;
import com.ixroza.wsdl.http.HttpBinding;
import com.ixroza.wsdl.http.HttpOperation;
import com.ixroza.wsdl.http.HttpParameter;
import com.ixroza.wsdl.http.HttpPort;
import com.ixroza.wsdl.http.HttpService;
import com.ixroza.wsdl.http.WSDLInspector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Part;
import javax.wsdl.Service;
import javax.wsdl.extensions.ElementExtensible;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

import org.apache.commons.lang.StringUtils;

/**
 * Converts a wsdl (1.1-http) into swagger 1.2.
 */
public class WSDLToSwagger1_2 {

    /**
     * Used only to record response codes that are neither numeric nor "default".
     */
    private static final Log log = Log.getLog(WSDLToSwagger1_2.class);
    public static final String SWAGGER_VERSION = "1.2";

    /**
     * Handed to every document built here and to a lazily created schema handler.
     */
    private ObjectMapper mapper;
    private SwaggerSchemaHandler schemaHandler;

    /**
     * Converts the WSDL into swagger 1.2.
     * @param wsdl The WSDL to convert.
     * @return The Swagger definition.
     * @throws GException
     */
    public SwaggerDefinition convert(Definition wsdl) throws GException {
        // The inspector's HTTP services are tried first; if there are none, the first raw WSDL
        // service is wrapped instead.
        WSDLInspector inspector = new WSDLInspector(wsdl);

        HttpService[] services = inspector.getServices();
        if (services == null || services.length == 0) {
            HttpService service = getFirstService(wsdl);
            if (service != null)
                services = new HttpService[] { service };
        }

        if (services == null || services.length == 0)
            return null;

        // Only the first service that yields a binding is converted; the method returns inside the
        // loop, so any later services are ignored.
        for (HttpService service : services) {
            HttpBinding binding = getBinding(service, inspector);
            if (binding != null) {
                ResourceListing listing = new ResourceListing();
                listing.setSwaggerVersion(SWAGGER_VERSION);
                listing.setInfo(getInfo(service));
                SwaggerResourceListing result = new SwaggerResourceListing(listing, mapper);

                // Null means the binding has no operations; the listing is then returned with an
                // empty API list.
                Map<String, ApiDescription> operationsByPath = getOperationsByPath(binding);
                // Group by the first part of the path!
                if (operationsByPath != null) {
                    Map<String, List<ApiDescription>> operations = collateOperations(operationsByPath);
                    if (operations != null) {
                        for (String path : operations.keySet()) {
                            // Braces and colons are replaced, so a path like "/{id}:x" becomes
                            // "/_id_-x".
                            String escapedPath = escape(path);
                            ApiListingReference ref = new ApiListingReference();
                            ref.setPath(escapedPath);
                            listing.getApis().add(ref);

                            ApiListing api = new ApiListing();
                            api.setSwaggerVersion(SWAGGER_VERSION);
                            // The schema is asked for again for each resource, so every
                            // declaration carries the models of the whole WSDL.
                            api.setModels(getSchema(wsdl));
                            api.setApis(new ArrayList<ApiDescription>(operations.get(path)));
                            HttpPort[] ports = service.getPorts();
                            // With no ports, no base path is set on the declaration.
                            if (ports != null && ports.length > 0) {
                                api.setBasePath(ports[0].getAddress());
                            }

                            // The declaration keeps the unescaped path as its name ("/orders"
                            // gives "orders", the root "/" gives ""), while the lookup key uses
                            // the escaped form so that it matches the reference path.
                            SwaggerApiDeclaration decl = new SwaggerApiDeclaration(path.substring(1), api, mapper);
                            result.addReferencedDocument(escapedPath.substring(1), decl);
                        }
                    }
                }
                return result;
            }
        }

        return null;
    }

    /**
     * Escape the path.
     * @param source The path.
     * @return The escaped path.
     */
    protected String escape(String source) {
        // The patterns are regexes, so the braces must be escaped; each brace becomes "_" and each
        // colon becomes "-".
        return source.replaceAll("\\{", "_").replaceAll("\\}", "_").replaceAll("\\:", "-");
    }

    /**
     * Synchronized so that concurrent first conversions create only one handler; an injected
     * handler is used as it is.
     */
    protected synchronized SwaggerSchemaHandler getSchemaHandler() {
        if (schemaHandler == null)
            schemaHandler = new SchemaHandlerImpl(mapper);
        return schemaHandler;
    }

    /**
     * Gets the json model schema for the wsdl from the schema handler.
     * @param wsdl The wsdl.
     * @return The schema json
     * @throws GException
     */
    protected Object getSchema(Definition wsdl) throws GException {
        return getSchemaHandler().getSchema(wsdl);
    }

    /**
     * @return Gets the first service that can be found in the wsdl.
     */
    protected HttpService getFirstService(Definition wsdl) {
        // "First" is whatever the map's iterator yields first, which the shown code does not
        // order.
        Map<QName, Service> services = wsdl.getAllServices();
        if (services != null && !services.isEmpty()) {
            return new HttpService(services.values().iterator().next(), wsdl);
        }
        return null;
    }

    /**
     * Evaluates the WSDL to extract the swagger "info" values.
     * @param service The WSDL service.
     * @return The API info for the service.
     */
    protected ApiInfo getInfo(HttpService service) {
        ServiceDocumentation docs = new ServiceDocumentation(service.getService());
        String title = docs.getTitle();
        if (title == null)
            title = service.getName().getLocalPart();

        ApiInfo result = new ApiInfo();
        result.setTitle(title);
        result.setDescription(docs.getDescription());
        result.setContact(docs.getContact());
        result.setDescription(docs.getDescription());
        result.setLicense(docs.getLicense());
        result.setLicenseUrl(docs.getLicenseURL());
        result.setTermsOfServiceUrl(docs.getTermsOfService());
        return result;
    }

    /**
     * Find a binding to work with.
     * @param service
     * @return The binding.
     */
    protected HttpBinding getBinding(HttpService service, WSDLInspector inspector) {
        // Prefers the binding of the first port and only falls back to the WSDL's first HTTP
        // binding when the service has no ports.
        HttpPort[] ports = service.getPorts();
        if (ports != null && ports.length > 0) {
            return ports[0].getBinding();
        } else {
            HttpBinding[] bindings = inspector.getBindings();
            if (bindings != null && bindings.length > 0)
                return bindings[0];
        }
        return null;
    }

    /**
     * Gets an extensibility element for the given qname.
     * @param extensible The element to check for extensibility elements.
     * @param type The type to look for.
     * @return The extensibility element for the matching type.
     */
    protected ExtensibilityElement getExtensibilityElement(ElementExtensible extensible, QName type) {
        // Returns the first element whose type equals the given QName, or null if none match.
        List<ExtensibilityElement> elements = extensible.getExtensibilityElements();
        if (elements != null) {
            for (ExtensibilityElement element : elements) {
                if (type.equals(element.getElementType()))
                    return element;
            }
        }
        return null;
    }

        /**
         * Returns the operations by resource.
         *
         * @param binding
         * @return Always null.
         * @throws GException
         */
    protected Map<String, List<ApiDescription>> getOperationsByResource(HttpBinding binding) throws GException {
        return null;
    }

    /**
     * Collates the operations into resources.
     * @param operationsByPath The operations arranged by path
     * @return The operations by resource
     * @throws GException
     */
    protected Map<String, List<ApiDescription>> collateOperations(Map<String, ApiDescription> operationsByPath) throws GException {
        Map<String, List<ApiDescription>> result = new HashMap<String, List<ApiDescription>>();
        // Example: "/orders" and "/orders/{id}" both split to a first segment "orders" and share
        // the list under "/orders", while "/" keeps its own list.
        for (String path : operationsByPath.keySet()) {
            // The root path gets a listing of its own.
            if (path.equals("/") || StringUtils.trimToNull(path) == null) {
                List<ApiDescription> list = result.get(path);
                if (list == null) {
                    list = new ArrayList<ApiDescription>();
                    result.put(path, list);
                }
                list.add(operationsByPath.get(path));
            }

            // Any other resource goes into the listing of its first path segment
            else {
                String[] segments = StringUtils.split(path, "/");
                List<ApiDescription> list = result.get("/" + segments[0]);
                if (list == null) {
                    list = new ArrayList<ApiDescription>();
                    result.put("/" + segments[0], list);
                }
                list.add(operationsByPath.get(path));
            }
        }
        return result;
    }

    /**
     * Gets the operations by path.
     * @param binding
     * @return The operations by path
     * @throws GException
     */
    protected Map<String, ApiDescription> getOperationsByPath(HttpBinding binding) throws GException {
        // Each location of each operation becomes or extends an ApiDescription; two operations on
        // the same path share a description and are told apart by HTTP method.
        HttpOperation[] operations = binding.getOperations();
        if (operations != null && operations.length > 0) {
            Map<String, ApiDescription> result = new HashMap<String, ApiDescription>();
            for (HttpOperation hop : operations) {

                List<String> paths = hop.getLocations();
                // Operations with no locations are left out of the Swagger output entirely.
                if (paths == null || paths.isEmpty())
                    continue;

                for (String path : paths) {
                    // Empty paths map to the root
                    path = StringUtils.trimToNull(path);
                    if (path == null)
                        path = "/";

                    ApiDescription desc = result.get(path);
                    if (desc == null) {
                        desc = new ApiDescription();
                        desc.setPath(path);
                        result.put(path, desc);
                    }

                    BindingOperationDocumentation docs = new BindingOperationDocumentation(hop.getBindingOperation());

                    ApiOperation apiOperation = new ApiOperation();
                    // The documented display name is preferred as the nickname, with the binding
                    // operation's name as fallback.
                    apiOperation.setNickname(docs.getDisplayName() != null ? docs.getDisplayName() : hop.getName());
                    apiOperation.setMethod(hop.getHttpMethod());
                    apiOperation.setConsumes(hop.getInputSerializations());
                    apiOperation.setProduces(hop.getOutputSerializations());
                    apiOperation.setDeprecated(false);
                    apiOperation.setNotes(docs.getSummary());

                    // Add responses and try to set the "type"
                    if (docs.getResponses() != null) {
                        for (BindingOperationDocumentation.Response response : docs.getResponses()) {
                            ResponseMessage responseMessage = new ResponseMessage();
                            // A code of "default" or none at all is shown as 200, and "404" is
                            // parsed to 404. Text such as "4xx" is logged and the message is left
                            // without a code.
                            if (response.getCode() != null && !response.getCode().equals("default")) {
                                try {
                                    responseMessage.setCode(Integer.parseInt(response.getCode()));
                                } catch (NumberFormatException e) {
                                    log.error(e);
                                }
                            } else {
                                responseMessage.setCode(200);
                            }
                            responseMessage.setMessage(response.getMessage());
                            apiOperation.getResponseMessages().add(responseMessage);

                            // We look at the response's binding to find the response.  However, if
                            // it doesn't exist we use the binding op's normal output part.
                            found: {
                                // A response that names a fault takes its model from that fault's
                                // "body" part. Otherwise the operation's output "body" part is
                                // used, and only the first part named "body" is inspected in
                                // either branch.
                                String faultName = response.getFault();
                                faultName = StringUtils.trimToNull(faultName);
                                if (faultName != null) {
                                    List<Part> parts = hop.getFaultParts(faultName);
                                    if (parts != null) {
                                        for (Part part : parts) {
                                            if ("body".equals(part.getName())) {
                                                // A type QName wins over an element QName when the
                                                // part has both.
                                                QName qname = part.getTypeName() == null ? part.getElementName() : part.getTypeName();
                                                if (qname != null) {
                                                    String typeName = qname.getLocalPart();
                                                    // Only the "xs" prefix is checked here, not the
                                                    // namespace, so a primitive under another prefix
                                                    // gets no model.
                                                    if ("xs".equals(qname.getPrefix()) && SwaggerParser.isPrimitive(typeName)) {
                                                        // Find a type for primitive values
                                                        responseMessage.setResponseModel(typeName);
                                                    } else if ("http://ixroza.com/jsonSchema".equals(qname.getNamespaceURI())) {
                                                        // Find a model for model types
                                                        responseMessage.setResponseModel(typeName);
                                                    }
                                                }
                                                // Leaves the labelled block, skipping any later
                                                // parts once the first body part is handled.
                                                break found;
                                            }
                                        }
                                    }
                                } else {
                                    List<Part> parts = hop.getOutputParts();
                                    if (parts != null) {
                                        boolean typeFound = false;
                                        for (Part part : parts) {
                                            if ("body".equals(part.getName())) {
                                                QName qname = part.getTypeName() == null ? part.getElementName() : part.getTypeName();
                                                if (qname != null) {
                                                    String typeName = qname.getLocalPart();
                                                    if ("xs".equals(qname.getPrefix()) && SwaggerParser.isPrimitive(typeName)) {
                                                        // Find a type for primitive values
                                                        responseMessage.setResponseModel(typeName);
                                                        typeFound = true;
                                                    } else if ("http://ixroza.com/jsonSchema".equals(qname.getNamespaceURI())) {
                                                        // Find a model for model types
                                                        responseMessage.setResponseModel(typeName);
                                                        typeFound = true;
                                                    }
                                                    // The operation's return type is taken only from a
                                                    // recognised output type whose response code is
                                                    // missing or in the 2xx range, so a 404 output never
                                                    // sets it.
                                                    if (typeName != null && typeFound && (response.getCode() == null || response.getCode().startsWith("2")))
                                                        apiOperation.setType(typeName);
                                                }
                                                break found;
                                            }
                                        }
                                    }
                                }
                            }

                            // If this response has a description, set it as the ApiOperation's "summary" value
                            String responseDescription = response.getDescription();
                            responseDescription = StringUtils.trimToNull(responseDescription);
                            if (responseDescription != null) {
                                // Each response with a description overwrites the summary, so the
                                // last one processed wins.
                                apiOperation.setSummary(responseDescription);
                            }

                        }
                    } else {
                        // Operations without response documentation still get a single plain 200
                        // response.
                        ResponseMessage responseMessage = new ResponseMessage();
                        responseMessage.setCode(200);
                        apiOperation.getResponseMessages().add(responseMessage);
                    }

                    // Swagger 1.2 operations need a type, so anything left blank, including
                    // fault-only responses, becomes "void".
                    if (StringUtils.isBlank(apiOperation.getType())) {
                        apiOperation.setType("void");
                    }

                    // Add parameters and try to set their "type"
                    Collection<HttpParameter> params = hop.getParameters();
                    if (params != null && !params.isEmpty()) {
                        for (HttpParameter param : params) {
                            // Parameters whose part is not among the operation's input parts are
                            // skipped.
                            Part part = getInPart(param.getPart(), hop);
                            if (part != null) {
                                OperationParameter p = new OperationParameter();
                                p.setName(param.getName());
                                // The WSDL-side "entity" parameter type is renamed "body" to match
                                // Swagger; every other type passes through unchanged.
                                if ("entity".equals(param.getType()))
                                    p.setParamType("body");
                                else
                                    p.setParamType(param.getType());
                                // This runs before the part type is inspected, so a documented
                                // type of "array" chooses the item branch below, and a recognised
                                // part type overrides the documented one.
                                populateParameterFromParameterDocumentation(param, p);
                                QName qname = part.getTypeName();
                                if (qname != null) {
                                    String typeName = qname.getLocalPart();
                                    // For arrays the part's type names the item: primitives are
                                    // passed as the item type and JSON-schema models as the item
                                    // reference.
                                    if ("array".equals(p.getType())) {
                                        // Primitive type array?
                                        if ("string".equals(typeName) || "integer".equals(typeName) || "boolean".equals(typeName)) {
                                            p.setItemFromWSDLConverter(typeName, null);
                                        } else if ("http://ixroza.com/jsonSchema".equals(qname.getNamespaceURI())) {
                                            p.setItemFromWSDLConverter(null, typeName);
                                        }
                                    } else {
                                        // Primitive type?
                                        if ("string".equals(typeName) || "integer".equals(typeName) || "boolean".equals(typeName)) {
                                            p.setType(typeName);
                                        } else if ("http://ixroza.com/jsonSchema".equals(qname.getNamespaceURI())) {
                                            p.setType(typeName);
                                        }
                                    }
                                }
                                apiOperation.getParameters().add(p);
                            }
                        }
                    }

                    // Runs after the new operation is fully built; a second operation with the
                    // same path and HTTP method (ignoring case) fails the whole conversion.
                    for (ApiOperation op : desc.getOperations()) {
                        if (op.getMethod() != null && op.getMethod().equalsIgnoreCase(hop.getHttpMethod())) {
                            throw new GException(DefinitionErrorCode.OVERLOADED_OPERATIONS_NOT_SUPPORTED,
                                    new String[]{hop.getName()});
                        }
                    }

                    desc.getOperations().add(apiOperation);

                }
            }
            return result;
        }
        // Null here, for a binding with no operations, is distinct from an empty map, which means
        // every operation lacked locations.
        return null;
    }

    /**
     * Gets the WSDL "in" part with the given name for the given operation.
     */
    protected Part getInPart(String partName, HttpOperation bindingOperation) {
        // Matches by exact part name; a null part name on the parameter never matches.
        List<Part> parameters = bindingOperation.getInputParts();
        if (parameters != null) {
            for (Part parameter : parameters) {
                if (parameter.getName() != null && parameter.getName().equals(partName))
                    return parameter;
            }
        }
        return null;
    }

    /**
     * @param mapper Used for JSON serialization.
     */
    public void setObjectMapper(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    /**
     * @param cache Ignored.
     */
    public void setCache(Cache cache) {
    }

    /**
     * @param schemaHandler the schemaHandler to set
     */
    public void setSchemaHandler(SwaggerSchemaHandler schemaHandler) {
        this.schemaHandler = schemaHandler;
    }

    /**
     * Populates a parameter model from the wsdl documentation.
     * @param from The parameter to populate from.
     * @param operationParameter The destination parameter.
     */
    protected void populateParameterFromParameterDocumentation(HttpParameter from, OperationParameter operationParameter) {
        // The documentation is read from the parameter's underlying DOM element.
        ParameterDocumentation docs = new ParameterDocumentation(from.getElement().getElement());
        operationParameter.setDefaultValue(docs.getDefaultValue());
        operationParameter.setDescription(docs.getDescription());
        operationParameter.setFormat(docs.getFormat());
        operationParameter.setMaximum(docs.getMaximumValue());
        operationParameter.setMinimum(docs.getMinimumValue());
        operationParameter.setType(docs.getType());
        // Required is only set when the documentation states it, so an undocumented parameter
        // keeps the model's own default.
        if (docs.isRequired() != null)
            operationParameter.setRequired(docs.isRequired());
    }

}
