package com.ixroza.wsdl.http;

import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.extensions.ElementExtensible;
import javax.wsdl.extensions.UnknownExtensibilityElement;

import org.w3c.dom.Element;

/**
 * Writes an HTTP binding operation into the WSDL (see {@link WSDLInspector} for the form):
 * the method, locations and media types on its {@code shttp:operation} element, the
 * parameters into its input, output and faults. It keeps no state: any number of
 * manipulators of the same operation write into the same nodes.
 */
public class HttpOperationManipulator {

    private final BindingOperation operation;
    private final WSDLContext context;

    HttpOperationManipulator(BindingOperation operation, WSDLContext context) {
        this.operation = operation;
        this.context = context;
    }

    /** Sets the HTTP method, and gives this manipulator back. */
    public HttpOperationManipulator setMethod(String method) {
        getOperationElement().setAttribute("method", method);
        return this;
    }

    public void addLocation(String location) {
        context.appendChild(getOperationElement(), WSDLContext.LOCATION, location);
    }

    public void addInputSerialization(String mediaType) {
        addSerialization(WSDLContext.INPUT_SERIALIZATION, mediaType);
    }

    public void addOutputSerialization(String mediaType) {
        addSerialization(WSDLContext.OUTPUT_SERIALIZATION, mediaType);
    }

    /** Gives the binding operation an input, when it has none. */
    public void addInput() {
        getInput();
    }

    /** Gives the binding operation an output, when it has none. */
    public void addOutput() {
        getOutput();
    }

    /**
     * Adds a request parameter of a type ("query", "form", "header", "path", "entity") that
     * carries the message part of its name; gives the one already there when the input has
     * a parameter of that type and name.
     */
    public HttpParameter addParameter(String type, String name) {
        return addParameter(getInput(), type, name, name);
    }

    /** Adds a response parameter ("entity" or "header") that carries the message part. */
    public HttpParameter addResponseParameter(String type, String name, String part) {
        return addParameter(getOutput(), type, name, part);
    }

    /** Adds a parameter to the binding fault of that name, made when the operation has none. */
    public HttpParameter addFaultParameter(String type, String name, String part, String fault) {
        BindingFault bindingFault = operation.getBindingFault(fault);
        if (bindingFault == null) {
            bindingFault = context.getDefinition().createBindingFault();
            bindingFault.setName(fault);
            operation.addBindingFault(bindingFault);
        }
        return addParameter(bindingFault, type, name, part);
    }

    private HttpParameter addParameter(ElementExtensible owner, String type, String name, String part) {
        for (HttpParameter parameter : HttpOperation.getParameters(owner)) {
            if (type.equals(parameter.getType()) && name.equals(parameter.getName())) {
                return parameter;
            }
        }
        UnknownExtensibilityElement element = context.createElement(WSDLContext.PARAMETER);
        element.getElement().setAttribute("type", type);
        element.getElement().setAttribute("name", name);
        element.getElement().setAttribute("part", part);
        owner.addExtensibilityElement(element);
        return new HttpParameter(element);
    }

    private void addSerialization(String localName, String mediaType) {
        Element element = getOperationElement();
        if (!WSDLContext.childTexts(element, localName).contains(mediaType)) {
            context.appendChild(element, localName, mediaType);
        }
    }

    private Element getOperationElement() {
        UnknownExtensibilityElement element = WSDLContext.find(operation, WSDLContext.OPERATION);
        if (element == null) {
            element = context.createElement(WSDLContext.OPERATION);
            operation.addExtensibilityElement(element);
        }
        return element.getElement();
    }

    private BindingInput getInput() {
        BindingInput input = operation.getBindingInput();
        if (input == null) {
            input = context.getDefinition().createBindingInput();
            operation.setBindingInput(input);
        }
        return input;
    }

    private BindingOutput getOutput() {
        BindingOutput output = operation.getBindingOutput();
        if (output == null) {
            output = context.getDefinition().createBindingOutput();
            operation.setBindingOutput(output);
        }
        return output;
    }
}
