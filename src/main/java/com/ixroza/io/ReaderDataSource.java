package com.ixroza.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

import javax.activation.DataSource;

import org.apache.commons.io.IOUtils;

/**
 * A data source over the characters of a reader, encoded in a given charset.
 */
public class ReaderDataSource implements DataSource {

    private final Reader reader;
    private final String charset;
    private final String contentType;
    private byte[] content;

    /**
     * @param reader The characters.
     * @param charset The charset the stream encodes them in.
     * @param contentType The base content type; the charset is added to it.
     */
    public ReaderDataSource(Reader reader, String charset, String contentType) {
        this.reader = reader;
        this.charset = charset;
        this.contentType = contentType;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (content == null)
            content = IOUtils.toString(reader).getBytes(charset);
        return new ByteArrayInputStream(content);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        throw new IOException("read only");
    }

    @Override
    public String getContentType() {
        return contentType + "; charset=" + charset;
    }

    @Override
    public String getName() {
        return null;
    }
}
