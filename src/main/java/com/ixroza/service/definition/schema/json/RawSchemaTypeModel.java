package com.ixroza.service.definition.schema.json;

import java.util.Map;

/**
 * A JSON schema as it was read (a Map of Maps, Lists and values), written back
 * unchanged by {@link JSONSchemaGenerator}.
 */
public class RawSchemaTypeModel extends JSONSchemaTypeModel {

    private static final String[] PRIMITIVE_TYPES = {"string", "integer", "number", "boolean"};

    private final Map<String, Object> schema;

    public RawSchemaTypeModel(String name, Map<String, Object> schema) {
        super(name);
        this.schema = schema;
    }

    public Map<String, Object> getSchema() {
        return schema;
    }

    /** A schema without a type, properties, items or reference accepts any value. */
    @Override
    public boolean isAny() {
        return !schema.containsKey("type") && !schema.containsKey("properties")
                && !schema.containsKey("items") && !schema.containsKey("$ref");
    }

    @Override
    public boolean isPrimitive() {
        Object type = schema.get("type");
        for (String primitive : PRIMITIVE_TYPES) {
            if (primitive.equals(type)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isCollection() {
        return "array".equals(schema.get("type"));
    }
}
