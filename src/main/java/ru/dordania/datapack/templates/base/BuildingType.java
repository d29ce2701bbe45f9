/*
 * Base building kinds, each tied to a numeric id starting at 1.
 */
package ru.dordania.datapack.templates.base;

public enum BuildingType {
    HEADQUARTERS(1),
    HOSPITAL(2);

    private final int id;

    BuildingType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Looks up by id in order; an id with no match, such as 3, throws IllegalArgumentException.
     */
    public static BuildingType getById(int id) {
        for (BuildingType value : values()) {
            if (value.id == id) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unknown BuildingType " + id);
    }
}
