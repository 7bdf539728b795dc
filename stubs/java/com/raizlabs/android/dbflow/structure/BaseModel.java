/*
 * Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: the base class
 * of a stored model, saved through its table's ModelAdapter.
 */
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

public class BaseModel {

    /**
     * Inserts this model, or updates its row when one with the same primary key exists.
     */
    @SuppressWarnings("unchecked")
    public boolean save() {
        return FlowManager.getModelAdapter((Class<BaseModel>) getClass()).save(this);
    }
}
