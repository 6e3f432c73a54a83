package com.ixroza.service.definition;

/**
 * Exports the URLs under which referenced documents are served.
 */
public interface ReferenceURLExporter {
}
