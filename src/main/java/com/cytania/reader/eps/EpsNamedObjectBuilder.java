/*
 * Turns the values collected for an EPS comment into an EpsComment: an integer followed by a name,
 * optionally with a value string.
 */
package com.cytania.reader.eps;

import com.cytania.reader.pdf.PdfObject;

import java.util.ArrayList;

class EpsNamedObjectBuilder extends EpsObjectBuilder {

    @Override
    Object buildObject(ArrayList<Object> stack) {
        // Two entries are integer and name, giving a comment with no arguments; three are integer,
        // name and value; any other count throws RuntimeException.
        if (stack.size() == 2) {
            final Object o1 = stack.remove(1);
            final PdfObject.IntegerObject integerObject = (PdfObject.IntegerObject) stack.remove(0);
            return new EpsComment((String) o1, integerObject.value, new String[0]);
        } else if (stack.size() == 3) {
            final PdfObject.IntegerObject o1 = (PdfObject.IntegerObject) stack.remove(0);
            final String name = (String) stack.remove(0);
            final String value = (String) stack.remove(0);

            return new EpsComment(name, o1.value, value);
        } else {
            throw new RuntimeException();
        }
    }
}
