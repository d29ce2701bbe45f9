/*
 * Outcome of a mission, either a win or a loss.
 */
package ru.dordania.datapack.domains;

public enum MissionResult {
    WIN,
    LOSE
}
