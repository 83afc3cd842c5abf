/*
 * Stand-in for the phone's Wireless Messaging API (JSR 120), which no registry serves: only the
 * members RegistrationScreen calls. MicroEmulator has no sms:// connection, so the registration
 * SMS is always refused here.
 */
package javax.wireless.messaging;

public interface Message
{
    void setAddress(String address);
}
