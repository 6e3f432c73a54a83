/*
 * Shared string constants for the Swagger parsers: schema namespaces and language names, the
 * recognised specification versions, the array and file type names, the overload policy values,
 * and the option names for overloading and tag generation.
 */
package com.ixroza.swagger;

public interface SwaggerConstants {

    String JSON_SCHEMA_NAMESPACE = "http://ixroza.com/jsonSchema";
    String YAML_SCHEMA_NAMESPACE = "http://ixroza.com/yamlSchema";

    String JSON_SCHEMA = "json";
    String YAML_SCHEMA = "yaml";

    String SWAGGER_VERSION_1_2 = "1.2";
    String SWAGGER_VERSION_2_0 = "2.0";

    String ARRAY_TYPE = "array";

    String FILE_TYPE = "file";

    public static final String OVERLOAD_ALLOW = "allow";
    public static final String OVERLOAD_ERROR = "error";
    public static final String OVERLOAD_FRAGMENT = "fragment";

    public static final String OVERLOAD_PARAM = "overload";
    public static final String TAG_GEN_PARAM = "generate-tags";
}
