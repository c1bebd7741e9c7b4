package quicktime.app.event;

import java.util.EventListener;

/** The listener interface for receiving QTActionEvents, for instance from a QTButton. */
public interface QTActionListener extends EventListener {

  /** Invoked when an action has occurred. */
  public void actionPerformed(QTActionEvent event);
}
