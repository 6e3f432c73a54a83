/*
 * Serves Swagger 2.0 documents derived from WSDLs kept in another DefinitionStore, which is
 * supplied through setWsdlStore. getDefinitions looks up the "wsdl" entry and checks that it
 * carries a parsed WSDL with at least one HTTP binding. It then returns a set holding a
 * LazyConversionDocument under documentType. The actual WSDL-to-Swagger conversion is deferred
 * until that document's getContent runs. The store, converter and object mapper must be set before
 * these calls, because they are read from this instance only at call time.
 */
package com.ixroza.swagger.v2_0;

import com.digev.fw.exception.ErrorCode;
import com.digev.fw.exception.GException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixroza.service.definition.DefinitionDocument;
import com.ixroza.service.definition.DefinitionSet;
import com.ixroza.service.definition.DefinitionStore;
import com.ixroza.service.definition.ReferenceURLExporter;
import com.ixroza.service.definition.beans.SimpleDefinitionSet;
import com.ixroza.service.definition.wsdl.WSDLDefinition;
import com.ixroza.swagger.SwaggerDefinition;
import com.ixroza.swagger.model.v2_0.Swagger;
import com.ixroza.wsdl.http.HttpBinding;
import com.ixroza.wsdl.http.WSDLInspector;

import java.util.Map;

import javax.activation.DataSource;
import javax.wsdl.Definition;

public class Swagger2_0ConverterStore implements DefinitionStore {

	private ObjectMapper mapper;
	private WSDLToSwagger2_0 converter;
	private DefinitionStore store;
	private String contentType;
	/**
	 * This is the key the derived document is stored under in the returned set;
	 * LazyConversionDocument.getType still reports "swagger2" whatever this holds.
	 */
	private String documentType = "swagger2";
	
	public void setConverter( WSDLToSwagger2_0 converter) {
		this.converter = converter;
	}
	
	public void setWsdlStore( DefinitionStore store) {
		this.store = store;
	}
	
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	
	public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}

	public void addDefinitions(String key, String organization,
			DefinitionSet documents) throws GException {

	}

	public void addDefinitions(String key, String organization, String name,
			String description, String qname, DefinitionSet documents)
			throws GException {

	}

	public DefinitionSet getDefinitions(String key,
			Map<String, String> preferences) throws GException {
		
		// The store set by setWsdlStore must be non-null here.
		DefinitionSet wsdls = store.getDefinitions(key, preferences);
		if ( wsdls != null && wsdls.getDefinition("wsdl") != null ) {
			DefinitionDocument definition = wsdls.getDefinition("wsdl");
			if ( definition instanceof WSDLDefinition ) {
				Definition wsdl = ((WSDLDefinition)definition).getWSDL();
				if ( wsdl != null ) {
					WSDLInspector inspector = new WSDLInspector(wsdl);
					HttpBinding[] bindings = inspector.getBindings();
					// A WSDL without HTTP bindings yields null, exactly like a missing key or a
					// non-WSDL entry, so callers cannot tell these cases apart.
					if ( bindings != null && bindings.length > 0 ) {
						SimpleDefinitionSet result = new SimpleDefinitionSet ();
						// Only the WSDL definition is wrapped at this point; no Swagger model is
						// built yet.
						result.addDefinition(documentType, new LazyConversionDocument((WSDLDefinition)definition));
						return result;
					}
				}
			}
		}
		return null;
	}

	public boolean removeDefinitions(String key) throws GException {
		return false;
	}

	public void updateDefinitions(String key, String name, String description)
			throws GException {

	}

	public void updateDefinitions(String key, DefinitionSet documents)
			throws GException {

	}
	
	public void setObjectMapper( ObjectMapper mapper) {
		this.mapper = mapper;
	}

	/**
	 * This is a non-static inner class, so it reads converter, mapper and contentType from the
	 * enclosing store whenever getContent runs. Setter calls made after getDefinitions therefore
	 * affect documents that were already returned.
	 */
	protected class LazyConversionDocument implements SwaggerDefinition {
		
		private WSDLDefinition definition;

		public LazyConversionDocument(WSDLDefinition wsdl) {
			this.definition = wsdl;
		}
				
		public String getName() {
			// The name comes from the wrapped WSDL definition rather than from a fixed file name.
			return definition.getName();
		}

		public String getType() {
			return "swagger2";
		}

		public void addReferencedDocument(String name, DefinitionDocument doc)
				throws GException {
			
			throw new GException(ErrorCode.UNSUPPORTED_OPERATION, new String[]{"addReferencedDocument"});
		}

		public DefinitionDocument getReferencedDocument(String name)
				throws GException {
			return null;
		}

		public DefinitionDocument removeReferencedDocument(String name)
				throws GException {
			
			throw new GException(ErrorCode.UNSUPPORTED_OPERATION, new String[]{"removeReferencedDocument"});
		}

		public Map<String, DefinitionDocument> getReferencedDocuments()
				throws GException {
			
			return null;
		}

		@SuppressWarnings("rawtypes")
		public DataSource getContent(Map<String, String> preferences,
				ReferenceURLExporter urlExporter) throws GException {
			
			// The WSDL is read again and converted on every call with no caching, so repeated
			// calls build separate Swagger models.
			Definition wsdl = definition.getWSDL();
			if ( wsdl != null ) {
				// The preferences go to the converter, so different preferences can produce
				// different Swagger documents from the same WSDL.
				Swagger swagger = converter.convert( wsdl, preferences );
				if ( swagger != null ) {
					return new Swagger2DataSource( swagger, mapper, contentType );
				}
			}
			
			return null;
		}
		
	}

}
