/*
 * Turns a batch of messages into XML text: an events root holding one item per message, each item
 * with userId, event, value and time children. It then hands that text to a callback. run builds a
 * StAX event writer over an anonymous Writer that appends into the string buffer, and calls
 * createNode for each message. createNode depends on the eventWriter, eventFactory and end fields
 * that run sets first. When writing finishes or fails, the callback gets whatever text the buffer
 * holds.
 */
package ru.dordania.prototool.gateway.impl.openlead;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.function.Function;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartDocument;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskOpenLeadService implements Runnable {

    private static final Logger logger = LoggerFactory.getLogger(TaskOpenLeadService.class);

    /**
     * Holds the XML as it is written; run replaces it each time so text from an earlier run is not
     * carried over.
     */
    StringBuilder string = new StringBuilder();
    List<BuilderMessageOpenlead.MessageOpenlead> list;

    /**
     * These three fields are assigned in run and read by createNode, so createNode works only
     * during run.
     */
    XMLEventWriter eventWriter = null;
    XMLEventFactory eventFactory = null;
    XMLEvent end = null;

    static Semaphore semaphore = new Semaphore(1);

    // Receives the generated XML
    private Function<String, Void> delegate;

    /**
     * Keeps the caller's list itself rather than a copy, and run empties that list after writing.
     */
    public TaskOpenLeadService(List<BuilderMessageOpenlead.MessageOpenlead> list, Function<String, Void> delegate) {
        this.list = list;
        this.delegate = delegate;
    }

    public void run() {
        // A null or empty batch returns here, so the delegate is not called at all.
        if (list == null || list.size() == 0) {
            return;
        }

        string = new StringBuilder();
        XMLOutputFactory outputFactory = XMLOutputFactory.newInstance();


        try {
            // Collects the written chars into the string buffer
            eventWriter = outputFactory.createXMLEventWriter(new Writer() {
                public void write(char[] cbuf, int off, int len) throws IOException {
                    string.append(cbuf, off, len);
                }
                public void flush() {
                }
                public void close() {
                }
                public String toString() {
                    return string.toString();
                }
            });

            eventFactory = XMLEventFactory.newInstance();
            // A DTD event's text is written out as is, so this event serves as a plain line break
            // between elements.
            end = eventFactory.createDTD("\n");

            StartDocument startDocument = eventFactory.createStartDocument();
            eventWriter.add(startDocument);

            StartElement eventsElement = eventFactory.createStartElement("", "", "events");
            eventWriter.add(eventsElement);
            eventWriter.add(end);

            for (int i = 0; i < list.size(); i++) {
                // A failing message is logged and the loop moves on, but any elements already
                // added for it stay in the buffer.
                try {
                    BuilderMessageOpenlead.MessageOpenlead message = list.get(i);
                    StartElement itemElement = eventFactory.createStartElement("", "", "item");
                    eventWriter.add(itemElement);
                    eventWriter.add(end);

                    createNode(message.getUserId(), message.getEvent(), message.getValue(), message.getTime());

                    eventWriter.add(eventFactory.createEndElement("", "", "item"));
                    eventWriter.add(end);
                } catch (Exception e) {
                    logger.error("ol task error e", e);
                }
            }
            // Empties the caller's list once every message has been written.
            list.clear();
            eventWriter.add(eventFactory.createEndElement("", "", "events"));
            eventWriter.add(end);
            eventWriter.add(eventFactory.createEndDocument());

            eventWriter.close();

        } catch (Exception x) {
            logger.error("ol task error x", x);
        }

        // Reached even after an exception in the outer try, so the delegate may receive a partial
        // document.
        delegate.apply(string.toString());
        logger.debug("xml to open lead " + string.toString());
    }

    /**
     * Writes the four children in a fixed order, each on its own tab-indented line; time is
     * written as its decimal string, so 1500 becomes "1500".
     */
    private void createNode(String userId, String event, String value, long time) throws XMLStreamException {

        XMLEvent tab = eventFactory.createDTD("\t");
        StartElement sElement = eventFactory.createStartElement("", "", "userId");
        eventWriter.add(tab);
        eventWriter.add(sElement);

        Characters characters = eventFactory.createCharacters(userId);
        eventWriter.add(characters);

        EndElement eElement = eventFactory.createEndElement("", "", "userId");
        eventWriter.add(eElement);
        eventWriter.add(end);

        sElement = eventFactory.createStartElement("", "", "event");
        eventWriter.add(tab);
        eventWriter.add(sElement);

        characters = eventFactory.createCharacters(event);
        eventWriter.add(characters);

        eElement = eventFactory.createEndElement("", "", "event");
        eventWriter.add(eElement);
        eventWriter.add(end);

        sElement = eventFactory.createStartElement("", "", "value");
        eventWriter.add(tab);
        eventWriter.add(sElement);

        characters = eventFactory.createCharacters(value);
        eventWriter.add(characters);

        eElement = eventFactory.createEndElement("", "", "value");
        eventWriter.add(eElement);
        eventWriter.add(end);

        sElement = eventFactory.createStartElement("", "", "time");
        eventWriter.add(tab);
        eventWriter.add(sElement);

        characters = eventFactory.createCharacters(Long.toString(time));
        eventWriter.add(characters);

        eElement = eventFactory.createEndElement("", "", "time");
        eventWriter.add(eElement);
        eventWriter.add(end);
    }
}
