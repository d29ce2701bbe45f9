/*
 * Mutable bean for one player profile tied to an account, holding display data and progress
 * figures. Numbers start at zero and strings at null. The setters store whatever they get, so a
 * negative cash or level is accepted. ProfileExample reads only the id, the account id and the
 * nickname.
 */
package ru.dordania.datapack.domains.profile;

public class Profile {
    private long id;
    private long accountId;
    private String nickname;
    private long cash;
    private String avatar;
    private int fractionId;
    private int rankId;
    /**
     * Rating is the only fractional figure.
     */
    private double rating;
    /**
     * A long, so experience above 2147483647 still fits.
     */
    private long experience;
    private int level;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getCash() {
        return cash;
    }

    public void setCash(long cash) {
        this.cash = cash;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getFractionId() {
        return fractionId;
    }

    public void setFractionId(int fractionId) {
        this.fractionId = fractionId;
    }

    public int getRankId() {
        return rankId;
    }

    public void setRankId(int rankId) {
        this.rankId = rankId;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public long getExperience() {
        return experience;
    }

    public void setExperience(long experience) {
        this.experience = experience;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
