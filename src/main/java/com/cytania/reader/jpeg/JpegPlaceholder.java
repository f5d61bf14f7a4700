/*
 * Declares an empty final class with no members.
 */
package com.cytania.reader.jpeg;

final class JpegPlaceholder {
}
