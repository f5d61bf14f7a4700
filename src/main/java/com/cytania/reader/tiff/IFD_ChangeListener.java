/*
 * Registers for IFD_ChangeEvent with VEventListener and passes each delivered event, cast, to the
 * abstract ifdChanged.
 */
package com.cytania.reader.tiff;

import com.cytania.java.event.VEvent;
import com.cytania.java.event.VEventListener;

/**
 * Listens for changes of image file directories.
 */
public abstract class IFD_ChangeListener extends VEventListener {

	public IFD_ChangeListener() {
		super(IFD_ChangeEvent.class);
	}

	@Override
	protected void call(VEvent e) {
		ifdChanged((IFD_ChangeEvent) e);
	}

	public abstract void ifdChanged(IFD_ChangeEvent event);
}
