/*
 * Checks AbstractBankProtoGateway's account lookup and its order flow. In that flow an order is
 * created, a caller's action runs with the new order id, and the order is then confirmed or
 * failed. A fresh LocalServer per test answers each RQ type with a fixed RS packet, order id 77
 * for creation, so request indices count from 0 in each test. The sent helper reads the request at
 * a given index after checking its path and type.
 */
package ru.dordania.prototool.gateway.impl.proto;

import static java.util.concurrent.CompletableFuture.*;
import static org.junit.jupiter.api.Assertions.*;
import static ru.dordania.tactics.baseproto.Packet.PacketType.*;

import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.*;

import ru.dordania.datapack.domains.bank.OrderType;
import ru.dordania.exceptions.ErrorException;
import ru.dordania.prototool.gateway.LocalServer;
import ru.dordania.prototool.gateway.LocalServer.Reply;
import ru.dordania.tactics.bankproto.*;
import ru.dordania.tactics.baseproto.Packet;

class AbstractBankProtoGatewayTest {
    LocalServer server;
    AbstractBankProtoGateway gateway;

    @BeforeEach
    void start() throws Exception {
        server = LocalServer.start().answer(request -> {
            try {
                return switch (request.packet().getType()) {
                    case RQ_GET_BANK_ACCOUNT -> Reply.packet(RS_GET_BANK_ACCOUNT, RS_GetBankAccount.newBuilder().setAmount(1500).build());
                    case RQ_CREATE_ORDER -> Reply.packet(RS_CREATE_ORDER, RS_CreateOrder.newBuilder().setOrderId(77).build());
                    case RQ_CONFIRM_ORDER -> Reply.packet(RS_CONFIRM_ORDER, RS_ConfirmOrder.getDefaultInstance());
                    // Any other request type, such as RQ_FAIL_ORDER, gets RS_FAIL_ORDER.
                    default -> Reply.packet(RS_FAIL_ORDER, RS_FailOrder.getDefaultInstance());
                };
            } catch (Exception e) {
                // Any exception while building the reply is rethrown unchecked from the answer
                // function.
                throw new IllegalStateException(e);
            }
        });
        gateway = new AbstractBankProtoGateway(LocalServer.wsClient(), server.url()) {
            @Override protected String getToken() { return "token"; }
        };
    }

    @AfterEach
    void stop() { server.close(); }

    /**
     * Returns the body of the index-th recorded request after checking that it went to /proto with
     * the given packet type.
     */
    ByteString sent(int index, Packet.PacketType type) throws Exception {
        assertEquals("/proto", server.requests().get(index).path());
        assertEquals(type, server.requests().get(index).packet().getType());
        return server.requests().get(index).packet().getBody();
    }

    @Test
    void getBankAccountAmount() throws Exception {
        // The RS amount 1500 comes back as a long.
        assertEquals(1500L, gateway.getBankAccountAmount(7).toCompletableFuture().get());
        assertEquals(7, RQ_GetBankAccount.parseFrom(sent(0, RQ_GET_BANK_ACCOUNT)).getProfileId());
    }

    @Test
    void createAndProcessOrderRunsTheActionThenConfirmsWithTheLog() throws Exception {
        List<Long> orderIds = new ArrayList<>();
        // The action receives the id from creation, and its result becomes both the stage's value
        // and the input of the log function.
        assertEquals("done", gateway.createAndProcessOrder(7, -100, OrderType.SELL, id -> {
            orderIds.add(id);
            return completedFuture("done");
        }, result -> Map.of("result", result)).toCompletableFuture().get());

        assertEquals(List.of(77L), orderIds);
        // SELL is sent as order type 1 and the delta keeps its sign.
        assertEquals(RQ_CreateOrder.newBuilder().setProfileId(7).setDelta(-100).setOrderType(1).build(), RQ_CreateOrder.parseFrom(sent(0, RQ_CREATE_ORDER)));
        // The log function's map is serialised to JSON for the confirm request.
        assertEquals(RQ_ConfirmOrder.newBuilder().setOrderId(77).setLog("{\"result\":\"done\"}").build(), RQ_ConfirmOrder.parseFrom(sent(1, RQ_CONFIRM_ORDER)));

        // Without a log function the confirm log is the JSON empty string, two quote characters;
        // this second order's create and confirm are requests 2 and 3.
        assertEquals(77L, gateway.createAndProcessOrder(7, 5, OrderType.BUY, id -> completedFuture(id)).toCompletableFuture().get());
        assertEquals("\"\"", RQ_ConfirmOrder.parseFrom(sent(3, RQ_CONFIRM_ORDER)).getLog());
        assertEquals(4, server.requests().size());
    }

    @Test
    void aFailedActionFailsTheOrder() throws Exception {
        IllegalStateException boom = new IllegalStateException("boom");
        // The action fails after the order is created, so the gateway sends a fail request instead
        // of a confirm.
        Throwable e = LocalServer.failure(gateway.createAndProcessOrder(7, -100, OrderType.SELL, id -> failedFuture(boom)));

        // The stage fails with an ErrorException wrapping the action's own exception.
        assertSame(boom, assertInstanceOf(ErrorException.class, e).getCause());
        assertEquals(77, RQ_FailOrder.parseFrom(sent(1, RQ_FAIL_ORDER)).getOrderId());
        // Only the create and the fail were sent.
        assertEquals(2, server.requests().size());
    }
}
