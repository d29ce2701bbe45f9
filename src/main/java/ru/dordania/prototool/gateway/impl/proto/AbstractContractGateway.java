/*
 * Fetches contracts for a profile over a protobuf packet exchange and turns them into domain
 * Contract objects. Each method builds a request message and passes it to the inherited sendProto
 * with the matching request and response packet types. The returned bytes are parsed into the
 * response message through the inherited parse helper, then mapped with Transformer.fromProto. All
 * steps are chained on the returned CompletionStage.
 */
package ru.dordania.prototool.gateway.impl.proto;

import java.util.List;
import java.util.concurrent.CompletionStage;

import one.util.streamex.StreamEx;

import play.libs.ws.WSClient;

import ru.dordania.datapack.domains.contracts.Contract;
import ru.dordania.prototool.gateway.AbstractProtoGateway;
import ru.dordania.prototool.gateway.IContractProtoGateway;
import ru.dordania.prototool.util.Transformer;
import ru.dordania.tactics.baseproto.Packet;
import ru.dordania.tactics.contractproto.RQ_ContractGet;
import ru.dordania.tactics.contractproto.RQ_ContractGetAll;
import ru.dordania.tactics.contractproto.RS_ContractGet;
import ru.dordania.tactics.contractproto.RS_ContractGetAll;

public abstract class AbstractContractGateway extends AbstractProtoGateway implements IContractProtoGateway {
    public AbstractContractGateway(WSClient wsClient, String serviceHost) {
        // The base class receives the host with /proto appended, so every packet goes to that
        // path.
        super(wsClient, serviceHost + "/proto");
    }

    @Override
    public CompletionStage<List<Contract>> getAll(long profileId) {
        RQ_ContractGetAll request = RQ_ContractGetAll.newBuilder().setProfileId(profileId).build();

        return sendProto(Packet.PacketType.RQ_CONTRACT_GET_ALL, Packet.PacketType.RS_CONTRACT_GET_ALL, request, false)
                .thenApply(bytes -> parse(() -> RS_ContractGetAll.parseFrom(bytes)))
                .thenApply(message -> StreamEx.of(message.getContractList()).map(Transformer::fromProto).toList());
    }

    @Override
    public CompletionStage<Contract> get(long profileId, long contractId) {
        RQ_ContractGet request = RQ_ContractGet.newBuilder()
                .setProfileId(profileId)
                .setContractId(contractId)
                .build();

        return sendProto(Packet.PacketType.RQ_CONTRACT_GET, Packet.PacketType.RS_CONTRACT_GET, request, false)
                .thenApply(bytes -> parse(() -> RS_ContractGet.parseFrom(bytes)))
                .thenApply(message -> Transformer.fromProto(message.getContract()));
    }
}
