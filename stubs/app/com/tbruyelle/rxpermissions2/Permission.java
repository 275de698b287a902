// Stand-in for RxPermissions' Permission (com.github.tbruyelle:rxpermissions, not served by any
// registry here): the answer for one permission, or for several combined.
package com.tbruyelle.rxpermissions2;

public final class Permission {

    /** The permission's name; for a combined answer the names joined with ", ". */
    public final String name;
    /** True when granted; for a combined answer, when every one is granted. */
    public final boolean granted;
    /** For a combined answer, true when any refused permission should show a rationale. */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + "}";
    }
}
