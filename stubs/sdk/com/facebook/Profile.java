// Stand-in for the Facebook SDK (core/login): nobody is ever signed in; the current token and profile stay null.
package com.facebook;

public final class Profile {
    private final String name;

    public Profile(String name) {
        this.name = name;
    }

    /** Always null: no login ever succeeds. */
    public static Profile getCurrentProfile() {
        return null;
    }

    public String getName() {
        return name;
    }
}
