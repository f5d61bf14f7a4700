/*
 * An event carrying an action command string, built with nothing extra, with extra data, or with
 * an int sid, each passed up to the VEvent constructor.
 */
package com.cytania.java.event;

public class IActionEvent extends VEvent {
	public final String actionCommand;

	public IActionEvent(EventSource source, String command) {
		super(source);
		this.actionCommand = command;
	}

	public IActionEvent(EventSource source, String command, Object data) {
		super(source, data);
		this.actionCommand = command;
	}

	public IActionEvent(EventSource source, String command, int sid) {
		super(source, sid);
		this.actionCommand = command;
	}
}
