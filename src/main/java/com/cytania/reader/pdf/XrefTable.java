/*
 * Cross-reference store that maps object and generation numbers to ObjectReference entries through
 * a string key that packs both numbers. Sections form a linked list that starts at root and is
 * joined through ObjectNode.next. resolve looks up a reference and always returns an
 * IndirectObject, wrapping plain objects. Enumeration goes through EntryEnumeration, and no keys
 * are exposed.
 */
package com.cytania.reader.pdf;

import com.cytania.java.event.EventSource;
import com.cytania.java.event.UpdateEvent;
import com.cytania.java.util.Debug;
import com.cytania.java.util.EmptyEnumeration;
import com.cytania.java.util.Enumerable;

import java.util.Enumeration;
import java.util.HashMap;

/**
 * Cross-reference table; entries are keyed by object number and generation number.
 *
 */
class XrefTable extends EventSource implements Enumerable<Object, ObjectNode> {
	ObjectNode root;
	PDF_File pdfFile;
	HashMap<String, ObjectReference> entries = new HashMap<String, ObjectReference>();
	UpdateEvent updateEvent = new UpdateEvent(this);

	XrefTable(PDF_File pdfFile) {
		this.pdfFile = pdfFile;
	}

	void addEntry(long objectNumber, int generationNumber, ObjectReference entry) {
		Debug.println("" + objectNumber + "" + generationNumber);
		if(objectNumber == 0) {
			return;
		}
		// Object 5 with generation 0 gives 5 << 16 = 327680 and key "327680"; generation 1 gives
		// "327681". Entries for object number 0 are dropped, and a repeated key replaces the
		// earlier entry.
		String key = (objectNumber << 16 | generationNumber) + "";
		entries.put(key, entry);
	}

	/**
	 * Appends a section to the cross-reference table.<br/>
	 * Returns <code>false</code> if a section with the same key is found on the way.
	 * 
	 * @param sect
	 */
	protected boolean addSection(ObjectNode sect) {
		// Walks to the tail and appends there. It returns false without adding if any node on the
		// way has an equal key; the ordering value is only tested for equality.
		if(root == null) {
			root = sect;
			return true;
		} else {
			ObjectNode prev = root;
			while(true) {
				int stat = prev.key < sect.key ? -1 : ((prev.key == sect.key) ? 0 : 1);
				if(stat == 0) {
					return false;
				}
				if(prev.next == null) {
					prev.next = sect;
					return true;
				}
				prev = prev.next;
			}
		}
	}

	ObjectReference lookup(long objectNumber, int genNumber) {
		// Must use the same key formula as addEntry; returns null when there is no entry.
		String key = (objectNumber << 16 | genNumber) + "";
		return entries.get(key);
	}

	PdfObject.IndirectObject resolve(PdfObject.ObjectReference ref) {
		// Both numbers go through intValue, and a stored object that is not an IndirectObject is
		// wrapped with the given reference.
		ObjectReference e = lookup(ref.objectNumber.value.intValue(), ref.generationNumber.value.intValue());
		if(e != null) {
			PdfObject o = e.getObject();
			if(!(o instanceof PdfObject.IndirectObject)) {
				return new PdfObject.IndirectObject(ref, o);
			} else {
				return (PdfObject.IndirectObject) o;
			}
		}
		return null;
	}

	public Enumeration<ObjectNode> getEnumeration() {
		return new EntryEnumeration(this);
	}

	/**
	 * The key is ignored, so this gives the same enumeration as getEnumeration().
	 */
	public Enumeration<ObjectNode> getEnumeration(Object key) {
		return getEnumeration();
	}

	public Enumeration getKeys() {
		return EmptyEnumeration.instance;
	}

}
