/*
 * Wraps another schema handler: writes pass straight to the delegate, and reads fall back to the
 * schema text stored in the definition under a configurable namespace when the delegate returns
 * null. The fallback parses that text with the configured mapper, so setMapper must be called
 * before a fallback can succeed. A delegate must be supplied, through the constructor or
 * setDelegate, before either operation is used.
 */
package com.ixroza.swagger.impl;

import com.digev.fw.exception.GException;
import com.digev.fw.log.Log;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixroza.swagger.SwaggerConstants;
import com.ixroza.swagger.SwaggerSchemaHandler;
import com.ixroza.wsdl.http.HttpSchema;
import com.ixroza.wsdl.http.WSDLInspector;

import java.io.IOException;

import javax.wsdl.Definition;

import org.apache.commons.lang.StringUtils;

public class ConvertingSchemaHandler implements SwaggerSchemaHandler {
    
    private static final Log log = Log.getLog(ConvertingSchemaHandler.class);

    /**
     * Defaults to the JSON schema namespace; only the fallback read uses it.
     */
    private String namespace = SwaggerConstants.JSON_SCHEMA_NAMESPACE;

    private ObjectMapper mapper;
    private SwaggerSchemaHandler delegate;

    public ConvertingSchemaHandler(SwaggerSchemaHandler delegate) {
        this.delegate = delegate;
    }

    public ConvertingSchemaHandler() {
    }

    public void setDelegate(SwaggerSchemaHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setSchema(Object schema, Definition wsdl) throws GException {
        delegate.setSchema(schema, wsdl);
    }

    @Override
    public Object getSchema(Definition wsdl) throws GException {

        Object result = delegate.getSchema(wsdl);

        if (result == null) {

            WSDLInspector inspector = new WSDLInspector(wsdl);

            HttpSchema schema = inspector.getSchema(namespace);

            if (schema != null) {
                String s = schema.getSchema();
                if (StringUtils.isNotBlank(s)) {
                    try {
                        // Unlike SchemaHandlerImpl, this handler logs text that fails to parse and
                        // returns null rather than the raw string.
                        return mapper.readTree(s);
                    } catch (JsonProcessingException e) {
                        log.error(e);
                    } catch (IOException e) {
                        log.error(e);
                    }
                }
            }
        }

        return result;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setMapper(ObjectMapper mapper) {
        this.mapper = mapper;
    }
}
