/*
 * Immutable bundle of a pack's name, namespace and list of documents.
 */
package net.cyrivex.exmodifier.pack;

import java.util.List;

public record PackData(String name, String namespace, List<PackDocument> documents) {
}
