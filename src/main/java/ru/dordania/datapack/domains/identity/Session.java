/*
 * Immutable pair of a session's string id and the account it belongs to, both set once in the
 * constructor.
 */
package ru.dordania.datapack.domains.identity;

public class Session {
    private final String id;
    private final long accountId;

    public Session(String id, long accountId) {
        this.id = id;
        this.accountId = accountId;
    }

    public String getId() {
        return id;
    }

    public long getAccountId() {
        return accountId;
    }
}
