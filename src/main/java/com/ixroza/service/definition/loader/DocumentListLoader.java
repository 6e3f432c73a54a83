package com.ixroza.service.definition.loader;

import com.ixroza.service.definition.DefinitionParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import javax.activation.DataSource;

import org.apache.commons.io.IOUtils;

/**
 * Loads a document and its references from a list of data sources, found by their names.
 */
public class DocumentListLoader implements DefinitionParser.DocumentLoader {

    private final DataSource base;
    private final List<DataSource> sources;
    private DataSource buffered;

    /**
     * @param base The document to parse.
     * @param sources The documents it may refer to; may be null.
     */
    public DocumentListLoader(DataSource base, List<DataSource> sources) {
        this.base = base;
        this.sources = sources;
    }

    /**
     * @return The base document, read once and served again from the start on each call, with
     *         streams that support mark and reset.
     */
    @Override
    public DataSource getBaseDataSource() {
        if (base != null && buffered == null)
            buffered = new BufferedDataSource(base);
        return buffered;
    }

    @Override
    public String getBaseURI() {
        return base == null ? null : base.getName();
    }

    @Override
    public DataSource getReference(String base, String uri) {
        if (base == null)
            base = getBaseURI();
        String name = uri;
        if (base != null) {
            try {
                name = new URI(base).resolve(new URI(uri)).toString();
            } catch (URISyntaxException e) {
                return null;
            }
        }
        if (sources != null) {
            for (DataSource source : sources) {
                if (name.equals(source.getName()))
                    return source;
            }
        }
        return null;
    }

    private static class BufferedDataSource implements DataSource {

        private final DataSource source;
        private byte[] content;

        BufferedDataSource(DataSource source) {
            this.source = source;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            if (content == null) {
                try (InputStream in = source.getInputStream()) {
                    content = IOUtils.toByteArray(in);
                }
            }
            return new ByteArrayInputStream(content);
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            throw new IOException("read only");
        }

        @Override
        public String getContentType() {
            return source.getContentType();
        }

        @Override
        public String getName() {
            return source.getName();
        }
    }
}
