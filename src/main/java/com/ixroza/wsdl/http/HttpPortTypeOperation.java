package com.ixroza.wsdl.http;

import javax.wsdl.Definition;
import javax.wsdl.Fault;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.xml.namespace.QName;

/**
 * A port type operation, whose input, output and faults refer to messages named in the
 * definition's target namespace. Messages are got or made by name, so asking twice for the
 * same name gives the same message.
 */
public class HttpPortTypeOperation {

    private final Operation operation;
    private final WSDLContext context;

    HttpPortTypeOperation(Operation operation, WSDLContext context) {
        this.operation = operation;
        this.context = context;
    }

    public String getName() {
        return operation.getName();
    }

    public Operation getOperation() {
        return operation;
    }

    /** The message of that name, made the operation's input message. */
    public HttpWSDLMessage addInputMessage(String name) {
        Message message = getOrCreateMessage(name);
        Input input = operation.getInput();
        if (input == null) {
            input = context.getDefinition().createInput();
            operation.setInput(input);
        }
        input.setMessage(message);
        return new HttpWSDLMessage(message, context);
    }

    /** The message of that name, made the operation's output message. */
    public HttpWSDLMessage addOutputMessage(String name) {
        Message message = getOrCreateMessage(name);
        Output output = operation.getOutput();
        if (output == null) {
            output = context.getDefinition().createOutput();
            operation.setOutput(output);
        }
        output.setMessage(message);
        return new HttpWSDLMessage(message, context);
    }

    /** The message of that name, the message of the operation's fault of the same name. */
    public HttpWSDLMessage addFaultMessage(String name) {
        Message message = getOrCreateMessage(name);
        Fault fault = operation.getFault(name);
        if (fault == null) {
            fault = context.getDefinition().createFault();
            fault.setName(name);
            operation.addFault(fault);
        }
        fault.setMessage(message);
        return new HttpWSDLMessage(message, context);
    }

    private Message getOrCreateMessage(String name) {
        Definition definition = context.getDefinition();
        QName qname = new QName(definition.getTargetNamespace(), name);
        Message message = definition.getMessage(qname);
        if (message == null) {
            message = definition.createMessage();
            message.setQName(qname);
            message.setUndefined(false);
            definition.addMessage(message);
        }
        return message;
    }
}
