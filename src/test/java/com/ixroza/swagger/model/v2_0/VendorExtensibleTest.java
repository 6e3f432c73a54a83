/*
 * Checks vendor extensions on a Swagger model. Each extension is added from a name, its text and a
 * type name, and is parsed to a typed value. It can be read back as text plus type, and adding
 * that text and type again gives an equal value. Text that does not parse for its type fails with
 * a property parse error.
 */
package com.ixroza.swagger.model.v2_0;

import static org.junit.jupiter.api.Assertions.*;

import com.digev.fw.exception.ErrorCode;
import com.digev.fw.exception.GException;
import org.junit.jupiter.api.Test;

public class VendorExtensibleTest {

    @Test
    void extensionTypesRoundTrip() throws Exception {
        // Each case is a name, its text and its type.
        String[][] cases = {{"x-s", "abc", "string"}, {"x-i", "42", "int"}, {"x-n", "1.5", "number"},
                {"x-a", "[1,\"b\"]", "array"}, {"x-o", "{\"a\":[1]}", "object"}};
        Swagger from = new Swagger();
        for (String[] c : cases) {
            from.addExtension(c[0], c[1], c[2]);
        }
        assertEquals(42, from.getExtension("x-i"));
        // A "number" extension comes back as a float, so "1.5" reads as 1.5f.
        assertEquals(1.5f, from.getExtension("x-n"));
        assertEquals("string", from.getExtensionType("x-s"));
        assertEquals("int", from.getExtensionType("x-i"));
        assertEquals("number", from.getExtensionType("x-n"));
        assertEquals("object", from.getExtensionType("x-o"));
        // what is read back is added again as the same value
        Swagger to = new Swagger();
        for (String[] c : cases) {
            // The text read back matches the input exactly, including the compact form of
            // "[1,\"b\"]".
            assertEquals(c[1], from.getExtensionAsString(c[0]), c[0]);
            to.addExtension(c[0], from.getExtensionAsString(c[0]), from.getExtensionType(c[0]));
            assertEquals(from.getExtension(c[0]), to.getExtension(c[0]), c[0]);
        }
        // A name that was never added has no type.
        assertNull(to.getExtensionType("x-none"));
        GException e = assertThrows(GException.class, () -> to.addExtension("x-bad", "{bad", "object"));
        assertEquals(ErrorCode.ERR_PROPERTY_PARSE_ERROR, e.getErrorCode());
        // "abc" cannot be parsed as an int, so it fails with the same error code as the malformed
        // object.
        e = assertThrows(GException.class, () -> to.addExtension("x-bad", "abc", "int"));
        assertEquals(ErrorCode.ERR_PROPERTY_PARSE_ERROR, e.getErrorCode());
    }
}
