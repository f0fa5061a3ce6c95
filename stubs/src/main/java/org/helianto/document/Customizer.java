/*
 * Stands in for the org.helianto framework. Marks a document code builder customized by the
 * application (a serializer subclass with its own builder code).
 */
package org.helianto.document;

public interface Customizer {

}
