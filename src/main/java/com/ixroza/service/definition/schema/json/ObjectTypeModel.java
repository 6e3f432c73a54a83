package com.ixroza.service.definition.schema.json;

import com.ixroza.service.definition.schema.TypeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A structure with named properties (an XML Schema complex type). A named one
 * is written among the definitions and referred to by name; an anonymous one
 * (null name) is written inline where it is used.
 */
public class ObjectTypeModel extends JSONSchemaTypeModel {

    private final List<Property> properties = new ArrayList<>();

    public ObjectTypeModel(String name) {
        super(name);
    }

    public List<Property> getProperties() {
        return properties;
    }

    public void addProperty(Property property) {
        properties.add(property);
    }

    /**
     * A property of a structure: its name, its type, whether it must be
     * present and whether it holds a list of values (a repeated element).
     */
    public static class Property {

        private final String name;
        private final TypeModel type;
        private final boolean required;
        private final boolean repeated;

        public Property(String name, TypeModel type, boolean required, boolean repeated) {
            this.name = name;
            this.type = type;
            this.required = required;
            this.repeated = repeated;
        }

        public String getName() {
            return name;
        }

        public TypeModel getType() {
            return type;
        }

        public boolean isRequired() {
            return required;
        }

        public boolean isRepeated() {
            return repeated;
        }
    }
}
