package com.ixroza.wsdl.http;

import javax.wsdl.PortType;

/**
 * The port type of an HTTP binding.
 */
public class HttpPortType {

    private final PortType portType;
    private final WSDLContext context;

    HttpPortType(PortType portType, WSDLContext context) {
        this.portType = portType;
        this.context = context;
    }

    /** Gives the port type's operation of that name, adding it when there is none. */
    public HttpPortTypeOperation addOperation(String name) {
        return new HttpPortTypeOperation(
                HttpBinding.getOrCreateOperation(portType, name, context.getDefinition()), context);
    }
}
