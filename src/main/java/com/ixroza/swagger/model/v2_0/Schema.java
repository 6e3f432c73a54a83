package com.ixroza.swagger.model.v2_0;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A Swagger 2.0 schema object as written for parameters and responses: a
 * type, array items or a reference, and an example. Properties that are not
 * mapped are kept and written back.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class Schema {

    private String type;
    private Items items;
    private String $ref;
    /**
     * A JsonNode holds any JSON example, whether object, array or scalar, as read.
     */
    private JsonNode example;
    /**
     * Every other schema property (format, properties, required...) lands here in the order read
     * and is written back, so a full schema passes through while only type, items and $ref are
     * mapped.
     */
    private Map<String, Object> otherProperties = new LinkedHashMap<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Items getItems() {
        return items;
    }

    public void setItems(Items items) {
        this.items = items;
    }

    public String get$ref() {
        return $ref;
    }

    public void set$ref(String $ref) {
        this.$ref = $ref;
    }

    public JsonNode getExample() {
        return example;
    }

    public void setExample(JsonNode example) {
        this.example = example;
    }

    @JsonAnySetter
    public void setOtherProperty(String name, Object value) {
        otherProperties.put(name, value);
    }

    @JsonAnyGetter
    public Map<String, Object> getOtherProperties() {
        return otherProperties;
    }
}
