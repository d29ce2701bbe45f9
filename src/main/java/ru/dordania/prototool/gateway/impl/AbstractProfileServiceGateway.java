/*
 * Wraps five profile-service endpoints. Each method builds a request for its path through the
 * inherited getRequest with false as the second argument, adds its arguments as query parameters
 * and sends it with postUrlencoded. Responses are parsed by a private static Gson instance rather
 * than GsonUtil, so settings GsonUtil may apply do not reach these messages. Each call returns a
 * CompletionStage that completes with the parsed message type for its endpoint.
 */
package ru.dordania.prototool.gateway.impl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.CompletionStage;

import play.libs.ws.WSClient;

import ru.dordania.prototool.gateway.AbstractHttpGateway;
import ru.dordania.prototool.gateway.IProfileServiceGateway;
import ru.dordania.prototool.gateway.messages.sts.profile.ChangeCashMessage;
import ru.dordania.prototool.gateway.messages.sts.profile.CreateProfileMessage;
import ru.dordania.prototool.gateway.messages.sts.profile.ProfileMessage;
import ru.dordania.prototool.gateway.messages.sts.profile.ProfilesMessage;
import ru.dordania.prototool.gateway.messages.sts.profile.UpdateAvatarMessage;

public abstract class AbstractProfileServiceGateway extends AbstractHttpGateway implements IProfileServiceGateway {

    /**
     * Built from a default GsonBuilder and shared by all instances. Gson instances are
     * thread-safe, so concurrent response callbacks can use this one.
     */
    private static final Gson gson = new GsonBuilder().create();

    public AbstractProfileServiceGateway(String url, WSClient wsClient) {
        super(url, wsClient);
    }

    @Override
    public CompletionStage<ProfileMessage> getProfile(long profileId) {
        return getRequest("/profilesevice/sts/1.0/get", false)
                .addQueryParameter("profileId", String.valueOf(profileId))
                .postUrlencoded(response -> gson.fromJson(response.getBody(), ProfileMessage.class));
    }

    @Override
    public CompletionStage<ChangeCashMessage> changeCash(long profileId, int changeCash) {
        // changeCash is sent as a signed decimal string, so a deduction of 50 arrives as "-50".
        // The sign is not checked or interpreted here.
        return getRequest("/profilesevice/sts/1.0/changeCash", false)
                .addQueryParameter("profileId", String.valueOf(profileId))
                .addQueryParameter("changeCash", String.valueOf(changeCash))
                .postUrlencoded(response -> gson.fromJson(response.getBody(), ChangeCashMessage.class));
    }

    @Override
    public CompletionStage<UpdateAvatarMessage> updateAvatar(long profileId, String avatar) {
        // The avatar string is added exactly as given, unlike the numeric ids, which are converted
        // to text.
        return getRequest("/profilesevice/sts/1.0/updateAvatar", false)
                .addQueryParameter("profileId", String.valueOf(profileId))
                .addQueryParameter("avatar", avatar)
                .postUrlencoded(response -> gson.fromJson(response.getBody(), UpdateAvatarMessage.class));
    }

    @Override
    public CompletionStage<ProfilesMessage> getProfiles(long accountId) {
        return getRequest("/profilesevice/sts/1.0/getAll", false)
                .addQueryParameter("accountId", String.valueOf(accountId))
                .postUrlencoded(response -> gson.fromJson(response.getBody(), ProfilesMessage.class));
    }

    @Override
    public CompletionStage<CreateProfileMessage> createProfile(long accountId, String nickname, String avatar, int fractionId) {
        // All four creation arguments go out as separate query parameters. accountId and
        // fractionId are converted to decimal text, while nickname and avatar pass through
        // unchanged.
        return getRequest("/profilesevice/sts/1.0/create", false)
                .addQueryParameter("accountId", String.valueOf(accountId))
                .addQueryParameter("nickname", nickname)
                .addQueryParameter("avatar", avatar)
                .addQueryParameter("fractionId", String.valueOf(fractionId))
                .postUrlencoded(response -> gson.fromJson(response.getBody(), CreateProfileMessage.class));
    }

}
