/*
 * Stand-in for the phone's Wireless Messaging API (JSR 120), which no registry serves: only the
 * members RegistrationScreen calls.
 */
package javax.wireless.messaging;

public interface BinaryMessage extends Message
{
    void setPayloadData(byte[] data);
}
