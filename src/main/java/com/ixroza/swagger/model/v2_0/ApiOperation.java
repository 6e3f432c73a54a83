/*
 * Models one Swagger 2.0 operation for Jackson to read and write, and maps most fields directly.
 * The responses object mixes entries keyed by response code with vendor extensions, so Jackson
 * handles it only through the private getResponsesObject and setResponsesObject pair. Reading
 * splits the entries into a Responses value and the responsesExtensions map, and writing merges
 * them back. The public getResponses and setResponses are hidden from Jackson, so only that pair
 * handles the "responses" key.
 */
package com.ixroza.swagger.model.v2_0;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A Swagger 2.0 operation. Any property not mapped here is kept as an
 * extension.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ApiOperation extends VendorExtensible {

    // Shared by all instances: converts what Jackson read into the mapped types.
    private static final ObjectMapper CONVERTER = new ObjectMapper();

    /**
     * Starts empty, and setTags replaces null with a new list, so callers can add to getTags()
     * without a null check.
     */
    private List<String> tags = new ArrayList<>();
    private String summary;
    private String description;
    private ExternalDocumentation externalDocs;
    private String operationId;
    private List<String> consumes;
    private List<String> produces;
    private List<OperationParameter> parameters;
    private Responses responses;
    private List<String> schemes;
    private List<Map<String, List<String>>> security;

    // Kept as read, so that an absent flag stays absent when written.
    @JsonProperty("deprecated")
    private Boolean deprecated;

    // Vendor extensions ("x-...") of the responses object, kept apart from the responses.
    private Map<String, Object> responsesExtensions = new LinkedHashMap<>();

    /**
     * @return the tags, never null; written only when there are some.
     */
    @JsonInclude(value = JsonInclude.Include.NON_EMPTY)
    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags == null ? new ArrayList<>() : tags;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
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

    public String getOperationId() {
        return operationId;
    }

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }

    public List<String> getConsumes() {
        return consumes;
    }

    public void setConsumes(List<String> consumes) {
        this.consumes = consumes;
    }

    public List<String> getProduces() {
        return produces;
    }

    public void setProduces(List<String> produces) {
        this.produces = produces;
    }

    public List<OperationParameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<OperationParameter> parameters) {
        this.parameters = parameters;
    }

    @JsonIgnore
    public Responses getResponses() {
        return responses;
    }

    @JsonIgnore
    public void setResponses(Responses responses) {
        this.responses = responses;
    }

    public List<String> getSchemes() {
        return schemes;
    }

    public void setSchemes(List<String> schemes) {
        this.schemes = schemes;
    }

    @JsonIgnore
    public boolean isDeprecated() {
        // An absent flag reads as false; once setDeprecated is called the field is non-null and is
        // written.
        return deprecated != null && deprecated;
    }

    @JsonIgnore
    public void setDeprecated(boolean deprecated) {
        this.deprecated = deprecated;
    }

    public List<Map<String, List<String>>> getSecurity() {
        return security;
    }

    public void setSecurity(List<Map<String, List<String>>> security) {
        this.security = security;
    }

    /**
     * The responses object as written: the responses by code and its vendor
     * extensions.
     */
    @JsonProperty("responses")
    private Map<String, Object> getResponsesObject() {
        // With nothing read or set, returns null, so NON_NULL inclusion leaves the "responses" key
        // out entirely.
        if (responses == null && responsesExtensions.isEmpty()) {
            return null;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        // Codes go in first and extensions after, so with LinkedHashMap order a written object
        // lists every code before any "x-" key, whatever order it was read in.
        if (responses != null) {
            result.putAll(responses.getResponseMessages());
        }
        result.putAll(responsesExtensions);
        return result;
    }

    /**
     * Reads the responses object: vendor extensions are kept apart, the
     * other entries are the responses by code.
     */
    @JsonProperty("responses")
    private void setResponsesObject(Map<String, Object> values) {
        // A null object clears the typed responses and returns early.
        if (values == null) {
            responses = null;
            return;
        }
        responses = new Responses();
        // Cleared so that a second read replaces the earlier extensions instead of adding to them.
        responsesExtensions.clear();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            // The test is case-sensitive: for {"200": {...}, "x-cache": true}, "x-cache" is kept
            // here and "200" goes into Responses, but a key "X-cache" would be treated as a
            // response code.
            if (entry.getKey().startsWith("x-")) {
                responsesExtensions.put(entry.getKey(), entry.getValue());
            } else {
                // Jackson read each entry as a generic map; convertValue turns it into a
                // ResponseMessage and throws IllegalArgumentException if the shape does not fit.
                responses.setDynamicProperty(entry.getKey(),
                        CONVERTER.convertValue(entry.getValue(), ResponseMessage.class));
            }
        }
    }
}
