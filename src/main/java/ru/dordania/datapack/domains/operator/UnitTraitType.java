/*
 * Trait kinds an operator can carry; there is a single constant.
 */
package ru.dordania.datapack.domains.operator;

public enum UnitTraitType {
    UNIT_TRAIT_NONE
}
