/*
 * Achievement counter kinds, each tied to a numeric id starting at 1.
 */
package ru.dordania.datapack.templates.achievement;

public enum CounterType {
    KILLS(1),
    BATTLES(2);

    private final int id;

    CounterType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Scans every constant; an id with no match, such as 0, throws IllegalArgumentException and
     * never returns null.
     */
    public static CounterType valueOfId(int id) {
        for (CounterType value : values()) {
            if (value.id == id) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unknown CounterType " + id);
    }
}
