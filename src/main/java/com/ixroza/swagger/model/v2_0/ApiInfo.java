/*
 * Jackson bean for the Swagger 2.0 info object. Contact and license are nested beans bound from
 * the JSON objects of those names; the other fields are strings. Null fields are left out on
 * writing, and properties not mapped here are gathered in read order and written back beside the
 * mapped ones.
 */
package com.ixroza.swagger.model.v2_0;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Swagger 2.0 info object. Properties that are not mapped (such as
 * vendor extensions) are kept and written back.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ApiInfo {

    private String title;
    private String description;
    private String termsOfService;
    /**
     * Null when the JSON has no contact; no contact object is then written.
     */
    private ApiContact contact;
    private ApiLicense license;
    private String version;
    /**
     * Only names not bound to a field above land here; a repeated name replaces the earlier value.
     */
    private Map<String, Object> otherProperties = new LinkedHashMap<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTermsOfService() {
        return termsOfService;
    }

    public void setTermsOfService(String termsOfService) {
        this.termsOfService = termsOfService;
    }

    public ApiContact getContact() {
        return contact;
    }

    public void setContact(ApiContact contact) {
        this.contact = contact;
    }

    public ApiLicense getLicense() {
        return license;
    }

    public void setLicense(ApiLicense license) {
        this.license = license;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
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
