/*
 * Contract modes, one for PVP play and one for PVE play.
 */
package ru.dordania.datapack.templates.contract;

public enum ContractMode {
    PVP,
    PVE
}
