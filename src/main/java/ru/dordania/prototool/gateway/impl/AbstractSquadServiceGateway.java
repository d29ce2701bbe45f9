/*
 * Wraps the squad service's operator endpoints. Reads use GET with profile and operator ids as
 * query parameters, the skill-point change uses postUrlencoded, and the battle result is posted as
 * a JSON body. Unlike the other gateways here, it extends AbstractServiceGateway. Its callbacks
 * unwrap the parsed envelope message, so callers receive Operator objects or lists directly.
 */
package ru.dordania.prototool.gateway.impl;

import java.util.List;
import java.util.concurrent.CompletionStage;

import play.libs.ws.WSClient;

import ru.dordania.datapack.domains.operator.Operator;
import ru.dordania.prototool.gateway.ISquadServiceGateway;
import ru.dordania.prototool.gateway.messages.sts.squad.BattleResultMessage;
import ru.dordania.prototool.gateway.messages.sts.squad.OperatorMessage;
import ru.dordania.prototool.gateway.messages.sts.squad.OperatorsMessage;
import ru.dordania.prototool.gateway.messages.sts.squad.SquadMessage;
import ru.dordania.prototool.util.GsonUtil;

public abstract class AbstractSquadServiceGateway extends AbstractServiceGateway implements ISquadServiceGateway {

    public AbstractSquadServiceGateway(String url, WSClient wsClient) {
        super(url, wsClient);
    }

    @Override
    public CompletionStage<List<Operator>> getSquad(long profileId) {
        // The SquadMessage envelope is dropped once getOperators is read, so only the operator
        // list reaches the caller.
        return getRequest("/sts/getSquad", true)
                .addQueryParameter("profileId", String.valueOf(profileId))
                .get(response -> GsonUtil.fromJson(response.getBody(), SquadMessage.class).getOperators());
    }

    @Override
    public CompletionStage<Operator> getOperator(long profileId, long operatorId) {
        return getRequest("/sts/getOperator", true)
                .addQueryParameter("profileId", String.valueOf(profileId))
                .addQueryParameter("operatorId", String.valueOf(operatorId))
                .get(response -> GsonUtil.fromJson(response.getBody(), OperatorMessage.class).getOperator());
    }

    /**
     * The body is handed over as a supplier, so the message is serialized only when post invokes
     * it, not when this method is called.
     */
    @Override
    public CompletionStage<Void> postBattleResult(BattleResultMessage message) {
        // The response body is ignored; only completion matters
        return getRequest("/sts/battleResult", true)
                .post(() -> GsonUtil.toJson(message), response -> null);
    }

    @Override
    public CompletionStage<List<Operator>> getOperators(long profileId) {
        // This uses a different path and envelope type than getSquad, although both yield a List
        // of Operator.
        return getRequest("/sts/getOperators", true)
                .addQueryParameter("profileId", String.valueOf(profileId))
                .get(response -> GsonUtil.fromJson(response.getBody(), OperatorsMessage.class).getOperators());
    }

    @Override
    public CompletionStage<Operator> changeOperatorSkillPoints(long profileId, long operatorId, int skillPointsDelta) {
        // skillPointsDelta is sent as a signed decimal string, so -2 arrives as "-2". The callback
        // returns the updated Operator from the response.
        return getRequest("/sts/changeOperatorSkillPoints", true)
                .addQueryParameter("profileId", String.valueOf(profileId))
                .addQueryParameter("operatorId", String.valueOf(operatorId))
                .addQueryParameter("skillPointsDelta", String.valueOf(skillPointsDelta))
                .postUrlencoded(response -> GsonUtil.fromJson(response.getBody(), OperatorMessage.class).getOperator());
    }
}
