/*
 * Serializes a list of openlead messages into an XML string with an events root holding one item
 * per message, each item having userId, event, value and time children. It builds the document as
 * StAX events written into an in-memory buffer. Line breaks and tabs are inserted as DTD events,
 * whose text the writer emits as given. Any failure is logged rather than thrown, and whatever
 * reached the buffer is returned.
 */
package ru.dordania.prototool.gateway.impl.openlead;

import java.io.Writer;
import java.util.List;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenleadXmlConverter {
    private static final Logger logger = LoggerFactory.getLogger(OpenleadXmlConverter.class);

    public static String convertMessageList(List<BuilderMessageOpenlead.MessageOpenlead> messageOpenleads) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            XMLOutputFactory outputFactory = XMLOutputFactory.newInstance();
            // The writer's chars are appended as they are, so the string holds the text written.
            XMLEventWriter eventWriter = outputFactory.createXMLEventWriter(new Writer() {
                @Override
                public void write(char[] cbuf, int off, int len) {
                    stringBuilder.append(cbuf, off, len);
                }

                @Override
                public void flush() {
                }

                @Override
                public void close() {
                }
            });
            XMLEventFactory eventFactory = XMLEventFactory.newInstance();
            // One event object is reused for every line break, after the root start tag, each item
            // tag and the root end tag.
            XMLEvent newLine = eventFactory.createDTD("\n");
            eventWriter.add(eventFactory.createStartDocument());
            eventWriter.add(eventFactory.createStartElement("", "", "events"));
            eventWriter.add(newLine);
            for (BuilderMessageOpenlead.MessageOpenlead item : messageOpenleads) {
                eventWriter.add(eventFactory.createStartElement("", "", "item"));
                eventWriter.add(newLine);
                createElementKeyValue(eventWriter, eventFactory, "userId", item.getUserId());
                createElementKeyValue(eventWriter, eventFactory, "event", item.getEvent());
                createElementKeyValue(eventWriter, eventFactory, "value", item.getValue());
                // Time is the only non-string field, so it is turned into decimal text first, for
                // example 1500 becomes "1500".
                createElementKeyValue(eventWriter, eventFactory, "time", Long.toString(item.getTime()));
                eventWriter.add(eventFactory.createEndElement("", "", "item"));
                eventWriter.add(newLine);
            }
            eventWriter.add(eventFactory.createEndElement("", "", "events"));
            eventWriter.add(newLine);
            eventWriter.add(eventFactory.createEndDocument());
            eventWriter.close();
        } catch (Exception e) {
            // Any exception ends up here, and the method still returns the partly built or empty
            // string, so callers never see an exception from serialization.
            logger.error("OpenleadXmlConverter Exception", e);
        }
        String result = stringBuilder.toString();
        // The guard skips building the concatenated log string when trace logging is off.
        if (logger.isTraceEnabled()) {
            logger.trace("OpenleadXmlConverter result = " + result);
        }
        return result;
    }

    /**
     * Writes one indented child line, for example key "time" with value "1500" gives a tab, then
     * <time>1500</time>, then a newline.
     */
    private static void createElementKeyValue(XMLEventWriter eventWriter, XMLEventFactory eventFactory, String key, String value) throws XMLStreamException {
        eventWriter.add(eventFactory.createDTD("\t"));
        eventWriter.add(eventFactory.createStartElement("", "", key));
        eventWriter.add(eventFactory.createCharacters(value));
        eventWriter.add(eventFactory.createEndElement("", "", key));
        eventWriter.add(eventFactory.createDTD("\n"));
    }
}
