package com.ixroza.swagger.model.v2_0;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A Swagger 2.0 response object, or a reference to one. The schema is kept
 * untyped (a map once read). Properties that are not mapped (examples, vendor
 * extensions) are kept and written back.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ResponseMessage {

    private String description;
    /**
     * Untyped, so any schema, "$ref" included, is written back as read without mapping to a type.
     */
    private Object schema;
    private Headers headers;
    /**
     * The accessors get$ref and set$ref give the JSON name "$ref"; renaming them renames the
     * property.
     */
    private String $ref;
    /**
     * Examples and extensions land here in the order read; names of mapped properties never do.
     */
    private Map<String, Object> otherProperties = new LinkedHashMap<>();

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Object getSchema() {
        return schema;
    }

    public void setSchema(Object schema) {
        this.schema = schema;
    }

    public Headers getHeaders() {
        return headers;
    }

    public void setHeaders(Headers headers) {
        this.headers = headers;
    }

    public String get$ref() {
        return $ref;
    }

    public void set$ref(String $ref) {
        this.$ref = $ref;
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
