/*
 * Stores a schema object in a WSDL definition and reads it back from one.
 */
package com.ixroza.swagger;

import com.digev.fw.exception.GException;

import javax.wsdl.Definition;

public interface SwaggerSchemaHandler {
    
    public void setSchema(Object schema, Definition wsdl) throws GException;
    
    public Object getSchema(Definition wsdl ) throws GException;

}
