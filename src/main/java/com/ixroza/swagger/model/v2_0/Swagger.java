/*
 * Models a whole Swagger 2.0 document for Jackson to read and write, with most top-level keys
 * mapped straight onto fields. The "paths" object mixes path items with vendor extensions, so
 * Jackson reads and writes it only through the private getPathsObject and setPathsObject pair.
 * That pair splits the entries into the paths map and pathsExtensions, and merges them back when
 * writing. getPaths and setPaths are hidden from Jackson and expose only the path items to
 * callers.
 */
package com.ixroza.swagger.model.v2_0;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A Swagger 2.0 document. The definitions and security definitions are kept
 * untyped (maps once read). Any property not mapped here is kept as an
 * extension.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class Swagger extends VendorExtensible {

    // Shared by all instances: converts what Jackson read into the mapped types.
    private static final ObjectMapper CONVERTER = new ObjectMapper();

    private String swagger;
    private ApiInfo info;
    private String host;
    private String basePath;
    private List<String> schemes;
    private List<String> consumes;
    private List<String> produces;
    /**
     * Holds only path items; "x-" keys of the paths object live in pathsExtensions, so code that
     * walks this map never meets an extension.
     */
    private Map<String, PathItem> paths;
    private Object definitions;
    private Map<String, OperationParameter> parameters;
    private Map<String, ResponseMessage> responses;
    private Object securityDefinitions;
    private List<Map<String, List<String>>> security;
    private List<Tag> tags;
    private ExternalDocumentation externalDocs;

    // Vendor extensions ("x-...") of the paths object, kept apart from the paths.
    private Map<String, Object> pathsExtensions = new LinkedHashMap<>();

    public String getSwagger() {
        return swagger;
    }

    public void setSwagger(String swagger) {
        this.swagger = swagger;
    }

    public ApiInfo getInfo() {
        return info;
    }

    public void setInfo(ApiInfo info) {
        this.info = info;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public List<String> getSchemes() {
        return schemes;
    }

    public void setSchemes(List<String> schemes) {
        this.schemes = schemes;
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

    @JsonIgnore
    public Map<String, PathItem> getPaths() {
        return paths;
    }

    /**
     * Bypasses pathsExtensions: replacing the paths here leaves any extensions already read in
     * place, and both are written together.
     */
    @JsonIgnore
    public void setPaths(Map<String, PathItem> paths) {
        this.paths = paths;
    }

    public Object getDefinitions() {
        return definitions;
    }

    public void setDefinitions(Object definitions) {
        this.definitions = definitions;
    }

    public Map<String, OperationParameter> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, OperationParameter> parameters) {
        this.parameters = parameters;
    }

    public Map<String, ResponseMessage> getResponses() {
        return responses;
    }

    public void setResponses(Map<String, ResponseMessage> responses) {
        this.responses = responses;
    }

    public Object getSecurityDefinitions() {
        return securityDefinitions;
    }

    public void setSecurityDefinitions(Object securityDefinitions) {
        this.securityDefinitions = securityDefinitions;
    }

    public List<Map<String, List<String>>> getSecurity() {
        return security;
    }

    public void setSecurity(List<Map<String, List<String>>> security) {
        this.security = security;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public ExternalDocumentation getExternalDocs() {
        return externalDocs;
    }

    public void setExternalDocs(ExternalDocumentation externalDocs) {
        this.externalDocs = externalDocs;
    }

    /**
     * The paths object as written: the path items and its vendor extensions.
     */
    @JsonProperty("paths")
    private Map<String, Object> getPathsObject() {
        // Returns null when neither part holds anything, so NON_NULL inclusion omits the "paths"
        // key.
        if (paths == null && pathsExtensions.isEmpty()) {
            return null;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        if (paths != null) {
            // Path items go in before extensions, so with LinkedHashMap order every path is
            // written before any "x-" key, whatever order the input had.
            result.putAll(paths);
        }
        result.putAll(pathsExtensions);
        return result;
    }

    /**
     * Reads the paths object: vendor extensions are kept apart, the other
     * entries are the path items.
     */
    @JsonProperty("paths")
    private void setPathsObject(Map<String, Object> values) {
        // A null paths object clears the path items and stops here.
        if (values == null) {
            paths = null;
            return;
        }
        // A fresh LinkedHashMap keeps the input order of the paths, and clearing pathsExtensions
        // makes a repeated read replace the extensions rather than merge them.
        paths = new LinkedHashMap<>();
        pathsExtensions.clear();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            // The prefix test is case-sensitive: for {"/pets": {...}, "x-internal": true}, "/pets"
            // becomes a PathItem and "x-internal" stays here with the value true, while a key like
            // "X-internal" would be taken as a path.
            if (entry.getKey().startsWith("x-")) {
                pathsExtensions.put(entry.getKey(), entry.getValue());
            } else {
                // convertValue maps the generic map Jackson read into a PathItem; input that does
                // not fit throws IllegalArgumentException and fails the read.
                paths.put(entry.getKey(), CONVERTER.convertValue(entry.getValue(), PathItem.class));
            }
        }
    }
}
