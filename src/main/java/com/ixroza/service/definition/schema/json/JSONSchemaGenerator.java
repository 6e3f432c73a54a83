package com.ixroza.service.definition.schema.json;

import com.ixroza.service.definition.schema.TypeModel;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes type models as the JSON schema definitions of a Swagger 2.0 document:
 * a Map of definition name to JSON schema (Maps, Lists and values, as Jackson
 * writes them).
 * <p>
 * A named structure is written among the definitions and referred to as
 * "#/definitions/" + name wherever it is used, so the named structures that the
 * given types use are written too; an anonymous structure is written inline.
 * A repeated property is an array of its type. Primitives are written with the
 * JSON schema type and format of their Swagger type name.
 */
public class JSONSchemaGenerator {

    private static final String REFERENCE_PREFIX = "#/definitions/";

    /** Swagger type name -> {JSON schema type, format}. */
    private static final Map<String, String[]> PRIMITIVES = new HashMap<>();
    static {
        PRIMITIVES.put("integer", new String[] {"integer", "int32"});
        PRIMITIVES.put("long", new String[] {"integer", "int64"});
        PRIMITIVES.put("float", new String[] {"number", "float"});
        PRIMITIVES.put("double", new String[] {"number", "double"});
        PRIMITIVES.put("number", new String[] {"number", null});
        PRIMITIVES.put("string", new String[] {"string", null});
        PRIMITIVES.put("password", new String[] {"string", "password"});
        PRIMITIVES.put("byte", new String[] {"string", "byte"});
        PRIMITIVES.put("binary", new String[] {"string", "binary"});
        PRIMITIVES.put("boolean", new String[] {"boolean", null});
        PRIMITIVES.put("date", new String[] {"string", "date"});
        PRIMITIVES.put("dateTime", new String[] {"string", "date-time"});
    }

    public JSONSchemaGenerator() {
    }

    /**
     * Generates the definitions of the given types (those without a name are
     * left out) and of the named structures they use.
     *
     * @param types The types.
     * @return A Map of definition name to JSON schema.
     */
    public Object generate(TypeModel[] types) {
        Map<String, Object> definitions = new LinkedHashMap<>();
        Deque<TypeModel> pending = new ArrayDeque<>();
        for (TypeModel type : types) {
            if (type != null && type.getName() != null) {
                pending.add(type);
            }
        }
        while (!pending.isEmpty()) {
            TypeModel type = pending.poll();
            if (!definitions.containsKey(type.getName())) {
                definitions.put(type.getName(), getDefinition(type, pending));
            }
        }
        return definitions;
    }

    /** Writes the full schema of a type; the named structures it uses go to pending. */
    protected Map<String, Object> getDefinition(TypeModel type, Deque<TypeModel> pending) {
        if (type instanceof RawSchemaTypeModel) {
            return ((RawSchemaTypeModel) type).getSchema();
        }
        if (type instanceof ObjectTypeModel) {
            return getObjectSchema((ObjectTypeModel) type, pending);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        if (type.isPrimitive()) {
            String[] typeAndFormat = PRIMITIVES.get(type.getName());
            if (typeAndFormat == null) {
                result.put("type", type.getName());
            }
            else {
                result.put("type", typeAndFormat[0]);
                if (typeAndFormat[1] != null) {
                    result.put("format", typeAndFormat[1]);
                }
            }
        }
        // "any" is the empty schema
        return result;
    }

    /** Writes the schema of a type where it is used: a reference for a named structure. */
    protected Map<String, Object> getUsage(TypeModel type, Deque<TypeModel> pending) {
        if (type instanceof ObjectTypeModel && type.getName() != null) {
            pending.add(type);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("$ref", REFERENCE_PREFIX + type.getName());
            return result;
        }
        return getDefinition(type, pending);
    }

    protected Map<String, Object> getObjectSchema(ObjectTypeModel type, Deque<TypeModel> pending) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("type", "object");
        Map<String, Object> properties = new LinkedHashMap<>();
        List<String> required = new ArrayList<>();
        for (ObjectTypeModel.Property property : type.getProperties()) {
            Map<String, Object> schema = getUsage(property.getType(), pending);
            if (property.isRepeated()) {
                Map<String, Object> array = new LinkedHashMap<>();
                array.put("type", "array");
                array.put("items", schema);
                schema = array;
            }
            properties.put(property.getName(), schema);
            if (property.isRequired()) {
                required.add(property.getName());
            }
        }
        if (!properties.isEmpty()) {
            result.put("properties", properties);
        }
        if (!required.isEmpty()) {
            result.put("required", required);
        }
        return result;
    }
}
