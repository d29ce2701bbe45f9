/*
 * Checks the contract calls of AbstractContractProtoGateway against one shared LocalServer, and
 * getAll and get on AbstractContractGateway as well. Each call goes through server.call with the
 * canned RS type and message. The sent helper then checks that the last request went to /proto
 * with the expected RQ type, profile id and second id. CONTRACT is the proto every reply is built
 * from, and assertContract checks its fields after conversion.
 */
package ru.dordania.prototool.gateway.impl.proto;

import static org.junit.jupiter.api.Assertions.*;
import static ru.dordania.tactics.baseproto.Packet.PacketType.*;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletionStage;

import org.junit.jupiter.api.*;

import ru.dordania.datapack.domains.contracts.Contract;
import ru.dordania.prototool.gateway.IContractProtoGateway;
import ru.dordania.prototool.gateway.LocalServer;
import ru.dordania.tactics.baseproto.Packet;
import ru.dordania.tactics.contractproto.*;

class AbstractContractProtoGatewayTest {
    /**
     * lock is left unset, so the converted contract must report it false.
     */
    static final ru.dordania.tactics.typeproto.Contract CONTRACT = ru.dordania.tactics.typeproto.Contract.newBuilder()
        .setId(11).setProfileId(7).setTemplateId(30).setComplete(true).setMapCellId(4).setIsNew(true).setData("d").build();
    static LocalServer server;
    static AbstractContractProtoGateway gateway;
    static AbstractContractGateway older;

    @BeforeAll
    static void start() throws Exception {
        server = LocalServer.start();
        gateway = new AbstractContractProtoGateway(LocalServer.wsClient(), server.url()) {
            @Override protected String getToken() { return "token"; }
        };
        // Beyond getToken, only the abstract calls are stubbed, returning null, so getAll and get
        // run as AbstractContractGateway itself defines them.
        older = new AbstractContractGateway(LocalServer.wsClient(), server.url()) {
            @Override protected String getToken() { return "token"; }
            public CompletionStage<List<Contract>> getAll(long p, long m) { return null; }
            public CompletionStage<Optional<Contract>> getStartContract(long p, long m) { return null; }
            public CompletionStage<Void> cancel(long p, long c) { return null; }
            public CompletionStage<Void> finished(long p, long c) { return null; }
            public CompletionStage<Void> look(long p, long c) { return null; }
            public CompletionStage<List<Integer>> getFinishedContracts(long p) { return null; }
            public CompletionStage<Boolean> isFinished(long p, int t) { return null; }
        };
    }

    @AfterAll
    static void stop() { server.close(); }

    /** Each contract request is {int64 profile_id = 1; an id = 2} on the wire, so RQ_ContractGet reads them all. */
    static void sent(Packet.PacketType type, long profileId, long id) throws Exception {
        assertEquals("/proto", server.last().path());
        assertEquals(type, server.last().packet().getType());
        RQ_ContractGet request = RQ_ContractGet.parseFrom(server.last().packet().getBody());
        assertEquals(List.of(profileId, id), List.of(request.getProfileId(), request.getContractId()));
    }

    static void assertContract(Contract contract) {
        // Expected order: id, profile, template, complete, map cell, lock, new, data.
        assertEquals(List.of(11L, 7L, 30, true, 4, false, true, "d"), List.of(contract.getId(), contract.getProfileId(),
            contract.getTemplateId(), contract.isComplete(), contract.getMapCellId(), contract.isLock(), contract.isNew(), contract.getData()));
    }

    @Test
    void getAllAndGetOnBothGateways() throws Exception {
        RS_ContractGetAll all = RS_ContractGetAll.newBuilder().addContract(CONTRACT).addContract(CONTRACT.toBuilder().setId(12)).build();
        // Both gateways must send the same requests and convert the replies alike.
        for (IContractProtoGateway each : List.<IContractProtoGateway>of(gateway, older)) {
            List<Contract> contracts = server.call(RS_CONTRACT_GET_ALL, all, () -> each.getAll(7));
            // getAll with only a profile sends no second id, so field 2 reads 0.
            sent(RQ_CONTRACT_GET_ALL, 7, 0);
            assertContract(contracts.get(0));
            // Two contracts come back in reply order, the second with id 12.
            assertEquals(List.of(2, 12L), List.of(contracts.size(), contracts.get(1).getId()));

            assertContract(server.call(RS_CONTRACT_GET, RS_ContractGet.newBuilder().setContract(CONTRACT).build(), () -> each.get(7, 11)));
            sent(RQ_CONTRACT_GET, 7, 11);
        }
        // getAll(3, 7) sends 7 as the profile and 3 as the second id, so the profile comes second
        // in this overload's arguments.
        assertEquals(2, server.call(RS_CONTRACT_GET_ALL, all, () -> gateway.getAll(3, 7)).size());
        sent(RQ_CONTRACT_GET_ALL, 7, 3);
    }

    @Test
    void getStartContractWithAndWithoutAContract() throws Exception {
        assertContract(server.call(RS_CONTRACT_GET_START_CONTRACT, RS_ContractGetStartContract.newBuilder().setContract(CONTRACT).build(),
            () -> gateway.getStartContract(3, 7)).orElseThrow());
        // getStartContract takes its arguments in the same order: profile 7, id 3.
        sent(RQ_CONTRACT_GET_START_CONTRACT, 7, 3);
        // A reply with no contract set becomes an empty Optional.
        assertEquals(Optional.empty(), server.call(RS_CONTRACT_GET_START_CONTRACT, RS_ContractGetStartContract.getDefaultInstance(), () -> gateway.getStartContract(3, 7)));
    }

    @Test
    void stateChangesAndFinishedQueries() throws Exception {
        // cancel, finished and look complete with null and send the contract id as the second
        // field.
        assertNull(server.call(RS_CONTRACT_CANCEL, RS_ContractCancel.getDefaultInstance(), () -> gateway.cancel(7, 11)));
        sent(RQ_CONTRACT_CANCEL, 7, 11);
        assertNull(server.call(RS_CONTRACT_FINISHED, RS_ContractFinished.getDefaultInstance(), () -> gateway.finished(7, 12)));
        sent(RQ_CONTRACT_FINISHED, 7, 12);
        assertNull(server.call(RS_CONTRACT_LOOK_CONTRACT, RS_LookContract.getDefaultInstance(), () -> gateway.look(7, 13)));
        sent(RQ_CONTRACT_LOOK_CONTRACT, 7, 13);

        // Finished template ids come back in reply order; the request carries no second id, so it
        // reads 0.
        assertEquals(List.of(30, 31), server.call(RS_CONTRACT_GET_FINISHED, RS_ContractGetFinished.newBuilder().addContractTemplateId(30).addContractTemplateId(31).build(),
            () -> gateway.getFinishedContracts(7)));
        sent(RQ_CONTRACT_GET_FINISHED, 7, 0);
        // isFinished sends template id 30 in the id field and returns the reply's flag.
        assertTrue(server.call(RS_CONTRACT_IS_FINISHED, RS_ContractIsFinished.newBuilder().setFinished(true).build(), () -> gateway.isFinished(7, 30)));
        sent(RQ_CONTRACT_IS_FINISHED, 7, 30);
    }
}
