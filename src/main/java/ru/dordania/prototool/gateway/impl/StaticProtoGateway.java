/*
 * Client for the static-data service. Each method builds a request message, sends it through
 * sendProto under its own packet type, and decodes the returned body bytes into the matching
 * response type. Only getProperties puts a field into its request, the property type. The others
 * send empty messages, so the packet type alone selects what is requested. Because getServerSecret
 * returns a fixed non-null value, every request carries an access token whenever a non-null client
 * secret was injected. Transport, status and parse failures all surface as exceptionally completed
 * stages.
 */
package ru.dordania.prototool.gateway.impl;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.concurrent.CompletionStage;

import play.libs.ws.WSClient;

import ru.dordania.commons.identity.service.to.service.ServicesSecrets;
import ru.dordania.prototool.gateway.IStaticProtoGateway;
import ru.dordania.prototool.gateway.ProtoGateway;
import ru.dordania.tactics.baseproto.Packet.PacketType;
import ru.dordania.tactics.staticproto.RQ_Appearances;
import ru.dordania.tactics.staticproto.RQ_ClassSkillMaps;
import ru.dordania.tactics.staticproto.RQ_Classes;
import ru.dordania.tactics.staticproto.RQ_Experiences;
import ru.dordania.tactics.staticproto.RQ_Fractions;
import ru.dordania.tactics.staticproto.RQ_Genders;
import ru.dordania.tactics.staticproto.RQ_Properties;
import ru.dordania.tactics.staticproto.RQ_Races;
import ru.dordania.tactics.staticproto.RQ_Ranks;
import ru.dordania.tactics.staticproto.RQ_Skills;
import ru.dordania.tactics.staticproto.RS_Appearances;
import ru.dordania.tactics.staticproto.RS_ClassSkillMaps;
import ru.dordania.tactics.staticproto.RS_Classes;
import ru.dordania.tactics.staticproto.RS_Experiences;
import ru.dordania.tactics.staticproto.RS_Fractions;
import ru.dordania.tactics.staticproto.RS_Genders;
import ru.dordania.tactics.staticproto.RS_Properties;
import ru.dordania.tactics.staticproto.RS_Races;
import ru.dordania.tactics.staticproto.RS_Ranks;
import ru.dordania.tactics.staticproto.RS_Skills;

/**
 * Guice keeps one instance per injector, so all callers share the same WSClient, url and client
 * secret.
 */
@Singleton
public class StaticProtoGateway extends ProtoGateway implements IStaticProtoGateway {

    @Inject
    public StaticProtoGateway(WSClient wsClient, String url, ServicesSecrets clientSecret) {
        super(wsClient, url, clientSecret);
    }

    /**
     * Fixed here, so the token condition in ProtoGateway depends only on clientSecret.
     */
    @Override
    protected ServicesSecrets getServerSecret() {
        return ServicesSecrets.STATIC;
    }

    /**
     * The reply body is parsed as RS_Properties. A mismatch between packet type and response type
     * would show up only as a parse failure or as misread fields.
     */
    @Override
    public CompletionStage<RS_Properties> getProperties(RQ_Properties.PropertyType type) {
        RQ_Properties request = RQ_Properties.newBuilder().setType(type).build();
        // parse converts InvalidProtocolBufferException, so a bad reply completes this stage with
        // ServiceException.
        return sendProto(PacketType.RQ_STATIC_PROPERTY, request)
                .thenApply(bytes -> parse(() -> RS_Properties.parseFrom(bytes)));
    }

    @Override
    public CompletionStage<RS_Appearances> getAppearances() {
        // The request is empty; RQ_STATIC_APPEARANCES is what selects the data.
        RQ_Appearances request =
                RQ_Appearances.newBuilder()
                        .build();
        return sendProto(PacketType.RQ_STATIC_APPEARANCES, request).thenApply(bytes -> parse(() -> RS_Appearances.parseFrom(bytes)));
    }

    /**
     * Each method pairs one packet type with one response parser, and the two must be kept in step
     * when methods are added or changed.
     */
    @Override
    public CompletionStage<RS_Classes> getClasses() {
        RQ_Classes request =
                RQ_Classes.newBuilder()
                        .build();
        return sendProto(PacketType.RQ_STATIC_CLASSES, request).thenApply(bytes -> parse(() -> RS_Classes.parseFrom(bytes)));
    }

    @Override
    public CompletionStage<RS_ClassSkillMaps> getClassSkillMaps() {
        RQ_ClassSkillMaps request =
                RQ_ClassSkillMaps.newBuilder()
                        .build();
        return sendProto(PacketType.RQ_STATIC_CLASS_SKILL_MAPS, request).thenApply(bytes -> parse(() -> RS_ClassSkillMaps.parseFrom(bytes)));
    }

    /**
     * Sends an empty request and decodes the reply with the RS_Experiences parser.
     */
    @Override
    public CompletionStage<RS_Experiences> getExperience() {
        RQ_Experiences request =
                RQ_Experiences.newBuilder()
                        .build();
        return sendProto(PacketType.RQ_STATIC_EXPERIENCE, request).thenApply(bytes -> parse(() -> RS_Experiences.parseFrom(bytes)));
    }

    @Override
    public CompletionStage<RS_Fractions> getFractions() {
        RQ_Fractions request =
                RQ_Fractions.newBuilder()
                        .build();
        return sendProto(PacketType.RQ_STATIC_FRACTIONS, request).thenApply(bytes -> parse(() -> RS_Fractions.parseFrom(bytes)));
    }

    @Override
    public CompletionStage<RS_Genders> getGenders() {
        RQ_Genders request =
                RQ_Genders.newBuilder()
                        .build();
        return sendProto(PacketType.RQ_STATIC_GENDERS, request).thenApply(bytes -> parse(() -> RS_Genders.parseFrom(bytes)));
    }

    /**
     * Same empty-request pattern, selected only by RQ_STATIC_RACES.
     */
    @Override
    public CompletionStage<RS_Races> getRaces() {
        RQ_Races request =
                RQ_Races.newBuilder()
                        .build();
        return sendProto(PacketType.RQ_STATIC_RACES, request).thenApply(bytes -> parse(() -> RS_Races.parseFrom(bytes)));
    }

    @Override
    public CompletionStage<RS_Ranks> getRanks() {
        RQ_Ranks request =
                RQ_Ranks.newBuilder()
                        .build();
        return sendProto(PacketType.RQ_STATIC_RANKS, request).thenApply(bytes -> parse(() -> RS_Ranks.parseFrom(bytes)));
    }

    /**
     * Same empty-request pattern, selected only by RQ_STATIC_SKILLS.
     */
    @Override
    public CompletionStage<RS_Skills> getSkills() {
        RQ_Skills request =
                RQ_Skills.newBuilder()
                        .build();
        return sendProto(PacketType.RQ_STATIC_SKILLS, request).thenApply(bytes -> parse(() -> RS_Skills.parseFrom(bytes)));
    }
}
