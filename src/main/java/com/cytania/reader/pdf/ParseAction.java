package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.java.event.IActionListener;
import com.cytania.reader.qp.CharProcessor;
import com.cytania.reader.qp.QuickParser;

/**
 * Parse Actions are called during PDF Parsing<br/>
 * A ParseAction is performed only if it is active in the parser
 * and the parser state matches its group (see {@link #isActive(QuickParser)}).
 */
public abstract class ParseAction extends IActionListener {

	protected final long group;

	public ParseAction() {
		this(-1, 1);
	}

	public ParseAction(int priority, int group) {
		super(priority);
		this.group = group;
	}

	public ParseAction(long group) {
		this.group = group;
	}

	/**
	 * If return state is <code>true</code> this ParseAction is performed
	 * otherwise it is ignored.
	 * 
	 * @return <code>true</code> if this ParseAction is active.
	 */
	public boolean isActive(QuickParser p) {
		return p.isActive(this) && (p.getState() & group) != 0;
	}

	public void setActive(boolean active, QuickParser qp) {
		qp.setActive(this, active);
	}

	/**
	 * @see IActionListener#cutPointer()
	 */
	public boolean cutPointer() {
		return true;
	}

	public final void actionPerformed(IActionEvent event) {
		QuickParser qp = ((CharProcessor) event.source).parser;
		if(isActive(qp)) {
			action(event, qp);
		}
	}

	protected abstract void action(IActionEvent event, QuickParser qp);

}
