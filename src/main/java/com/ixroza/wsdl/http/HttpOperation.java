package com.ixroza.wsdl.http;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Fault;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.extensions.ElementExtensible;
import javax.wsdl.extensions.UnknownExtensibilityElement;

import org.w3c.dom.Element;

/**
 * An HTTP binding operation read from the WSDL: its {@code shttp:operation} element (method,
 * locations, media types), the parameters of its input, output and faults, and the parts of
 * the messages of its port type operation. It keeps no state: {@link #manipulator()} writes
 * into the same WSDL nodes.
 */
public class HttpOperation {

    /** The method of an operation whose {@code shttp:operation} names none. */
    static final String DEFAULT_METHOD = "POST";

    private final BindingOperation operation;
    private final Binding binding;
    private final WSDLContext context;

    HttpOperation(BindingOperation operation, Binding binding, WSDLContext context) {
        this.operation = operation;
        this.binding = binding;
        this.context = context;
    }

    public String getName() {
        return operation.getName();
    }

    /** The HTTP method, "POST" when the operation names none. */
    public String getHttpMethod() {
        // Only a missing attribute falls back to DEFAULT_METHOD. An empty method attribute is
        // returned as it is.
        String result = WSDLContext.getAttribute(getOperationElement(), "method");
        return result == null ? DEFAULT_METHOD : result;
    }

    /**
     * Each call gives a new manipulator over the same binding operation. Nothing is cached here,
     * so its changes show in later reads through this object.
     */
    public HttpOperationManipulator manipulator() {
        return new HttpOperationManipulator(operation, context);
    }

    public BindingOperation getBindingOperation() {
        return operation;
    }

    public BindingOutput getOutput() {
        return operation.getBindingOutput();
    }

    /** The locations (paths) of the operation (never null). */
    public List<String> getLocations() {
        return WSDLContext.childTexts(getOperationElement(), WSDLContext.LOCATION);
    }

    /** The media types the operation consumes, or null when it names none. */
    public List<String> getInputSerializations() {
        return getSerializations(WSDLContext.INPUT_SERIALIZATION);
    }

    /** The media types the operation produces, or null when it names none. */
    public List<String> getOutputSerializations() {
        return getSerializations(WSDLContext.OUTPUT_SERIALIZATION);
    }

    /** The media types of the operation's faults, or null when it names none. */
    public List<String> getFaultSerializations() {
        return getSerializations(WSDLContext.FAULT_SERIALIZATION);
    }

    /** The parts of the port type operation's input message (never null). */
    public List<Part> getInputParts() {
        Operation op = getPortTypeOperation();
        // If the port type operation is unresolved or has no input, the message is null and the
        // result is an empty list.
        return getParts(op == null || op.getInput() == null ? null : op.getInput().getMessage());
    }

    /** The parts of the port type operation's output message (never null). */
    public List<Part> getOutputParts() {
        Operation op = getPortTypeOperation();
        return getParts(op == null || op.getOutput() == null ? null : op.getOutput().getMessage());
    }

    /** The parts of the message of the port type operation's fault of that name (never null). */
    public List<Part> getFaultParts(String fault) {
        Operation op = getPortTypeOperation();
        Fault f = op == null ? null : op.getFault(fault);
        return getParts(f == null ? null : f.getMessage());
    }

    /** The request parameters, in the binding operation's input (never null). */
    public Collection<HttpParameter> getParameters() {
        return getParameters(operation.getBindingInput());
    }

    /** The response parameters, in the binding operation's output (never null). */
    public Collection<HttpParameter> getResponseParameters() {
        return getParameters(operation.getBindingOutput());
    }

    /** The parameters of the binding operation's fault of that name (never null). */
    public Collection<HttpParameter> getFaultParameters(String fault) {
        // A null fault name is never looked up in the binding operation. The owner passed on is
        // null instead.
        return getParameters(fault == null ? null : operation.getBindingFault(fault));
    }

    /**
     * Static, so it works for any extensible WSDL element that carries shttp:parameter children.
     * The result holds one HttpParameter per element, in the order findAll returns them.
     */
    static List<HttpParameter> getParameters(ElementExtensible owner) {
        List<HttpParameter> result = new ArrayList<>();
        for (UnknownExtensibilityElement element : WSDLContext.findAll(owner, WSDLContext.PARAMETER)) {
            result.add(new HttpParameter(element));
        }
        return result;
    }

    private Element getOperationElement() {
        UnknownExtensibilityElement element = WSDLContext.find(operation, WSDLContext.OPERATION);
        return element == null ? null : element.getElement();
    }

    private List<String> getSerializations(String localName) {
        List<String> result = WSDLContext.childTexts(getOperationElement(), localName);
        // An empty list becomes null so that callers can tell an operation that names no media
        // types. getLocations keeps the empty list.
        return result.isEmpty() ? null : result;
    }

    /** The port type operation: the binding operation's, or the port type's of the same name. */
    private Operation getPortTypeOperation() {
        Operation result = operation.getOperation();
        // wsdl4j leaves the port type operation unset or undefined when it cannot resolve it. The
        // binding's port type is then searched by name. Only the first defined operation with that
        // name is taken, so overloads resolve to the first one.
        if ((result == null || result.isUndefined()) && binding.getPortType() != null) {
            for (Object op : binding.getPortType().getOperations()) {
                if (!((Operation) op).isUndefined() && getName().equals(((Operation) op).getName())) {
                    return (Operation) op;
                }
            }
        }
        // With no match, the undefined operation or null is returned, and callers must check its
        // input and output.
        return result;
    }

    private static List<Part> getParts(Message message) {
        List<Part> result = new ArrayList<>();
        if (message != null) {
            // getOrderedParts(null) gives every part in declaration order. The raw list is copied
            // into a typed one.
            for (Object part : message.getOrderedParts(null)) {
                result.add((Part) part);
            }
        }
        return result;
    }
}
