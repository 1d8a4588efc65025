package com.norriria.nase.model.session.FrameworkSessionData;

/**
 * Base type of the framework-specific part of a session. It holds no fields of its own; the JSON
 * written for it comes from the getters of the runtime subclass.
 */
public abstract class FrameworkSessionData {
}
