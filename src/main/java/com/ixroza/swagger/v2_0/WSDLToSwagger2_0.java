/*
 * Converts a parsed WSDL definition into a Swagger 2.0 model. convert finds the HTTP services and
 * takes the first one. Its documentation and ports supply the info, tags, extensions, schemes,
 * host and base path. Each binding's operations are then walked to build path items keyed by
 * location. While parameters and responses are resolved, populateSchema registers named types in a
 * per-conversion GeneratorContext. getSchema later turns those types into definitions unless the
 * schema handler returns its own, so definitions must be built after the paths. Two operations
 * with the same HTTP method on one path are either rejected or split into fragment paths,
 * depending on the overload setting or preference.
 */
package com.ixroza.swagger.v2_0;

import com.digev.fw.exception.GException;
import com.digev.fw.log.Log;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixroza.fw.cache.Cache;
import com.ixroza.service.definition.DefinitionErrorCode;
import com.ixroza.service.definition.schema.TypeModel;
import com.ixroza.service.definition.schema.json.JSONSchemaGenerator;
import com.ixroza.service.definition.schema.json.JSONSchemaParser;
import com.ixroza.service.definition.schema.json.JSONSchemaTypeModel;
import com.ixroza.service.definition.schema.xml.XMLSchemaInspector;
import com.ixroza.swagger.SwaggerSchemaHandler;
import com.ixroza.swagger.impl.SchemaHandlerImpl;
import com.ixroza.swagger.impl.Types;
import com.ixroza.swagger.model.v2_0.ApiContact;
import com.ixroza.swagger.model.v2_0.ApiInfo;
import com.ixroza.swagger.model.v2_0.ApiLicense;
import com.ixroza.swagger.model.v2_0.ApiOperation;
import com.ixroza.swagger.model.v2_0.BaseParameter;
import com.ixroza.swagger.model.v2_0.BaseParameter.IN;
import com.ixroza.swagger.model.v2_0.ExternalDocumentation;
import com.ixroza.swagger.model.v2_0.Header;
import com.ixroza.swagger.model.v2_0.Headers;
import com.ixroza.swagger.model.v2_0.Items;
import com.ixroza.swagger.model.v2_0.OperationParameter;
import com.ixroza.swagger.model.v2_0.PathItem;
import com.ixroza.swagger.model.v2_0.ResponseMessage;
import com.ixroza.swagger.model.v2_0.Responses;
import com.ixroza.swagger.model.v2_0.Schema;
import com.ixroza.swagger.model.v2_0.Swagger;
import com.ixroza.swagger.model.v2_0.Tag;
import com.ixroza.wsdl.documentation.BindingDocumentation;
import com.ixroza.wsdl.documentation.BindingDocumentation.OperationGroup;
import com.ixroza.wsdl.documentation.BindingOperationDocumentation;
import com.ixroza.wsdl.documentation.BindingOperationDocumentation.Response;
import com.ixroza.wsdl.documentation.ParameterDocumentation;
import com.ixroza.wsdl.documentation.ServiceDocumentation;
import com.ixroza.wsdl.documentation.VendorExtensible.VendorExtension;
import com.ixroza.wsdl.http.HttpBinding;
import com.ixroza.wsdl.http.HttpOperation;
import com.ixroza.wsdl.http.HttpParameter;
import com.ixroza.wsdl.http.HttpPort;
import com.ixroza.wsdl.http.HttpService;
import com.ixroza.wsdl.http.WSDLInspector;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Part;
import javax.wsdl.Service;
import javax.xml.namespace.QName;

import org.apache.commons.lang.StringUtils;

public class WSDLToSwagger2_0 {
    
    private static final Log log = Log.getLog(WSDLToSwagger2_0.class);
    
    public static final String SWAGGER_VERSION = "2.0";
    
    /**
     * Maps the parameter type string from the WSDL HTTP binding to the Swagger "in" location; for
     * example "entity" becomes body and "form" becomes formData. A type not in this table maps to
     * null, so the parameter gets no location.
     */
    private static final Map<String,IN> IN_MAPPINGS = new HashMap<String,IN>();
    static {
        IN_MAPPINGS.put("header", IN.header);
        IN_MAPPINGS.put("query", IN.query);
        IN_MAPPINGS.put("path", IN.path);
        IN_MAPPINGS.put("form", IN.formData);
        IN_MAPPINGS.put("entity", IN.body);
        IN_MAPPINGS.put("cookie", IN.cookie);
    }
    
    /**
     * Used to parse JSON examples and JSON schemas, and handed to the default schema handler when
     * none was set.
     */
    private ObjectMapper mapper;
    private SwaggerSchemaHandler schemaHandler;
    /**
     * Default policy for two operations sharing a path and HTTP method. A non-empty "overload"
     * preference can replace it per call.
     */
    private String overloadAction = "error";
    
    
    public WSDLToSwagger2_0() {
    }
    
    public void setCache(Cache cache) {
    }
    
    public void setOverloadAction(String action) {
        this.overloadAction = action;
    }
    
    public void setObjectMapper(ObjectMapper mapper) {
        this.mapper = mapper;
    }
    
    public void setSchemaHandler(SwaggerSchemaHandler schemaHandler) {
        this.schemaHandler = schemaHandler;
    }
    
    public Swagger convert(Definition wsdl) throws GException {
        return convert(wsdl, new HashMap<String,String>());
    }
    
    /**
     * Builds the model for one service only: the return inside the loop ends the conversion after
     * the first service, and null comes back when no service is found at all. A null preferences
     * map is tolerated by the later lookups.
     */
    public Swagger convert(Definition wsdl, Map<String,String> preferences) throws GException {
        WSDLInspector inspector = new WSDLInspector(wsdl);
        HttpService[] services = inspector.getServices();
        // When the inspector reports no HTTP services, the first raw service of the WSDL is
        // wrapped instead, so a WSDL with any service still yields a model.
        if (services == null || services.length == 0) {
            HttpService service = getFirstService(wsdl);
            if (service != null) {
                services = new HttpService[] {service};
            }
        }
        if (services != null) {
            for (HttpService service:services) {
                Swagger swagger = new Swagger();
                
                // Set the version
                swagger.setSwagger(SWAGGER_VERSION);
                
                swagger.setInfo(getInfo(service));
                swagger.setTags(getTags(service));
                this.setExtensions(service, swagger);
                
                // Get the http ports
                HttpPort[] ports = service.getPorts();
                if (ports != null && ports.length > 0) {
                    // List the global schemes
                    swagger.setSchemes(getSchemes(ports));

                    // Set the host and base path
                    try {
                        // Host and base path come only from the first port; the other ports add
                        // only schemes. For example, an address with host h, port 8080 and path
                        // /api gives host "h:8080" and base path "/api".
                        String address = StringUtils.trimToNull(ports[0].getAddress());
                        if (address != null) {
                            URI uri = new URI(address);
                            
                            int port = uri.getPort();
                            // URI.getPort returns -1 when the address has no explicit port; the
                            // host is then written without a colon.
                            if (port != -1) {
                                swagger.setHost(uri.getHost()+":"+port);
                            }
                            else {
                                swagger.setHost(uri.getHost());
                            }
                            
                            String basePath = uri.getPath();
                            if (StringUtils.isNotBlank(basePath)) {
                                swagger.setBasePath(basePath);
                            }
                        }
                    } catch (URISyntaxException e) {
                        // A malformed address is only logged, so the model is still produced
                        // without host and base path.
                        log.error(e);
                    }
                }
                
                // The context collects the types found while paths are resolved. It must exist
                // before the bindings are walked and be read only after them.
                GeneratorContext context = new GeneratorContext(swagger, wsdl, preferences);
                
                List<HttpBinding> bindings = getBinding(service, inspector);
                if (bindings != null) {
                    for (HttpBinding binding:bindings) {
                        Map<String,PathItem> pathItems = getOperationsByPath(service, binding, context);
                        if (swagger.getPaths() == null) {
                            swagger.setPaths(pathItems);
                        }
                        else {
                            // Paths from later bindings are merged in; a path string already
                            // present is replaced by the later binding's path item, not merged
                            // with it.
                            swagger.getPaths().putAll(pathItems);
                        }
                    }
                }
                
                // Must run after all bindings are processed, because the fallback in getSchema
                // reads the types that parameter and response resolution added to the context.
                swagger.setDefinitions(getSchema(wsdl, context));
                
                return swagger;
            }
        }

        return null;
    }
    
    /**
     * Falls back to the service's local name when the documented title is blank and to "0.0.0"
     * when the version is blank. Contact and license objects are attached only if at least one of
     * their fields is non-null.
     */
    protected ApiInfo getInfo(HttpService service) {
        ServiceDocumentation docs = new ServiceDocumentation(service.getService());
        ApiInfo result = new ApiInfo();
        String title = StringUtils.trimToNull(docs.getTitle());
        result.setTitle(title == null ? service.getName().getLocalPart() : title);
        result.setDescription(docs.getDescription());
        result.setTermsOfService(docs.getTermsOfService());
        String version = StringUtils.trimToNull(docs.getVersion());
        result.setVersion(version == null ? "0.0.0" : version);
        ApiContact contact = new ApiContact();
        contact.setEmail(docs.getContact("email"));
        contact.setName(docs.getContact("name"));
        contact.setUrl(docs.getContact("url"));
        if (contact.getEmail() != null || contact.getName() != null || contact.getUrl() != null) {
            result.setContact(contact);
        }
        ApiLicense license = new ApiLicense();
        license.setName(docs.getLicense());
        license.setUrl(docs.getLicenseURL());
        if (license.getName() != null || license.getUrl() != null) {
            result.setLicense(license);
        }
        
        return result;
    }
    
    /**
     * Returns null rather than an empty list when no tags are documented. getOperationsByPath
     * relies on that null to decide whether to create a global tag.
     */
    protected List<Tag> getTags(HttpService service) {
        ServiceDocumentation docs = new ServiceDocumentation(service.getService());
        ServiceDocumentation.Tag[] tags = docs.getTags();
        if (tags != null && tags.length > 0) {
            List<Tag> result = new ArrayList<Tag>();
            for (ServiceDocumentation.Tag tag:tags) {
                Tag t = new Tag();
                t.setName(tag.getName());
                t.setDescription(tag.getDescription());
                if (tag.getDocumentationURL() != null) {
                    ExternalDocumentation ext = new ExternalDocumentation();
                    ext.setUrl(tag.getDocumentationURL());
                    t.setExternalDocs(ext);
                }
                result.add(t);
            }
            return result;
        }
        return null;
    }
    
    protected void setExtensions(HttpService service, Swagger swagger) throws GException {
        ServiceDocumentation docs = new ServiceDocumentation(service.getService());
        List<VendorExtension> exts = docs.getExtensions();
        if (exts != null && !exts.isEmpty()) {
            for (VendorExtension ext:exts) {
                swagger.addExtension(ext.getName(), ext.getValue(), ext.getType());
            }
        }
    }
    
    /**
     * Creates the default handler once, on first use, from the current object mapper.
     * Synchronization keeps two concurrent conversions from each creating one.
     */
    protected synchronized SwaggerSchemaHandler getSchemaHandler() {
        if (schemaHandler == null) {
            schemaHandler = new SchemaHandlerImpl(mapper);
        }
        return schemaHandler;
    }
    
    /**
     * A schema returned by the handler takes precedence and the collected types are then ignored.
     * Otherwise the registered TypeModels are handed to the JSON schema generator, and null
     * results when no types were registered.
     */
    protected Object getSchema(Definition wsdl, GeneratorContext context) throws GException {
        Object result = getSchemaHandler().getSchema(wsdl);
        if (result != null) {
            return result;
        }
        Collection<TypeModel> types = context.getTypes();
        if (types != null && !types.isEmpty()) {
            JSONSchemaGenerator generator = new JSONSchemaGenerator();
            return generator.generate(types.toArray(new TypeModel[types.size()]));
        }
        
        return null;
    }
    
    /**
     * Prefers the bindings reachable from the service's ports, one per port, so two ports sharing
     * a binding list it twice. Only a service with no ports falls back to every binding in the
     * WSDL.
     */
    protected List<HttpBinding> getBinding(HttpService service, WSDLInspector inspector) {
        HttpPort[] ports = service.getPorts();
        if (ports != null && ports.length > 0) {
            List<HttpBinding> httpBindings = new ArrayList<>();
            for (HttpPort httpPort:ports) {
                httpBindings.add(httpPort.getBinding());
            }
            return httpBindings;
        }
        HttpBinding[] bindings = inspector.getBindings();
        if (bindings != null && bindings.length > 0) {
            return Arrays.asList(bindings);
        }
        return null;
    }
    
    protected HttpService getFirstService(Definition wsdl) {
        Map<QName,Service> services = wsdl.getAllServices();
        if (services != null && !services.isEmpty()) {
            return new HttpService(services.values().iterator().next(), wsdl);
        }
        return null;
    }
    
    /**
     * A preference value that differs from the field, ignoring case, replaces it. An equal one
     * keeps the field's spelling. The caller's switch matches case-sensitively, so only the exact
     * lowercase words "allow", "fragment" and "error" select a branch.
     */
    protected String getOverloadAction(GeneratorContext context) {
    		String result = this.overloadAction;
    		if (context.getPreferences() != null && context.getPreferences().containsKey("overload")) {
    			String option = context.getPreferences().get("overload");
    			if (result == null || !result.equalsIgnoreCase(option)) {
    				result = option;
    			}
    		}
    		return result;
    }
    
    /**
     * Returns null when the binding has no operations. Otherwise each operation is registered
     * under every location it declares, keyed by path and then by lowercase HTTP method.
     */
    protected Map<String,PathItem> getOperationsByPath(HttpService service, HttpBinding binding, GeneratorContext context) throws GException {
        HttpOperation[] operations = binding.getOperations();
        if (operations != null && operations.length > 0) {
            Map<String,PathItem> result = new HashMap<>();
            for (HttpOperation hop:operations) {
                List<String> paths = hop.getLocations();
                if (paths != null && !paths.isEmpty()) {
                    for (String path:paths) {
                    		// Empty implies root
                    		path = StringUtils.trimToNull(path);
                    		if (path == null) {
                    			path = "/";
                    		}
                        // The first operation seen for a path creates its path item. Later
                        // operations on the same path share that item unless they clash on the
                        // HTTP method.
                        PathItem pathItem = result.get(path);
                        if (pathItem == null) {
                            pathItem = createPathItem(path, binding);
                            result.put(path, pathItem);
                        }
                        else {
                        		// If we already have an operation for this http method for this path,
                        		// then this is an overloaded http operation which is not supported in
                        		// swagger. The following options exist for resolving this issue
                        		//	allow = same as fragment
                        		//	error = throw an error not allowing the creation
                        		//	fragment = add the operation name as a fragment to the path; without a name an error is thrown
                    			ApiOperation existing = pathItem.getOperations().get(hop.getHttpMethod().toLowerCase());
                    			// A clash only exists for the same HTTP method. For example, GET
                    			// and POST on "/items" share one item, while a second GET named
                    			// "search" on "/items" goes to "/items#search" under "allow" or
                    			// "fragment".
                    			if (existing != null) {
            						switch (getOverloadAction(context)) {
            							case "allow":
            							case "fragment":
	            							// The fragment needs a non-blank operation name; an
	            							// unnamed clashing operation is rejected even under
	            							// "allow".
	            							String operationId = StringUtils.trimToNull(hop.getName());
	            							if (operationId != null) {
	            								// create a path fragment
		                            pathItem = createPathItem(path, binding);
		                            path = path + "#" + operationId;
		                            result.put(path, pathItem);
	            							}
	            							else {
	            								throw new GException(DefinitionErrorCode.OVERLOADED_OPERATIONS_NOT_SUPPORTED, new String[] {path});
	            							}
	            							break;
            							case "error":
            							default:
            								throw new GException(DefinitionErrorCode.OVERLOADED_OPERATIONS_NOT_SUPPORTED, new String[] {path});
            						}
                    			}
                        }
                        // The operation is added to whichever item pathItem now points at, so in
                        // the fragment case it goes to the new fragment item, not the original.
                        ApiOperation operation = new ApiOperation();
                        
                        operation.setConsumes(hop.getInputSerializations());
                        operation.setProduces(hop.getOutputSerializations());
                        
                        // Set the id of the operation
                        operation.setOperationId(hop.getName());
                        
                        operation.setResponses(getResponses(hop, context));
                        operation.setParameters(getParameters(hop, context));
                        
                        BindingOperationDocumentation docs = new BindingOperationDocumentation(hop.getBindingOperation());
                        operation.setSummary(docs.getSummary());
                        // A missing deprecated flag in the documentation is written as false.
                        operation.setDeprecated(docs.isDeprecated() == null ? false : docs.isDeprecated());
                        operation.setDescription(docs.getDescription());
                        // Documented tags are trimmed and blank ones dropped. Only when none are
                        // documented does the "generate-tags" preference tag the operation with
                        // the service's local name.
                        String[] tags = docs.getTags();
                        if (tags != null && tags.length > 0) {
                            for (String tag:tags) {
                                tag = StringUtils.trimToNull(tag);
                                if (tag != null) {
                                    operation.getTags().add(tag);
                                }
                            }
                        }
                        else {
                            String generate = context.getPreferences() == null ? null : context.getPreferences().get("generate-tags");
                            try {
                                if (generate != null && Boolean.parseBoolean(generate)) {
                                    operation.getTags().add(service.getName().getLocalPart());
                                    // A single global tag is created only if the service
                                    // documentation declared no tags, so a documented tag list is
                                    // never replaced.
                                    if (context.getSwagger().getTags() == null) {
                                        String name = service.getName().getLocalPart();
                                        context.getSwagger().setTags(Collections.singletonList(new Tag(name)));
                                    }
                                }
                            }
                            catch (NumberFormatException e) {
                                log.error(e);
                            }
                            
                        }
                        
                        List<VendorExtension> exts = docs.getExtensions();
                        if (exts != null && !exts.isEmpty()) {
                            for (VendorExtension ext:exts) {
                                operation.addExtension(ext.getName(), ext.getValue(), ext.getType());
                            }
                        }
                        
                        
                        // Keyed by lowercase method, which is the same key the clash check above
                        // reads.
                        pathItem.getOperations().put(hop.getHttpMethod().toLowerCase(), operation);
                    }
                }
            }
            
            return result;
        }
        return null;
    }
    
    /**
     * Copies the vendor extensions of the binding's operation group whose path equals this path
     * exactly; when no group matches, the item is empty.
     */
    protected PathItem createPathItem(String path, HttpBinding binding) throws GException {
        PathItem result = new PathItem();
        OperationGroup group = getOperationGroup(path, binding.getBinding());
        if (group != null) {
            List<VendorExtension> exts = group.getExtensions();
            if (exts != null && !exts.isEmpty()) {
                for (VendorExtension ext:exts) {
                    result.addExtension(ext.getName(), ext.getValue(), ext.getType());
                }
            }
        }
        return result;
    }
    
    protected OperationGroup getOperationGroup(String path, Binding binding) {
        BindingDocumentation bdocs = new BindingDocumentation(binding);
        OperationGroup[] groups = bdocs.getOperationGroups();
        if (groups != null && groups.length > 0) {
            for (OperationGroup group:groups) {
                String p = group.getPath();
                if (p != null && p.equals(path)) {
                    return group;
                }
            }
        }
        return null;
    }
    
    /**
     * Only parameters whose part name matches an input part produce a Swagger parameter; others
     * are dropped silently. Returns null when the operation has no parameters.
     */
    protected List<OperationParameter> getParameters(HttpOperation hop, GeneratorContext context) throws GException {
        Collection<HttpParameter> parameters = hop.getParameters();
        if (parameters != null && !parameters.isEmpty()) {
            List<OperationParameter> result = new ArrayList<OperationParameter>();
            for (HttpParameter parameter:parameters) {
                Part part = this.getPart(hop.getInputParts(), parameter);
                if (part != null) {
                    OperationParameter p = new OperationParameter();
                    p.setIn(IN_MAPPINGS.get(parameter.getType()));
                    p.setName(part.getName());
                    // Must run before populateSchema. It sets the documented type, and
                    // populateSchema skips schema resolution for non-body parameters that already
                    // have a type.
                    populateParameter(hop, parameter, p);
                    populateSchema(parameter, p, part, context);
                    result.add(p);
                }
            }
            return result;
        }
        return null;
    }
    
    /**
     * Resolves the part's type for a body parameter or an untyped one. The order is: a reference
     * into the JSON schema namespace, then an inline "application/json" schema on the parameter,
     * then the XML schema element or type of the part. from may be null when called for a bare
     * response part.
     */
    protected void populateSchema(HttpParameter from, OperationParameter to, Part part, GeneratorContext context) throws GException {
        // Non-body parameters with a documented type keep it and get no schema.
        if (to.getIn() != IN.body && to.getType() != null) {
            return;
        }
        else {
            XMLSchemaInspector inspector = new XMLSchemaInspector(context.getWSDL());
            TypeModel type = null;
            // An element name takes precedence; the part's type name is looked up only when no
            // element is set.
            QName name = part.getElementName();
            if (name == null) {
                name = part.getTypeName();
                if (name != null) {
                    type = inspector.getType(name);
                }
            }
            else {
                type = inspector.getElement(name);
            }
          	// Names in this namespace already point at JSON definitions, so a reference
          	// "#/definitions/<local part>" is written directly and no TypeModel is registered.
          	if (name != null && name.getNamespaceURI() != null && name.getNamespaceURI().equals("http://ixroza.com/jsonSchema") && context.getReference(name) != null) {
          		Schema s = new Schema();
          		if (from != null) {
                ParameterDocumentation docs = new ParameterDocumentation(from.getElement().getElement());
                // A documented type of "array", in any case, wraps the reference as array items.
                if (docs.getType() != null && docs.getType().equalsIgnoreCase("array")) {
							s.setType("array");
							Items items = new Items();
							items.set$ref(context.getReference(name));
							s.setItems(items);
          			}
          			else {
          				s.set$ref(context.getReference(name));
          			}

                // A JSON example is parsed into a tree for the schema. Invalid JSON is logged and
                // the schema is kept without an example.
                String example = docs.getExample("application/json");
          			if (example != null) {
          				try {
	          				JsonNode node = mapper.readTree(example);
	          				s.setExample(node);
          				}
          				catch (Exception e) {
          					log.error(e);
          				}
          			}
          		}
          		else {
              		s.set$ref(context.getReference(name));
          		}
          		to.setSchema(s);
          		return;
          	}
            // An inline JSON schema is parsed into a TypeModel and registered under its name. When
            // the schema has no name, the parameter's documented type is used as the name.
            String schema = from == null ? null : from.getSchema("application/json");
            if (schema != null) {
                JSONSchemaParser parser = new JSONSchemaParser(mapper);
                try {
                    TypeModel model = parser.parse(schema);
                    String typeName = model.getName();
                    if (typeName == null) {
                        ParameterDocumentation docs = new ParameterDocumentation(from.getElement().getElement());
                        typeName = docs.getType();
                        if (model instanceof JSONSchemaTypeModel) {
                            ((JSONSchemaTypeModel)model).setName(typeName);
                        }
                    }
                    // Without any name the model is not registered and no schema is set, but the
                    // method still returns.
                    if (typeName != null) {
                        context.addType(model);
                        Schema s = new Schema();
                        s.set$ref(context.getReference(typeName));
                        to.setSchema(s);
                    }
                    return;
                }
                catch (IOException e) {
                    log.error(e);
                }
            }
            if (type != null) {
                // An "any" type becomes an empty schema, which places no restriction on the value.
                if (type.isAny()) {
                    to.setSchema(new Schema());
                    return;
                }
                // Non-primitive types are registered so getSchema can emit them as definitions.
                // Primitives are written inline instead.
                if (!type.isAny() && !type.isPrimitive()) {
                	context.addType(type);
                }
                // A collection type or a documented "array" (exact case here) becomes an array.
                // Item details come from the parameter documentation, so they are only set when
                // from is not null.
                if (type.isCollection() || isArray(from)) {
                    to.setType("array");
                    if (from != null) {
                        ParameterDocumentation docs = new ParameterDocumentation(from.getElement().getElement());
                        // The documented item type wins. Otherwise the resolved type's name is
                        // used, which for a primitive is its schema type name.
                        String itemType = docs.getItems() == null ? type.getName() : docs.getItems().getType();
                        String itemFormat = docs.getItems() == null ? null : docs.getItems().getFormat();
                        
                        Items items = new Items();
                        // the type would have an original schema type, if in fact it is a primitive value
                        if (type.isPrimitive()) {
                        	items.setType(itemType);
                        }
                        else {
                            items.set$ref(context.getReference(type.getName()));
                        }
                        if (itemFormat != null) {
                            items.setFormat(itemFormat);
                        }
                        to.setItems(items);
                    }    
                } 
                else {
                    // A primitive's name is used directly as the Swagger type. Any other type is
                    // referenced by name under definitions.
                    if (type.isPrimitive()) {
                    	to.setType(type.getName());
                    }
                    else {
                    		Schema s = new Schema();
                    		s.set$ref(context.getReference(type.getName()));
                        to.setSchema(s);
                    }
                }
            }
        }
    }
    
    /**
     * Matches the documented type "array" case-sensitively; a null parameter is never an array.
     */
    protected boolean isArray(HttpParameter from) {
        if (from != null) {
            ParameterDocumentation docs = new ParameterDocumentation(from.getElement().getElement());
            return docs.getType() != null && docs.getType().equals("array");
        }
        return false;
    }
    
    /**
     * After the common fields are copied, a documented array on an operation parameter gets typed
     * items. This happens only when the item type is listed in Types.JSON_TYPES, so unknown item
     * types leave items unset.
     */
    protected void populateParameter(HttpOperation operation, HttpParameter from, BaseParameter to) throws GException {
        ParameterDocumentation docs = new ParameterDocumentation(from.getElement().getElement());
        populateParameter(docs, to);
        
        if (docs.getType() != null && docs.getType().equals("array")) {
            if (to instanceof OperationParameter) {
                ParameterDocumentation itemDocs = docs.getItems();
                if (itemDocs != null) {
                    String type = itemDocs.getType();
                    if (type != null && Types.JSON_TYPES.get(type) != null) {
                        Items items = new Items();
                        populateParameter(itemDocs, items);
                        ((OperationParameter)to).setItems(items);
                    }
                }
            }
        }
    }
    
    @SuppressWarnings("unchecked")
    protected void populateParameter(ParameterDocumentation docs, BaseParameter to) {
        String displayName = docs.getDisplayName();
        if (displayName != null && !displayName.isEmpty()) {
            to.setName(displayName);
        }
        to.setDefaultValue(docs.getDefaultValue());
        to.setDescription(docs.getDescription());
        to.setPattern(docs.getPattern());
        to.setType(docs.getType());
        to.setFormat(docs.getFormat());
        
        to.setAllowEmptyValue(docs.isAllowEmpty());
        
        if (docs.getMaximumLength() != null) {
            to.setMaxLength(docs.getMaximumLength());
        }
        if (docs.getMinimumLength() != null) {
            to.setMinLength(docs.getMinimumLength());
        }
        
        if (docs.getMaximumValue() != null) {
            try {
                to.setMaximum(getNumber(docs.getMaximumValue()));
            } catch (NumberFormatException e) {
                log.error(e);
            }
        }
        if (docs.getMinimumValue() != null) {
            try {
                to.setMinimum(getNumber(docs.getMinimumValue()));
            } catch (NumberFormatException e) {
                log.error(e);
            }
        }
        
        if (docs.getCollectionFormat() != null) {
            to.setCollectionFormat(docs.getCollectionFormat());
        }
        // An explicit required flag wins. Otherwise a parameter already placed in the path is
        // marked required, which works because getParameters sets the location before this runs.
        if (docs.isRequired() != null) {
            to.setRequired(docs.isRequired());
        }
        // unless explicitly overridden, path parameters are required
        else if (to.getIn() == IN.path) {
            to.setRequired(true);
        }
        // The documented options are copied into a new list that becomes the enum values.
        if (docs.getOptions() != null) {
            List<String> options = new ArrayList<String>();
            for (String option:docs.getOptions()) {
                options.add(option);
            }
            to.set_enum(options);
        }
    }
    
    /**
     * Tries an integer first and then a float. "10" gives Long 10, "2.5" fails as a long and gives
     * Float 2.5, and "abc" fails both, so the NumberFormatException from the float parse reaches
     * the caller.
     */
    protected @SuppressWarnings({ "unchecked", "rawtypes" }) Number getNumber(String value) throws NumberFormatException {
        try {
            return Long.parseLong(value);
        }
        catch (NumberFormatException e) {
            return Float.parseFloat(value);
        }
    }
    
    /**
     * Documented responses take precedence, each stored under its code. Otherwise an operation
     * with output gets a single "default" response, and null is returned when there is neither.
     */
    protected Responses getResponses(HttpOperation operation, GeneratorContext context) throws GException {
        BindingOperationDocumentation docs = new BindingOperationDocumentation(operation.getBindingOperation());
        if (docs.getResponses() != null) {
            Responses result = new Responses();
            for (Response response:docs.getResponses()) {
                // Responses without a code are skipped because the code is their key in the
                // response map.
                if (response.getCode() != null) {
                    ResponseMessage responseMessage = new ResponseMessage();
                    responseMessage.setDescription(StringUtils.trimToEmpty(response.getDescription()));
                    // A documented content type may list several types separated by commas, for
                    // example "a,b" gives two entries. Without one, the operation's output
                    // serializations are used.
                    String contentType = StringUtils.trimToNull(response.getContentType());
                    if (contentType != null) {
                        String[] types = contentType.split(",");
                        if (types != null && types.length > 0) {
                            addOutputSerializations(Arrays.asList(types), responseMessage);
                        }    
                    }
                    else {
                        List<String> types = operation.getOutputSerializations();
                        addOutputSerializations(types, responseMessage);
                    }
                    // A non-blank fault name makes this response describe the fault's parameters
                    // and parts instead of the normal output.
                    String fault = StringUtils.trimToNull(response.getFault());
                    addOutputParameters(operation, fault, operation.getFaultSerializations(), responseMessage, context);
                    result.getResponseMessages().put(response.getCode(), responseMessage);
                }
            }
            return result;
        }
        else if (operation.getOutput() != null) {
            Responses result = new Responses();
            ResponseMessage responseMessage = new ResponseMessage();
            responseMessage.setDescription("");
            List<String> types = operation.getOutputSerializations();
            addOutputSerializations(types, responseMessage); 
            // The undocumented case always describes the normal output.
            addOutputParameters(operation, null, operation.getOutputSerializations(), responseMessage, context);
            result.getResponseMessages().put("default", responseMessage);
            return result;
        }
        return null;
    }
    
    @SuppressWarnings("unused")
    protected void addOutputSerializations(List<String> types, ResponseMessage response) {
    }
    
    /**
     * Header parameters become response headers and entity parameters become the body schema.
     * Other parameter types are ignored. With no parameters and no fault, the first output part is
     * used as the body.
     */
    protected void addOutputParameters(HttpOperation operation, String fault, List<String> serializations, ResponseMessage response, GeneratorContext context) throws GException {
        Collection<HttpParameter> params = null;
        if (fault != null) {
            params = operation.getFaultParameters(fault);
        }
        else {
            params = operation.getResponseParameters();
        }
        // With a fault named but no fault parameters, nothing is added, and no fallback to the
        // output parts happens.
        if (params != null && !params.isEmpty() || fault != null) {
            if (params != null) {
                for (HttpParameter param:params) {
                    switch(param.getType()) {
                        case "header":
                            if (response.getHeaders() == null) {
                                response.setHeaders(new Headers());
                            }
                            Header header = new Header();
                            populateParameter(operation, param, header);
                            // Headers are keyed by the parameter name, not by the part or display
                            // name.
                            response.getHeaders().getHeaderMap().put(param.getName(), header);
                            break;
                        case "entity":
                            // The entity part is searched among the fault's parts or the output
                            // parts, matching the branch that chose the parameters.
                            Part out = getPart(fault == null ? operation.getOutputParts() : operation.getFaultParts(fault), param);
                            if (out != null) {
                                addResponseEntity(param, out, response, context);
                            }
                            break;
                    }
                }
            }
        }
        else {
            // Only the first output part is described; any further parts are left out of the
            // response.
            List<Part> parts = operation.getOutputParts();
            if (parts != null && !parts.isEmpty()) {
                // just take the first one
                addResponseEntity(null, parts.get(0), response, context);
            }
        }
    }
    
    /**
     * Returns the first part whose name equals the part the parameter refers to, or null. parts
     * must not be null, because it is iterated directly.
     */
    protected Part getPart(List<Part> parts, HttpParameter param) {
        for (Part part:parts) {
            if (part.getName() != null && part.getName().equals(param.getPart())) {
                return part;
            }
        }
        return null;
    }
    
    @SuppressWarnings("unused")
    protected void addResponseEntity(HttpParameter param, Part entity, ResponseMessage response, GeneratorContext context) throws GException {
        OperationParameter p = new OperationParameter();
        populateSchema(param, p, entity, context);
        if (p.get$ref() != null) {
            response.set$ref(p.get$ref());
        }
        else if (p.getSchema() != null) {
            response.setSchema(p.getSchema());
        }
        else if (p.getType() != null) {
            Schema s = new Schema();
            s.setType(p.getType());
            if (p.getItems() != null) {
                s.setItems(p.getItems());
            }
            response.setSchema(s);
        }
    }
    
    /**
     * Yields one scheme per port address. Addresses that fail to parse or read are logged and
     * skipped, so the list can be shorter than the ports.
     */
    protected List<String> getSchemes(HttpPort[] ports) {
        List<String> result = new ArrayList<String>();
        if (ports != null) {
            for (HttpPort port:ports) {
                try {
                    URI uri = new URI(port.getAddress());
                    result.add(uri.getScheme());
                } catch (URISyntaxException e) {
                    log.error(e);
                } catch (GException e) {
                    log.error(e);
                }
            }
        }
        return result;
    }
    
    @SuppressWarnings("unused")
    protected class GeneratorContext {
        /**
         * Keyed by type name; registering a second type with the same name replaces the first.
         */
        private Map<String,TypeModel> types = new HashMap<String, TypeModel>();
        private Swagger swagger;
        private Definition wsdl;
        private Map<String,String> preferences = new HashMap<String, String>();
        
        public GeneratorContext(Swagger swagger, Definition wsdl) {
            // Passes null preferences, which replaces the empty map from the field initializer;
            // readers of preferences check for null.
            this(swagger, wsdl, null);
        }
        
        public GeneratorContext(Swagger swagger, Definition wsdl, Map<String,String> preferences) {
            this.swagger = swagger;
            this.wsdl = wsdl;
            this.preferences = preferences;
        }
        
        public Set<String> getTypeNames() {
            return types.keySet();
        }
        
        public Collection<TypeModel> getTypes() {
            return types.values();
        }
        
        /**
         * Types without a name cannot be referenced and are only logged, never stored.
         */
        public void addType(TypeModel model) {
            if (model.getName() != null) {
                types.put(model.getName(), model);
            }
            else {
                log.warn("No name found for type [" + model + "]");
            }
        }
        
        public void addType(String name, TypeModel model) {
            if (name != null) {
                types.put(name, model);
            }
            else {
                log.warn("No name defined for type ["+model+"]");
            }
        }
        
        /**
         * Only the local part is used, so equal local names from different namespaces produce the
         * same reference.
         */
        public String getReference(QName type) {
            return getReference(type.getLocalPart());
        }
        
        /**
         * Builds a JSON pointer into the definitions section; for example "Order" gives
         * "#/definitions/Order". It does not check that such a definition exists.
         */
        public String getReference(String name) {
            return "#/definitions/" + name;
        }

        public Swagger getSwagger() {
            return swagger;
        }
        
        public Definition getWSDL() {
            return wsdl;
        }

		public Map<String, String> getPreferences() {
			return preferences;
		}
		
		public void setPreferences(Map<String,String> preferences) {
			this.preferences = preferences;
		}
    }
}
