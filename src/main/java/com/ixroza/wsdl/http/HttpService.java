package com.ixroza.wsdl.http;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.xml.namespace.QName;

/**
 * A WSDL service seen as an HTTP service: its ports with an HTTP binding.
 */
public class HttpService {

    private final Service service;
    private final WSDLContext context;

    public HttpService(Service service, Definition definition) {
        this(service, new WSDLContext(definition, null));
    }

    HttpService(Service service, WSDLContext context) {
        this.service = service;
        this.context = context;
    }

    public Service getService() {
        return service;
    }

    public QName getName() {
        return service.getQName();
    }

    /** Adds a port of that name, or gives the service's port of that name. */
    public HttpPort addPort(String name) {
        Port port = service.getPort(name);
        if (port == null) {
            port = context.getDefinition().createPort();
            port.setName(name);
            service.addPort(port);
        }
        return new HttpPort(port, context);
    }

    /** The ports whose binding is an HTTP binding (never null, may be empty). */
    public HttpPort[] getPorts() {
        List<HttpPort> result = new ArrayList<>();
        Map<?, ?> ports = service.getPorts();
        if (ports != null) {
            for (Object port : ports.values()) {
                if (HttpBinding.isHttpBinding(((Port) port).getBinding())) {
                    result.add(new HttpPort((Port) port, context));
                }
            }
        }
        return result.toArray(new HttpPort[0]);
    }
}
