/*
 * Takes the Swagger file named by the first argument and offers every regular file in its folder,
 * itself included, as a document it may refer to. A parser is set up and parses the file into a
 * definition set. The WSDL from that set is printed as UTF-8 text, then converted back to Swagger
 * 2.0 and printed as pretty JSON.
 */
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixroza.fw.xml.DocumentBuilderSource;
import com.ixroza.service.definition.DefinitionSet;
import com.ixroza.service.definition.wsdl.WSDLDefinition;
import com.ixroza.swagger.SwaggerConstants;
import com.ixroza.swagger.SwaggerParser;
import com.ixroza.swagger.impl.ConvertingSchemaHandler;
import com.ixroza.swagger.impl.SchemaHandlerImpl;
import com.ixroza.swagger.v2_0.WSDLToSwagger2_0;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.activation.DataSource;
import javax.activation.URLDataSource;
import javax.wsdl.factory.WSDLFactory;

/**
 * Converts a Swagger file (2.0 JSON or YAML, or a 1.2 resource listing whose API declarations lie in
 * the same folder) to WSDL, prints the WSDL, then prints the Swagger 2.0 made back from that WSDL.
 */
public class Convert {

    public static void main(String[] args) throws Exception {
        File base = new File(args[0]);
        List<DataSource> sources = new ArrayList<DataSource>();
        // The absolute form is needed because a bare relative name such as "api.json" has no
        // parent, so getParentFile would give null.
        for (File file : base.getAbsoluteFile().getParentFile().listFiles())
            if (file.isFile())
                sources.add(new URLDataSource(file.toURI().toURL()));

        SwaggerParser parser = new SwaggerParser();
        parser.setWsdlFactory(WSDLFactory.newInstance());
        parser.setDocumentBuilder(new DocumentBuilderSource());
        // init runs only after the WSDL factory and the document builder have been set.
        parser.init();
        // A null result means the file was not recognised as Swagger, so nothing else is printed.
        DefinitionSet result = parser.parse(new URLDataSource(base.toURI().toURL()), sources);
        if (result == null) {
            System.out.println(args[0] + " is not a Swagger document");
            return;
        }

        // The WSDL document is looked up under the "wsdl" type and cast to reach its WSDL model
        // and content.
        WSDLDefinition wsdl = (WSDLDefinition) result.getDefinition("wsdl");
        // Null preferences and a null exporter are passed, and the exporter may be null.
        try (InputStream in = wsdl.getContent(null, null).getInputStream()) {
            System.out.println(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        ObjectMapper mapper = parser.getJSONObjectMapper();
        WSDLToSwagger2_0 converter = new WSDLToSwagger2_0();
        converter.setObjectMapper(mapper);
        // The schema handler wraps a JSON-mapper handler and is given the YAML schema namespace
        // and the parser's YAML mapper.
        ConvertingSchemaHandler schemaHandler = new ConvertingSchemaHandler(new SchemaHandlerImpl(mapper));
        schemaHandler.setNamespace(SwaggerConstants.YAML_SCHEMA_NAMESPACE);
        schemaHandler.setMapper(parser.getYAMLObjectMapper());
        converter.setSchemaHandler(schemaHandler);
        // The converted model is written with the same JSON mapper that the converter was given.
        System.out.println(mapper.writerWithDefaultPrettyPrinter().writeValueAsString(converter.convert(wsdl.getWSDL())));
    }
}
