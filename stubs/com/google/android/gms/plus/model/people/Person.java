/* Stand-in for Google+: the signed-in person. */
package com.google.android.gms.plus.model.people;

/**
 * A plain class built from a fixed id here, unlike the library, where Person is an interface.
 */
public class Person {
    private final String id;

    public Person(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "Person{" + id + "}";
    }
}
