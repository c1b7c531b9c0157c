// Stand-in for the transport payload that NotificationParams.writeTo encodes as JSON.
package model;

public interface Payload {
}
