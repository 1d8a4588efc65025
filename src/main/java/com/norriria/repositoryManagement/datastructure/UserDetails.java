/*
 * Mutable holder of a single username string, with a ToStringBuilder toString.
 */
package com.norriria.repositoryManagement.datastructure;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Owner of an artifact.
 */
public class UserDetails {
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // An unset username prints as UserDetails[username=<null>].
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("username", username)
                .toString();
    }
}
