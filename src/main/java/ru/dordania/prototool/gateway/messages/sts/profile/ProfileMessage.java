/*
 * Message wrapping one Profile, given to the constructor and returned as the same reference by
 * getProfile, with no copy or null check.
 */
package ru.dordania.prototool.gateway.messages.sts.profile;

import ru.dordania.datapack.domains.profile.Profile;
import ru.dordania.prototool.gateway.messages.sts.AbstractSTSMessage;

public class ProfileMessage extends AbstractSTSMessage {
    private final Profile profile;

    public ProfileMessage(Profile profile) {
        this.profile = profile;
    }

    public Profile getProfile() {
        return profile;
    }
}
