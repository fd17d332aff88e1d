package events;

/** The task page asks to close (its overlay first, then the screen). */
public class CloseH5Event {
}
