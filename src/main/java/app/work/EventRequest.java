package app.work;

/** An event handed to an EventProcessor. */
public class EventRequest {
}
