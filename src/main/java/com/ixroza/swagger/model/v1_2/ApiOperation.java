/*
 * Jackson bean for a Swagger 1.2 operation. The deprecated flag is bound through its field and
 * kept as whatever JSON type was read, while the Java setter is hidden from Jackson and stores the
 * flag as a string. Parameters and response messages are never null: both start empty, and their
 * setters turn null into a new empty list. Only response messages are dropped from output when
 * empty; produces and consumes start null and are dropped only while null.
 */
package com.ixroza.swagger.model.v1_2;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An operation of a Swagger 1.2 API declaration. Properties that are not
 * mapped (authorizations, the data type fields other than "type") are kept
 * and written back.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ApiOperation {

    private String method;
    private String nickname;
    private String summary;
    private String notes;
    private String type;
    private List<String> produces;
    private List<String> consumes;
    /**
     * An empty list is still written, as [], since the class rule only drops nulls.
     */
    private List<OperationParameter> parameters = new ArrayList<>();
    private List<ResponseMessage> responseMessages = new ArrayList<>();
    private Map<String, Object> otherProperties = new LinkedHashMap<>();

    // Swagger 1.2 writes this flag as a string; kept as read.
    @JsonProperty("deprecated")
    private Object deprecated;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @JsonIgnore
    public void setDeprecated(boolean deprecated) {
        // Stores the text form, so setDeprecated(true) writes "true" as a JSON string, not a
        // boolean.
        this.deprecated = String.valueOf(deprecated);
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

    /**
     * @return the parameters, never null.
     */
    public List<OperationParameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<OperationParameter> parameters) {
        // A non-null list is kept as given, so later changes by the caller show here.
        this.parameters = parameters == null ? new ArrayList<>() : parameters;
    }

    /**
     * @return the response messages, never null; written only when there are some.
     */
    @JsonInclude(value = JsonInclude.Include.NON_EMPTY)
    public List<ResponseMessage> getResponseMessages() {
        // The NON_EMPTY rule on this getter overrides the class rule, leaving an empty list out of
        // the output.
        return responseMessages;
    }

    public void setResponseMessages(List<ResponseMessage> responseMessages) {
        this.responseMessages = responseMessages == null ? new ArrayList<>() : responseMessages;
    }

    @JsonAnySetter
    public void setOtherProperty(String name, Object value) {
        // Insertion-ordered; a repeated name replaces the earlier value.
        otherProperties.put(name, value);
    }

    @JsonAnyGetter
    public Map<String, Object> getOtherProperties() {
        return otherProperties;
    }
}
