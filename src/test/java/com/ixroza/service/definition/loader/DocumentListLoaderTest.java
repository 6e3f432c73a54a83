/*
 * Tests DocumentListLoader, which takes a base source and a list of referenced sources. The test
 * checks that references are resolved to those sources by full URI, relative to the base URI or
 * relative to a given base, and that the base can be read again and marked even when its source
 * gives only one stream and no mark support.
 */
package com.ixroza.service.definition.loader;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.util.List;

import javax.activation.DataSource;
import javax.mail.util.ByteArrayDataSource;

import org.junit.jupiter.api.Test;

public class DocumentListLoaderTest {

    static DataSource src(String content, String name) throws Exception {
        ByteArrayDataSource result = new ByteArrayDataSource(content, "application/json");
        result.setName(name);
        return result;
    }

    /** A source that gives one stream, without mark and reset (as a file or a socket). */
    static DataSource once(String content, String name) {
        // The subclass fails the test through assertFalse when getInputStream is called a second
        // time, and its stream refuses mark. Later rereads that pass therefore prove the loader
        // kept the base content instead of opening the source again.
        return new ByteArrayDataSource(content.getBytes(), null) {
            boolean read;

            public InputStream getInputStream() {
                assertFalse(read, "read twice");
                read = true;
                return new FilterInputStream(new ByteArrayInputStream(content.getBytes())) {
                    public boolean markSupported() {
                        return false;
                    }
                };
            }

            public String getName() {
                return name;
            }
        };
    }

    @Test
    void resolvesReferencesAndRereadsTheBase() throws Exception {
        // pets is named without an extension and other with .json, so matching goes by the full
        // resolved name.
        DataSource pets = src("p", "http://h/a/pets"), other = src("o", "http://h/a/other.json");
        DocumentListLoader loader = new DocumentListLoader(once("{\"a\":1}", "http://h/a/api-docs"), List.of(pets, other));
        assertEquals("http://h/a/api-docs", loader.getBaseURI());
        assertSame(other, loader.getReference(null, "other.json"));
        assertSame(pets, loader.getReference(null, "http://h/a/pets"));
        assertSame(pets, loader.getReference("http://h/a/api-docs", "pets"));
        assertSame(pets, loader.getReference("http://h/a/b/api-docs", "../pets"));
        assertNull(loader.getReference("http://h/a/api-docs", "unknown.json"));
        // A null source list gives no references, not even the base's own name.
        assertNull(new DocumentListLoader(src("", "x"), null).getReference(null, "x"));

        // The base source has already been read once, so mark and reset here work on content the
        // loader holds.
        InputStream in = loader.getBaseDataSource().getInputStream();
        assertTrue(in.markSupported());
        in.mark(100);
        assertEquals('{', in.read());
        in.reset();
        assertEquals("{\"a\":1}", new String(in.readAllBytes()));
        in.close();
        try (InputStream again = loader.getBaseDataSource().getInputStream()) {
            assertEquals("{\"a\":1}", new String(again.readAllBytes()));
        }
    }
}
