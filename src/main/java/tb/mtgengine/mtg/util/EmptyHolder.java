/*
 * Package-private final class with no fields, methods or declared constructors.
 */
package tb.mtgengine.mtg.util;

final class EmptyHolder {
}
