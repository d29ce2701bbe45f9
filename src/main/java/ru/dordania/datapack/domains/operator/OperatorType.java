/*
 * Operator kinds, each tied to a fixed numeric id used to convert to and from ints.
 */
package ru.dordania.datapack.domains.operator;

public enum OperatorType {
    COMMON(0),
    CURATOR(1);

    private final int id;

    OperatorType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Scans the constants in order; an id that matches none, such as 2, throws
     * IllegalArgumentException and never returns null.
     */
    public static OperatorType getById(int id) {
        for (OperatorType value : values()) {
            if (value.id == id) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unknown OperatorType " + id);
    }
}
