/*
 * Declares getter and setter pairs, each a realmGet$ and realmSet$ method for one of sixteen Order
 * fields, with the two methods of a pair sharing one type.
 */
package io.realm;

public interface OrderRealmProxyInterface {
    /**
     * id, unit, createTime, startTime, finishTime, creator and executor are long, while both
     * coordinate fields are plain Strings.
     */
    public long realmGet$id();
    public void realmSet$id(long value);
    public int realmGet$type();
    public void realmSet$type(int value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public long realmGet$unit();
    public void realmSet$unit(long value);
    public long realmGet$createTime();
    public void realmSet$createTime(long value);
    public long realmGet$startTime();
    public void realmSet$startTime(long value);
    public long realmGet$finishTime();
    public void realmSet$finishTime(long value);
    public String realmGet$addressFrom();
    public void realmSet$addressFrom(String value);
    public String realmGet$addressTo();
    public void realmSet$addressTo(String value);
    public String realmGet$coordinatesFrom();
    public void realmSet$coordinatesFrom(String value);
    public String realmGet$coordinatesTo();
    public void realmSet$coordinatesTo(String value);
    public int realmGet$status();
    public void realmSet$status(int value);
    public long realmGet$creator();
    public void realmSet$creator(long value);
    public long realmGet$executor();
    public void realmSet$executor(long value);
    public String realmGet$params();
    public void realmSet$params(String value);
    /**
     * urgent is an int rather than a boolean, so any int value can be set.
     */
    public int realmGet$urgent();
    public void realmSet$urgent(int value);
}
