/*
 * Holds a Swagger 2.0 tag for Jackson: the name, description and external docs map to named
 * fields, null fields are left out when written, and every other property is collected on reading
 * and written back as a top-level property.
 */
package com.ixroza.swagger.model.v2_0;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A Swagger 2.0 tag. Properties that are not mapped (such as vendor
 * extensions) are kept and written back.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class Tag {

    private String name;
    private String description;
    private ExternalDocumentation externalDocs;
    /**
     * A LinkedHashMap writes properties back in the order they were read.
     */
    private Map<String, Object> otherProperties = new LinkedHashMap<>();

    public Tag() {
    }

    public Tag(String name) {
        this.name = name;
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

    public ExternalDocumentation getExternalDocs() {
        return externalDocs;
    }

    public void setExternalDocs(ExternalDocumentation externalDocs) {
        this.externalDocs = externalDocs;
    }

    @JsonAnySetter
    public void setOtherProperty(String name, Object value) {
        // A repeated name replaces the earlier value.
        otherProperties.put(name, value);
    }

    @JsonAnyGetter
    public Map<String, Object> getOtherProperties() {
        // The live map is returned, so changes made by callers show in the output.
        return otherProperties;
    }
}
