package com.ixroza.io;

import java.io.ByteArrayOutputStream;

/**
 * A byte array output stream whose buffer can be read without a copy.
 */
public class OpenByteArrayOutputStream extends ByteArrayOutputStream {

    /**
     * @return The buffer; its first {@link #getCount()} bytes are the content.
     */
    public byte[] getBuffer() {
        return buf;
    }

    public int getCount() {
        return count;
    }
}
