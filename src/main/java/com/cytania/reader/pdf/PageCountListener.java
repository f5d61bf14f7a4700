/*
 * On each action event, prints the file's page count through Debug and then asks the file to
 * update itself.
 */
package com.cytania.reader.pdf;

import com.cytania.java.util.Debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PageCountListener implements ActionListener {

    final PDF_File file;

    PageCountListener(PDF_File file) {
        this.file = file;
    }

    public void actionPerformed(ActionEvent e) {
        Debug.println(file.getPageCount() + "");
        file.update();
    }
}
