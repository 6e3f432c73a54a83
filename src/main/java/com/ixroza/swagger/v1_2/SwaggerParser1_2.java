package com.ixroza.swagger.v1_2;

import com.digev.fw.exception.GException;
import com.digev.fw.log.Log;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.ixroza.io.OpenByteArrayOutputStream;
import com.ixroza.service.definition.DefinitionDocument;
import com.ixroza.service.definition.DefinitionErrorCode;
import com.ixroza.service.definition.DefinitionParser;
import com.ixroza.service.definition.DefinitionSet;
import com.ixroza.service.definition.beans.SimpleDefinitionSet;
import com.ixroza.service.definition.wsdl.WSDLDefinition;
import com.ixroza.swagger.SwaggerParser;
import com.ixroza.swagger.impl.NMTokenConverter;
import com.ixroza.swagger.impl.SwaggerParserBase;
import com.ixroza.swagger.impl.Types;
import com.ixroza.swagger.model.v1_2.ApiDescription;
import com.ixroza.swagger.model.v1_2.ApiInfo;
import com.ixroza.swagger.model.v1_2.ApiListing;
import com.ixroza.swagger.model.v1_2.ApiListingReference;
import com.ixroza.swagger.model.v1_2.ApiOperation;
import com.ixroza.swagger.model.v1_2.OperationParameter;
import com.ixroza.swagger.model.v1_2.ResourceListing;
import com.ixroza.swagger.model.v1_2.ResponseMessage;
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

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;
import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;

/**
 * Class to load a Swagger 1.2 document and convert it into a web service.
 */
@SuppressWarnings("unchecked")
public class SwaggerParser1_2 extends SwaggerParserBase {
	private static final Log log = Log.getLog(SwaggerParser1_2.class);
	private static final String DEFAULT_BODY_PART = "body";
	
	/**
	 * Stores the context during the parsing operation
	 */
	protected class ParserContext {
		/**
		 * Creates a new {@link ParserContext}
		 * @param wsdl The WSDL definition to update
		 * @param binding The binding being created
		 */
		public ParserContext(final Definition wsdl, final HttpBinding binding) {
			this.wsdl = wsdl;
			this.binding = binding;
		}
		public Definition getWSDL() {
			return (this.wsdl);
		}
		public HttpBinding getBinding() {
			return (this.binding);
		}
		/**
		 * Names are keyed by the NMToken form of the nickname, so two nicknames that convert to
		 * the same token also count as duplicates. The first use keeps the bare name and later
		 * uses get a numeric suffix starting at 1: three operations nicknamed "getPet" become
		 * getPet, getPet_1 and getPet_2.
		 */
		public String getOperationName(final ApiOperation operation) {
			String name = NMTokenConverter.getNMToken(operation.getNickname());
			AtomicInteger count = this.counters.get(name);
			if (count == null) {
				this.counters.put(name, new AtomicInteger(1));
			}
			else {
				log.warn("Operation with name [" + operation.getNickname() + "] already exists");
				name = name + "_" + count.getAndIncrement();
			}
			
			return (name);
		}
		
		private Definition wsdl;
		private HttpBinding binding;
		private Map<String, AtomicInteger> counters = 
				new HashMap<String, AtomicInteger>();
	}
	
	@Override
	public DefinitionSet parse(DefinitionParser.DocumentLoader loader) throws GException {
		try {
			ResourceListing listing = getMapper().readValue(loader.getBaseDataSource(
					).getInputStream(), ResourceListing.class);
			// A null return means no definitions are produced, either because no listing was read
			// or because no WSDL could be built.
			if (listing == null) {
				return (null);
			}
			SimpleDefinitionSet result = new SimpleDefinitionSet();
			// The swagger definition must be registered before getDefinition runs, because
			// fetchListings looks it up by the "swagger" key to attach each fetched API
			// declaration as a referenced document.
			result.addDefinition("swagger", 
					new SwaggerResourceListing(listing, getMapper()));
			Definition wsdl = getDefinition(listing, loader, result);
			if (wsdl == null) {
				return (null);
			}
			
			WSDLDefinition def = new WSDLDefinition(wsdl, loader.getBaseURI());
			def.setWSDLFactory(getFactory());
			if (listing.getInfo() != null) {
				def.setName(listing.getInfo().getTitle());
				def.setDescription(listing.getInfo().getDescription());
			}
			else {
				// "Swagger Service" is the fallback name when the listing has no info block.
				def.setName("Swagger Service");
			}
			
			result.addDefinition("wsdl", def);
			
			return (result);
		}
		catch (JAXBException e) {
			throw new GException(DefinitionErrorCode.DOCUMENT_PARSE_ERROR, e);
		}
		catch (ClassNotFoundException e) {
			throw new GException(DefinitionErrorCode.DOCUMENT_PARSE_ERROR, e);
		}
		catch (ParseException e) {
			throw new GException(DefinitionErrorCode.DOCUMENT_PARSE_ERROR, e);
		}
		catch (WSDLException e) {
			throw new GException(DefinitionErrorCode.DOCUMENT_PARSE_ERROR, e);
		}
		catch (IOException e) {
			throw new GException(DefinitionErrorCode.DOCUMENT_PARSE_ERROR, e);
		}
	}
	
	/**
	 * Gets the definition for the service.
	 * @param resources The resource listing
	 * @param loader The document loader
	 * @return The new WSDL {@link Definition} or null when not applicable
	 * @throws GException when it cannot be retrieved
	 * @throws ClassNotFoundException when a resource cannot be serialized
	 * @throws WSDLException when an error occurs creating a resource
	 * @throws ParseException when a content type cannot be parsed
	 * @throws IOException when a resource cannot be loaded
	 * @throws JAXBException when a JSON object cannot be serialized
	 */
	protected Definition getDefinition(final ResourceListing resources, 
			final DefinitionParser.DocumentLoader loader, final DefinitionSet definitions) 
					throws GException, ClassNotFoundException, WSDLException, 
					ParseException, IOException, JAXBException {
		List<ApiListingReference> refs = resources.getApis();
		// A listing with no API references yields no WSDL.
		if ((refs == null) || (refs.isEmpty())) {
			return (null);
		}
		
		Definition result = getFactory().newDefinition();		
		result.addNamespace("shttp", 
				"http://ixroza.com/wsdl/http");
		// These prefixes are added only when the namespace is not already bound, so an existing
		// binding is never replaced.
		if (result.getPrefix("http://www.w3.org/2001/XMLSchema") == null) {
			result.addNamespace("xs", 
					"http://www.w3.org/2001/XMLSchema");
		}
		if (result.getPrefix("http://ixroza.com/wsdl/doc") == null) {
			result.addNamespace("sdoc", 
					"http://ixroza.com/wsdl/doc");
		}
		
		ApiListing[] listings = fetchListings(refs, loader, definitions.getDefinition(
				"swagger"));

		HttpBinding binding = parseService(resources, listings, result, loader);
		if (binding == null) {
			return (null);
		}
		
		ParserContext context = new ParserContext(result, binding);
		
		if (listings != null) {
			StringBuffer jsonSchema = new StringBuffer();
			
			for (ApiListing listing : listings) {
				addApiListing(listing, context);
				String models = StringUtils.EMPTY;
				if (listing.getModels() != null) {
					// Models may arrive as raw JSON text or as a parsed structure. A structure is
					// serialized back to JSON so both forms can be merged the same way.
					if (listing.getModels() instanceof String) {
						models = (String) listing.getModels();
					}
					else {
						models = getMapper().writeValueAsString(listing.getModels());
					}
				}
				
				// Listings whose models are null, blank or only braces, such as "{}", are skipped
				// so they add no empty entry to the merged schema.
				if (StringUtils.isNotBlank(StringUtils.strip(models, "{}"))) {
					// Each models string must start with '{' and end with '}' and have no
					// characters after the closing brace, because the merge removes exactly one
					// character from each side. Merging {"A":{}} into {"B":{}} drops the last '}'
					// of the accumulated text and the first '{' of the new text, giving
					// {"B":{},"A":{}}.
					if (jsonSchema.length() > 0) {
						// Strip the trailing brace ending, replace with a comma and
						// append the remainder minus the opening brace
						jsonSchema.deleteCharAt(jsonSchema.length() - 1);
						jsonSchema.append(',').append(models.substring(1));
					}
					else {
						jsonSchema.append(models);
					}
				}
			}
			
			if (jsonSchema.length() > 0) {
				getSchemaHandler().setSchema(jsonSchema.toString(), result);
			}
		}
		
		return (result);
	}
	
	/**
	 * Fetches all of the referenced API listings.
	 * @param apis The list of APIs to fetch items for
	 * @param loader The document loader
	 * @param parent The parent definition document
	 * @return The typed array of fetched {@link ApiListing}'s
	 * @throws IOException when an error occurs reading data
	 * @throws GException when an error occurs reading data
	 * @throws ParseException when the JSON data is not well formed
	 * @throws JAXBException when the JSON data cannot be converted
	 */
	protected ApiListing[] fetchListings(final List<ApiListingReference> apis, 
			final DefinitionParser.DocumentLoader loader, final DefinitionDocument parent) 
					throws IOException, GException, ParseException, JAXBException{
		// The insertion-ordered set keeps the reference order and drops listings that
		// ApiListing.equals treats as duplicates.
		Set<ApiListing> result = new LinkedHashSet<ApiListing>();
		for (ApiListingReference ref : apis) {
			ApiListing listing = fetchListing(ref, loader);
			if (listing != null) {
				result.add(listing);
				if (parent != null) {
					parent.addReferencedDocument(getPath(ref), 
							new SwaggerApiDeclaration(ref.getPath(), listing, getMapper()));
				}
			}
		}
		
		return (result.toArray(new ApiListing[result.size()]));
	}
	
	/**
	 * Gets the scheme from the specified uri
	 * @param uri The uri to parse
	 * @return The scheme if available
	 */
	protected String getScheme(final String uri) {
		String result = null;
		
		if (uri != null) {
			int index = uri.indexOf(':');
			if (index != -1) {
				result = uri.substring(0, index);
			}
		}
		
		return (result);
	}
	
	/**
	 * Fetches an API listing
	 * @param ref The reference to the URI of the document
	 * @param loader The document loader
	 * @return The new {@link ApiListing} or null if not found
	 * @throws GException when the document cannot be loaded
	 * @throws ParseException When the document data is not well formed
	 * @throws JsonMappingException when the JSON data cannot be converted to an object
	 * @throws JsonParseException when the JSON data is not well formed
	 * @throws JAXBException when an error occurs parsing the mime type
	 * @throws IOException when an error occurs reading the document
	 * @throws UnsupportedEncodingException when no supported encoding is found
	 */
	protected ApiListing fetchListing(final ApiListingReference ref, 
			final DefinitionParser.DocumentLoader loader) throws GException, 
			ParseException, JsonParseException, JsonMappingException, 
			UnsupportedEncodingException, IOException, JAXBException {
		DataSource source = null;
		// Get the document name
		String pathURI = getPath(ref);
		// Any text before the first colon counts as a scheme, so such a path is loaded as an
		// absolute reference. Otherwise the path is first tried joined to the base URI with a
		// slash, then resolved against the base URI.
		if (getScheme(pathURI) != null) {
			source = loader.getReference(null, pathURI);
		}
		else {
			source = loader.getReference(null, loader.getBaseURI() + "/" + pathURI);
			if (source == null) {
				source = loader.getReference(loader.getBaseURI(), getPath(ref));
			}
		}
		if (source != null) {
			DataHandler handler = new DataHandler(source);
			OpenByteArrayOutputStream buffer = new OpenByteArrayOutputStream();
			handler.writeTo(buffer);
			
			// The charset falls back to UTF-8 only when the source has no content type. When a
			// content type is present, getCharset decides.
			String charset = "utf-8";
			if (source.getContentType() != null) {
				ContentType type = new ContentType(source.getContentType());
				charset = getCharset(type);
			}
			
			// The buffer is read in place: only the first getCount bytes hold the document.
			InputStream istrm = new ByteArrayInputStream(buffer.getBuffer(), 0, buffer.getCount());
			return (getMapper().readValue(new InputStreamReader(istrm, charset), ApiListing.class));
		}
		
		return (null);
	}
	
	/**
	 * Gets the trimmed path for an API listing.
	 * @param ref The reference to get the path from
	 * @return The normalized path
	 */
	protected String getPath(final ApiListingReference ref) {
		String path = ref.getPath();
		// All leading slashes are removed, so "//pets" becomes "pets". The path must not be null.
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		
		return (path);
	}
	
	/**
	 * Gets the local name of the service.
	 * @param listing The service listing.
	 * @return The name of the service
	 */
	protected String getServiceName(final ResourceListing listing) {
		// "Api" is used when the listing has no title.
		String result = "Api";
		ApiInfo info = listing.getInfo();
		if ((info != null) && (info.getTitle() != null)) {
			result = NMTokenConverter.getNMToken(info.getTitle());
		}
		return (result);
	}
	
	/**
	 * Builds the service's address.
	 * @param listing The API listing
	 * @param baseURI The base URI for the document
	 * @return The target address for the service
	 * @throws GException when the URI elements are not correctly formed
	 */
	protected String getServiceAddress(final ApiListing listing, final String baseURI) 
			throws GException {
		String result = listing.getBasePath();
		try {
			URI uri = new URI(result);
			if (uri.getScheme() == null) {
				URI base = new URI(baseURI);
				if (base.getHost() != null) {
					result = "http://" + base.getHost() + (base.getPort() > 0 ? ":" + base.getPort() : "") + 
							(result.startsWith("/") ? result : "/" + result);
				}
				else {
					result = "http://0.0.0.0" + (result.startsWith("/") ? result : "/" + result);
				}
			}
		}
		catch (URISyntaxException e) {
			throw new GException(DefinitionErrorCode.INVALID_DOCUMENT_LOCATION, new String[] {result});
		}
		
		return (result);
	}
	
	/**
	 * Writes the service information to the specified document
	 * @param listing The resource listing
	 * @param listings The list of APIs to create
	 * @param wsdl The WSDL Definition to update
	 * @param loader The document loader
	 * @return The service definition
	 * @throws GException when the document cannot be prepared
	 */
	protected HttpBinding parseService(final ResourceListing listing, 
			final ApiListing[] listings, final Definition wsdl, final DefinitionParser.DocumentLoader loader) 
					throws GException {
		// Without any fetched listing there is no address for the port, so no service is built.
		if ((listings == null) || (listings.length == 0)) {
			log.warn("WARNING: No API Listings found");
			return (null);
		}
		
		String namespace = getNamespace(loader);
		if (namespace == null) {
			return (null);
		}
		
		QName serviceName = new QName(namespace, getServiceName(listing));
		wsdl.setTargetNamespace(serviceName.getNamespaceURI());
		wsdl.addNamespace("tns", serviceName.getNamespaceURI());
		
		WSDLInspector inspector = new WSDLInspector(wsdl, getDocumentBuilder());
		HttpService service = inspector.getService(serviceName);
		// An existing service with the same name is reused. A port named after the service with
		// "_port" appended, such as "Api_port", is then added to it.
		if (service == null) {
			service = inspector.addService(serviceName);
		}
		HttpPort port = service.addPort(serviceName.getLocalPart() + "_port");
		// Only the first listing's basePath sets the port address, so listing order matters.
		// fetchListings keeps the order of the references.
		port.setAddress(getServiceAddress(listings[0], loader.getBaseURI()));
		HttpBinding binding = port.addBinding(getBindingQName(wsdl, serviceName));
		binding.addPortType(getPortTypeQName(wsdl, serviceName));
		
		populateServiceDocs(service.getService(), listing.getInfo());
		
		return (binding);
	}
	
	/**
	 * Populates the service documentation
	 * @param service The service to populate
	 * @param info The API description
	 * @throws GException when the descriptions cannot be built
	 */
	protected void populateServiceDocs(final Service service, final ApiInfo info) 
			throws GException {
		if (info == null) {
			return;
		}
		
		ServiceDocumentation documentation = new ServiceDocumentation(service, 
				new DocumentationFactory(getDocumentBuilder()));
		documentation.setDescription(info.getDescription());
		documentation.setContact(info.getContact());
		documentation.setLicense(info.getLicense());
		documentation.setLicenseURL(info.getLicenseUrl());
		documentation.setTermsOfService(info.getTermsOfServiceUrl());
		documentation.setTitle(info.getTitle());
	}
	
	/**
	 * Adds an API listing to the service
	 * @param listing The listing to add
	 * @param context The parser context
	 * @throws ClassNotFoundException when an internal type cannot be found
	 * @throws WSDLException when an error occurs building the portType
	 * @throws GException when an error occurs processing the listing
	 * @throws IOException when an error occurs parsing the data
	 */
	protected void addApiListing(final ApiListing listing, final ParserContext context) 
			throws ClassNotFoundException, WSDLException, GException, IOException {
		List<ApiDescription> descriptions = listing.getApis();
		if (descriptions != null) {
			for (ApiDescription api : descriptions) {
				List<ApiOperation> operations = api.getOperations();
				if ((operations != null) && (!operations.isEmpty())) {
					for (ApiOperation operation : operations) {
						addOperation(listing, api, operation, context);
					}
				}
			}
		}
	}
	
	/**
	 * Adds a new operation based on the API operation 
	 * @param listing The listing containing the operation
	 * @param api The parent API
	 * @param operation The operation to add
	 * @param context The operation context 
	 * @throws ClassNotFoundException when an internal class cannot be found
	 * @throws WSDLException when a WSDL error occurs
	 * @throws GException When an error occurs populating the binding
	 * @throws IOException when the JSON model cannot be read
	 */
	protected void addOperation(final ApiListing listing, ApiDescription api, 
			final ApiOperation operation, final ParserContext context) 
					throws ClassNotFoundException, WSDLException, GException, IOException {
		// Operations without a non-blank nickname are skipped, because the nickname supplies the
		// WSDL operation name.
		String name = StringUtils.trimToNull(operation.getNickname());
		if (name == null) {
			log.warn("An operation must have a nickname.  Ignoring operation [" + operation + "]");
			return;
		}
		
		name = context.getOperationName(operation);

		HttpBinding binding = context.getBinding();
		HttpOperation op = binding.addOperation(name);
		// The HTTP method is upper-cased and must not be null.
		op.manipulator(
				).setMethod(operation.getMethod().toUpperCase()
				).addLocation(api.getPath());

		// Operation-level produces and consumes replace the listing-level lists. An empty list
		// counts as absent.
		List<String> produces = operation.getProduces();
		if ((produces == null) || (produces.isEmpty())) {
			produces = listing.getProduces();
		}
		if ((produces != null) && (!produces.isEmpty())) {
			for (String type : produces) {
				op.manipulator().addOutputSerialization(type);
			}
		}
		List<String> consumes = operation.getConsumes();
		if ((consumes == null) || (consumes.isEmpty())) {
			consumes = listing.getConsumes();
		}
		if ((consumes != null) && (!consumes.isEmpty())) {
			for (String type : consumes) {
				op.manipulator().addInputSerialization(type);
			}
		}
		
		addParameters(operation.getParameters(), op);
		addPortTypeOperation(api, operation, op, listing.getModels(), context);
	}
	
	/**
	 * Adds parameters to the operation
	 * @param parameters The list of operation parameters
	 * @param operation The target HTTP operation to update
	 * @throws GException when an error occurs creating the operation
	 */
	protected void addParameters(final List<OperationParameter> parameters, 
			final HttpOperation operation) throws GException {
		if ((parameters != null) && (!parameters.isEmpty())) {
			for (OperationParameter parameter : parameters) {
				HttpParameter param = null;
				// The switch needs a non-null paramType and matches it case-sensitively. "body"
				// maps to the "entity" location. "File" and any unknown type add no parameter and
				// no documentation.
				switch (parameter.getParamType()) {
					case "query":
						param = operation.manipulator().addParameter("query", 
								NMTokenConverter.getNMToken(parameter.getName()));
						break;
					case "form":
						param = operation.manipulator().addParameter("form", 
								NMTokenConverter.getNMToken(parameter.getName()));
						break;
					case "header":
						param = operation.manipulator().addParameter("header", 
								NMTokenConverter.getNMToken(parameter.getName()));
						break;
					case "path":
						param = operation.manipulator().addParameter("path", 
								NMTokenConverter.getNMToken(parameter.getName()));
						break;
					case "body":
						param = operation.manipulator().addParameter("entity", 
								NMTokenConverter.getNMToken(parameter.getName()));
						break;
					case "File":
						// TODO Handle File parameter
						break;
				}
				if (param != null) {
					populateParameterDocs(parameter, param.getElement().getElement());
				}
			}
		}
		else {
			// With no declared parameters, an empty input is still added. A "body" entity
			// parameter is added only when isRequestEntity accepts the operation's method.
			operation.manipulator().addInput();
			if (isRequestEntity(operation)) {
				operation.manipulator().addParameter("entity", "body");
			}
		}
	}
	
	/**
	 * Populates parameter documentation
	 * @param parameter The parameter containing the documentation
	 * @param element The WSDL element for the parameter
	 * @throws GException when an error occurs
	 */
	protected void populateParameterDocs(final OperationParameter parameter, 
			final Element element) throws GException {
		ParameterDocumentation documentation = new ParameterDocumentation(element);
		documentation.setDescription(parameter.getDescription());
		documentation.setDefaultValue(parameter.getDefaultValue());
		documentation.setRequired(parameter.isRequired());
		documentation.setMultiple(parameter.isAllowMultiple());
		documentation.setMaximumValue(parameter.getMaximum());
		documentation.setMinimumValue(parameter.getMinimum());
		documentation.setType(parameter.getType());
		
		Object options = parameter.getEnum();
		// Enum values are recorded only when they are given as a list. Each option is stored by
		// its toString form.
		if (options instanceof java.util.List) {
			for (Object option : (List<Object>) options) {
				documentation.addOption(option.toString());
			}
		}
	}
	
	
	/**
	 * Adds a port type operation to the specified operation
	 * @param api The parent API description
	 * @param op The API operation description
	 * @param httpOperation The target operation
	 * @param models The set of referenced models
	 * @param context The parser context
	 * @return The target WSDL operation
	 * @throws ClassNotFoundException when application types cannot be found
	 * @throws GException when the WSDL cannot be modified
	 * @throws IOException when the models cannot be analyzed
	 */
	protected HttpPortTypeOperation addPortTypeOperation(final ApiDescription api, 
			final ApiOperation op, final HttpOperation httpOperation, final Object models, 
			final ParserContext context) 
					throws ClassNotFoundException, GException, IOException {
		HttpPortType portType = 
				context.getBinding().getPortType();
		HttpPortTypeOperation result = portType.addOperation(httpOperation.getName());

		parseOutput(op, result, models, httpOperation, context);
		parseInputs(op.getParameters(), result, models, httpOperation, context);
		
		populatePortTypeOperationDocs(result.getOperation(), op);

		
		return (result);
	}
	
	protected ResponseMessage getSuccessResponse(List<ResponseMessage> responseMessages) {
		ResponseMessage result = null;
		
		// A 200 response wins as soon as it is found. Otherwise the last other 2xx response in
		// list order is used, so codes 201 then 204 select 204. The result is null when there is
		// no 2xx code.
		for (ResponseMessage responseMessage : responseMessages) {
			if (responseMessage.getCode() == 200) {
				return (responseMessage);
			}
			else if ((responseMessage.getCode() >= 200) && (responseMessage.getCode() < 300)) {
				result = responseMessage;
			}
		}
		
		return (result);
	}
	
	/**
	 * Parses an API operation output data into the operation
	 * @param op The API operation containing the output data
	 * @param operation The target WSDL operation
	 * @param models The set of referenced models
	 * @param httpOperation The HTTP operation
	 * @param context The parser context
	 * @throws GException when the WSDL cannot be modified
	 * @throws IOException when a JSON model cannot be read or the types analyzed
	 */
	protected void parseOutput(final ApiOperation op, final HttpPortTypeOperation operation, 
			final Object models, final HttpOperation httpOperation, final ParserContext context)
					throws IOException, GException {
		List<ResponseMessage> responseMessages = op.getResponseMessages();
		if (responseMessages != null) {
			ResponseMessage successMessage = getSuccessResponse(responseMessages);
			for (ResponseMessage responseMessage : responseMessages) {
				// Responses are matched by code only, so every entry with the success code is
				// skipped here. All other codes, including other 2xx codes, become fault messages.
				if ((successMessage != null) && (responseMessage.getCode() == successMessage.getCode())) {
					continue;
				}
				createFault(responseMessage, operation, models, context.getWSDL(), httpOperation, op);
			}

			// A declared type without a success response message is the type of the 200 response
			if ((successMessage == null) && StringUtils.isNotBlank(op.getType()) && !"void".equalsIgnoreCase(op.getType())) {
				successMessage = new ResponseMessage();
				successMessage.setCode(200);
			}
			if (successMessage != null) {
				createResponse(op, operation, httpOperation, successMessage, models, context.getWSDL());
			}
			else {
				operation.addOutputMessage(operation.getName() + "ResponseMessage");
			}
		}
	}
	
	protected void createResponse(final ApiOperation op, final HttpPortTypeOperation operation, 
			final HttpOperation httpOperation, final ResponseMessage response, final Object models, final Definition wsdl) 
					throws GException, JsonParseException, JsonMappingException, IOException {
		// The message name carries the response code, for example "getPetResponseMessage_200".
		HttpWSDLMessage message = operation.addOutputMessage(operation.getName() + "ResponseMessage_" +response.getCode());
		String responseType = op.getType();
		if (StringUtils.isNotBlank(responseType) && !"void".equalsIgnoreCase(responseType)) {
			httpOperation.manipulator().addResponseParameter("entity", DEFAULT_BODY_PART, DEFAULT_BODY_PART);
			if (SwaggerParser.isPrimitive(responseType)) {
				message.addTypePart(DEFAULT_BODY_PART, getTypeQName(responseType));
			}
			else {
				String referenceSchemaName = responseType;
				
				Map<String, Object> definitionMapping = null;
				if (models instanceof String) {
					definitionMapping = getMapper().readValue((String) models, 
							new TypeReference<HashMap<String, Object>>(){});
				}
				else {
					definitionMapping = (Map<String, Object>) models;
				}
				// When models is null, the message gets no body part at all. A type name that is
				// not a key in models gets xs:any instead of a schema reference.
				if (definitionMapping != null) {
					Map<String, Object> referencedSchemaObject = (Map<String, Object>) definitionMapping.get(referenceSchemaName);  
					
					if (referencedSchemaObject != null) {
						// The namespace prefix is registered only when the namespace has none, so
						// whichever of "jsonSchema" or "js" is added first stays registered for
						// the whole definition.
						if (wsdl.getPrefix("http://ixroza.com/jsonSchema") == null) {
							wsdl.addNamespace("jsonSchema", "http://ixroza.com/jsonSchema");
						}
						
						message.addTypePart(DEFAULT_BODY_PART, new QName("http://ixroza.com/jsonSchema",
								referenceSchemaName, "jsonSchema"));
					} else {
						message.addTypePart(DEFAULT_BODY_PART, Types.XS_ANY);
					}
				}
			}
		}
		populateOperationDoc(op, response, false, null, httpOperation);
	}
	
	protected void createFault(final ResponseMessage responseMessage, final HttpPortTypeOperation operation, 
			final Object models, final Definition wsdl,final HttpOperation httpOperation, final ApiOperation apioperation)
					throws GException, IOException {
		// The fault name built here, for example "getPetFault_404", is also passed to the
		// documentation below so the two stay matched.
		HttpWSDLMessage message = operation.addFaultMessage(operation.getName() + "Fault_" + responseMessage.getCode());
		String responseModel = responseMessage.getResponseModel();
		if (StringUtils.isNotBlank(responseModel)) {
			if(SwaggerParser.isPrimitive(responseModel)) {
				message.addTypePart(DEFAULT_BODY_PART, getTypeQName(responseModel));
			}
			else {
				String referenceSchemaName = responseModel;
				Map<String,Object> definitionMapping = null;
				if (models instanceof String) {
					definitionMapping = convertJsonStringToMap((String) models);
				}
				else {
					definitionMapping = (Map<String, Object>) models;
				}
				if (definitionMapping != null) {
					Map<String, Object> referencedSchemaObject = (Map<String, Object>) definitionMapping.get(referenceSchemaName);  
					if (referencedSchemaObject != null) {
						if (wsdl.getPrefix("http://ixroza.com/jsonSchema") == null) {
							wsdl.addNamespace("js", "http://ixroza.com/jsonSchema");
						}
						message.addTypePart(DEFAULT_BODY_PART, new QName("http://ixroza.com/jsonSchema",referenceSchemaName,
								"js"));
					}
					else {
						message.addTypePart(DEFAULT_BODY_PART, Types.XS_ANY);
					}
				}
			}
		}
		populateOperationDoc(apioperation, responseMessage, true, operation.getName() + "Fault_"+ responseMessage.getCode(),httpOperation);
	}
	
	/**
	 * Populates operation response doc
	 * @param op The API operation description
	 * @param responseMessage The response message
	 * @param isFault Indicates if this is a fault document
	 * @param faultName if it is a fault, the name of the fault
	 * @param httpOperation The HTTP operation
	 * @throws GException when the operation descriptions cannot be built or populated
	 */
	protected void populateOperationDoc(final ApiOperation op, final ResponseMessage responseMessage, final boolean isFault, 
			final String faultName, HttpOperation httpOperation) 
					throws GException {
		if (op == null) {
			return;
		}
		BindingOperationDocumentation documentation = new BindingOperationDocumentation(
				httpOperation.getBindingOperation(), new DocumentationFactory(getDocumentBuilder()));
		// Documentation is written once per binding operation, on the first response processed.
		// Later responses only add their own response entry.
		if (documentation.getDisplayName() == null) {
			documentation.setDisplayName(op.getNickname());
			documentation.setDescription(op.getNotes());
			documentation.setSummary(op.getSummary());
		}
		if (isFault) {
			documentation.addResponse(String.valueOf(responseMessage.getCode()), responseMessage.getMessage(), 
					responseMessage.getMessage(), null, faultName);
		}
		else {
			documentation.addResponse(String.valueOf(responseMessage.getCode()), responseMessage.getMessage(), 
					responseMessage.getMessage(), null);
		}
	}
	
	/**
	 * Populates the port type operation documentation
	 * @param op The port type operation
	 * @param apiOp The API operation
	 * @throws GException when the WSDL cannot be modified
	 */
	protected void populatePortTypeOperationDocs(final Operation op, final ApiOperation apiOp) 
			throws GException {
		OperationDocumentation documentation = new OperationDocumentation(op, 
				new DocumentationFactory(getDocumentBuilder()));
		documentation.setDisplayName(apiOp.getNickname());
	}
	
	/**
	 * Parses the inputs into the operation
	 * @param params The parameters to parse
	 * @param operation The target WSDL operation
	 * @param models The set of referenced models
	 * @param context The parser context
	 * @param hop The HTTP operation
	 * @throws GException when the WSDL cannot be modified
	 * @throws IOException when a JSON model cannot be read
	 */
	protected void parseInputs(final List<OperationParameter> params, 
			final HttpPortTypeOperation operation, final Object models, final HttpOperation hop, final 
			ParserContext context)
					throws GException, IOException {
		if ((params == null) || (params.isEmpty())) {
			HttpWSDLMessage message = operation.addInputMessage(operation.getName() + "RequestMessage");
			if (isRequestEntity(hop)) {
				message.addTypePart(DEFAULT_BODY_PART, Types.XS_ANY);
			}
			return;
		}
		for (OperationParameter parameter : params) {
			// A typed parameter becomes a part named after its NMToken. Primitives get their XML
			// type, arrays use their item type, and any other type gets xs:any.
			if (parameter.getType() != null) {
				HttpWSDLMessage message = operation.addInputMessage(operation.getName() + "RequestMessage");
				if (parameter.getType() != null && SwaggerParser.isPrimitive(parameter.getType())) {
					message.addTypePart(NMTokenConverter.getNMToken(parameter.getName()), getTypeQName(parameter.getType()));
				}
				else if (parameter.getType().equals("array")){
					Map<String, Object> nameValuePairInItems = null;
					if (parameter.getItems() instanceof String) {
						nameValuePairInItems =  convertJsonStringToMap((String) parameter.getItems());
					}
					else {
						nameValuePairInItems = (Map<String, Object>) parameter.getItems();
					}
					if (nameValuePairInItems != null) {
						String itemType = (String) nameValuePairInItems.get("type");
						if (itemType != null) {
							
							if (SwaggerParser.isPrimitive(itemType)) {
								message.addTypePart(NMTokenConverter.getNMToken(parameter.getName()), getTypeQName(itemType));
							}
							else {
								message.addTypePart(NMTokenConverter.getNMToken(parameter.getName()), Types.XS_ANY);
							}
						} else {
							// Array items without a "type" are resolved through "$ref". When the
							// reference is blank or not found in models, no part is added for this
							// parameter.
							String referenceSchemaName = (String) nameValuePairInItems.get("$ref");
							if (StringUtils.isNotBlank(referenceSchemaName)) {
								addInputMessage(referenceSchemaName, parameter, operation, models, context.getWSDL());
							}
						}
					}
				}
				else {
					message.addTypePart(NMTokenConverter.getNMToken(parameter.getName()), Types.XS_ANY);
				}
			}
			else {
				String typeRef = parameter.get$ref();
				if (StringUtils.isNotBlank(typeRef)) {
					addInputMessage(typeRef, parameter, operation, models, context.getWSDL());
				}
				else {
					HttpWSDLMessage message = operation.addInputMessage(operation.getName() + "RequestMessage");
					message.addTypePart(NMTokenConverter.getNMToken(parameter.getName()), Types.XS_ANY);
				}
			}
		}
	}
	
	protected HttpWSDLMessage addInputMessage(final String name, final OperationParameter parameter, 
			final HttpPortTypeOperation operation, final Object models, final Definition wsdl)
					throws IOException, GException {
		
		Map<String, Object> referencedSchemaObject = null;
		Map<String, Object> modelMapping = null;
		if (models instanceof String) {
			modelMapping= convertJsonStringToMap((String) models);
		}
		else {
			modelMapping = (Map<String, Object>) models;
		}
		
		if (modelMapping != null) {
			referencedSchemaObject = (Map<String, Object>) modelMapping.get(name);  
		}
		
		// This returns null and adds nothing when the name is not a key in models.
		if (referencedSchemaObject != null) {
			if (wsdl.getPrefix("http://ixroza.com/jsonSchema") == null) {
				wsdl.addNamespace("js", "http://ixroza.com/jsonSchema");
			}
			HttpWSDLMessage message = operation.addInputMessage(operation.getName() + "RequestMessage");
			message.addTypePart(NMTokenConverter.getNMToken(parameter.getName()), new QName("http://ixroza.com/jsonSchema",
					name, "js"));
			return message;
		}
		
		return (null);
	}
}
