/*
 * Jackson bean for one response message of a Swagger 1.2 operation, keeping unmapped properties in
 * read order for writing back.
 */
package com.ixroza.swagger.model.v1_2;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A response message of a Swagger 1.2 operation. Properties that are not
 * mapped are kept and written back.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ResponseMessage {

    /**
     * A primitive, so it is 0 when the JSON has no code and is always written, since NON_NULL
     * never drops a primitive.
     */
    private int code;
    private String message;
    /**
     * Null when absent, and then left out on writing.
     */
    private String responseModel;
    private Map<String, Object> otherProperties = new LinkedHashMap<>();

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResponseModel() {
        return responseModel;
    }

    public void setResponseModel(String responseModel) {
        this.responseModel = responseModel;
    }

    @JsonAnySetter
    public void setOtherProperty(String name, Object value) {
        // A repeated name replaces the earlier value.
        otherProperties.put(name, value);
    }

    @JsonAnyGetter
    public Map<String, Object> getOtherProperties() {
        return otherProperties;
    }
}
