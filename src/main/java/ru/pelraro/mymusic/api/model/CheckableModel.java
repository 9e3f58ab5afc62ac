/*
 * Base sync result that carries a mutable checked flag; its protected constructor limits creation
 * to subclasses and same-package code.
 */
package ru.pelraro.mymusic.api.model;

import ru.pelraro.mymusic.sync.SyncResult;

public class CheckableModel implements SyncResult {
    public boolean checked;

    protected CheckableModel() {
    }
}
