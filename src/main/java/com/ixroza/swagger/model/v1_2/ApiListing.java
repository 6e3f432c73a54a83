/*
 * Jackson bean for a Swagger 1.2 API declaration. Unlike the other list holders here, its lists
 * start null and their setters keep null, so getProduces, getConsumes and getApis may return null,
 * and absent lists stay absent on writing. Unmapped properties are gathered in insertion order and
 * written back beside the mapped ones.
 */
package com.ixroza.swagger.model.v1_2;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A Swagger 1.2 API declaration. The models are kept untyped (a map once
 * read, or JSON text). Properties that are not mapped (API version, resource
 * path, authorizations) are kept and written back.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ApiListing {

    private String swaggerVersion;
    private String basePath;
    private List<String> produces;
    private List<String> consumes;
    /**
     * Each path of the declaration with its operations; null when the JSON has no apis.
     */
    private List<ApiDescription> apis;
    /**
     * Typed Object so Jackson keeps whatever JSON it finds, with an object becoming a map, and
     * writes back whatever value was set.
     */
    private Object models;
    private Map<String, Object> otherProperties = new LinkedHashMap<>();

    public String getSwaggerVersion() {
        return swaggerVersion;
    }

    public void setSwaggerVersion(String swaggerVersion) {
        this.swaggerVersion = swaggerVersion;
    }

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public List<String> getProduces() {
        return produces;
    }

    public void setProduces(List<String> produces) {
        this.produces = produces;
    }

    public List<String> getConsumes() {
        return consumes;
    }

    public void setConsumes(List<String> consumes) {
        this.consumes = consumes;
    }

    public List<ApiDescription> getApis() {
        return apis;
    }

    public void setApis(List<ApiDescription> apis) {
        this.apis = apis;
    }

    public Object getModels() {
        return models;
    }

    public void setModels(Object models) {
        this.models = models;
    }

    @JsonAnySetter
    public void setOtherProperty(String name, Object value) {
        // A repeated unmapped name replaces the earlier value.
        otherProperties.put(name, value);
    }

    @JsonAnyGetter
    public Map<String, Object> getOtherProperties() {
        return otherProperties;
    }
}
