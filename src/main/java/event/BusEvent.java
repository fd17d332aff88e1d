package event;

/**
 * An event on the default EventBus that the Mitavan screens receive while they are created.
 */
public class BusEvent {
}
