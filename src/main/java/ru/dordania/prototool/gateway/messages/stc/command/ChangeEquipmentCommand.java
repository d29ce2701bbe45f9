/*
 * Command that turns a map from operator ids to equipment messages into its protobuf form. The
 * constructor fixes the type to CommandType.CHANGE_EQUIPMENT. toProto0 keeps the keys and converts
 * each value with Transformer.toProto, and ChangeEquipmentCommandHandler does the reverse
 * conversion.
 */
package ru.dordania.prototool.gateway.messages.stc.command;

import java.util.Map;

import one.util.streamex.EntryStream;

import ru.dordania.prototool.gateway.messages.stc.AbstractCommand;
import ru.dordania.prototool.gateway.messages.stc.CommandType;
import ru.dordania.prototool.gateway.messages.sts.item.EquipmentMessage;
import ru.dordania.prototool.util.Transformer;
import ru.dordania.tactics.itemproto.ProtoCommandChangeEquipment;

/**
 * Tells the client that the equipment of these operators (by operator id) has changed.
 */
public class ChangeEquipmentCommand extends AbstractCommand<ProtoCommandChangeEquipment> {

    /**
     * Stored as given, not copied, so later changes to the caller's map show up in the next proto
     * built.
     */
    private final Map<Long, EquipmentMessage> changeEquipment;

    public ChangeEquipmentCommand(Map<Long, EquipmentMessage> changeEquipment) {
        super(CommandType.CHANGE_EQUIPMENT);
        this.changeEquipment = changeEquipment;
    }

    public Map<Long, EquipmentMessage> getChangeEquipment() {
        return changeEquipment;
    }

    @Override
    protected ProtoCommandChangeEquipment toProto0() {
        return ProtoCommandChangeEquipment.newBuilder()
            .putAllChangeEquipment(EntryStream.of(changeEquipment).mapValues(Transformer::toProto).toMap())
            .build();
    }
}
