package com.ixroza.swagger.model.v1_2;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A path of a Swagger 1.2 API declaration with its operations. Properties
 * that are not mapped (the description) are kept and written back.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ApiDescription {

    private String path;
    private List<ApiOperation> operations = new ArrayList<>();
    private Map<String, Object> otherProperties = new LinkedHashMap<>();

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * @return the operations, never null.
     */
    public List<ApiOperation> getOperations() {
        return operations;
    }

    public void setOperations(List<ApiOperation> operations) {
        this.operations = operations == null ? new ArrayList<>() : operations;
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
