package com.ixroza.wsdl.http;

import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.xml.namespace.QName;

/**
 * A WSDL message whose parts are typed by type names (XML Schema or JSON schema types).
 */
public class HttpWSDLMessage {

    private final Message message;
    private final WSDLContext context;

    HttpWSDLMessage(Message message, WSDLContext context) {
        this.message = message;
        this.context = context;
    }

    /**
     * Gives the message a part of that name typed by the type name (the part of that name is
     * retyped when the message has it). A type name without a prefix takes the prefix the
     * definition declares for its namespace, as a WSDL read back would have it.
     */
    public void addTypePart(String name, QName type) {
        Part part = message.getPart(name);
        if (part == null) {
            part = context.getDefinition().createPart();
            part.setName(name);
            message.addPart(part);
        }
        if (type != null && type.getPrefix().isEmpty()) {
            String prefix = context.getDefinition().getPrefix(type.getNamespaceURI());
            if (prefix != null) {
                type = new QName(type.getNamespaceURI(), type.getLocalPart(), prefix);
            }
        }
        part.setTypeName(type);
    }
}
