/*
 * Message wrapping one Profile, set once by the constructor; getProfile returns the same
 * reference, so later changes to the profile show through.
 */
package ru.dordania.prototool.gateway.messages.sts.profile;

import ru.dordania.datapack.domains.profile.Profile;
import ru.dordania.prototool.gateway.messages.sts.AbstractSTSMessage;

public class ChangeCashMessage extends AbstractSTSMessage {
    private final Profile profile;

    public ChangeCashMessage(Profile profile) {
        this.profile = profile;
    }

    public Profile getProfile() {
        return profile;
    }
}
