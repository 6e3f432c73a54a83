/*
 * Jackson bean for the Swagger 1.2 info object: the six named fields bind to JSON properties of
 * the same names, and any other property goes through setOtherProperty into a map that
 * getOtherProperties writes back at the same level. Null fields are left out on writing because of
 * the class-level NON_NULL rule.
 */
package com.ixroza.swagger.model.v1_2;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The info object of a Swagger 1.2 resource listing. Properties that are not
 * mapped are kept and written back.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ApiInfo {

    private String title;
    private String description;
    private String termsOfServiceUrl;
    private String contact;
    private String license;
    private String licenseUrl;
    /**
     * LinkedHashMap keeps unmapped properties in the order read; a repeated name replaces the
     * earlier value.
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

    public String getTermsOfServiceUrl() {
        return termsOfServiceUrl;
    }

    public void setTermsOfServiceUrl(String termsOfServiceUrl) {
        this.termsOfServiceUrl = termsOfServiceUrl;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public void setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
    }

    @JsonAnySetter
    public void setOtherProperty(String name, Object value) {
        // Called by Jackson once for each JSON property not bound to a field above.
        otherProperties.put(name, value);
    }

    @JsonAnyGetter
    public Map<String, Object> getOtherProperties() {
        return otherProperties;
    }
}
