/*
 * Runs each item gateway call against a LocalServer, then checks the path it reached and its
 * parameters, and reads fields from the parsed reply. Every call is a GET under
 * /itemservice/sts/1.0/items/ carrying the token "tok".
 */
package ru.dordania.prototool.gateway.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import ru.dordania.prototool.gateway.LocalServer;
import ru.dordania.prototool.gateway.LocalServer.Reply;
import ru.dordania.prototool.gateway.messages.sts.item.EquipmentMessage;

class ItemServiceGatewayTest {

    static AbstractItemServiceGateway gateway(LocalServer server) {
        return new AbstractItemServiceGateway(server.url(), LocalServer.wsClient()) {
            @Override
            protected String getToken() {
                return "tok";
            }
        };
    }

    /**
     * Compares method, path and token header as one string, so one mismatch shows all three.
     */
    static void sent(LocalServer server, String path, Map<String, String> params) {
        assertEquals("GET /itemservice/sts/1.0/items/" + path + " tok", server.last().method() + " " + server.last().path() + " " + server.last().header("X-Service-Access-Token"));
        assertEquals(params, server.last().params());
    }

    @Test
    void itemCallsGetTheirPathsAndParseTheReplies() throws Exception {
        try (LocalServer server = LocalServer.start()) {
            AbstractItemServiceGateway gateway = gateway(server);
            // The equipment map's JSON key "2" is later read back with get(2), alongside the hp,
            // armor and currentHp numbers.
            server.answer(request -> Reply.json("{\"equipment\":{\"2\":{\"item\":{\"id\":5}}},\"hp\":100,\"armor\":20,\"currentHp\":60}"));
            EquipmentMessage equipment = gateway.getEquipment(1, 9).toCompletableFuture().get(10, TimeUnit.SECONDS);
            // The profile and operator ids arrive as query parameters named profileId and
            // operatorId.
            sent(server, "equipment", Map.of("profileId", "1", "operatorId", "9"));
            assertEquals(5, equipment.getEquipment().get(2).getItem().getId());
            assertEquals("100 20 60", equipment.getHp() + " " + equipment.getArmor() + " " + equipment.getCurrentHp());

            server.answer(request -> Reply.json("{\"item\":{\"id\":77,\"itemTemplateId\":300}}"));
            // This one reply stays set for the three calls below, so addItem, removeItem and
            // getItemFromInventory all parse the same item with id 77 and template 300.
            assertEquals(300, gateway.addItem(1, 300).toCompletableFuture().get(10, TimeUnit.SECONDS).getItem().getItemTemplateId());
            sent(server, "add", Map.of("profileId", "1", "itemTemplateId", "300"));
            // Each sent check runs right after its call, before the next call replaces the last
            // request.
            assertEquals(77, gateway.removeItem(1, 77).toCompletableFuture().get(10, TimeUnit.SECONDS).getItem().getId());
            sent(server, "removeItem", Map.of("profileId", "1", "itemId", "77"));
            assertEquals(77, gateway.getItemFromInventory(2, 77).toCompletableFuture().get(10, TimeUnit.SECONDS).getItem().getId());
            sent(server, "getItemFromInventory", Map.of("profileId", "2", "itemId", "77"));
        }
    }
}
