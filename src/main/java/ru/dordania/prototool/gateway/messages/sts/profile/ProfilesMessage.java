/*
 * Message carrying a list of Profile objects; the list is stored as passed, so an empty list and
 * the caller's later changes both show through getProfiles.
 */
package ru.dordania.prototool.gateway.messages.sts.profile;

import java.util.List;

import ru.dordania.datapack.domains.profile.Profile;
import ru.dordania.prototool.gateway.messages.sts.AbstractSTSMessage;

public class ProfilesMessage extends AbstractSTSMessage {
    private final List<Profile> profiles;

    public ProfilesMessage(List<Profile> profiles) {
        this.profiles = profiles;
    }

    public List<Profile> getProfiles() {
        return profiles;
    }
}
