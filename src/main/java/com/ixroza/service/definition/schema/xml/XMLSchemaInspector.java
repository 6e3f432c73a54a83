package com.ixroza.service.definition.schema.xml;

import com.ixroza.service.definition.schema.TypeModel;
import com.ixroza.service.definition.schema.json.AnyTypeModel;
import com.ixroza.service.definition.schema.json.ObjectTypeModel;
import com.ixroza.service.definition.schema.json.PrimitiveTypeModel;
import com.ixroza.swagger.impl.Types;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.extensions.schema.Schema;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the XML Schemas in a WSDL's types into type models:
 * <ul>
 * <li>a built-in XML Schema type is a primitive named with its Swagger type
 * (Types.XML_TYPES; other built-ins are strings), xs:anyType is "any";</li>
 * <li>a simple type is the primitive of the type it restricts;</li>
 * <li>a complex type is a structure named after it, whose properties are the
 * elements of its sequence, all or choice (nested ones included), with their
 * types, minOccurs (required unless 0, or in a choice) and maxOccurs (repeated
 * when above 1 or unbounded); an anonymous complex type is a structure without
 * a name, except for a global element, whose name it takes;</li>
 * <li>an element is the model of its type.</li>
 * </ul>
 * Attributes, derivations (complexContent, simpleContent) and schemas imported
 * from other documents are not read.
 */
public class XMLSchemaInspector {

    private static final String XS_NS = Types.XS_NS;

    /** Global complex and simple types by name. */
    private final Map<QName, Element> types = new HashMap<>();
    /** Global elements by name. */
    private final Map<QName, Element> elements = new HashMap<>();
    /** Models already built, so that a recursive type refers to itself. */
    private final Map<Element, TypeModel> models = new IdentityHashMap<>();

    public XMLSchemaInspector(Definition wsdl) {
        if (wsdl.getTypes() == null) {
            return;
        }
        for (Object extension : wsdl.getTypes().getExtensibilityElements()) {
            Element schema = null;
            if (extension instanceof Schema) {
                schema = ((Schema) extension).getElement();
            }
            else if (extension instanceof UnknownExtensibilityElement) {
                schema = ((UnknownExtensibilityElement) extension).getElement();
            }
            if (isXS(schema, "schema")) {
                index(schema);
            }
        }
    }

    /**
     * Gets the model of a type.
     *
     * @param name The name of an XML Schema built-in type or of a type defined in the WSDL.
     * @return The model, or null when the type is not found.
     */
    public TypeModel getType(QName name) {
        if (XS_NS.equals(name.getNamespaceURI())) {
            return getBuiltInType(name);
        }
        Element type = types.get(name);
        return type == null ? null : getModel(type, type.getAttribute("name"));
    }

    /**
     * Gets the model of a global element: the model of its type.
     *
     * @param name The name of an element defined in the WSDL.
     * @return The model, or null when the element is not found.
     */
    public TypeModel getElement(QName name) {
        Element element = elements.get(name);
        return element == null ? null : getElementType(element, element.getAttribute("name"));
    }

    private void index(Element schema) {
        String namespace = schema.getAttribute("targetNamespace");
        for (Node child = schema.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                Element element = (Element) child;
                QName name = new QName(namespace, element.getAttribute("name"));
                if (isXS(element, "complexType") || isXS(element, "simpleType")) {
                    types.put(name, element);
                }
                else if (isXS(element, "element")) {
                    elements.put(name, element);
                }
            }
        }
    }

    private TypeModel getBuiltInType(QName name) {
        if (Types.XS_ANY.getLocalPart().equals(name.getLocalPart())) {
            return new AnyTypeModel();
        }
        String swaggerType = Types.XML_TYPES.get(name);
        return new PrimitiveTypeModel(swaggerType == null ? "string" : swaggerType);
    }

    /** The model of an element's type: its type attribute, its inline type, or any. */
    private TypeModel getElementType(Element element, String anonymousName) {
        QName typeName = resolve(element, element.getAttribute("type"));
        if (typeName != null) {
            TypeModel result = getType(typeName);
            return result == null ? new AnyTypeModel() : result;
        }
        Element inline = getFirstChild(element, "complexType");
        if (inline == null) {
            inline = getFirstChild(element, "simpleType");
        }
        return inline == null ? new AnyTypeModel() : getModel(inline, anonymousName);
    }

    /** The model of a complex or simple type definition. */
    private TypeModel getModel(Element type, String name) {
        TypeModel result = models.get(type);
        if (result != null) {
            return result;
        }
        if (isXS(type, "simpleType")) {
            result = getSimpleType(type);
            models.put(type, result);
        }
        else {
            ObjectTypeModel object = new ObjectTypeModel(name);
            models.put(type, object);
            addProperties(object, type, false, false);
            result = object;
        }
        return result;
    }

    /** A simple type is the primitive of its restriction's base (a string otherwise). */
    private TypeModel getSimpleType(Element type) {
        Element restriction = getFirstChild(type, "restriction");
        if (restriction != null) {
            QName base = resolve(restriction, restriction.getAttribute("base"));
            if (base != null) {
                TypeModel result = getType(base);
                if (result != null) {
                    return result;
                }
            }
            Element inline = getFirstChild(restriction, "simpleType");
            if (inline != null) {
                return getSimpleType(inline);
            }
        }
        return new PrimitiveTypeModel("string");
    }

    /**
     * Adds the elements of a complex type or of a model group (sequence, all,
     * choice) as properties.
     */
    private void addProperties(ObjectTypeModel object, Element parent, boolean optional, boolean repeated) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (!(child instanceof Element) || !XS_NS.equals(child.getNamespaceURI())) {
                continue;
            }
            Element particle = (Element) child;
            boolean particleOptional = optional || "0".equals(particle.getAttribute("minOccurs").trim());
            boolean particleRepeated = repeated || isRepeated(particle);
            switch (particle.getLocalName()) {
                case "sequence":
                case "all":
                    addProperties(object, particle, particleOptional, particleRepeated);
                    break;
                case "choice":
                    addProperties(object, particle, true, particleRepeated);
                    break;
                case "element":
                    addProperty(object, particle, particleOptional, particleRepeated);
                    break;
                default:
                    break;
            }
        }
    }

    private void addProperty(ObjectTypeModel object, Element element, boolean optional, boolean repeated) {
        String name = element.getAttribute("name");
        TypeModel type;
        QName ref = resolve(element, element.getAttribute("ref"));
        if (ref != null) {
            name = ref.getLocalPart();
            type = getElement(ref);
            if (type == null) {
                type = new AnyTypeModel();
            }
        }
        else {
            type = getElementType(element, null);
        }
        object.addProperty(new ObjectTypeModel.Property(name, type, !optional, repeated));
    }

    private boolean isRepeated(Element particle) {
        String maxOccurs = particle.getAttribute("maxOccurs").trim();
        if (maxOccurs.isEmpty()) {
            return false;
        }
        if ("unbounded".equals(maxOccurs)) {
            return true;
        }
        try {
            return Integer.parseInt(maxOccurs) > 1;
        }
        catch (NumberFormatException e) {
            return false;
        }
    }

    /** Resolves a prefixed name against the namespaces in scope of an element; null when empty. */
    private QName resolve(Element context, String prefixedName) {
        if (prefixedName == null || prefixedName.trim().isEmpty()) {
            return null;
        }
        String value = prefixedName.trim();
        int colon = value.indexOf(':');
        String prefix = colon < 0 ? null : value.substring(0, colon);
        String namespace = context.lookupNamespaceURI(prefix);
        return new QName(namespace == null ? "" : namespace, value.substring(colon + 1));
    }

    private static Element getFirstChild(Element parent, String localName) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && isXS((Element) child, localName)) {
                return (Element) child;
            }
        }
        return null;
    }

    private static boolean isXS(Element element, String localName) {
        return element != null && XS_NS.equals(element.getNamespaceURI())
                && localName.equals(element.getLocalName());
    }
}
