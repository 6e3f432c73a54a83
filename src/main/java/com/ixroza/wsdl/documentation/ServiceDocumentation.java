package com.ixroza.wsdl.documentation;

import java.util.List;

import javax.wsdl.Service;

import org.w3c.dom.Element;

/**
 * The documentation of a WSDL service: the API's title, description, version,
 * contact, licence, terms of service, tags and extensions. It is kept in the
 * service's <code>wsdl:documentation</code> as:
 * <pre>
 * &lt;sdoc:title&gt;..&lt;/sdoc:title&gt;
 * &lt;sdoc:description&gt;..&lt;/sdoc:description&gt;
 * &lt;sdoc:version&gt;..&lt;/sdoc:version&gt;
 * &lt;sdoc:termsOfService&gt;..&lt;/sdoc:termsOfService&gt;
 * &lt;sdoc:contact&gt;..&lt;/sdoc:contact&gt;                 (Swagger 1.2)
 * &lt;sdoc:contact type="name|email|url"&gt;..&lt;/sdoc:contact&gt; (Swagger 2.0)
 * &lt;sdoc:license&gt;..&lt;/sdoc:license&gt;
 * &lt;sdoc:licenseURL&gt;..&lt;/sdoc:licenseURL&gt;
 * &lt;sdoc:tag name=".." url=".."&gt;description&lt;/sdoc:tag&gt;
 * &lt;sdoc:extension name=".." type=".."&gt;value&lt;/sdoc:extension&gt;
 * </pre>
 * Made with a {@link DocumentationFactory} it writes, made without one it only reads.
 */
public class ServiceDocumentation extends VendorExtensible {

    private static final String TITLE = "title";
    private static final String DESCRIPTION = "description";
    private static final String VERSION = "version";
    private static final String TERMS_OF_SERVICE = "termsOfService";
    private static final String CONTACT = "contact";
    private static final String LICENSE = "license";
    private static final String LICENSE_URL = "licenseURL";
    private static final String TAG = "tag";

    private final Service service;

    private final DocumentationFactory factory;

    /**
     * Reads the documentation of a service.
     */
    public ServiceDocumentation(Service service) {
        this(service, null);
    }

    /**
     * Writes the documentation of a service.
     */
    public ServiceDocumentation(Service service, DocumentationFactory factory) {
        this.service = service;
        this.factory = factory;
    }

    @Override
    protected Element getElement(boolean create) {
        return DocumentationXml.getDocumentation(this.service, this.factory, create);
    }

    public String getTitle() {
        return getText(TITLE);
    }

    public void setTitle(String title) {
        setText(TITLE, title);
    }

    public String getDescription() {
        return getText(DESCRIPTION);
    }

    public void setDescription(String description) {
        setText(DESCRIPTION, description);
    }

    /**
     * Sets the description; the Swagger 2.0 form. The second argument is not stored
     * (its caller hands an empty array).
     */
    public void setDescription(String description, String[] others) {
        setDescription(description);
    }

    /**
     * @return the contact without a type (Swagger 1.2), else the email contact
     */
    public String getContact() {
        Element contact = findContact(null);
        return contact != null ? contact.getTextContent() : getContact("email");
    }

    /**
     * @param type "name", "email" or "url"
     * @return the contact of that type, or null
     */
    public String getContact(String type) {
        Element contact = findContact(type);
        return contact == null ? null : contact.getTextContent();
    }

    /**
     * Sets the contact without a type (Swagger 1.2).
     */
    public void setContact(String contact) {
        addContact(contact, null);
    }

    /**
     * Sets the contact of a type, replacing one of the same type.
     * @param value the contact's name, email or URL; null removes it
     * @param type "name", "email" or "url"; null for the Swagger 1.2 contact
     */
    public void addContact(String value, String type) {
        Element old = findContact(type);
        if (old != null) {
            old.getParentNode().removeChild(old);
        }
        if (value != null) {
            Element contact = DocumentationXml.addChild(getElement(true), CONTACT);
            DocumentationXml.setAttribute(contact, "type", type);
            contact.setTextContent(value);
        }
    }

    private Element findContact(String type) {
        return DocumentationXml.getChild(getElement(false), CONTACT, "type", type);
    }

    public String getLicense() {
        return getText(LICENSE);
    }

    public void setLicense(String license) {
        setText(LICENSE, license);
    }

    public String getLicenseURL() {
        return getText(LICENSE_URL);
    }

    public void setLicenseURL(String url) {
        setText(LICENSE_URL, url);
    }

    public String getTermsOfService() {
        return getText(TERMS_OF_SERVICE);
    }

    public void setTermsOfService(String terms) {
        setText(TERMS_OF_SERVICE, terms);
    }

    public String getVersion() {
        return getText(VERSION);
    }

    public void setVersion(String version) {
        setText(VERSION, version);
    }

    /**
     * @return the tags in the order they were added, or null when there are none
     */
    public Tag[] getTags() {
        List<Element> elements = DocumentationXml.getChildren(getElement(false), TAG);
        if (elements.isEmpty()) {
            return null;
        }
        Tag[] result = new Tag[elements.size()];
        for (int i = 0; i < result.length; i++) {
            Element element = elements.get(i);
            result[i] = new Tag(DocumentationXml.getAttribute(element, "name"),
                    element.hasChildNodes() ? element.getTextContent() : null,
                    DocumentationXml.getAttribute(element, "url"));
        }
        return result;
    }

    /**
     * Adds a tag.
     * @param name the tag's name
     * @param description its description, or null
     * @param url the URL of its external documentation, or null
     */
    public void addTag(String name, String description, String url) {
        Element tag = DocumentationXml.addChild(getElement(true), TAG);
        DocumentationXml.setAttribute(tag, "name", name);
        DocumentationXml.setAttribute(tag, "url", url);
        if (description != null) {
            tag.setTextContent(description);
        }
    }

    /**
     * A tag of the service, read from its documentation.
     */
    public static class Tag {
        private final String name;
        private final String description;
        private final String documentationURL;

        public Tag(String name, String description, String documentationURL) {
            this.name = name;
            this.description = description;
            this.documentationURL = documentationURL;
        }

        public String getName() {
            return this.name;
        }

        public String getDescription() {
            return this.description;
        }

        /**
         * @return the URL of the tag's external documentation, or null
         */
        public String getDocumentationURL() {
            return this.documentationURL;
        }
    }
}
