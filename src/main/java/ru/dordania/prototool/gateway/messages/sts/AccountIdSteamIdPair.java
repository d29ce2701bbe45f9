/*
 * Immutable pair that links an account id to a Steam id, both longs set once in the constructor.
 */
package ru.dordania.prototool.gateway.messages.sts;

public class AccountIdSteamIdPair {
    private final long accountId;
    private final long steamId;

    public AccountIdSteamIdPair(long accountId, long steamId) {
        this.accountId = accountId;
        this.steamId = steamId;
    }

    public long getAccountId() {
        return accountId;
    }

    public long getSteamId() {
        return steamId;
    }
}
