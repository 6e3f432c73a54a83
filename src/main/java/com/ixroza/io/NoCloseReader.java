package com.ixroza.io;

import java.io.FilterReader;
import java.io.Reader;

/**
 * A reader whose {@link #close()} leaves the underlying reader open.
 */
public class NoCloseReader extends FilterReader {

    public NoCloseReader(Reader in) {
        super(in);
    }

    @Override
    public void close() {
    }
}
