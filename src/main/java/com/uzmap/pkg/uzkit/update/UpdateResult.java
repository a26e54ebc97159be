/*
 * Carries the update list's message for the confirmation prompt.
 */
package com.uzmap.pkg.uzkit.update;

public class UpdateResult {

    public final String message;

    public UpdateResult(String message) {
        this.message = message;
    }
}
