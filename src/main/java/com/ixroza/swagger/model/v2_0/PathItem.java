/*
 * One path entry. Its HTTP method operations are stored in a single map keyed by lowercase method
 * name. Each get/set pair reads or writes one key, so JSON properties such as "get" or "post" fill
 * the map. Any other unmapped property falls through to VendorExtensible's extensions.
 */
package com.ixroza.swagger.model.v2_0;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashMap;
import java.util.Map;

public class PathItem extends VendorExtensible
{
    private static final String GET = "get";
    private static final String PUT = "put";
    private static final String POST = "post";
    private static final String DELETE = "delete";
    private static final String OPTIONS = "options";
    private static final String HEAD = "head";
    private static final String PATCH = "patch";
    
    private String $ref;
    /**
     * The key is one of the constants above. A getter returns null when that method was never set,
     * and a later setter call replaces the earlier operation.
     */
    private Map<String, ApiOperation> operations = new HashMap<>();

    
    public void setGet(ApiOperation operation) {
        operations.put(GET, operation);
    }

    public ApiOperation getGet() {
        return operations.get(GET);
    }

    public void setPut(ApiOperation operation) {
        operations.put(PUT, operation);
    }

    public ApiOperation getPut() {
        return operations.get(PUT);
    }

    public void setPost(ApiOperation operation) {
        operations.put(POST, operation);
    }

    public ApiOperation getPost() {
        return operations.get(POST);
    }

    public void setDelete(ApiOperation operation) {
        operations.put(DELETE, operation);        
    }

    public ApiOperation getDelete() {
        return operations.get(DELETE);
    }

    public void setHead(ApiOperation operation) {
        operations.put(HEAD, operation);
    }
    
    public ApiOperation getHead() {
        return operations.get(HEAD);
    }
    
    public void setOptions(ApiOperation operation) {
        operations.put(OPTIONS, operation);
    }

    public ApiOperation getOptions() {
        return operations.get(OPTIONS);
    }

    public void setPatch(ApiOperation operation) {
        operations.put(PATCH, operation);
    }

    public ApiOperation getPatch() {
        return operations.get(PATCH);
    }

    
    public String get$ref() {
        return $ref;
    }

    
    public void set$ref(String $ref) {
        this.$ref = $ref;
    }

    /**
     * Ignored so the map is not also written as an "operations" property. The per-method getters
     * already expose its contents.
     */
    @JsonIgnore
    public Map<String, ApiOperation> getOperations() {
        return operations;
    }

    /**
     * This replaces the whole map, including any operations set earlier. Its keys must match the
     * lowercase constants, or the per-method getters will not find them.
     */
    @JsonIgnore
    public void setOperations(Map<String, ApiOperation> operations) {
        this.operations = operations;
    }

    
}
