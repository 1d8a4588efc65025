/*
 * Mutable name and value string pair with a ToStringBuilder toString. With no equals or hashCode,
 * two parameters holding the same name and value are still distinct objects in a set.
 */
package com.norriria.repositoryManagement.datastructure;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * One named piece of information about an artifact.
 */
public class InformationParameter {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Prints both fields, e.g. InformationParameter[name=os,value=<null>].
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("name", name)
                .append("value", value)
                .toString();
    }
}
