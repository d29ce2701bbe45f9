/*
 * Links each command type to one handler instance shared by all decodes, and fromProto hands the
 * body bytes to it. Constant names must match Packet.ProtoCommandType names.
 */
package ru.dordania.prototool.gateway.messages.stc;

import com.google.protobuf.ByteString;

import ru.dordania.prototool.gateway.messages.stc.command.ChangeEquipmentCommandHandler;

public enum CommandType {

    CHANGE_EQUIPMENT(new ChangeEquipmentCommandHandler());

    private AbstractCommandHandler handler;

    CommandType(AbstractCommandHandler handler) {
        this.handler = handler;
    }

    public AbstractCommand fromProto(ByteString message) {
        return handler.fromProto(message);
    }
}
