/*
 * Carries one fixed ThreadPoolExecutor as a ReaderOption subtype.
 */
package com.cytania.reader;

import java.util.concurrent.ThreadPoolExecutor;

class ExecutorHolder extends ReaderOption {
	final ThreadPoolExecutor value;

	ExecutorHolder(ThreadPoolExecutor value) {
		this.value = value;
	}
}
