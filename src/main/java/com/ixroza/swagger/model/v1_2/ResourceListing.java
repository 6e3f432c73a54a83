package com.ixroza.swagger.model.v1_2;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A Swagger 1.2 resource listing: the API info and the references to the API
 * declarations. Properties that are not mapped (API version, authorizations)
 * are kept and written back.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ResourceListing {

    private String swaggerVersion;
    private ApiInfo info;
    private List<ApiListingReference> apis = new ArrayList<>();
    private Map<String, Object> otherProperties = new LinkedHashMap<>();

    public String getSwaggerVersion() {
        return swaggerVersion;
    }

    public void setSwaggerVersion(String swaggerVersion) {
        this.swaggerVersion = swaggerVersion;
    }

    public ApiInfo getInfo() {
        return info;
    }

    public void setInfo(ApiInfo info) {
        this.info = info;
    }

    /**
     * @return the API references, never null.
     */
    public List<ApiListingReference> getApis() {
        return apis;
    }

    public void setApis(List<ApiListingReference> apis) {
        this.apis = apis == null ? new ArrayList<>() : apis;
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
