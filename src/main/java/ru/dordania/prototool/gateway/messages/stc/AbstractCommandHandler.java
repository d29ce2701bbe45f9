/*
 * Base for command decoders. Subclasses supply the protobuf parser and a fromProto that builds the
 * command. The parse helper turns malformed bytes into a WarningException with code 1, so callers
 * need not handle the checked protobuf exception.
 */
package ru.dordania.prototool.gateway.messages.stc;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import ru.dordania.exceptions.WarningException;

public abstract class AbstractCommandHandler<K extends GeneratedMessageV3, V extends AbstractCommand> {

    protected abstract Parser<K> getProtoParser();
    protected abstract V fromProto(ByteString message);

    protected K parse(ByteString message) {
        try {
            return getProtoParser().parseFrom(message);
        } catch (InvalidProtocolBufferException e) {
            throw new WarningException("Error parse proto", 1);
        }
    }

}
