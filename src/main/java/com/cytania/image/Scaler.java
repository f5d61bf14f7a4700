/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.cytania.image;

public abstract class Scaler {
}
