package com.cytania.reader.tiff;

import com.cytania.java.event.EventSource;
import com.cytania.java.event.VEvent;

/**
 * Event to fire when Image File Directory has changed.
 */
public class IFD_ChangeEvent extends VEvent {
	public IFD_ChangeEvent(EventSource source) {
		super(source);
	}
}
