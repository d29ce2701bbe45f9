/*
 * Turns a serialized ProtoCommandChangeEquipment back into a ChangeEquipmentCommand. fromProto
 * parses the bytes with the inherited parse, then converts the resulting equipment map into a map
 * of equipment messages through Transformer.
 */
package ru.dordania.prototool.gateway.messages.stc.command;

import com.google.protobuf.ByteString;
import com.google.protobuf.Parser;

import ru.dordania.prototool.gateway.messages.stc.AbstractCommandHandler;
import ru.dordania.prototool.util.Transformer;
import ru.dordania.tactics.itemproto.ProtoCommandChangeEquipment;

public class ChangeEquipmentCommandHandler extends AbstractCommandHandler<ProtoCommandChangeEquipment, ChangeEquipmentCommand> {

    @Override
    protected Parser<ProtoCommandChangeEquipment> getProtoParser() {
        return ProtoCommandChangeEquipment.parser();
    }

    @Override
    protected ChangeEquipmentCommand fromProto(ByteString message) {
        return new ChangeEquipmentCommand(Transformer.convertEquipmentMapToEquipmentMessageMap(parse(message).getChangeEquipmentMap()));
    }
}
