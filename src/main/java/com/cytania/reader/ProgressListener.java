package com.cytania.reader;

/**
 * Listener that an application hands to {@link ImageProcOptions#setProgressListener}.
 */
public interface ProgressListener {
}
