/*
 * Declares paired get and set accessors for six values of an order request (four long ids, a
 * String comment and an int status), each read and written through its own method pair.
 */
package io.realm;

public interface OrderRequestRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public long realmGet$orderId();
    public void realmSet$orderId(long value);
    public long realmGet$executorId();
    public void realmSet$executorId(long value);
    public long realmGet$unitId();
    public void realmSet$unitId(long value);
    public String realmGet$comment();
    public void realmSet$comment(String value);
    public int realmGet$status();
    public void realmSet$status(int value);
}
