/*
 * Collects a status level and its descriptions in the order they were added. The list starts empty
 * and getDescriptions returns that same list, so callers can see and change it. The level is null
 * until setLevel is called.
 */
package com.zalvavel.services.common.client.hss.response;

import java.util.ArrayList;
import java.util.List;

/**
 * The status of an HSS reply: its level and the descriptions that explain it.
 */
public class HssResponseStatus {

    private HssResponseLevel level;
    private final List<HssResponseDescription> descriptions = new ArrayList<>();

    public HssResponseStatus() {
    }

    public HssResponseLevel getLevel() {
        return level;
    }

    public void setLevel(HssResponseLevel level) {
        this.level = level;
    }

    public List<HssResponseDescription> getDescriptions() {
        return descriptions;
    }

    public void addDescription(HssResponseDescription description) {
        descriptions.add(description);
    }

    /**
     * Only ERROR counts; a WARNING status is not an error.
     */
    public boolean isErrorStatus() {
        return level == HssResponseLevel.ERROR;
    }

    /**
     * The first description of the highest level, or null when there are none.
     */
    public HssResponseDescription getMostSevereDescription() {
        HssResponseDescription mostSevere = null;
        for (HssResponseDescription description : descriptions) {
            // Strictly greater keeps the first of equal levels: WARNING 1, ERROR 7, ERROR 9 yields
            // the one with code 7. This relies on the enum order OK < WARNING < ERROR, ignores the
            // status level itself, and expects every description to carry a level.
            if (mostSevere == null || description.getLevel().compareTo(mostSevere.getLevel()) > 0) {
                mostSevere = description;
            }
        }
        return mostSevere;
    }

    @Override
    public String toString() {
        return "HssResponseStatus{" +
                "level=" + level +
                ", descriptions=" + descriptions +
                '}';
    }
}
