package com.ixroza.wsdl.http;

import com.ixroza.fw.xml.DocumentBuilderSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Service;
import javax.wsdl.Types;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.xml.namespace.QName;

/**
 * Reads the HTTP services, bindings and stored schemas of a WSDL 1.1 definition, and adds
 * services to it. Everything lives in the WSDL: the wrappers it hands out hold no state.
 * <p>
 * The HTTP binding data are extensibility elements in the namespace
 * {@code http://ixroza.com/wsdl/http} (prefix {@code shttp}):
 * <pre>
 * &lt;wsdl:types&gt;
 *   &lt;shttp:schema language="json" namespace="http://ixroza.com/jsonSchema"&gt;{...}&lt;/shttp:schema&gt;
 * &lt;/wsdl:types&gt;
 * &lt;wsdl:binding name="Api_Binding" type="tns:Api_PortType"&gt;
 *   &lt;shttp:binding/&gt;
 *   &lt;wsdl:operation name="getPet"&gt;
 *     &lt;shttp:operation method="GET"&gt;
 *       &lt;shttp:location&gt;/pets/{id}&lt;/shttp:location&gt;
 *       &lt;shttp:inputSerialization&gt;application/json&lt;/shttp:inputSerialization&gt;
 *       &lt;shttp:outputSerialization&gt;application/json&lt;/shttp:outputSerialization&gt;
 *       &lt;shttp:faultSerialization&gt;application/json&lt;/shttp:faultSerialization&gt;
 *     &lt;/shttp:operation&gt;
 *     &lt;wsdl:input&gt;
 *       &lt;shttp:parameter type="path" name="id" part="id"/&gt;
 *     &lt;/wsdl:input&gt;
 *     &lt;wsdl:output&gt;
 *       &lt;shttp:parameter type="entity" name="body" part="body"/&gt;
 *     &lt;/wsdl:output&gt;
 *     &lt;wsdl:fault name="getPetFault_404"&gt;
 *       &lt;shttp:parameter type="entity" name="body" part="body"/&gt;
 *     &lt;/wsdl:fault&gt;
 *   &lt;/wsdl:operation&gt;
 * &lt;/wsdl:binding&gt;
 * &lt;wsdl:service name="Api"&gt;
 *   &lt;wsdl:port name="Api_port_http" binding="tns:Api_Binding"&gt;
 *     &lt;shttp:address location="http://host/base"/&gt;
 *   &lt;/wsdl:port&gt;
 * &lt;/wsdl:service&gt;
 * </pre>
 * A binding is an HTTP binding when it carries {@code shttp:binding}. Request parameters sit in
 * the binding operation's input, response parameters in its output, fault parameters in the
 * binding fault of that name; each names the message part it carries ({@code part}, the name
 * when absent) and may hold a {@code shttp:schema mediaType="..."} child with the parameter's
 * schema for that media type. Other children of a parameter element (its documentation) are
 * left as they are. The port type operation's input, output and faults refer to messages named
 * in the target namespace.
 */
public class WSDLInspector {

    private final WSDLContext context;

    public WSDLInspector(Definition definition) {
        this(definition, null);
    }

    public WSDLInspector(Definition definition, DocumentBuilderSource builder) {
        this.context = new WSDLContext(definition, builder);
    }

    /** The schema stored in the types for the namespace, or null. */
    public HttpSchema getSchema(String namespace) {
        Types types = context.getDefinition().getTypes();
        for (UnknownExtensibilityElement element : WSDLContext.findAll(types, WSDLContext.SCHEMA)) {
            if (namespace != null && namespace.equals(element.getElement().getAttribute("namespace"))) {
                return new HttpSchema(element);
            }
        }
        return null;
    }

    /** The HTTP bindings of the definition (never null). */
    public HttpBinding[] getBindings() {
        List<HttpBinding> result = new ArrayList<>();
        Map<?, ?> bindings = context.getDefinition().getAllBindings();
        if (bindings != null) {
            for (Object binding : bindings.values()) {
                if (HttpBinding.isHttpBinding((Binding) binding)) {
                    result.add(new HttpBinding((Binding) binding, context));
                }
            }
        }
        return result.toArray(new HttpBinding[0]);
    }

    /** The services that have at least one port with an HTTP binding (never null). */
    public HttpService[] getServices() {
        List<HttpService> result = new ArrayList<>();
        Map<?, ?> services = context.getDefinition().getAllServices();
        if (services != null) {
            for (Object service : services.values()) {
                HttpService httpService = new HttpService((Service) service, context);
                if (httpService.getPorts().length > 0) {
                    result.add(httpService);
                }
            }
        }
        return result.toArray(new HttpService[0]);
    }

    /** The service of that name, or null. */
    public HttpService getService(QName name) {
        Service service = context.getDefinition().getService(name);
        return service == null ? null : new HttpService(service, context);
    }

    /** Adds a service of that name to the definition. */
    public HttpService addService(QName name) {
        Definition definition = context.getDefinition();
        Service service = definition.createService();
        service.setQName(name);
        definition.addService(service);
        return new HttpService(service, context);
    }
}
