/*
 * Exposes a Swagger model as read-only JSON bytes through the javax.activation DataSource
 * interface. The model is serialized on the first getInputStream call and the bytes are kept, so
 * later calls reuse them. Changes made to the model after that first read are not reflected.
 */
package com.ixroza.swagger.v2_0;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixroza.swagger.model.v2_0.Swagger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

public class Swagger2DataSource implements DataSource {
	
	private static final String CHARSET = "UTF-8";
	
	/**
	 * This is the default type, used when the constructor receives no content type or a null one.
	 */
	private static final String CONTENT_TYPE = "application/json;charset=" + CHARSET;
	
	private Swagger swagger;
	
	private ObjectMapper mapper;
	
	private byte[] data;
	
	private String contentType = CONTENT_TYPE;

	public Swagger2DataSource(Swagger swagger, ObjectMapper mapper) {
		this.swagger = swagger;
		this.mapper = mapper;
	}
	
	public Swagger2DataSource(Swagger swagger, ObjectMapper mapper, String contentType) {
		this.swagger = swagger;
		this.mapper = mapper;
		if ( contentType != null )
			this.contentType = contentType;
	}

	public String getContentType() {
		return contentType;
	}

	public InputStream getInputStream() throws IOException {
		// Lazy serialization happens here; each later call wraps the same cached array in a fresh
		// stream.
		if ( data == null ) {
			String content = mapper.writeValueAsString( swagger );
			if ( content != null ) {
				// The bytes are always UTF-8, even when a caller-supplied content type names
				// another charset.
				data = content.getBytes(CHARSET);
			}
		}
		
		return data == null ? null : new ByteArrayInputStream( data );
	}

	public String getName() {
		return "Swagger Data Source";
	}

	public OutputStream getOutputStream() throws IOException {
		// No output stream is offered, so the source cannot be written to.
		return null;
	}

}
