package com.ixroza.wsdl.http;

import com.digev.fw.exception.ErrorCode;
import com.digev.fw.exception.GException;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.xml.namespace.QName;

/**
 * A WSDL port with an HTTP address, {@code <shttp:address location="..."/>}, and an HTTP
 * binding.
 */
public class HttpPort {

    static final ErrorCode NO_ADDRESS = new ErrorCode("NO_HTTP_ADDRESS",
            "The port {0} has no HTTP address");

    private final Port port;
    private final WSDLContext context;

    HttpPort(Port port, WSDLContext context) {
        this.port = port;
        this.context = context;
    }

    public void setAddress(String address) {
        UnknownExtensibilityElement element = WSDLContext.find(port, WSDLContext.ADDRESS);
        if (element == null) {
            element = context.createElement(WSDLContext.ADDRESS);
            port.addExtensibilityElement(element);
        }
        element.getElement().setAttribute("location", address);
    }

    /**
     * The address of the port.
     * @throws GException when the port has no {@code shttp:address} location
     */
    public String getAddress() throws GException {
        UnknownExtensibilityElement element = WSDLContext.find(port, WSDLContext.ADDRESS);
        String result = element == null ? null : WSDLContext.getAttribute(element.getElement(), "location");
        if (result == null) {
            throw new GException(NO_ADDRESS, new Object[] {port.getName()});
        }
        return result;
    }

    /**
     * Binds the port to the binding of that name, made as an HTTP binding when the definition
     * does not have it yet.
     */
    public HttpBinding addBinding(QName name) {
        Definition definition = context.getDefinition();
        Binding binding = definition.getBinding(name);
        if (binding == null) {
            binding = definition.createBinding();
            binding.setQName(name);
            binding.setUndefined(false);
            binding.addExtensibilityElement(context.createElement(WSDLContext.BINDING));
            definition.addBinding(binding);
        }
        port.setBinding(binding);
        return new HttpBinding(binding, context);
    }

    /** Binds the port to an existing HTTP binding. */
    public void addBinding(HttpBinding binding) {
        port.setBinding(binding.getBinding());
    }

    /** The port's binding, or null when it has none. */
    public HttpBinding getBinding() {
        Binding binding = port.getBinding();
        return binding == null ? null : new HttpBinding(binding, context);
    }
}
