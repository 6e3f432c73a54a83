/*
 * Jackson bean for the Swagger 2.0 contact object: name, url and email bind by name, null ones are
 * left out on writing, and every other property is kept in read order and written back at the same
 * level.
 */
package com.ixroza.swagger.model.v2_0;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Swagger 2.0 contact object of the API info. Properties that are not
 * mapped (such as vendor extensions) are kept and written back.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ApiContact {

    private String name;
    private String url;
    private String email;
    /**
     * Filled through setOtherProperty; a repeated name replaces the earlier value.
     */
    private Map<String, Object> otherProperties = new LinkedHashMap<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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
