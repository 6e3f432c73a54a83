package com.ixroza.service.definition.schema;

/**
 * A data type read from a schema (an XML Schema or a JSON schema), as the
 * Swagger converters see it: a primitive, "any" value, a collection or a
 * structure with a name under which it is listed among the definitions.
 */
public interface TypeModel {

    /**
     * Gets the name of the type: the Swagger type name of a primitive, or the
     * name of the definition that describes a structure (null when anonymous).
     */
    String getName();

    /** Tells whether the type accepts any value. */
    boolean isAny();

    /** Tells whether the type is a primitive (string, integer, boolean...). */
    boolean isPrimitive();

    /** Tells whether the type is a list of values. */
    boolean isCollection();
}
