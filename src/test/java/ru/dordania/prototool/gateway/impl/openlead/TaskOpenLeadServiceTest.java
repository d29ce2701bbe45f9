/*
 * Runs TaskOpenLeadService directly with a delegate that records the XML it is handed, checking
 * that it passes the converter's output for the list and then empties the list.
 */
package ru.dordania.prototool.gateway.impl.openlead;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TaskOpenLeadServiceTest {

    @Test
    void handsTheEventsXmlToTheDelegateAndClearsTheList() {
        List<BuilderMessageOpenlead.MessageOpenlead> list = new ArrayList<>(List.of(BuilderMessageOpenlead.build("1").login().addParam("dateReg", "d"),
            BuilderMessageOpenlead.build("2").event("level").addParam("level", "5"),
            BuilderMessageOpenlead.build("3").event("visit").addParam("city", "Москва").addParam("utm", "utm=spring%20sale")));
        String expected = OpenleadXmlConverter.convertMessageList(list);
        // Each item puts its fields on their own tab-indented lines, with value holding the single
        // parameter 5.
        assertTrue(expected.contains("<item>\n\t<userId>2</userId>\n\t<event>level</event>\n\t<value>5</value>\n\t<time>"), expected);
        assertTrue(expected.contains("<value>Москва;utm=spring%20sale</value>"), expected);
        List<String> sent = new ArrayList<>();
        // The delegate returns null, and run still completes.
        new TaskOpenLeadService(list, xml -> { sent.add(xml); return null; }).run();
        assertEquals(List.of(expected), sent);
        assertTrue(list.isEmpty());

        // A second run on the now empty list does not call the delegate.
        new TaskOpenLeadService(list, xml -> { sent.add(xml); return null; }).run();
        assertEquals(1, sent.size());
    }
}
