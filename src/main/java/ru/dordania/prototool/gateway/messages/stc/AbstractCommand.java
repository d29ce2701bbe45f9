/*
 * Base for commands that serialize into a Packet.ProtoCommand. The subclass builds the body in
 * toProto0, and toProto wraps its bytes with the proto type found by this command's CommandType
 * name, so both enums must share names.
 */
package ru.dordania.prototool.gateway.messages.stc;

import com.google.protobuf.GeneratedMessageV3;

import ru.dordania.tactics.baseproto.Packet;

public abstract class AbstractCommand<V extends GeneratedMessageV3> {

    private transient CommandType commandType;

    public AbstractCommand(CommandType commandType) {
        this.commandType = commandType;
    }

    public Packet.ProtoCommand toProto() {
        return Packet.ProtoCommand.newBuilder()
            .setType(Packet.ProtoCommandType.valueOf(commandType.name()))
            .setBody(toProto0().toByteString())
            .build();
    }

    protected abstract V toProto0();
}
