/*
 * Mutable bean for one progress counter of a profile, with a CounterType and a long value. The
 * type starts as null and the numbers start at zero until set; the setters accept any value,
 * including a null type.
 */
package ru.dordania.datapack.domains.achievement;

import ru.dordania.datapack.templates.achievement.CounterType;

public class AchievementCounter {
    private long id;
    private CounterType type;
    private long value;
    private long profileId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public CounterType getType() {
        return type;
    }

    public void setType(CounterType type) {
        this.type = type;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public long getProfileId() {
        return profileId;
    }

    public void setProfileId(long profileId) {
        this.profileId = profileId;
    }
}
