/*
 * Mutable bean for one contract held by a profile: its template, the map cell it sits on, three
 * flags and a free-form data string. Fields start at zero, false or null, and the setters store
 * values without checks. The isNew field has the accessor pair isNew and setNew, so bean tools see
 * a property named new, not isNew.
 */
package ru.dordania.datapack.domains.contracts;

public class Contract {
    private long id;
    private long profileId;
    private int templateId;
    private boolean complete;
    private int mapCellId;
    private boolean lock;
    private boolean isNew;
    private String data;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getProfileId() {
        return profileId;
    }

    public void setProfileId(long profileId) {
        this.profileId = profileId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public int getMapCellId() {
        return mapCellId;
    }

    public void setMapCellId(int mapCellId) {
        this.mapCellId = mapCellId;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
