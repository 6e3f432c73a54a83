package com.ixroza.swagger.model.v1_2;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A parameter of a Swagger 1.2 operation. The flags and the values that
 * Swagger 1.2 documents write as strings or numbers are kept as read.
 * Properties that are not mapped are kept and written back.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class OperationParameter {

    private String paramType;
    private String name;
    private String description;
    private String type;
    private String format;
    private String $ref;
    private Object items;
    private Object _enum;
    private Map<String, Object> otherProperties = new LinkedHashMap<>();

    @JsonProperty("required")
    private Boolean required;

    @JsonProperty("allowMultiple")
    private Boolean allowMultiple;

    @JsonProperty("defaultValue")
    private Object defaultValue;

    @JsonProperty("minimum")
    private Object minimum;

    @JsonProperty("maximum")
    private Object maximum;

    public String getParamType() {
        return paramType;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String get$ref() {
        return $ref;
    }

    public void set$ref(String $ref) {
        this.$ref = $ref;
    }

    /**
     * @return the items of an array parameter: a map with "type" or "$ref".
     */
    public Object getItems() {
        return items;
    }

    public void setItems(Object items) {
        this.items = items;
    }

    /**
     * Sets the items of an array parameter to <code>{"type": typeName}</code>,
     * or to <code>{"$ref": refName}</code> when no type name is given.
     *
     * @param typeName the primitive item type, or null
     * @param refName the model of the items, or null
     */
    public void setItemFromWSDLConverter(String typeName, String refName) {
        Map<String, String> result = new LinkedHashMap<>();
        if (typeName != null) {
            result.put("type", typeName);
        } else if (refName != null) {
            result.put("$ref", refName);
        }
        this.items = result;
    }

    @JsonIgnore
    public String getDefaultValue() {
        return asString(defaultValue);
    }

    @JsonIgnore
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    @JsonIgnore
    public boolean isRequired() {
        return required != null && required;
    }

    @JsonIgnore
    public void setRequired(boolean required) {
        this.required = required;
    }

    @JsonIgnore
    public boolean isAllowMultiple() {
        return allowMultiple != null && allowMultiple;
    }

    @JsonIgnore
    public void setAllowMultiple(boolean allowMultiple) {
        this.allowMultiple = allowMultiple;
    }

    @JsonIgnore
    public String getMaximum() {
        return asString(maximum);
    }

    @JsonIgnore
    public void setMaximum(String maximum) {
        this.maximum = maximum;
    }

    @JsonIgnore
    public String getMinimum() {
        return asString(minimum);
    }

    @JsonIgnore
    public void setMinimum(String minimum) {
        this.minimum = minimum;
    }

    public Object getEnum() {
        return _enum;
    }

    public void setEnum(Object _enum) {
        this._enum = _enum;
    }

    @JsonAnySetter
    public void setOtherProperty(String name, Object value) {
        otherProperties.put(name, value);
    }

    @JsonAnyGetter
    public Map<String, Object> getOtherProperties() {
        return otherProperties;
    }

    private static String asString(Object value) {
        return value == null ? null : value.toString();
    }
}
