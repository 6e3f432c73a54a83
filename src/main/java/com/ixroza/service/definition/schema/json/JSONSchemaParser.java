package com.ixroza.service.definition.schema.json;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixroza.service.definition.schema.TypeModel;

import java.io.IOException;
import java.util.Map;

/**
 * Reads a JSON schema into a {@link JSONSchemaTypeModel} that
 * {@link JSONSchemaGenerator} writes back as it was. The model is named with
 * the schema's "title", when it has one.
 */
public class JSONSchemaParser {

    private final ObjectMapper mapper;

    public JSONSchemaParser(ObjectMapper mapper) {
        this.mapper = mapper == null ? new ObjectMapper() : mapper;
    }

    /**
     * Parses a JSON schema.
     *
     * @param schema The JSON schema text (a JSON object).
     * @return The model of the schema, never null.
     * @throws IOException If the text is not a JSON object.
     */
    public TypeModel parse(String schema) throws IOException {
        Map<String, Object> map = mapper.readValue(schema, new TypeReference<Map<String, Object>>() { });
        if (map == null) {
            throw new IOException("No JSON schema found in [" + schema + "]");
        }
        Object title = map.get("title");
        return new RawSchemaTypeModel(title instanceof String ? (String) title : null, map);
    }
}
