package com.ixroza.service.definition.schema.json;

/**
 * A type that accepts any value (xs:anyType), named "any".
 */
public class AnyTypeModel extends JSONSchemaTypeModel {

    public static final String NAME = "any";

    public AnyTypeModel() {
        super(NAME);
    }

    @Override
    public boolean isAny() {
        return true;
    }
}
