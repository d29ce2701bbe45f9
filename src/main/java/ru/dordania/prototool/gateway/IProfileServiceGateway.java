package ru.dordania.prototool.gateway;

import java.util.concurrent.CompletionStage;

import ru.dordania.prototool.gateway.messages.sts.profile.ChangeCashMessage;
import ru.dordania.prototool.gateway.messages.sts.profile.CreateProfileMessage;
import ru.dordania.prototool.gateway.messages.sts.profile.ProfileMessage;
import ru.dordania.prototool.gateway.messages.sts.profile.ProfilesMessage;
import ru.dordania.prototool.gateway.messages.sts.profile.UpdateAvatarMessage;

/**
 * Profile calls are asynchronous; most take a profile id, while listing and creation take an
 * account id, since one account holds several profiles.
 */
public interface IProfileServiceGateway {

    CompletionStage<ProfileMessage> getProfile(long profileId);

    /**
     * The changeCash argument is an int amount passed as given; no sign check is made here.
     */
    CompletionStage<ChangeCashMessage> changeCash(long profileId, int changeCash);

    CompletionStage<UpdateAvatarMessage> updateAvatar(long profileId, String avatar);

    CompletionStage<ProfilesMessage> getProfiles(long accountId);

    /**
     * Creation combines account, nickname, avatar and fraction in one request.
     */
    CompletionStage<CreateProfileMessage> createProfile(long accountId, String nickname, String avatar, int fractionId);

}
