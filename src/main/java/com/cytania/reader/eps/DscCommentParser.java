package com.cytania.reader.eps;

import com.cytania.reader.pdf.PdfObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds an {@link EpsComment} from a list of parsed words: the first string is the
 * comment name, the first two integers are its start and end positions.
 */
class DscCommentParser extends EpsObjectBuilder {
    @Override
    Object buildObject(ArrayList<Object> words) {
        int size = words.size();
        if (size > 3) {
            List<Long> numbers = new ArrayList<Long>(2);
            List<String> args = new ArrayList<String>(size);
            for (int i = 0; i < size; i++) {
                Object word = words.get(i);
                if (word instanceof PdfObject.IntegerObject) {
                    numbers.add(((PdfObject.IntegerObject) word).value);
                } else if (word instanceof String) {
                    args.add((String) word);
                }
            }
            String commentName = args.remove(0);

            String[] argArray = new String[args.size()];
            args.toArray(argArray);
            return new EpsComment(commentName, numbers.get(0), argArray, numbers.get(1));
        } else {
            throw new RuntimeException();
        }
    }
}
