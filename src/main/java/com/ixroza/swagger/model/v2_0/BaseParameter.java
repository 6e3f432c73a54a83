/*
 * Holds the fields that Swagger 2.0 parameters, items and headers have in common, as a base class
 * that Header and Items extend with their own fields. Most fields map one to one onto JSON keys,
 * and two need care. The "default" value keeps whatever JSON type was read, while getDefaultValue
 * and setDefaultValue offer it as text. The enum values go through get_enum and set_enum because
 * enum is a Java keyword.
 */
package com.ixroza.swagger.model.v2_0;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The fields that Swagger 2.0 parameters, items and headers share. Any
 * property not mapped here is kept as an extension.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class BaseParameter extends VendorExtensible {

    // Shared by all instances: writes a non-string default as JSON text.
    private static final ObjectMapper CONVERTER = new ObjectMapper();

    /**
     * Where a parameter goes; the constant names are the Swagger "in" values.
     */
    public enum IN {
        /**
         * Jackson matches these constants to the JSON "in" string by name, so renaming one changes
         * which value is read and written.
         */
        query, formData, header, path, body, cookie
    }

    private IN in;
    private String name;
    private String description;
    /**
     * Flags and limits are wrappers, so an absent value stays null and NON_NULL leaves it out when
     * written, instead of a primitive writing false or zero.
     */
    private Boolean required;
    private String type;
    private String format;
    private Boolean allowEmptyValue;
    private String collectionFormat;

    // Swagger "default" may be any JSON value: it is kept as read.
    @JsonProperty("default")
    private Object defaultValue;

    private Number maximum;
    private Boolean exclusiveMaximum;
    private Number minimum;
    private Boolean exclusiveMinimum;
    private Integer maxLength;
    private Integer minLength;
    private String pattern;
    private Integer maxItems;
    private Integer minItems;
    private Boolean uniqueItems;
    private Object _enum;
    private Number multipleOf;

    public IN getIn() {
        return in;
    }

    public void setIn(IN in) {
        this.in = in;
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

    public Boolean isRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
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

    public Boolean isAllowEmptyValue() {
        return allowEmptyValue;
    }

    public void setAllowEmptyValue(Boolean allowEmptyValue) {
        this.allowEmptyValue = allowEmptyValue;
    }

    public String getCollectionFormat() {
        return collectionFormat;
    }

    public void setCollectionFormat(String collectionFormat) {
        this.collectionFormat = collectionFormat;
    }

    /**
     * @return the "default" value as text: a string as it is, any other JSON
     *         value as its JSON text.
     */
    @JsonIgnore
    public String getDefaultValue() {
        // Null and strings are returned as they are, and anything else is rendered as JSON text: a
        // read default of 5 gives "5", true gives "true" and [1,2] gives "[1,2]".
        if (defaultValue == null || defaultValue instanceof String) {
            return (String) defaultValue;
        }
        // valueToTree builds a tree node from the number, boolean, list or map Jackson read, and
        // its toString gives the compact JSON text.
        return CONVERTER.valueToTree(defaultValue).toString();
    }

    @JsonIgnore
    public void setDefaultValue(String defaultValue) {
        // Stores a String, so a default set here is written as a JSON string even when it holds
        // digits: "5" comes out quoted, not as the number 5.
        this.defaultValue = defaultValue;
    }

    public Number getMaximum() {
        return maximum;
    }

    public void setMaximum(Number maximum) {
        this.maximum = maximum;
    }

    public Boolean isExclusiveMaximum() {
        return exclusiveMaximum;
    }

    public void setExclusiveMaximum(Boolean exclusiveMaximum) {
        this.exclusiveMaximum = exclusiveMaximum;
    }

    public Number getMinimum() {
        return minimum;
    }

    public void setMinimum(Number minimum) {
        this.minimum = minimum;
    }

    public Boolean isExclusiveMinimum() {
        return exclusiveMinimum;
    }

    public void setExclusiveMinimum(Boolean exclusiveMinimum) {
        this.exclusiveMinimum = exclusiveMinimum;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
    }

    public Integer getMinLength() {
        return minLength;
    }

    public void setMinLength(Integer minLength) {
        this.minLength = minLength;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public Integer getMaxItems() {
        return maxItems;
    }

    public void setMaxItems(Integer maxItems) {
        this.maxItems = maxItems;
    }

    public Integer getMinItems() {
        return minItems;
    }

    public void setMinItems(Integer minItems) {
        this.minItems = minItems;
    }

    public Boolean isUniqueItems() {
        return uniqueItems;
    }

    public void setUniqueItems(Boolean uniqueItems) {
        this.uniqueItems = uniqueItems;
    }

    @JsonProperty("enum")
    public Object get_enum() {
        return _enum;
    }

    @JsonProperty("enum")
    public void set_enum(Object _enum) {
        this._enum = _enum;
    }

    public Number getMultipleOf() {
        return multipleOf;
    }

    public void setMultipleOf(Number multipleOf) {
        this.multipleOf = multipleOf;
    }
}
