package com.ixroza.swagger.model.v2_0;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Swagger 2.0 external documentation object. Properties that are not
 * mapped (the description, vendor extensions) are kept and written back.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ExternalDocumentation {

    private String url;
    /**
     * The description and any vendor extensions land here in the order read and are written back
     * beside url; a name read twice keeps its last value.
     */
    private Map<String, Object> otherProperties = new LinkedHashMap<>();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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
