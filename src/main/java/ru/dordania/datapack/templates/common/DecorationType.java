/*
 * Decoration slots that a UnitSkinPart can fill; there is a single constant.
 */
package ru.dordania.datapack.templates.common;

public enum DecorationType {
    DECORATION_NONE
}
