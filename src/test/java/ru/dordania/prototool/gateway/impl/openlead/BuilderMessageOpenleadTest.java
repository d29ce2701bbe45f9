/*
 * Checks that a message's value joins its parameter values with semicolons and keeps a repeated
 * value once, so "5", "pc", "5" give "5;pc".
 */
package ru.dordania.prototool.gateway.impl.openlead;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BuilderMessageOpenleadTest {

    @Test
    void valueJoinsDistinctParameterValues() {
        assertEquals("5;pc", BuilderMessageOpenlead.build("7").event("level").addParam("level", "5").addParam("platform", "pc").addParam("rank", "5").getValue());
    }
}
