package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.qp.ObjectStack;
import com.cytania.reader.qp.ObjectStartMarker;
import com.cytania.reader.qp.QuickParser;

/**
 * Parses PDF objects: an indirect object from its number to its end keyword, or a trailer
 * dictionary up to the keyword that follows it. The result is left on the object stack.
 */
class ObjectParser extends QuickParser {

	ObjectParser() {
		setDefaultState(1);
		add(PdfNames.NAME_START, new TokenAction((TokenAction) null));
		add(new String[] { PdfNames.TRUE, PdfNames.FALSE }, new ObjectAction((ObjectAction) null));
		add(PdfNames.ARRAY_OPEN, new OpenAction(ObjectStartMarker.PDF_OPEN_ARRAY));
		add(PdfNames.ARRAY_CLOSE, new CloseArrayAction());
		add(PdfNames.DICTIONARY_OPEN, new OpenAction(ObjectStartMarker.PDF_OPEN_DICTIONARY));
		add(PdfNames.DICTIONARY_CLOSE, new CloseAction(ObjectEndMarker.PDF_CLOSE_DICTIONARY, false));
		add(PdfNames.OBJ, new ReferenceParseAction());
		add(PdfNames.REFERENCE, new CloseAction(ObjectEndMarker.PDF_CLOSE_REFERENCE, true));
		add(PdfNames.END_OBJ, new CloseAction(ObjectEndMarker.PDF_CLOSE_IOBJECT, false));
		add(PdfNames.STREAM, new OpenStreamAction((OpenStreamAction) null));
		add(PdfNames.START_XREF, new TrailerEndAction((TrailerEndAction) null));
		add(PdfNames.INLINE_IMAGE_DATA, new EndMarkerAction((EndMarkerAction) null));
	}

	@Override
	protected ObjectStack createObjectStack() {
		return new ObjectStack2(this);
	}

	/**
	 * Pushes a start marker.
	 */
	static class OpenAction extends ParseAction {
		final ObjectStartMarker marker;

		OpenAction(ObjectStartMarker marker) {
			this.marker = marker;
		}

		@Override
		protected void action(IActionEvent event, QuickParser qp) {
			qp.objStack.pushMarker(marker);
		}
	}

	/**
	 * Pushes an end marker, after the keyword itself if keepKeyword is set. The end of an indirect
	 * object ends the parse.
	 */
	static class CloseAction extends ParseAction {
		final ObjectEndMarker marker;
		final boolean keepKeyword;

		CloseAction(ObjectEndMarker marker, boolean keepKeyword) {
			this.marker = marker;
			this.keepKeyword = keepKeyword;
		}

		@Override
		protected void action(IActionEvent event, QuickParser qp) {
			if (keepKeyword) {
				qp.objStack.push(event.actionCommand);
			}
			qp.objStack.pushMarker(marker);
			if (marker == ObjectEndMarker.PDF_CLOSE_IOBJECT) {
				qp.setFinished(true);
			}
		}
	}
}
