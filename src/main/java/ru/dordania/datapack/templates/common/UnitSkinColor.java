/*
 * Immutable group of four int indexes that Operator holds as its skin colors. The constructor
 * takes them in the order camouflage, lut, solid, skin and checks no range, so negative indexes
 * are kept as given.
 */
package ru.dordania.datapack.templates.common;

public class UnitSkinColor {
    private final int camouflageIndex;
    private final int lutIndex;
    private final int solidIndex;
    private final int skinIndex;

    public UnitSkinColor(int camouflageIndex, int lutIndex, int solidIndex, int skinIndex) {
        this.camouflageIndex = camouflageIndex;
        this.lutIndex = lutIndex;
        this.solidIndex = solidIndex;
        this.skinIndex = skinIndex;
    }

    public int getCamouflageIndex() {
        return camouflageIndex;
    }

    public int getLutIndex() {
        return lutIndex;
    }

    public int getSolidIndex() {
        return solidIndex;
    }

    public int getSkinIndex() {
        return skinIndex;
    }
}
