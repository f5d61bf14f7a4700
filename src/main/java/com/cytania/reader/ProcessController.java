package com.cytania.reader;

/**
 * Controller that an application hands to {@link ImageProcOptions#setProcessController}.
 */
public interface ProcessController {
}
