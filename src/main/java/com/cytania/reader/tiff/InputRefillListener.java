/*
 * When an action event arrives and the XFilterInputStream has no unread bytes left, drains its
 * pipe into the buffer, restarts reading at 0 and flags the refill.
 */
package com.cytania.reader.tiff;

import com.cytania.java.event.IActionEvent;
import com.cytania.java.event.IActionListener;

class InputRefillListener extends IActionListener
{
  final XFilterInputStream xFilterInputStream;

  InputRefillListener(XFilterInputStream xFilterInputStream)
  {
    this.xFilterInputStream = xFilterInputStream;
  }

  @Override
  public void actionPerformed(IActionEvent event) {
    int b = xFilterInputStream.count - xFilterInputStream.pos;
    if (b <= 0) {
      xFilterInputStream.pos = 0;
      xFilterInputStream.count = xFilterInputStream.pipe.drain(xFilterInputStream.buffer);
      xFilterInputStream.refilled = true;
    }
  }
}
