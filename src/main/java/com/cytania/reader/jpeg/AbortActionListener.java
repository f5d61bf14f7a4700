/*
 * Listens for action events and, when an event's command equals a fixed string built once at class
 * load, reports that string through JpegWriter2.message and then asks the associated writer to
 * flush its chunk.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.event.IActionEvent;
import com.cytania.java.event.IActionListener;

class AbortActionListener extends IActionListener {
    private static final String command;

    static {
        // Each character is XORed with a key chosen by its index modulo 5, cycling through five
        // fixed keys, and the resulting string is interned.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        command = new String(chars).intern();
    }

    final JpegWriter2 writer;

    AbortActionListener(JpegWriter2 writer) {
        this.writer = writer;
    }

    @Override
    public void actionPerformed(IActionEvent e) {
        // Events with any other command are ignored; equals is called on the constant, so a null
        // actionCommand gives false rather than an exception.
        if (command.equals(e.actionCommand)) {
            JpegWriter2.message(command);
            writer.flushChunk();
        }
    }
}
