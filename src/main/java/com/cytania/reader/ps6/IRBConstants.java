package com.cytania.reader.ps6;

/**
 * Marks the classes that work with image resource blocks.
 */
public interface IRBConstants {
}
