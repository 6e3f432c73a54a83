package com.ixroza.service.definition.schema.json;

/**
 * A primitive type, named with its Swagger type name ("string", "integer",
 * "long", "dateTime"...; see com.ixroza.swagger.impl.Types).
 */
public class PrimitiveTypeModel extends JSONSchemaTypeModel {

    public PrimitiveTypeModel(String name) {
        super(name);
    }

    @Override
    public boolean isPrimitive() {
        return true;
    }
}
