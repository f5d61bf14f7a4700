/*
 * Clears the viewer's pending-reload flag each time the action this listener is registered for
 * fires.
 */
package com.cytania.reader.pdf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewerResetListener implements ActionListener {

    private final PDF_Viewer viewer;

    ViewerResetListener(PDF_Viewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        viewer.reloadPending = false;
    }
}
