package com.ixroza.wsdl.documentation;

import java.util.List;

import javax.wsdl.Binding;

import org.w3c.dom.Element;

/**
 * The documentation of a WSDL binding: its operation groups, one per Swagger path,
 * each with the path's extensions. It is kept in the binding's
 * <code>wsdl:documentation</code> as:
 * <pre>
 * &lt;sdoc:operationGroup path="/pets/{id}"&gt;
 *   &lt;sdoc:extension name=".." type=".."&gt;value&lt;/sdoc:extension&gt;
 * &lt;/sdoc:operationGroup&gt;
 * </pre>
 * Made with a {@link DocumentationFactory} it writes, made without one it only reads.
 */
public class BindingDocumentation {

    /**
     * The element's local name; changing it leaves groups already written in a WSDL unread.
     */
    private static final String OPERATION_GROUP = "operationGroup";

    private final Binding binding;

    private final DocumentationFactory factory;

    /**
     * Reads the documentation of a binding.
     */
    public BindingDocumentation(Binding binding) {
        this(binding, null);
    }

    /**
     * Writes the documentation of a binding.
     */
    public BindingDocumentation(Binding binding, DocumentationFactory factory) {
        this.binding = binding;
        this.factory = factory;
    }

    /**
     * Gives the operation group of a path, adding it when there is none.
     * @param path the path, without a fragment
     */
    public OperationGroup addOperationGroup(String path) {
        // Paths are matched exactly with equals, so "/pets" and "/pets/" get separate groups. Once
        // any group exists, a null path throws NullPointerException.
        OperationGroup[] groups = getOperationGroups();
        if (groups != null) {
            for (OperationGroup group : groups) {
                if (path.equals(group.getPath())) {
                    return group;
                }
            }
        }
        // Only reached when no group has the path, so each path gets one group through this
        // method; the new group goes after the others.
        Element element = DocumentationXml.addChild(
                DocumentationXml.getDocumentation(this.binding, this.factory, true), OPERATION_GROUP);
        element.setAttribute("path", path);
        return new OperationGroup(element);
    }

    /**
     * @return the operation groups, or null when there are none
     */
    public OperationGroup[] getOperationGroups() {
        List<Element> elements = DocumentationXml.getChildren(
                DocumentationXml.getDocumentation(this.binding, this.factory, false), OPERATION_GROUP);
        if (elements.isEmpty()) {
            // No group gives null, not an empty array.
            return null;
        }
        OperationGroup[] result = new OperationGroup[elements.size()];
        for (int i = 0; i < result.length; i++) {
            // Each group wraps the live element, so its extensions are read from and written to
            // the binding's documentation.
            result[i] = new OperationGroup(elements.get(i));
        }
        return result;
    }

    /**
     * The operations of one path, with the path's extensions.
     */
    public static class OperationGroup extends VendorExtensible {
        private final Element element;

        OperationGroup(Element element) {
            this.element = element;
        }

        @Override
        protected Element getElement(boolean create) {
            // The element already exists, so create does not matter here.
            return this.element;
        }

        /**
         * @return the group's path
         */
        public String getPath() {
            return DocumentationXml.getAttribute(this.element, "path");
        }
    }
}
