package com.ixroza.service.definition.schema.json;

import com.ixroza.service.definition.schema.TypeModel;

/**
 * A type model that {@link JSONSchemaGenerator} writes as a JSON schema. The
 * concrete models are {@link PrimitiveTypeModel}, {@link AnyTypeModel},
 * {@link ObjectTypeModel} and {@link RawSchemaTypeModel}.
 */
public abstract class JSONSchemaTypeModel implements TypeModel {

    private String name;

    protected JSONSchemaTypeModel(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean isAny() {
        return false;
    }

    @Override
    public boolean isPrimitive() {
        return false;
    }

    @Override
    public boolean isCollection() {
        return false;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + name + "]";
    }
}
