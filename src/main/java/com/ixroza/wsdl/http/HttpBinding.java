package com.ixroza.wsdl.http;

import java.util.ArrayList;
import java.util.List;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.OperationType;
import javax.wsdl.PortType;
import javax.xml.namespace.QName;

/**
 * A WSDL binding marked as an HTTP binding by {@code <shttp:binding/>}, with its operations
 * and its port type.
 */
public class HttpBinding {

    private final Binding binding;
    private final WSDLContext context;

    HttpBinding(Binding binding, WSDLContext context) {
        this.binding = binding;
        this.context = context;
    }

    /** True when the binding carries the {@code shttp:binding} marker. */
    static boolean isHttpBinding(Binding binding) {
        return binding != null && WSDLContext.find(binding, WSDLContext.BINDING) != null;
    }

    public Binding getBinding() {
        return binding;
    }

    /** The binding's port type, or null when it has none. */
    public HttpPortType getPortType() {
        PortType portType = binding.getPortType();
        return portType == null ? null : new HttpPortType(portType, context);
    }

    /** Sets the binding's port type, made in the definition when it is not there yet. */
    public void addPortType(QName name) {
        Definition definition = context.getDefinition();
        PortType portType = definition.getPortType(name);
        if (portType == null) {
            portType = definition.createPortType();
            portType.setQName(name);
            portType.setUndefined(false);
            definition.addPortType(portType);
        }
        binding.setPortType(portType);
    }

    /**
     * Adds a binding operation with its {@code shttp:operation} element, bound to the port
     * type operation of the same name (made when the port type does not have it).
     */
    public HttpOperation addOperation(String name) {
        Definition definition = context.getDefinition();
        BindingOperation operation = definition.createBindingOperation();
        operation.setName(name);
        operation.addExtensibilityElement(context.createElement(WSDLContext.OPERATION));

        PortType portType = binding.getPortType();
        if (portType != null) {
            operation.setOperation(getOrCreateOperation(portType, name, definition));
        }

        binding.addBindingOperation(operation);
        return new HttpOperation(operation, binding, context);
    }

    /** The operation of that name, or null. */
    public HttpOperation getOperation(String name) {
        for (Object operation : binding.getBindingOperations()) {
            if (name != null && name.equals(((BindingOperation) operation).getName())) {
                return new HttpOperation((BindingOperation) operation, binding, context);
            }
        }
        return null;
    }

    /** The binding's operations, in their order (never null). */
    public HttpOperation[] getOperations() {
        List<HttpOperation> result = new ArrayList<>();
        for (Object operation : binding.getBindingOperations()) {
            result.add(new HttpOperation((BindingOperation) operation, binding, context));
        }
        return result.toArray(new HttpOperation[0]);
    }

    /** The port type's operation of that name, made and added when it has none. */
    static Operation getOrCreateOperation(PortType portType, String name, Definition definition) {
        for (Object operation : portType.getOperations()) {
            if (name.equals(((Operation) operation).getName())) {
                return (Operation) operation;
            }
        }
        Operation result = definition.createOperation();
        result.setName(name);
        result.setStyle(OperationType.REQUEST_RESPONSE);
        result.setUndefined(false);
        portType.addOperation(result);
        return result;
    }
}
