/*
 * Mutable bean for one achievement a profile holds: its own id, the template it comes from, the
 * level it has reached and the owning profile's id. Every field starts at zero until it is set,
 * and the setters do no checks.
 */
package ru.dordania.datapack.domains.achievement;

public class Achievement {
    private long id;
    private int achievementTemplateId;
    private int level;
    private long profileId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getAchievementTemplateId() {
        return achievementTemplateId;
    }

    public void setAchievementTemplateId(int achievementTemplateId) {
        this.achievementTemplateId = achievementTemplateId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getProfileId() {
        return profileId;
    }

    public void setProfileId(long profileId) {
        this.profileId = profileId;
    }
}
