package com.ixroza.wsdl.documentation;

import java.util.List;

import javax.wsdl.BindingOperation;

import org.w3c.dom.Element;

/**
 * The documentation of a binding operation: its display name, summary,
 * description, deprecation, tags, extensions and responses. It is kept in the
 * binding operation's <code>wsdl:documentation</code> as:
 * <pre>
 * &lt;sdoc:displayName&gt;..&lt;/sdoc:displayName&gt;
 * &lt;sdoc:summary&gt;..&lt;/sdoc:summary&gt;
 * &lt;sdoc:description&gt;..&lt;/sdoc:description&gt;
 * &lt;sdoc:deprecated&gt;true&lt;/sdoc:deprecated&gt;
 * &lt;sdoc:tag&gt;..&lt;/sdoc:tag&gt;
 * &lt;sdoc:extension name=".." type=".."&gt;value&lt;/sdoc:extension&gt;
 * &lt;sdoc:response code="404" message=".." contentType=".." fault=".."&gt;description&lt;/sdoc:response&gt;
 * </pre>
 * The attributes of a response are left out when they have no value. Made with a
 * {@link DocumentationFactory} it writes, made without one it only reads.
 */
public class BindingOperationDocumentation extends VendorExtensible {

    /**
     * Local names of the child elements; changing one leaves documentation already written in a
     * WSDL unread.
     */
    private static final String DISPLAY_NAME = "displayName";
    private static final String SUMMARY = "summary";
    private static final String DESCRIPTION = "description";
    private static final String DEPRECATED = "deprecated";
    private static final String TAG = "tag";
    private static final String RESPONSE = "response";

    private final BindingOperation operation;

    private final DocumentationFactory factory;

    /**
     * Reads the documentation of a binding operation.
     */
    public BindingOperationDocumentation(BindingOperation operation) {
        this(operation, null);
    }

    /**
     * Writes the documentation of a binding operation.
     */
    public BindingOperationDocumentation(BindingOperation operation, DocumentationFactory factory) {
        this.operation = operation;
        this.factory = factory;
    }

    @Override
    protected Element getElement(boolean create) {
        // Readers pass create as false and writers as true, so only writing asks for the
        // documentation element to be made.
        return DocumentationXml.getDocumentation(this.operation, this.factory, create);
    }

    public String getDisplayName() {
        return getText(DISPLAY_NAME);
    }

    public void setDisplayName(String name) {
        setText(DISPLAY_NAME, name);
    }

    public String getDescription() {
        return getText(DESCRIPTION);
    }

    public void setDescription(String description) {
        setText(DESCRIPTION, description);
    }

    public String getSummary() {
        return getText(SUMMARY);
    }

    public void setSummary(String summary) {
        setText(SUMMARY, summary);
    }

    /**
     * @return whether the operation is deprecated, or null when it is not said
     */
    public Boolean isDeprecated() {
        return DocumentationXml.toBoolean(getText(DEPRECATED));
    }

    public void setDeprecated(boolean deprecated) {
        // Stores the text "true" or "false", so a false flag is written out too.
        setText(DEPRECATED, String.valueOf(deprecated));
    }

    /**
     * @return the tags in the order they were added, or null when there are none
     */
    public String[] getTags() {
        List<Element> elements = DocumentationXml.getChildren(getElement(false), TAG);
        if (elements.isEmpty()) {
            return null;
        }
        String[] result = new String[elements.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = elements.get(i).getTextContent();
        }
        return result;
    }

    public void addTag(String tag) {
        // A null tag is skipped. Every other call appends, so a repeated tag is stored twice.
        if (tag != null) {
            DocumentationXml.addChild(getElement(true), TAG).setTextContent(tag);
        }
    }

    /**
     * @return the responses in the order they were added, or null when there are none
     */
    public Response[] getResponses() {
        List<Element> elements = DocumentationXml.getChildren(getElement(false), RESPONSE);
        if (elements.isEmpty()) {
            return null;
        }
        Response[] result = new Response[elements.size()];
        for (int i = 0; i < result.length; i++) {
            Element element = elements.get(i);
            // A response stored without a description has no child nodes and reads back null. So
            // does one stored with "", since setting empty text content adds no node.
            result[i] = new Response(DocumentationXml.getAttribute(element, "code"),
                    element.hasChildNodes() ? element.getTextContent() : null,
                    DocumentationXml.getAttribute(element, "message"),
                    DocumentationXml.getAttribute(element, "contentType"),
                    DocumentationXml.getAttribute(element, "fault"));
        }
        return result;
    }

    /**
     * Adds a response that is not a fault.
     * @param code the status code, or "default"
     * @param description the response's description
     * @param message the response's message (Swagger 1.2), or null
     * @param contentType the response's media types, comma separated, or null
     */
    public void addResponse(String code, String description, String message, String contentType) {
        addResponse(code, description, message, contentType, null);
    }

    /**
     * Adds a response.
     * @param code the status code, or "default"
     * @param description the response's description
     * @param message the response's message (Swagger 1.2), or null
     * @param contentType the response's media types, comma separated, or null
     * @param fault the name of the WSDL fault that carries the response, or null
     */
    public void addResponse(String code, String description, String message, String contentType, String fault) {
        // Each call appends, so the same code added twice gives two responses, both read back.
        Element response = DocumentationXml.addChild(getElement(true), RESPONSE);
        DocumentationXml.setAttribute(response, "code", code);
        DocumentationXml.setAttribute(response, "message", message);
        DocumentationXml.setAttribute(response, "contentType", contentType);
        DocumentationXml.setAttribute(response, "fault", fault);
        // Without a description the element stays empty and reads back as null.
        if (description != null) {
            response.setTextContent(description);
        }
    }

    /**
     * A response of the operation, read from its documentation.
     */
    public static class Response {
        private final String code;
        private final String description;
        private final String message;
        private final String contentType;
        private final String fault;

        public Response(String code, String description, String message, String contentType, String fault) {
            this.code = code;
            this.description = description;
            this.message = message;
            this.contentType = contentType;
            this.fault = fault;
        }

        public String getCode() {
            return this.code;
        }

        public String getDescription() {
            return this.description;
        }

        /**
         * @return the response's message (Swagger 1.2), or null
         */
        public String getMessage() {
            return this.message;
        }

        /**
         * @return the response's media types, comma separated, or null
         */
        public String getContentType() {
            return this.contentType;
        }

        /**
         * @return the name of the WSDL fault that carries the response, or null
         */
        public String getFault() {
            return this.fault;
        }
    }
}
