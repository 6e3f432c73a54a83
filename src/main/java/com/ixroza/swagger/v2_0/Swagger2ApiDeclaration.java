/*
 * Wraps an already-built Swagger 2.0 model as a definition document whose content is that model
 * serialized by the given Jackson mapper. Content is produced through Swagger2DataSource, and the
 * optional content type is passed through to it. Adding, getting or removing a referenced document
 * throws UNSUPPORTED_OPERATION, and the referenced-document map is returned as null.
 */
package com.ixroza.swagger.v2_0;

import com.digev.fw.exception.ErrorCode;
import com.digev.fw.exception.GException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixroza.service.definition.DefinitionDocument;
import com.ixroza.service.definition.ReferenceURLExporter;
import com.ixroza.swagger.SwaggerDefinition;
import com.ixroza.swagger.model.v2_0.Swagger;

import java.util.Map;

import javax.activation.DataSource;

public class Swagger2ApiDeclaration implements SwaggerDefinition {
	
	private String DOCUMENT_NAME = "swagger.json";
	
	private ObjectMapper mapper;
	
	private Swagger listing;
	
	private String contentType;
	
	public Swagger2ApiDeclaration(Swagger listing, ObjectMapper mapper) {
		// A null content type lets Swagger2DataSource fall back to its own JSON default.
		this(listing, mapper, null);
	}
	
	public Swagger2ApiDeclaration(Swagger listing, ObjectMapper mapper, String contentType) {
		this.listing = listing;
		this.mapper = mapper;
		this.contentType = contentType;
	}

	public void addReferencedDocument(String ref, DefinitionDocument document)
			throws GException {
		throw new GException(ErrorCode.UNSUPPORTED_OPERATION, new Object[] { "addReferencedDocument" });
	}

	public DefinitionDocument getReferencedDocument(String ref)
			throws GException {
		
		throw new GException(ErrorCode.UNSUPPORTED_OPERATION, new Object[] { "getReferencedDocument" });
	}

	public DefinitionDocument removeReferencedDocument(String ref)
			throws GException {
		throw new GException(ErrorCode.UNSUPPORTED_OPERATION, new Object[] { "removeReferencedDocument" });
	}

	public Map<String, DefinitionDocument> getReferencedDocuments()
			throws GException {
		
		return null;
	}

	@SuppressWarnings("rawtypes")
	public DataSource getContent(Map<String, String> preferences, ReferenceURLExporter urlExporter) throws GException {
		// A new data source is built on each call, so serialization is cached only per returned
		// source and not across calls. The preferences and URL exporter do not affect the output.
		return new Swagger2DataSource( listing, mapper, contentType );
	}

	public Swagger getApiListing() {
		return listing;
	}
	
	public String getName() {
		return DOCUMENT_NAME;
	}

	public String getType() {
		return "swagger2";
	}
}
