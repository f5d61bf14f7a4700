/*
 * Groups EPS comments by name: put adds each comment to a per-name CommentList, and getEntry walks
 * that list's next links to reach the comment at a given position. countOf, getOffset and entries
 * read the same table.
 */
package com.cytania.reader.eps;

import com.cytania.java.util.IteratorToEnumeration;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

class EpsEntryIndex {

  HashMap<String, CommentList> table = new HashMap<String, CommentList>();

  void put(EpsComment k) {
    // The first comment of a name creates the list; later ones are added to it.
    CommentList list = table.get(k.name);
    if (list == null) {
      list = new CommentList(k);
      table.put(k.name, list);
    } else {
      list.add(k);
    }
  }

  int countOf(String name) {
    CommentList list = table.get(name);
    if (list != null) {
      return list.count;
    }
    return 0;
  }


  EpsComment getEntry(String name, int pos) {
    CommentList list = table.get(name);
    if (list == null) {
      return null;
    }
    // Position zero is read directly from the list head.
    if (pos == 0) {
      return list.comment;
    }
    CommentNode n = list;
    int i = 0;
    // Follows next pos times, so pos 2 moves twice; it returns null if the chain ends first.
    for (int l = pos; i < l; i++) {
      n = n.next;
      if (n == null) {
        break;
      }
    }
    return n == null ? null : n.comment;
  }

  /**
   * Returns the start of the first comment of the name, or -1 for an unknown name.
   */
  int getOffset(String name) {
    EpsComment c = getEntry(name, 0);
    return c == null ? -1 : (int) c.start;
  }

  Enumeration<Map.Entry<String, CommentList>> entries() {
    // Wraps the map's entry iterator, so the order follows the HashMap.
    return new IteratorToEnumeration<Map.Entry<String,CommentList>>(table.entrySet().iterator());
  }
}
