package com.ixroza.swagger.model.v1_2;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A reference from a Swagger 1.2 resource listing to an API declaration.
 * Properties that are not mapped (the description) are kept and written back.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ApiListingReference {

    private String path;
    private Map<String, Object> otherProperties = new LinkedHashMap<>();

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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
