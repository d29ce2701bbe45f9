/*
 * Contract operations for a profile are sent to a remote service as protobuf packets, and the
 * replies are turned into domain types. Each method builds a request message from its ids and
 * hands it to the inherited sendProto along with the matching request and response packet types.
 * It then parses the returned bytes into the response message through parse. Finally it maps that
 * message to a Contract, a list of contracts, a list of template ids, a flag, or null. The paired
 * RQ_ and RS_ packet types must stay in step with the message classes parsed, or parseFrom reads
 * the wrong layout.
 */
package ru.dordania.prototool.gateway.impl.proto;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletionStage;

import one.util.streamex.StreamEx;

import play.libs.ws.WSClient;

import ru.dordania.datapack.domains.contracts.Contract;
import ru.dordania.prototool.gateway.AbstractProtoGateway;
import ru.dordania.prototool.gateway.IContractProtoGateway;
import ru.dordania.prototool.util.Transformer;
import ru.dordania.tactics.baseproto.Packet;
import ru.dordania.tactics.contractproto.RQ_ContractCancel;
import ru.dordania.tactics.contractproto.RQ_ContractFinished;
import ru.dordania.tactics.contractproto.RQ_ContractGet;
import ru.dordania.tactics.contractproto.RQ_ContractGetAll;
import ru.dordania.tactics.contractproto.RQ_ContractGetFinished;
import ru.dordania.tactics.contractproto.RQ_ContractGetStartContract;
import ru.dordania.tactics.contractproto.RQ_ContractIsFinished;
import ru.dordania.tactics.contractproto.RQ_LookContract;
import ru.dordania.tactics.contractproto.RS_ContractCancel;
import ru.dordania.tactics.contractproto.RS_ContractFinished;
import ru.dordania.tactics.contractproto.RS_ContractGet;
import ru.dordania.tactics.contractproto.RS_ContractGetAll;
import ru.dordania.tactics.contractproto.RS_ContractGetFinished;
import ru.dordania.tactics.contractproto.RS_ContractGetStartContract;
import ru.dordania.tactics.contractproto.RS_ContractIsFinished;
import ru.dordania.tactics.contractproto.RS_LookContract;

public abstract class AbstractContractProtoGateway extends AbstractProtoGateway implements IContractProtoGateway {
    public AbstractContractProtoGateway(WSClient wsClient, String url) {
        // The base class always gets the service address with "/proto" appended, so a url of
        // "base" becomes "base/proto". A url that already ends in that suffix would end up with it
        // twice.
        super(wsClient, url + "/proto");
    }

    @Override
    @Deprecated
    public CompletionStage<List<Contract>> getAll(long profileId) {
        // Only profileId is set, so the account id field stays unset in this request. The
        // two-argument overload below sends both ids over the same packet types.
        RQ_ContractGetAll request = RQ_ContractGetAll.newBuilder()
                .setProfileId(profileId)
                .build();

        return sendProto(Packet.PacketType.RQ_CONTRACT_GET_ALL, Packet.PacketType.RS_CONTRACT_GET_ALL, request, false)
                .thenApply(bytes -> parse(() -> RS_ContractGetAll.parseFrom(bytes)))
                .thenApply(message -> StreamEx.of(message.getContractList())
                        .map(Transformer::fromProto)
                        .toList());
    }

    @Override
    public CompletionStage<List<Contract>> getAll(long accountId, long profileId) {
        // This is the same exchange as the deprecated overload, except that the account id is also
        // carried in the request.
        RQ_ContractGetAll request = RQ_ContractGetAll.newBuilder()
                .setProfileId(profileId)
                .setAccountId(accountId)
                .build();

        return sendProto(Packet.PacketType.RQ_CONTRACT_GET_ALL, Packet.PacketType.RS_CONTRACT_GET_ALL, request, false)
                .thenApply(bytes -> parse(() -> RS_ContractGetAll.parseFrom(bytes)))
                .thenApply(message -> StreamEx.of(message.getContractList())
                        .map(Transformer::fromProto)
                        .toList());
    }

    @Override
    public CompletionStage<Contract> get(long profileId, long contractId) {
        RQ_ContractGet request = RQ_ContractGet.newBuilder()
                .setProfileId(profileId)
                .setContractId(contractId)
                .build();

        // The response is expected to carry one contract. It is converted straight from
        // getContract without a hasContract check, unlike getStartContract below.
        return sendProto(Packet.PacketType.RQ_CONTRACT_GET, Packet.PacketType.RS_CONTRACT_GET, request, false)
                .thenApply(bytes -> parse(() -> RS_ContractGet.parseFrom(bytes)))
                .thenApply(message -> Transformer.fromProto(message.getContract()));
    }

    @Override
    public CompletionStage<Optional<Contract>> getStartContract(long accountId, long profileId) {
        RQ_ContractGetStartContract request = RQ_ContractGetStartContract.newBuilder()
                .setProfileId(profileId)
                .setAccountId(accountId)
                .build();

        return sendProto(Packet.PacketType.RQ_CONTRACT_GET_START_CONTRACT, Packet.PacketType.RS_CONTRACT_GET_START_CONTRACT, request, false)
                .thenApply(bytes -> parse(() -> RS_ContractGetStartContract.parseFrom(bytes)))
                .thenApply(message -> message.hasContract() ? Optional.of(Transformer.fromProto(message.getContract())) : Optional.empty());
    }

    @Override
    public CompletionStage<Void> cancel(long profileId, long contractId) {
        RQ_ContractCancel request = RQ_ContractCancel.newBuilder()
                .setProfileId(profileId)
                .setContractId(contractId)
                .build();

        // The response body is still parsed before the result is mapped to null, so the stage
        // completes with null only after parse has returned.
        return sendProto(Packet.PacketType.RQ_CONTRACT_CANCEL, Packet.PacketType.RS_CONTRACT_CANCEL, request, false)
                .thenApply(bytes -> parse(() -> RS_ContractCancel.parseFrom(bytes)))
                .thenApply(message -> null);
    }

    @Override
    public CompletionStage<Void> finished(long profileId, long contractId) {
        RQ_ContractFinished request = RQ_ContractFinished.newBuilder()
                .setProfileId(profileId)
                .setContractId(contractId)
                .build();

        // This follows the same pattern as cancel: the parsed acknowledgement is dropped and
        // callers only learn that the exchange finished.
        return sendProto(Packet.PacketType.RQ_CONTRACT_FINISHED, Packet.PacketType.RS_CONTRACT_FINISHED, request, false)
                .thenApply(bytes -> parse(() -> RS_ContractFinished.parseFrom(bytes)))
                .thenApply(message -> null);
    }

    @Override
    public CompletionStage<Void> look(long profileId, long contractId) {
        RQ_LookContract request = RQ_LookContract.newBuilder()
                .setProfileId(profileId)
                .setContractId(contractId)
                .build();

        // Marking a contract as looked at gives no data back; the parsed reply is discarded just
        // as in cancel and finished.
        return sendProto(Packet.PacketType.RQ_CONTRACT_LOOK_CONTRACT, Packet.PacketType.RS_CONTRACT_LOOK_CONTRACT, request, false)
                .thenApply(bytes -> parse(() -> RS_LookContract.parseFrom(bytes)))
                .thenApply(message -> null);
    }

    @Override
    public CompletionStage<List<Integer>> getFinishedContracts(long profileId) {
        RQ_ContractGetFinished request = RQ_ContractGetFinished.newBuilder()
                .setProfileId(profileId)
                .build();

        // The result holds contract template ids, not contract ids. They are read directly from
        // the response list with no Transformer conversion.
        return sendProto(Packet.PacketType.RQ_CONTRACT_GET_FINISHED, Packet.PacketType.RS_CONTRACT_GET_FINISHED, request, false)
                .thenApply(bytes -> parse(() -> RS_ContractGetFinished.parseFrom(bytes)))
                .thenApply(RS_ContractGetFinished::getContractTemplateIdList);
    }

    @Override
    public CompletionStage<Boolean> isFinished(long profileId, int contractTemplateId) {
        // The template id here is an int, matching the ids that getFinishedContracts returns,
        // whereas profileId stays a long like in the other requests.
        RQ_ContractIsFinished request = RQ_ContractIsFinished.newBuilder()
                .setProfileId(profileId)
                .setContractTemplateId(contractTemplateId)
                .build();

        return sendProto(Packet.PacketType.RQ_CONTRACT_IS_FINISHED, Packet.PacketType.RS_CONTRACT_IS_FINISHED, request, false)
                .thenApply(bytes -> parse(() -> RS_ContractIsFinished.parseFrom(bytes)))
                .thenApply(RS_ContractIsFinished::getFinished);
    }
}
