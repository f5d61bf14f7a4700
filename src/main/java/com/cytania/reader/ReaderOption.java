package com.cytania.reader;

/**
 * Base of the values held by {@link ImageProcOptions}.
 */
abstract class ReaderOption {
}
