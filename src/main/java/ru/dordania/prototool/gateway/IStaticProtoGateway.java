/*
 * Asynchronous lookups: every method returns a CompletionStage that completes with the reply
 * message type for one kind of data. Only getProperties takes an argument; the other nine take
 * none.
 */
package ru.dordania.prototool.gateway;

import java.util.concurrent.CompletionStage;

import ru.dordania.tactics.staticproto.RQ_Properties;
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
 * Static game data: each call answers with the static service's reply message.
 */
public interface IStaticProtoGateway {

    /**
     * The argument is the nested enum of RQ_Properties, so callers pick the property type from the
     * request message's own enum.
     */
    CompletionStage<RS_Properties> getProperties(RQ_Properties.PropertyType type);

    CompletionStage<RS_Appearances> getAppearances();

    CompletionStage<RS_Classes> getClasses();

    CompletionStage<RS_ClassSkillMaps> getClassSkillMaps();

    CompletionStage<RS_Experiences> getExperience();

    CompletionStage<RS_Fractions> getFractions();

    CompletionStage<RS_Genders> getGenders();

    CompletionStage<RS_Races> getRaces();

    CompletionStage<RS_Ranks> getRanks();

    CompletionStage<RS_Skills> getSkills();
}
