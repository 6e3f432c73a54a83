package com.ixroza.wsdl.documentation;

import java.util.List;

import org.w3c.dom.Element;

/**
 * The documentation of an HTTP parameter, kept inside the parameter's own DOM
 * element (<code>shttp:parameter</code>) as children in the documentation namespace:
 * <pre>
 * &lt;sdoc:displayName&gt;, &lt;sdoc:description&gt;, &lt;sdoc:default&gt;, &lt;sdoc:type&gt;, &lt;sdoc:format&gt;,
 * &lt;sdoc:pattern&gt;, &lt;sdoc:collectionFormat&gt;, &lt;sdoc:maximum&gt;, &lt;sdoc:minimum&gt;, &lt;sdoc:multipleOf&gt;,
 * &lt;sdoc:maxLength&gt;, &lt;sdoc:minLength&gt;, &lt;sdoc:maxItems&gt;, &lt;sdoc:minItems&gt;  (text values)
 * &lt;sdoc:required&gt;, &lt;sdoc:allowEmpty&gt;, &lt;sdoc:multiple&gt;, &lt;sdoc:exclusiveMaximum&gt;,
 * &lt;sdoc:exclusiveMinimum&gt;, &lt;sdoc:uniqueItems&gt;  ("true" or "false")
 * &lt;sdoc:option&gt;..&lt;/sdoc:option&gt;  (one per allowed value, in order)
 * &lt;sdoc:example contentType="application/json"&gt;..&lt;/sdoc:example&gt;
 * &lt;sdoc:extension name=".." type=".."&gt;value&lt;/sdoc:extension&gt;
 * &lt;sdoc:items&gt;..the same children, for the items of an array..&lt;/sdoc:items&gt;
 * </pre>
 * A value set to null is removed; a getter gives null for what is absent. Reading
 * never changes the element: the items documentation is made only when written to.
 */
public class ParameterDocumentation extends VendorExtensible {

    private static final String DISPLAY_NAME = "displayName";
    private static final String DESCRIPTION = "description";
    private static final String DEFAULT = "default";
    private static final String REQUIRED = "required";
    private static final String MULTIPLE = "multiple";
    private static final String ALLOW_EMPTY = "allowEmpty";
    private static final String TYPE = "type";
    private static final String FORMAT = "format";
    private static final String PATTERN = "pattern";
    private static final String MAXIMUM = "maximum";
    private static final String MINIMUM = "minimum";
    private static final String EXCLUSIVE_MAXIMUM = "exclusiveMaximum";
    private static final String EXCLUSIVE_MINIMUM = "exclusiveMinimum";
    private static final String MAX_LENGTH = "maxLength";
    private static final String MIN_LENGTH = "minLength";
    private static final String MAX_ITEMS = "maxItems";
    private static final String MIN_ITEMS = "minItems";
    private static final String UNIQUE_ITEMS = "uniqueItems";
    private static final String MULTIPLE_OF = "multipleOf";
    private static final String COLLECTION_FORMAT = "collectionFormat";
    private static final String OPTION = "option";
    private static final String EXAMPLE = "example";
    private static final String ITEMS = "items";

    /** The parameter's element; null for an items documentation. */
    private final Element element;

    /** The documentation whose items this documents; null for a parameter. */
    private final ParameterDocumentation parent;

    /**
     * @param element the DOM element of the HTTP parameter
     */
    public ParameterDocumentation(Element element) {
        this.element = element;
        this.parent = null;
    }

    private ParameterDocumentation(ParameterDocumentation parent) {
        this.element = null;
        this.parent = parent;
    }

    @Override
    protected Element getElement(boolean create) {
        if (this.parent == null) {
            return this.element;
        }
        Element outer = this.parent.getElement(create);
        Element items = DocumentationXml.getChild(outer, ITEMS);
        if (items == null && create) {
            items = DocumentationXml.addChild(outer, ITEMS);
        }
        return items;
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

    /**
     * Sets the description; the Swagger 2.0 form. The second argument is not stored
     * (its callers hand an empty array).
     */
    public void setDescription(String description, String[] others) {
        setDescription(description);
    }

    public String getDefaultValue() {
        return getText(DEFAULT);
    }

    public void setDefaultValue(String value) {
        setText(DEFAULT, value);
    }

    /**
     * @return whether the parameter is required, or null when it is not said
     */
    public Boolean isRequired() {
        return DocumentationXml.toBoolean(getText(REQUIRED));
    }

    public void setRequired(Boolean required) {
        setText(REQUIRED, DocumentationXml.toText(required));
    }

    /**
     * Sets whether the parameter may be repeated (Swagger 1.2 allowMultiple).
     */
    public void setMultiple(boolean multiple) {
        setText(MULTIPLE, String.valueOf(multiple));
    }

    /**
     * @return whether an empty value is allowed, or null when it is not said
     */
    public Boolean isAllowEmpty() {
        return DocumentationXml.toBoolean(getText(ALLOW_EMPTY));
    }

    public void setAllowEmpty(Boolean allowEmpty) {
        setText(ALLOW_EMPTY, DocumentationXml.toText(allowEmpty));
    }

    public String getType() {
        return getText(TYPE);
    }

    public void setType(String type) {
        setText(TYPE, type);
    }

    public String getFormat() {
        return getText(FORMAT);
    }

    public void setFormat(String format) {
        setText(FORMAT, format);
    }

    public String getPattern() {
        return getText(PATTERN);
    }

    public void setPattern(String pattern) {
        setText(PATTERN, pattern);
    }

    /**
     * @return the maximum as written, e.g. "10" or "2.5", or null
     */
    public String getMaximumValue() {
        return getText(MAXIMUM);
    }

    public void setMaximumValue(String maximum) {
        setText(MAXIMUM, maximum);
    }

    /**
     * @return the minimum as written, e.g. "0" or "-1.5", or null
     */
    public String getMinimumValue() {
        return getText(MINIMUM);
    }

    public void setMinimumValue(String minimum) {
        setText(MINIMUM, minimum);
    }

    public void setExclusiveMaximum(Boolean exclusive) {
        setText(EXCLUSIVE_MAXIMUM, DocumentationXml.toText(exclusive));
    }

    public void setExclusiveMinimum(Boolean exclusive) {
        setText(EXCLUSIVE_MINIMUM, DocumentationXml.toText(exclusive));
    }

    public Integer getMaximumLength() {
        return DocumentationXml.toInteger(getText(MAX_LENGTH));
    }

    public void setMaximumLength(Integer length) {
        setText(MAX_LENGTH, DocumentationXml.toText(length));
    }

    public Integer getMinimumLength() {
        return DocumentationXml.toInteger(getText(MIN_LENGTH));
    }

    public void setMinimumLength(Integer length) {
        setText(MIN_LENGTH, DocumentationXml.toText(length));
    }

    public void setMaximumItems(Integer items) {
        setText(MAX_ITEMS, DocumentationXml.toText(items));
    }

    public void setMinimumItems(Integer items) {
        setText(MIN_ITEMS, DocumentationXml.toText(items));
    }

    public void setUniqueItems(Boolean unique) {
        setText(UNIQUE_ITEMS, DocumentationXml.toText(unique));
    }

    public void setMultipleOf(Number multipleOf) {
        setText(MULTIPLE_OF, DocumentationXml.toText(multipleOf));
    }

    public String getCollectionFormat() {
        return getText(COLLECTION_FORMAT);
    }

    public void setCollectionFormat(String format) {
        setText(COLLECTION_FORMAT, format);
    }

    /**
     * @return the allowed values in the order they were added, or null when there are none
     */
    public String[] getOptions() {
        List<Element> elements = DocumentationXml.getChildren(getElement(false), OPTION);
        if (elements.isEmpty()) {
            return null;
        }
        String[] result = new String[elements.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = elements.get(i).getTextContent();
        }
        return result;
    }

    /**
     * Adds an allowed value.
     */
    public void addOption(String option) {
        if (option != null) {
            DocumentationXml.addChild(getElement(true), OPTION).setTextContent(option);
        }
    }

    /**
     * @param contentType the media type of the example
     * @return the example for that media type, or null
     */
    public String getExample(String contentType) {
        Element example = findExample(contentType);
        return example == null ? null : example.getTextContent();
    }

    /**
     * Sets the example for a media type, replacing one for the same type.
     * @param contentType the example's media type, e.g. "application/json" for JSON text
     * @param example the example
     */
    public void addExample(String contentType, String example) {
        Element old = findExample(contentType);
        if (old != null) {
            old.getParentNode().removeChild(old);
        }
        if (example != null) {
            Element element = DocumentationXml.addChild(getElement(true), EXAMPLE);
            DocumentationXml.setAttribute(element, "contentType", contentType);
            element.setTextContent(example);
        }
    }

    private Element findExample(String contentType) {
        return DocumentationXml.getChild(getElement(false), EXAMPLE, "contentType", contentType);
    }

    /**
     * Gives the documentation of the items of an array parameter. It is never null:
     * its element is made when it is first written to, and until then its getters
     * give null.
     */
    public ParameterDocumentation getItems() {
        return new ParameterDocumentation(this);
    }
}
